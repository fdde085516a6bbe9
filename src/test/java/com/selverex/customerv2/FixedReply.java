package com.selverex.customerv2;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * For answers the server in stubs/ never gives (malformed bodies, error codes): a server on this
 * machine that answers every request with one status and body, with the app pointed at it
 * through api.base.url. stop() closes it; ServerTest's baseUrl() points the app back.
 */
final class FixedReply {
    private final HttpServer server;

    FixedReply(int status, String body) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    void stop() {
        server.stop(0);
    }
}
