package com.dalnerio.zhttp;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The other side of each call in the tests: an HTTP server on 127.0.0.1. /code/NNN answers with
 * status NNN; any other path answers 200 with "METHOD|X-Test|Cookie|body". A query of "setcookie"
 * also sets the cookie sid=abc.
 */
class LocalServer {
    static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            int code = path.startsWith("/code/") ? Integer.parseInt(path.substring(6)) : 200;
            String reply = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("X-Test")
                    + "|" + exchange.getRequestHeaders().getFirst("Cookie") + "|" + body;
            if ("setcookie".equals(exchange.getRequestURI().getQuery()))
                exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
