/*
 * Wraps one Apache DefaultHttpClient to send GET, POST, PUT and DELETE requests and packs each
 * outcome into a zHttpModel. Each verb method builds a fresh request and applies optional headers,
 * parameters and form body. It then executes the request on the shared client and records the
 * status code, the response (only when it is 200) and the client's cookies. Failures don't throw:
 * a null or empty URL yields 404 and a caught exception yields 502. The client and its cookie
 * store live as long as the instance, so cookies from one call stay available to later ones until
 * closeConnections shuts the connection manager down.
 */
package com.dalnerio.zhttp;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

class zHttpConn {
    private String idhttp;
    private int timeout;
    private int connectiontimeout; 
    /**
     * Created once in the constructor and reused by every request; its cookie store and connection
     * manager are the state the verb methods share.
     */
    private DefaultHttpClient httpclient;
    /**
     * Each verb method overwrites its field with a new request object, so these fields hold only
     * the last request sent with that verb.
     */
    private HttpGet getMethod;
    private HttpPost postMethod;    
    private HttpPut putMethod;    
    private HttpDelete deleteMethod;    
    
    int getConnectiontimeout() {
        return connectiontimeout;
    }

    void setConnectiontimeout(int connectiontimeout) {
        this.connectiontimeout = connectiontimeout;
    }

