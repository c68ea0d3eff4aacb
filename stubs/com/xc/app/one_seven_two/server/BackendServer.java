package com.xc.app.one_seven_two.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (all Settings.URL(n, path) services, n = 0..9): a small HTTP server
 * on 127.0.0.1 that keeps its data in memory ({@link Store}) and answers each endpoint by doing the
 * work on that data and on what the app sent. Service n is served under "/n/"; the literal
 * "*.example" addresses the app uses are answered under their own paths.
 */
public class BackendServer {
    public static final int PORT = 18172;

    /** One endpoint: the reply is sent as JSON unless it is a String or byte[]. */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** A request as the endpoints see it: its parameters (query and form or multipart body). */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Call(String path) {
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        }
    }

    private static BackendServer running;
    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer[] servers;

    private BackendServer(Store store, int... ports) throws IOException {
        this.store = store;
        Api.registerAll(this);
        servers = new HttpServer[ports.length];
        for (int i = 0; i < ports.length; i++) {
            try {
                servers[i] = HttpServer.create(new InetSocketAddress("127.0.0.1", ports[i]), 0);
            } catch (IOException e) {
                if (i == 0) throw e;
                continue; // the *.example port (80) needs root; without it those addresses fail as offline
            }
            servers[i].createContext("/", this::serve);
            servers[i].setExecutor(Executors.newSingleThreadExecutor());
            servers[i].start();
        }
    }

    /**
     * Starts the stand-in (stopping one already running), empty or from the seed files, on PORT and
     * on port 80 for the app's *.example hosts (which stubs/hosts points at this machine).
     */
    public static synchronized BackendServer start(boolean seeded) throws IOException {
        stop();
        running = new BackendServer(seeded ? Store.seeded() : new Store(), PORT, 80);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer s : running.servers) if (s != null) s.stop(0);
            running = null;
        }
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
        Call call = new Call(path);
        parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        }
        Endpoint endpoint = endpoints.get(path);
        // an endpoint registered as "/n/path/" takes the parameters written in the path after it
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            if (endpoint == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) endpoint = e.getValue();
        }
        byte[] reply;
        int status = 200;
        try {
            Object result;
            synchronized (store) {
                result = endpoint == null ? null : endpoint.handle(call);
            }
            if (endpoint == null) {
                status = 404;
                reply = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof byte[]) {
                reply = (byte[]) result;
            } else {
                reply = (result instanceof String ? (String) result : JSON.toJSONString(result))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
