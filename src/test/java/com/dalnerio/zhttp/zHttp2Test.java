/*
 * Runs zHttp2 against a LocalServer started fresh for each test, whose echoed reply
 * "METHOD|X-Test|Cookie|body" shows what each call sent. Lower-case get and post answer the body
 * on 200 and null on other statuses, and getResponse keeps the last response. The upper-case verbs
 * answer the body or the status code as a string. A missing URL answers "404", and a malformed URL
 * or an unreachable server answers "502". Further tests cover the header, cookie and parameter
 * builders, the connectivity check under Robolectric's shadow ConnectivityManager, and the
 * per-verb request lists built by init.
 */
package com.dalnerio.zhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.BasicCookieStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class zHttp2Test {
    /**
     * The tests expect nothing to listen on port 1 of the loopback address, so calls here take the
     * unreachable-server path.
     */
    private static final String CLOSED = "http://127.0.0.1:1/";
    /**
     * The unescaped space makes this URL malformed; it is tried with post, POST, PUT and DELETE,
     * each expected to answer "502".
     */
    private static final String MALFORMED = "http://127.0.0.1:1/a b";
    private HttpServer server;
    private String url;

    /**
     * LocalServer binds port 0, so each test gets a new ephemeral port and url must be read only
     * after this runs.
     */
    @Before
    public void startServer() throws Exception {
        server = LocalServer.start();
        url = LocalServer.url(server, "/echo");
    }

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for open exchanges, so the next test's server
        // starts from a clean state.
        server.stop(0);
    }

    /**
     * The value "x y" checks form encoding: the server is expected to echo a=1&b=x+y, with the
     * space sent as '+'.
     */
    private static List<NameValuePair> form() {
        return zHttp2.getParams(new String[] {"a", "b"}, new String[] {"1", "x y"});
    }

    @Test
    public void getSendsHeadersAndFirstCookieAndKeepsTheReply() {
        zHttp2 z = new zHttp2();
        BasicCookieStore cookies = new BasicCookieStore();
        cookies.addCookie(zHttp2.getCookie("sid", "abc"));
        cookies.addCookie(zHttp2.getCookie("other", "zzz"));
        Header[] headers = zHttp2.getHeaders(new String[] {"X-Test"}, new String[] {"yes"});
        // The store holds two cookies but only sid=abc reaches the server, so get sends only the
        // first one; X-Test comes from the header array, and the trailing '|' is the empty GET
        // body.
        assertEquals("GET|yes|sid=abc|", z.get(url, headers, cookies));
        assertEquals(200, z.getResponse().getStatusLine().getStatusCode());
        // On 404 get answers null, but getResponse still holds that response, so its status line
        // tells the caller why.
        assertNull(z.get(LocalServer.url(server, "/code/404"), null, null));
        assertEquals(404, z.getResponse().getStatusLine().getStatusCode());
    }

    @Test
    public void postSendsTheFormAndAnswersNullOnOtherStatuses() {
        zHttp2 z = new zHttp2();
        BasicCookieStore cookies = new BasicCookieStore();
        cookies.addCookie(zHttp2.getCookie("sid", "abc"));
        // The echo shows the POST method, no X-Test header (null), the store's cookie and the
        // encoded form.
        assertEquals("POST|null|sid=abc|a=1&b=x+y", z.post(url, form(), null, null, cookies));
        assertNull(z.post(LocalServer.url(server, "/code/500"), form(), null, null, null));
        assertEquals(500, z.getResponse().getStatusLine().getStatusCode());
    }

    @Test
    public void upperCaseVerbsAnswerTheBodyOrTheStatusCode() {
        Header[] headers = {zHttp2.getHeader("X-Test", "t")};
        // POST is called on an instance, while PUT and DELETE are static.
        assertEquals("POST|t|null|a=1&b=x+y", new zHttp2().POST(url, form(), headers, null));
        assertEquals("PUT|t|null|a=1&b=x+y", zHttp2.PUT(url, form(), headers, null));
        assertEquals("DELETE|t|null|", zHttp2.DELETE(url, headers, null));
        String failing = LocalServer.url(server, "/code/500");
        // On a non-200 reply these verbs answer the status code as text, here "500", where
        // lower-case get and post answer null; PUT still gives "500" with null params.
        assertEquals("500", new zHttp2().POST(failing, form(), null, null));
        assertEquals("500", zHttp2.PUT(failing, null, null, null));
        assertEquals("500", zHttp2.DELETE(failing, null, null));
    }

    @Test
    public void missingUrlAnswers404AndMalformedUrlOrUnreachableServerAnswers502() {
        zHttp2 z = new zHttp2();
        // A null URL and an empty URL both answer "404", and on this path lower-case get and post
        // also answer a code string.
        assertEquals("404", z.get(null, null, null));
        assertEquals("404", z.post("", form(), null, null, null));
        assertEquals("404", z.POST(null, form(), null, null));
        assertEquals("404", zHttp2.PUT("", form(), null, null));
        assertEquals("404", zHttp2.DELETE(null, null, null));
        assertEquals("502", z.get(CLOSED, null, null));
        assertEquals("502", z.post(CLOSED, form(), null, null, null));
        assertEquals("502", z.POST(CLOSED, form(), null, null));
        assertEquals("502", zHttp2.PUT(CLOSED, form(), null, null));
        assertEquals("502", zHttp2.DELETE(CLOSED, null, null));
        assertEquals("502", z.post(MALFORMED, form(), null, null, null));
        assertEquals("502", z.POST(MALFORMED, form(), null, null));
        assertEquals("502", zHttp2.PUT(MALFORMED, form(), null, null));
        assertEquals("502", zHttp2.DELETE(MALFORMED, null, null));
    }

    @Test
    public void buildersAnswerNullWhenTagsAndValuesDifferInLength() {
        String[] two = {"a", "b"};
        String[] one = {"1"};
        // With two tags and one value, each builder answers null rather than a partial result.
        assertNull(zHttp2.getHeaders(two, one));
        assertNull(zHttp2.getCookies(two, one));
        assertNull(zHttp2.getParams(two, one));
        // With matching lengths, element i pairs tags[i] with values[i], so index 1 of (two, two)
        // is named "b" and has value "b".
        assertEquals("b", zHttp2.getCookies(two, two)[1].getName());
        assertEquals("b", zHttp2.getHeaders(two, two)[1].getValue());
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        // newInstance takes no type name, so mTypeName is set by reflection and each info reports
        // WIFI, MOBILE or ETHERNET as its name as well as its type constant.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    @Test
    public void internetConnectionCountsOnlyConnectedWifiOrMobile() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager host = shadowOf(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        host.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        host.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        host.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", true));
        // A connected ETHERNET network alone gives false, so only WIFI or MOBILE counts.
        assertFalse(zHttp2.internetConnection(context));
        host.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
        assertTrue(zHttp2.internetConnection(context));
        host.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        // MOBILE is disconnected again and WIFI connected, which shows that either one alone is
        // enough for true.
        host.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        assertTrue(zHttp2.internetConnection(context));
    }

    @Test
    public void perVerbRequestsKeepTheCallersListsAndDeleteTheFirstMatch() {
        zHttp2 z = zHttp2.init(url);
        List<Header> get = new ArrayList<Header>();
        List<Header> delete = new ArrayList<Header>();
        // The setters take the caller's own lists; the later asserts on get and delete show that
        // adds and removals land in those same lists.
        z.setGetHeaders(get);
        z.setDeleteHeaders(delete);
        z.addHeaderGet(zHttp2.getHeader("A", "1"));
        z.addHeaderGet(zHttp2.getHeader("A", "2"));
        // Both headers are named A: the delete removes only the first one (value "1"), answers
        // true and leaves one header; a name with no match answers false.
        assertTrue(z.deleteHeaderGet("A"));
        assertEquals(1, get.size());
        assertEquals("2", get.get(0).getValue());
        assertFalse(z.deleteHeaderGet("B"));
        Header h = zHttp2.getHeader("C", "3");
        // deleteHeaderDelete matches by the Header object it is given, not by name.
        z.addHeaderDelete(h);
        assertTrue(z.deleteHeaderDelete(h));
        assertTrue(delete.isEmpty());
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        z.setNameValuePairsPost(pairs);
        assertTrue(z.addNameValuePairPost(zHttp2.getNameValuePair("a", "1")));
        assertEquals(1, pairs.size());
    }

    @Test
    public void resetParametersRebuildsAllFourRequestsWithoutParams() {
        zHttp2 z = zHttp2.init(url);
        z.setGetHeaders(new ArrayList<Header>());
        z.setPostHeaders(new ArrayList<Header>());
        z.setPutHeaders(new ArrayList<Header>());
        z.setDeleteHeaders(new ArrayList<Header>());
        z.addHeaderPut(zHttp2.getHeader("X-Test", "kept"));
        String other = LocalServer.url(server, "/other");
        // setURL alone is followed by resetParameters, which rebuilds the requests for the new
        // URL.
        z.setURL(other);
        z.resetParameters();
        HttpPut put = ReflectionHelpers.getField(z, "putMethod");
        // putMethod, read by reflection, carries the new URI and still holds the header added
        // before the reset, so the per-verb header lists survive a rebuild.
        assertEquals(other, put.getURI().toString());
        assertEquals("kept", put.getFirstHeader("X-Test").getValue());
        // disconnect leaves no client (getHttpclient is null) until reconnect builds one again.
        z.disconnect();
        assertNull(z.getHttpclient());
        z.reconnect();
        assertNotNull(z.getHttpclient());
    }
}
