/*
 * Runs zHttpConn against LocalServer, reading each call's zHttpModel: the status code, the
 * response (set only on 200) and the cookie list. A cookie set by one reply goes out on later
 * calls of any verb on the same connection. A missing URL gives 404, and a malformed URL, an
 * unreachable server or a closed connection gives 502, all as int codes rather than strings.
 */
package com.dalnerio.zhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class zHttpConnTest {
    private HttpServer server;
    private zHttpConn conn;
    private String url;

    @Before
    public void start() throws Exception {
        server = LocalServer.start();
        url = LocalServer.url(server, "/echo");
        conn = new zHttpConn();
    }

    @After
    public void stop() {
        // The last test has already closed the connection, so a second closeConnections call must
        // not throw.
        conn.closeConnections();
        server.stop(0);
    }

    /**
     * Checks for 200 first because the result is null on any other status; EntityUtils then reads
     * the entity into a string.
     */
    private static String body(zHttpModel model) throws Exception {
        assertEquals(200, model.getStatuscode());
        return EntityUtils.toString(model.getResult().getEntity());
    }

    /**
     * Built with zHttp2.getHeader, so both clients take the same Header type.
     */
    private static final Header[] HEADERS = {zHttp2.getHeader("X-Test", "t")};

    @Test
    public void eachVerbAnswersTheResponseOn200() throws Exception {
        assertEquals("GET|t|null|", body(conn.get(url, HEADERS, null)));
        assertEquals("POST|t|null|a=1", body(conn.post(url, zHttp2.getParams(new String[] {"a"}, new String[] {"1"}), HEADERS, null)));
        assertEquals("PUT|t|null|b=2", body(conn.put(url, zHttp2.getParams(new String[] {"b"}, new String[] {"2"}), HEADERS, null)));
        assertEquals("DELETE|t|null|", body(conn.delete(url, HEADERS, null)));
    }

    @Test
    public void aCookieSetByOneReplyGoesOutOnLaterCallsOfAnyVerb() throws Exception {
        // The ?setcookie query makes the server send Set-Cookie sid=abc, and the model's cookie
        // list already holds it after this call.
        zHttpModel first = conn.get(url + "?setcookie", null, null);
        assertEquals("sid", first.getCookies().get(0).getName());
        // The cookie argument is null here, yet sid=abc is still sent, so the connection's own
        // store supplies it.
        assertEquals("POST|null|sid=abc|", body(conn.post(url, null, null, null)));
        assertEquals("PUT|null|sid=abc|", body(conn.put(url, null, null, null)));
        zHttpModel last = conn.delete(url, null, null);
        assertEquals("DELETE|null|sid=abc|", body(last));
        assertEquals("abc", last.getCookies().get(0).getValue());
    }

    @Test
    public void aNon200ReplyHasNoResultAndTheNextCallStillWorks() throws Exception {
        zHttpModel notFound = conn.post(LocalServer.url(server, "/code/404"), null, null, null);
        assertEquals(404, notFound.getStatuscode());
        assertNull(notFound.getResult());
        // A 201 also leaves the result null: a response is kept only for exactly 200, not for
        // every success code.
        zHttpModel created = conn.get(LocalServer.url(server, "/code/201"), null, null);
        assertEquals(201, created.getStatuscode());
        assertNull(created.getResult());
        // A later call still succeeds, so a non-200 reply does not leave the connection unusable.
        assertEquals("POST|null|null|", body(conn.post(url, null, null, null)));
    }

    @Test
    public void missingUrlAnswers404AndMalformedUnreachableOrClosedAnswers502() {
        assertEquals(404, conn.get(null, null, null).getStatuscode());
        assertEquals(404, conn.post("", null, null, null).getStatuscode());
        assertEquals(404, conn.put(null, null, null, null).getStatuscode());
        assertEquals(404, conn.delete("", null, null).getStatuscode());
        String closed = "http://127.0.0.1:1/";
        assertEquals(502, conn.get(closed, null, null).getStatuscode());
        assertEquals(502, conn.post(closed, null, null, null).getStatuscode());
        assertEquals(502, conn.put(closed, null, null, null).getStatuscode());
        assertEquals(502, conn.delete(closed, null, null).getStatuscode());
        String malformed = closed + "a b";
        assertEquals(502, conn.post(malformed, null, null, null).getStatuscode());
        assertEquals(502, conn.put(malformed, null, null, null).getStatuscode());
        assertEquals(502, conn.delete(malformed, null, null).getStatuscode());
        conn.closeConnections();
        // After closeConnections, even the working echo URL answers 502, the same code as an
        // unreachable server.
        assertEquals(502, conn.get(url, null, null).getStatuscode());
    }
}
