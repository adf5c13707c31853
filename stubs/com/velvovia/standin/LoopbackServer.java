// Part of the server stand-ins (ApiServerStandIn, FileServerStandIn): a small HTTP server on this
// machine's loopback address, started and stopped by the tests and the start command.
package com.velvovia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LoopbackServer {
    private final String contextPath;
    private HttpServer server;
    private ExecutorService executor;

    LoopbackServer(String contextPath) {
        this.contextPath = contextPath;
    }

    /**
     * Starts on 127.0.0.1 and the given port (0 picks a free one) and returns the base URL, e.g.
     * "http://127.0.0.1:8093", to be set into GlobalUtilitiesVars.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext(contextPath, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    abstract void handle(HttpExchange exchange) throws IOException;
}
