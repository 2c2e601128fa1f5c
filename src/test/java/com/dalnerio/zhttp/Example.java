package com.dalnerio.zhttp;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, kept out of the default test run: calls the url given as -Durl=... with
 * zHttp2.get, zHttp2.POST and zHttpConn.get, and prints what each returns.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        String url = System.getProperty("url");
        System.out.println("zHttp2.get: " + new zHttp2().get(url, null, null));
        System.out.println("zHttp2.POST: " + new zHttp2().POST(url, zHttp2.getParams(new String[] {"name"}, new String[] {"zhttp"}), null, null));
        zHttpConn conn = new zHttpConn();
        zHttpModel model = conn.get(url, null, null);
        System.out.println("zHttpConn.get: " + model.getStatuscode() + " cookies " + model.getCookies());
        if (model.getResult() != null)
            System.out.println(EntityUtils.toString(model.getResult().getEntity()));
        conn.closeConnections();
    }
}
