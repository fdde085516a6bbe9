/*
 * Runs a one-handler HTTP server on a free loopback port and sets api.base.url to it in the
 * constructor, so every request the app sends afterwards hits it. The handler blocks on gate, then
 * writes the fixed status and body. A test swaps in a latch of 1 before triggering requests and
 * counts it down when they should be answered.
 */
package com.selverex.customerv2;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * For answers the server in stubs/ never gives (malformed bodies, error codes): a server on this
 * machine that answers every request with one status and body, with the app pointed at it
 * through api.base.url. stop() closes it; ServerTest's baseUrl() points the app back.
 */
final class FixedReply {
    private final HttpServer server;
    /** Answers wait until this opens; a closed one holds them back. */
    volatile CountDownLatch gate = new CountDownLatch(0);

    FixedReply(int status, String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    void stop() {
        // A delay of 0 closes the server without waiting for exchanges still open.
        server.stop(0);
    }
}