    int getTimeout() {
        return timeout;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    String getIdhttp() {
        return idhttp;
    }

    void setIdhttp(String idhttp) {
        this.idhttp = idhttp;
    }

    public zHttpConn() {
         httpclient = new DefaultHttpClient();
    }

    /**
     * Shuts down the client's connection manager and releases its connections; call it only when
     * this instance will send no more requests.
     */
    public void closeConnections(){
        httpclient.getConnectionManager().shutdown();    
    }
    
    /**
     * Here the HttpParams argument is named parameters but goes to setParams like the timeouts
     * argument of the other verbs, and every exception type is caught and mapped to 502 after its
     * stack trace is printed.
     */
    public zHttpModel get(String url,Header[] authorization,HttpParams parameters) {
        zHttpModel modelo = new zHttpModel();
        // A null or empty URL skips the network and reports 404, so callers get a status even when
        // no request was made.
        if (!(url == null || url.isEmpty())) {
            try {
                getMethod = new HttpGet(url);
                // setParams replaces the request's own parameter set with the one passed.
                if (parameters != null) getMethod.setParams(parameters);
                if (!(authorization == null || authorization.length == 0)) {
                    getMethod.setHeaders(authorization);
                }
                HttpResponse response = httpclient.execute(getMethod);
                modelo.setStatuscode(response.getStatusLine().getStatusCode());
                // Only a 200 keeps the response; for example, a 201 or 204 still records its code
                // but leaves result null, so callers must check the code before reading the
                // result.
                if (modelo.getStatuscode() == HttpStatus.SC_OK) {
                    modelo.setResult(response);
                 } else {
                    modelo.setResult(null);
                  }
                // Cookies come from the client-wide store, so they include those gathered by
                // earlier calls on this instance, not just this response.
                modelo.setCookies(httpclient.getCookieStore().getCookies());
            } catch (Exception e) {
                e.printStackTrace();
                // 502 here stands for a local failure, such as an unreachable host or a malformed
                // URL, not a code the server sent.
                modelo.setStatuscode(502);
              }
          } else {
              modelo.setStatuscode(404);
            }
        return modelo;
      }    
    
    /**
     * Sends the name-value pairs as a URL-encoded form body; a null or empty list sends no body at
     * all.
     */
    public zHttpModel post(String url,List<NameValuePair> parameters,Header[] authorization, HttpParams timeouts) {
        zHttpModel modelo = new zHttpModel();
        if (!(url == null || url.isEmpty())) {
            try {
                postMethod = new HttpPost(url);
                //SE ENCARGA DE AGREGAR LOS PARAMETROS
                if (!(parameters == null || parameters.size() == 0)) {
                    // UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an
                    // IOException and so ends up as 502 below.
                    postMethod.setEntity(new UrlEncodedFormEntity(parameters));
                }
                //SE ENCARGA DE AGREGAR LOS ENCABEZADOS
                if (!(authorization == null || authorization.length == 0)) {
                    postMethod.setHeaders(authorization);
                } 
                if (timeouts != null) { 
                    postMethod.setParams(timeouts);
                }
                HttpResponse response = httpclient.execute(postMethod);
                modelo.setStatuscode(response.getStatusLine().getStatusCode()); //ASIGNO EL CODIGO DE ESTADO

                if (modelo.getStatuscode() == HttpStatus.SC_OK) {
                    modelo.setResult(response);
                } else {
                    modelo.setResult(null);
                  }
                modelo.setCookies(httpclient.getCookieStore().getCookies());
                } catch (ClientProtocolException e) {
                    Log.e("CLIENTFALLA", e.getMessage());
                    modelo.setStatuscode(502);
                } catch (IOException e) {
                    Log.e("IOFALLA", e.getMessage());
                    modelo.setStatuscode(502);
                } catch (IllegalArgumentException e) {
                    // The request constructor throws IllegalArgumentException when the URL string
                    // is not a valid URI, for example one containing a space; that case becomes
                    // 502 without logging.
                    modelo.setStatuscode(502);
              }
          }else{
             modelo.setStatuscode(404);
          }
       return modelo;
    }
    
    /**
     * Follows the same flow as post without a body; all three caught failure types become 502 with
     * no logging.
     */
    public zHttpModel  delete(String url,Header[] authorization,HttpParams timeouts){
     zHttpModel model = new zHttpModel();
     if (!(url == null || url.isEmpty())) { 
        try{
            deleteMethod = new HttpDelete(url);
                //SE ENCARGA DE AGREGAR LOS ENCABEZADOS
                if (!(authorization == null || authorization.length == 0)) {
                    deleteMethod.setHeaders(authorization);
                }
                if (timeouts != null) { 
                    deleteMethod.setParams(timeouts);
                }
            HttpResponse response = httpclient.execute(deleteMethod);
            model.setStatuscode(response.getStatusLine().getStatusCode());
             if (model.getStatuscode() == HttpStatus.SC_OK) {
                model.setResult(response);
             } else {
                model.setResult(null);
             }
             model.setCookies(httpclient.getCookieStore().getCookies());
        } catch (ClientProtocolException e) {
            model.setStatuscode(502);
        } catch (IOException e) {
            model.setStatuscode(502);
        } catch (IllegalArgumentException e) {
            model.setStatuscode(502);
        }
     }else{
        model.setStatuscode(404);
     }
     return model;
    } 
    
    /**
     * Mirrors post step for step, sending the form as the PUT body and logging protocol and I/O
     * failures before mapping them to 502.
     */
    public zHttpModel put(String url,List<NameValuePair> parameters,Header[] authorization, HttpParams timeouts) {
        zHttpModel modelo = new zHttpModel();
        if (!(url == null || url.isEmpty())) {
            try {
                putMethod = new HttpPut(url);
                //SE ENCARGA DE AGREGAR LOS PARAMETROS
                if (!(parameters == null || parameters.size() == 0)) {
                    putMethod.setEntity(new UrlEncodedFormEntity(parameters));
                }
                //SE ENCARGA DE AGREGAR LOS ENCABEZADOS
                if (!(authorization == null || authorization.length == 0)) {
                    putMethod.setHeaders(authorization);
                } 
                if (timeouts != null) { 
                    putMethod.setParams(timeouts);
                }
                HttpResponse response = httpclient.execute(putMethod);
                modelo.setStatuscode(response.getStatusLine().getStatusCode());
                if (modelo.getStatuscode() == HttpStatus.SC_OK) {
                    modelo.setResult(response);
                } else {
                    modelo.setResult(null);
                  }
                modelo.setCookies(httpclient.getCookieStore().getCookies());
                } catch (ClientProtocolException e) {
                    Log.e("CLIENTFALLA", e.getMessage());
                    modelo.setStatuscode(502);
                } catch (IOException e) {
                    Log.e("IOFALLA", e.getMessage());
                    modelo.setStatuscode(502);
                } catch (IllegalArgumentException e) {
                    modelo.setStatuscode(502);
              }
          }else{
             modelo.setStatuscode(404);
          }
       return modelo;
    }
}
