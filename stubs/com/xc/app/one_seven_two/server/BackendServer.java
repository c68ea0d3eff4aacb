package com.xc.app.one_seven_two.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
                if (ports[i] == 443) {
                    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(tls()));
                    servers[i] = https;
                } else {
                    servers[i] = HttpServer.create(new InetSocketAddress("127.0.0.1", ports[i]), 0);
                }
            } catch (IOException e) {
                if (i == 0) throw e;
                continue; // the *.example ports (80, 443) need root; without it those addresses fail as offline
            }
            servers[i].createContext("/", this::serve);
            servers[i].setExecutor(Executors.newSingleThreadExecutor());
            servers[i].start();
        }
    }

    /**
     * Starts the stand-in (stopping one already running), empty or from the seed files, on PORT and
     * on ports 80 and 443 for the app's *.example hosts (which stubs/hosts points at this machine).
     */
    public static synchronized BackendServer start(boolean seeded) throws IOException {
        stop();
        running = new BackendServer(seeded ? Store.seeded() : new Store(), PORT, 80, 443);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer s : running.servers) if (s != null) s.stop(0);
            running = null;
        }
    }

    private static SSLContext tls;

    /**
     * TLS for the https *.example addresses: a self-signed certificate for those hosts (made once with
     * the JDK's keytool), which this JVM's https connections are set to trust, as a phone would trust
     * the real server's.
     */
    private static synchronized SSLContext tls() throws IOException {
        // the JDK's TLS looks up its EC curves by algorithm name; the host's Conscrypt, put first for
        // each test, knows only some of them, so the JDK's own EC provider answers first
        Provider ec = Security.getProvider("SunEC");
        Security.removeProvider("SunEC");
        Security.insertProviderAt(ec, 1);
        if (tls != null) return tls;
        File keys = new File(System.getProperty("java.io.tmpdir"), "backend-stand-in.p12");
        char[] password = "stand-in".toCharArray();
        try {
            if (!keys.exists()) {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "stand-in", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=stand-in",
                        "-ext", "SAN=dns:www.app-server.example", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                        "-storepass", "stand-in").inheritIO().start();
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                store.load(in, password);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509");
            km.init(store, password);
            TrustManagerFactory tm = TrustManagerFactory.getInstance("SunX509");
            tm.init(store);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return tls = context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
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
