/*
 * Holds the JSON key names and protocol labels the program reads and writes, as shared string
 * constants.
 */
package com.dalnerio.zhttp;

public class StaticReferences 
{
	/**
	 * HERE ARE ALL JSON STRING REFERENCES.
	 */
	public static String SENSOR = "sensor";
	public static String PROTOCOL = "protocol";
	public static String APISEN = "apisen";
	public static String API = "api";
	/**
	 * Keys used in sensor and payload descriptions; the fields are public and not final, so any
	 * class can reassign them.
	 */
	public static String ID= "id", NAME= "name", TYPE= "type", MAXBUFFSIZE= "maxbuffersize", BUFFTYPE= "buffertype", PIVOT = "pivot", PAYLOAD= "payload",START= "start", FIELDS="fields", FIELD = "field", CHECK= "check", POSSTART= "posstart", POSSOFFSET= "possoffset", OPE= "ope", VAL= "val";
	public static String OP= "op", VALUE= "value", APIVAL= "apival", OFFSET= "offset", END= "end", DATATYPE = "datatype";
	/**
	 * HERE ARE ALL PROTOCOL STRING REFERENCES.
	 */
	public static String BT = "802.15";
	/**
	 * Protocol labels are the IEEE standard numbers written as strings.
	 */
	public static String WF = "802.11";
}
