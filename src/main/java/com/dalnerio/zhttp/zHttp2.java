/*
 * Sends HTTP GET, POST, PUT and DELETE requests through Apache HttpClient and reports each outcome
 * as a string. It works in two ways. An instance holds one reusable request per verb, with its
 * headers and params kept in parallel fields so that reset and resetParameters can rebuild the
 * requests with the same settings. Separately, get, POST, post, PUT and DELETE each build a fresh
 * client and request from their arguments, returning the body on status 200 and null or a numeric
 * code string otherwise. Static helpers build headers, cookies and form pairs from parallel arrays
 * and check whether a Wi-Fi or mobile network is connected.
 */
package com.dalnerio.zhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class zHttp2 {

	/**
	 * Client held by the instance; reset replaces it with a new DefaultHttpClient and disconnect
	 * sets it to null. The request methods get, POST, post, PUT and DELETE create their own
	 * clients instead.
	 */
	private HttpClient httpclient = new DefaultHttpClient(); 
	private HttpGet getMethod;
	private HttpPost postMethod;
	private HttpPut putMethod;
	private HttpDelete deleteMethod;
	private String url;
	/**
	 * Last response received by get, POST or post, read through getResponse; PUT and DELETE are
	 * static and leave it untouched, and a call that throws keeps the previous value.
	 */
	private HttpResponse response;
	/**
	 * Each list mirrors the headers set on the matching request so that reset and resetParameters
	 * can rebuild that request with the same headers. They start null, so a set method must supply
	 * a list before the add, delete and resetParameters methods are used.
	 */
	private List<Header> headersget, headerspost, headersput, headersdelete;
	/**
	 * Params per verb, reapplied by reset and resetParameters only when non-null.
	 */
	private HttpParams paramsget, paramspost, paramsput,paramsdelete;
	/**
	 * addNameValuePairPost encodes the whole POST list into the form body each time it adds a
	 * pair.
	 */
	private List<NameValuePair> nameValuePairPost, nameValuePairPut;
	

	/**
	 * Shortcut for the url constructor.
	 */
	public static zHttp2 init(String url){
		return new zHttp2(url);
	}
	/**
	 * Builds a client and four requests with no target; setURL gives the GET and POST requests
	 * one.
	 */
	public zHttp2(){
		this.reset();
	}
	public HttpClient getHttpclient() {
		return httpclient;
	}
	public void setHttpclient(HttpClient httpclient) {
		this.httpclient = httpclient;
	}
	/**
	 * The url is stored, but reset builds requests without it; resetParameters or setURL apply it
	 * to the requests.
	 */
	public zHttp2(String url){
		this.url = url;
		this.reset();

	}
	/**
	 * Replaces the GET request's params and keeps them for later rebuilds; the setters for the
	 * other three verbs follow the same pattern.
	 */
	public void setGetParams(HttpParams pa){
		paramsget = pa;
		getMethod.setParams(paramsget);
	}
	public void setPostParams(HttpParams pa){
		paramspost = pa;
		postMethod.setParams(paramspost);
	}
	public void setPutParams(HttpParams pa){
		paramsput = pa;
		putMethod.setParams(paramsput);
	}
	public void setDeleteParams(HttpParams pa){
		paramsdelete = pa;
		deleteMethod.setParams(paramsdelete);
	}
	/**
	 * Replaces every header on the GET request with the list's contents and keeps the list itself,
	 * so later adds and deletes edit both the list and the request.
	 */
	public void setGetHeaders(List<Header> header){
		headersget = header;
		getMethod.setHeaders(headersget.toArray(new Header[0]));
	}

	public void setPostHeaders(List<Header> header){
		headerspost = header;
		postMethod.setHeaders(headerspost.toArray(new Header[0]));
	}
	public void setPutHeaders(List<Header> header){
		headersput = header;
		putMethod.setHeaders(headersput.toArray(new Header[0]));
	}
	public void setDeleteHeaders(List<Header> header){
		headersdelete = header;
		deleteMethod.setHeaders(headersdelete.toArray(new Header[0]));
	}
	/**
	 * Appends to both the kept list and the live request, so a rebuild by reset or resetParameters
	 * reproduces the header.
	 */
	public void addHeaderGet(Header he){
		headersget.add(he);
		getMethod.addHeader(he);
	}
	public void addHeaderPost(Header he){
		headerspost.add(he);
		postMethod.addHeader(he);
	}
	public void addHeaderPut(Header he){
		headersput.add(he);
		putMethod.addHeader(he);
	}
	
	public void addHeaderDelete(Header he){
		headersdelete.add(he);
		deleteMethod.addHeader(he);
	}
	/**
	 * Only stores the list; the POST entity is built when addNameValuePairPost runs.
	 */
	public void setNameValuePairsPost(List<NameValuePair> nameValuePairs){
		nameValuePairPost = nameValuePairs;
	}
	public void setNameValuePairsPut(List<NameValuePair> nameValuePairs){
		nameValuePairPut = nameValuePairs;
	}
	/**
	 * Returns false when the form entity cannot be built; the pair stays in the list either way,
	 * so the next successful call encodes it too.
	 */
	public boolean addNameValuePairPost(NameValuePair nameValuePair){
		nameValuePairPost.add(nameValuePair);
		try{
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairPost));
			return true;
		}catch(Exception e){
			return false;
		}
	}
	/**
	 * Removes only the first header whose name matches exactly, from both the request and the
	 * list, and returns false when none matches. Example: list [Accept, Auth, Accept] with name
	 * "Accept" removes index 0 and leaves [Auth, Accept].
	 */
	public boolean deleteHeaderGet(String name){
		for ( int i = 0; i < headersget.size(); i++ ) {
			if ( headersget.get(i).getName().equals(name) ) {
				getMethod.removeHeader(headersget.get(i));
				headersget.remove(i);
				return true;
			}
		}
		return false;
	}
	/**
	 * Removes by object equality; the result reports only whether the list held the header.
	 */
	public boolean deleteHeaderGet(Header he){
		getMethod.removeHeader(he);
		return headersget.remove(he);
	}
	/**
	 * Same first-match removal as deleteHeaderGet, applied to the POST request.
	 */
	public boolean deleteHeaderPost(String name){
		for ( int i = 0; i < headerspost.size(); i++ ) {
			if ( headerspost.get(i).getName().equals(name) ) {
				postMethod.removeHeader(headerspost.get(i));
				headerspost.remove(i);
				return true;
			}
		}
		return false;
	}
	public boolean deleteHeaderPost(Header he){
		postMethod.removeHeader(he);
		return headerspost.remove(he);
	}
	public boolean deleteHeaderPut(String name){
		for ( int i = 0; i < headersput.size(); i++ ) {
			if ( headersput.get(i).getName().equals(name) ) {
				putMethod.removeHeader(headersput.get(i));
				headersput.remove(i);
				return true;
			}
		}
		return false;
	}
	public boolean deleteHeaderPut(Header he){
		putMethod.removeHeader(he);
		return headersput.remove(he);
	}
	public boolean deleteHeaderDelete(String name){
		for ( int i = 0; i < headersdelete.size(); i++ ) {
			if ( headersdelete.get(i).getName().equals(name) ) {
				deleteMethod.removeHeader(headersdelete.get(i));
				headersdelete.remove(i);
				return true;
			}
		}
		return false;
	}
	public boolean deleteHeaderDelete(Header he){
		deleteMethod.removeHeader(he);
		return headersdelete.remove(he);
	}
	/**
	 * Rebuilds the client and the four requests from the stored params and headers.
	 */
	public void reconnect()
	{
		this.reset();
	}
	/**
	 * Drops the client, then aborts and discards each request; call reconnect before any setter
	 * that touches a request.
	 */
	public void disconnect()
	{
		httpclient = null;
		getMethod.abort();
		getMethod = null;
		postMethod.abort();
		postMethod = null;
		putMethod.abort();
		putMethod = null;
		deleteMethod.abort();
		deleteMethod = null;
	}
	/**
	 * Parses the url once and gives the same URI to the GET and POST requests; on a malformed url
	 * the stack trace is printed and both requests keep their old target, though the field already
	 * holds the new string.
	 */
	public void setURL(String u){
		url = u;
		try {
			URI website = new URI(url);
			getMethod.setURI(website);
			postMethod.setURI(website);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Builds new requests aimed at the stored url, then reapplies stored params when non-null and
	 * all stored headers; unlike reset it keeps the current client and needs all four header lists
	 * to be set.
	 */
	public void resetParameters(){
		getMethod= new HttpGet(url);
		postMethod= new HttpPost(url);
		putMethod= new HttpPut(url);
		deleteMethod= new HttpDelete(url);
		if(paramsget!= null)
			getMethod.setParams(paramsget);
		getMethod.setHeaders(headersget.toArray(new Header[0]));
		if(paramspost!= null)
			postMethod.setParams(paramspost);
		postMethod.setHeaders(headerspost.toArray(new Header[0]));
		if(paramsput!= null)
			putMethod.setParams(paramsput);
		putMethod.setHeaders(headersput.toArray(new Header[0]));
		if(paramsdelete!= null)
			deleteMethod.setParams(paramsdelete);
		deleteMethod.setHeaders(headersdelete.toArray(new Header[0]));
	}
	/**
	 * Each request is rebuilt without a URI, so settings made on the old request objects survive
	 * only through the stored param and header fields.
	 */
	private void reset(){
		httpclient = new DefaultHttpClient(); 
		getMethod = new HttpGet();
		postMethod = new HttpPost();
		putMethod = new HttpPut();
		deleteMethod = new HttpDelete();
		if(paramsget!= null)
			getMethod.setParams(paramsget);
		if(headersget != null)
			getMethod.setHeaders(headersget.toArray(new Header[0]));
		if(paramspost!= null)
			postMethod.setParams(paramspost);
		if(headerspost != null)
			postMethod.setHeaders(headerspost.toArray(new Header[0]));
		if(paramsput!= null)
			putMethod.setParams(paramsput);
		if(headersput != null)
			putMethod.setHeaders(headersput.toArray(new Header[0]));
		if(paramsdelete!= null)
			deleteMethod.setParams(paramsdelete);
		if(headersdelete != null)
			deleteMethod.setHeaders(headersdelete.toArray(new Header[0]));
	}
	/**
	 * Uses its own client and request rather than the instance ones, and stores the response in
	 * the field. Example: url "" returns "404", a 500 reply returns null, and a thrown exception
	 * such as an unknown host returns "502".
	 */
	public String get(String url, Header[] headers, CookieStore cookies)  {
		if(url == null || url.isEmpty())
			return String.valueOf(404);
		String result = "";
		Log.e("URLGET", url);
		try
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(url);
			if(headers!=null && headers.length!=0)
			{
				getMethod.setHeaders(headers);
				for(int i = 0; i < headers.length; i++)
					Log.e("HEADER "+ i  , headers[i].getName());
			}
			// The whole store is attached to the client, and only its first cookie is also written
			// into a Cookie header; a store holding a=1 and b=2 sends "a=1".
			if(cookies!=null && cookies.getCookies().size()!=0)
			{
				httpclient.setCookieStore(cookies);
				Log.e("COOKIE", cookies.getCookies().get(0).getName());
				getMethod.addHeader("Cookie", cookies.getCookies().get(0).getName()+"="+cookies.getCookies().get(0).getValue());
			}

			response = httpclient.execute(getMethod);

			HttpEntity entity = response.getEntity();
			Log.e("TAG", response.getStatusLine().getStatusCode()+"");
			// Only status 200 reads the body; any other status, including other 2xx codes, gives
			// null.
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				result = EntityUtils.toString(entity);
			}
			else
				result = null;

		}catch(Exception e)
		{
			Log.e("ERROR GET", e.getMessage()+"");
			e.printStackTrace();
			// Any exception, including one raised while reading the body, maps to "502".
			result = String.valueOf(502);
		}
		Log.e("TAG", "RESULT:" + result);
		return result;

	}
	/**
	 * Unlike get and post, a non-200 reply returns its status code as a string, so a 404 reply
	 * gives "404". Exceptions other than the three caught types propagate to the caller.
	 */
	public  String POST( final String url,  final List<NameValuePair> nameValuePairs, final Header[] headers, final HttpParams params) {
		if(url == null || url.isEmpty())
			return String.valueOf(404);
		HttpClient httpclient2 = new DefaultHttpClient();
		String result = "";
		try {
			// A malformed url makes this constructor throw IllegalArgumentException, which is
			// caught below as "502".
			HttpPost postMethod = new HttpPost(url);
			// A null or empty list sends no body; an encoding failure raises an IOException
			// subtype that is caught below.
			if(nameValuePairs != null && nameValuePairs.size()!=0)
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
			if(headers != null && headers.length!=0)
				postMethod.setHeaders(headers);
			if(params!=null)
				postMethod.setParams(params);
			response = httpclient2.execute(postMethod);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				result = EntityUtils.toString(response.getEntity());
			else
				result = String.valueOf(response.getStatusLine().getStatusCode());

		}catch (ClientProtocolException e) {
			Log.e("CLIENTFALLA", e.getMessage());
			result = String.valueOf(502);
		}catch (IOException e) {
			Log.e("IOFALLA", e.getMessage());
			result = String.valueOf(502);

		}catch (IllegalArgumentException e) {
			result = String.valueOf(502);
		}

		return result;
	}
	/**
	 * Static, so it never touches the response field; its result rules match POST.
	 */
	public static String PUT( String url,  List<NameValuePair> nameValuePairs, Header[] headers, HttpParams params) {
		if(url == null || url.isEmpty())
			return String.valueOf(404);
		HttpClient httpclient = new DefaultHttpClient();
		String result = "";
		try {
			HttpPut putMethod = new HttpPut(url);
			if(nameValuePairs != null && nameValuePairs.size()!=0)
				putMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
			if(headers != null && headers.length!=0)
				putMethod.setHeaders(headers);
			if(params!=null)
				putMethod.setParams(params);
			HttpResponse r = httpclient.execute(putMethod);
			if(r.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				result = EntityUtils.toString(r.getEntity());
			else
				result = String.valueOf(r.getStatusLine().getStatusCode());

		}catch (ClientProtocolException e) {
			Log.e("CLIENTFALLA", e.getMessage());
			result = String.valueOf(502);//Bad Gateway
		}catch (IOException e) {
			Log.e("IOFALLA", e.getMessage());
			result = String.valueOf(502);//Bad Gateway
		}catch (IllegalArgumentException e) {
			result = String.valueOf(502);//Bad Gateway
		}

		return result;
	}
	/**
	 * Same pattern as PUT without a body; all three caught exception types give "502" without
	 * logging.
	 */
	public static String DELETE( String url,  Header[] headers, HttpParams params) {
		if(url == null || url.isEmpty())
			return String.valueOf(404);
		HttpClient httpclient = new DefaultHttpClient();
		String result = "";
		try {
			HttpDelete deleteMethod = new HttpDelete(url);
			if(headers != null && headers.length!=0)
				deleteMethod.setHeaders(headers);
			if(params!=null)
				deleteMethod.setParams(params);
			HttpResponse r = httpclient.execute(deleteMethod);
			if(r.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				result = EntityUtils.toString(r.getEntity());
			else
				result = String.valueOf(r.getStatusLine().getStatusCode());

		}catch (ClientProtocolException e) {
			result = String.valueOf(502);//Bad Gateway
		}catch (IOException e) {
			result = String.valueOf(502);//Bad Gateway
		}catch (IllegalArgumentException e) {
			result = String.valueOf(502);//Bad Gateway
		}

		return result;
	}

	/**
	 * Returns true when any network whose type name is WIFI or MOBILE, ignoring case, reports
	 * itself connected; other network types do not count.
	 */
	public static boolean internetConnection( Context context  )
	{   
		final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		final NetworkInfo[] netInfo = cm.getAllNetworkInfo(); 

		boolean haveConnectedWifi = false; 
		boolean haveConnectedMobile = false; 

		for (NetworkInfo ni : netInfo)
		{ 
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected()) 
					haveConnectedWifi = true; 
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected()) 
					haveConnectedMobile = true; 
		}  
		return haveConnectedWifi || haveConnectedMobile; 
	}

	public HttpResponse getResponse() {
		return response;
	}
	/**
	 * Overwrites the field that getResponse reads; the next get, POST or post call replaces it
	 * again.
	 */
	public void setResponse(HttpResponse response) {
		this.response = response;
		
	}
	/**
	 * Same return rules as get(): body on 200, null on other statuses, "404" for a missing url,
	 * "502" on protocol or I/O errors or a malformed url. It replaces the instance postMethod, so
	 * later setPostHeaders or addHeaderPost calls act on this request.
	 */
	public String post(String url, List<NameValuePair> nameValuePairs,
			Header[] headers, HttpParams params, CookieStore cookies) {
		if(url == null || url.isEmpty())
			return String.valueOf(404);
		Log.e("URL",url);
		String result = "";
		DefaultHttpClient httpclient2 = new DefaultHttpClient();
		try {
			postMethod = new HttpPost(url);
			if(nameValuePairs != null && nameValuePairs.size()!=0)
				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
			if(headers != null && headers.length!=0)
			{
				postMethod.setHeaders(headers);
				for(int i = 0; i < headers.length; i++)
					Log.e("HEADER "+ i  , headers[i].getName());
			}
			if(params!=null)
				postMethod.setParams(params);
			// As in get, only the first cookie in the store becomes the Cookie header value.
			if(cookies!=null && cookies.getCookies().size()!=0)
			{
				httpclient2.setCookieStore(cookies);
				postMethod.addHeader("Cookie", cookies.getCookies().get(0).getName()+"="+cookies.getCookies().get(0).getValue());
			}
			response = httpclient2.execute(postMethod);
			Log.e("RESPONSECODE", response.getStatusLine().getStatusCode()+"");
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				result = EntityUtils.toString(response.getEntity());
			else
				result = null;



		}catch (ClientProtocolException e) {
			Log.e("CLIENTFALLA", e.getMessage());
			result = String.valueOf(502);//Bad Gateway
		}catch (IOException e) {
			Log.e("IOFALLA", e.getMessage());
			result = String.valueOf(502);//Bad Gateway
		}catch (IllegalArgumentException e) {
			result = String.valueOf(502);//Bad Gateway
		}

		return result;
	}
	/**
	 * Thin factories over the basic Apache implementations.
	 */
	public static Header getHeader(String tag, String value)
	{
		return new BasicHeader(tag, value);
	}
	public static Cookie getCookie(String tag, String value)
	{
		return new BasicClientCookie(tag, value);
	}
	public static NameValuePair getNameValuePair(String tag, String value)
	{
		return new BasicNameValuePair(tag, value);
	}
	/**
	 * Pairs tags and values by index. Arrays of different lengths return null instead of a partial
	 * result, so tags {"A","B"} with values {"1"} give null; empty arrays give an empty array.
	 */
	public static Header[] getHeaders(String[] tags, String[] values)
	{
		if(tags.length != values.length)
			return null;
		Header[] header = new Header[tags.length];
		for(int i = 0 ; i < tags.length; i++)
			header[i] = getHeader(tags[i], values[i]);
		return header;
	}
	/**
	 * Same length rule as getHeaders.
	 */
	public static Cookie[] getCookies(String[] tags, String[] values)
	{
		if(tags.length != values.length)
			return null;
		Cookie[] cookies = new Cookie[tags.length];
		for(int i = 0 ; i < tags.length; i++)
			cookies[i] = getCookie(tags[i], values[i]);
		return cookies;
	}
	/**
	 * Same length rule; the result is a new mutable ArrayList.
	 */
	public static List<NameValuePair> getParams(String[] tags, String[] values)
	{
		if(tags.length != values.length)
			return null;
		List<NameValuePair> lista = new ArrayList<NameValuePair>();
		for(int i = 0 ; i < tags.length; i++)
			lista.add(getNameValuePair(tags[i], values[i]));
		return lista;
	}
}
