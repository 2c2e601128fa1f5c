package com.dalnerio.zhttp;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;

/**
 * What one zHttpConn call answers: the status code, the response (only on 200) and the cookies
 * of the shared client's store.
 */
class zHttpModel {
    private int statuscode;
    private HttpResponse result;
    private List<Cookie> cookies;

    int getStatuscode() {
        return statuscode;
    }

    void setStatuscode(int statuscode) {
        this.statuscode = statuscode;
    }

    HttpResponse getResult() {
        return result;
    }

    void setResult(HttpResponse result) {
        this.result = result;
    }

    List<Cookie> getCookies() {
        return cookies;
    }

    void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }
}
