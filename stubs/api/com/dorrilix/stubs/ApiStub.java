/*
 * Stand-in for the shop's app API, the server behind MainApplication.getApiUrl(): a small HTTP
 * server on a free local port that serves app/home.json, app/menu.json and the images home.json
 * names from the data files beside it (stubs/api/data), and takes POST api/notifications, keeping
 * the last body. Built with the tests and the start, not into the app.
 */
package com.dorrilix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiStub {
    private static final Path DATA = Paths.get("stubs", "api", "data");
    private static ApiStub instance;

    private final HttpServer server;
    private final String url;
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private volatile String lastNotificationsBody;

    private ApiStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Starts the server once and points the app at it through the system property api.url.
     */
    public static synchronized ApiStub start() throws IOException {
        if (instance == null) {
            instance = new ApiStub();
            System.setProperty("api.url", instance.url);
        }
        return instance;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Answers the endpoint with this status until reset() is called.
     */
    public void failWith(String endpoint, int status) {
        failures.put(endpoint, status);
    }

    public void reset() {
        failures.clear();
        lastNotificationsBody = null;
    }

    public String getLastNotificationsBody() {
        return lastNotificationsBody;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Integer failure = failures.get(path);
        if (failure != null) {
            respond(exchange, failure, "{}".getBytes(StandardCharsets.UTF_8));
        } else if ("POST".equals(exchange.getRequestMethod()) && "api/notifications".equals(path)) {
            lastNotificationsBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            respond(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(exchange.getRequestMethod()) && !path.contains("..") && Files.isRegularFile(DATA.resolve(path))) {
            byte[] body = Files.readAllBytes(DATA.resolve(path));
            if (path.endsWith(".json")) {
                // Image addresses in the data files are written relative to this server.
                body = new String(body, StandardCharsets.UTF_8).replace("${api}", url).getBytes(StandardCharsets.UTF_8);
            }
            respond(exchange, 200, body);
        } else {
            respond(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
