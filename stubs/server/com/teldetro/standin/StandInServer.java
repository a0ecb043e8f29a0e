/*
 * Stand-in for the game's server, which can't be had here: one small HTTPS server on loopback.
 * Each path answers from the request and from what the server has learned so far, kept in
 * memory. Its key is the self-signed localhost key in stubs/server/localhost.p12, the same file
 * the test JVM trusts (javax.net.ssl.trustStore). A plain HTTP listener takes the analytics SDK's
 * uploads (.../encrypt_log.jsp), which it decrypts and keeps.
 */
package com.teldetro.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One request as the server saw it: method, Host header, path, query and form parameters, raw body. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String host, String path, Map<String, String> params, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    /** One analytics upload: its table (the URL's third segment) and the decrypted JSON text. */
    public static class LogEvent {
        public final String table;
        public final String json;

        LogEvent(String table, String json) {
            this.table = table;
            this.json = json;
        }
    }

    /** The answer of one path: the body, computed from the request. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, String> logSecrets = new ConcurrentHashMap<>();
    private final List<LogEvent> logs = Collections.synchronizedList(new ArrayList<LogEvent>());
    private HttpsServer server;
    private HttpServer httpServer;

    /** The game server's paths and what it has learned. */
    public final GameRoutes game;

    /** When set, /status.html fails for a host name, as a domain that can't be reached; by IP it answers. */
    public volatile boolean namesDown;

    public StandInServer() {
        route("/status.html", request -> namesDown && !request.host.matches("[\\d.]+(:\\d+)?") ? "down" : "ok");
        game = new GameRoutes(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The analytics SDK's app key and secret, which its uploads are signed and encrypted with. */
    public void registerLogApp(String appKey, String appSecret) {
        logSecrets.put(appKey, appSecret);
    }

    /** Every analytics upload received so far, oldest first. */
    public List<LogEvent> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Starts on 127.0.0.1:port (0 picks a free one) and returns the port. */
    public int start(int port) throws Exception {
        String keyStore = System.getProperty("javax.net.ssl.trustStore", "stubs/server/localhost.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Sets up the TLS engine now: its tables can't be built once Robolectric has put Conscrypt first.
        ssl.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * Starts the listeners the app's settings point at: HTTPS on the port of the base domain in
     * the asset nofPrivate.ini, and plain HTTP on the port of the manifest's COMBER_DOMAIN, with
     * the manifest's COMBER_APP_KEY and COMBER_APP_SECRET.
     */
    public StandInServer startForApp() throws Exception {
        String domains = new String(Base64.getDecoder().decode(new String(Files.readAllBytes(
                Paths.get("src/main/assets/nofPrivate.ini")), StandardCharsets.UTF_8).trim()), StandardCharsets.UTF_8);
        Matcher base = Pattern.compile("\"baseDomain\":\\[\"[^\":]*:(\\d+)\"").matcher(domains);
        if (!base.find()) {
            throw new IllegalStateException("no base domain port in nofPrivate.ini: " + domains);
        }
        if (server == null) {
            game.setOrigin("https://localhost:" + start(Integer.parseInt(base.group(1))));
        }
        String manifest = new String(Files.readAllBytes(
                Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        registerLogApp(metaData(manifest, "COMBER_APP_KEY"), metaData(manifest, "COMBER_APP_SECRET"));
        String domain = metaData(manifest, "COMBER_DOMAIN");
        startHttp(Integer.parseInt(domain.substring(domain.indexOf(':') + 1)));
        return this;
    }

    private static String metaData(String manifest, String name) {
        Matcher m = Pattern.compile(
                "android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException("no meta-data " + name);
        }
        return m.group(1);
    }

    /** Starts the plain HTTP listener on 127.0.0.1:port and returns the port. */
    public int startHttp(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        stopHttp();
    }

    public void stopHttp() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    /**
     * An upload to /platform/table/encrypt_log.jsp or batch_encrypt_log.jsp: the body is Base64 of
     * AES/CBC of the JSON with the app's secret, signed by x-zeda-appToken = md5(key + secret + body).
     */
    private String log(HttpExchange exchange, String path, String body) throws Exception {
        String appKey = exchange.getRequestHeaders().getFirst("x-zeda-appKey");
        String secret = appKey == null ? null : logSecrets.get(appKey);
        if (secret == null) {
            throw new SecurityException("unknown app key " + appKey);
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        StringBuilder token = new StringBuilder();
        for (byte b : md5.digest((appKey + secret + body).getBytes(StandardCharsets.UTF_8))) {
            token.append(String.format("%02x", b));
        }
        if (!token.toString().equals(exchange.getRequestHeaders().getFirst("x-zeda-appToken"))) {
            throw new SecurityException("bad token");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("1163079112928998".getBytes(StandardCharsets.UTF_8)));
        String json = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
        logs.add(new LogEvent(path.split("/")[2], json));
        return "{\"code\":0}";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        parse(exchange.getRequestURI().getRawQuery(), params);
        if (!path.endsWith("encrypt_log.jsp")) {
            parse(raw, params);
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"), path, params, raw);
        requests.add(request);
        Route route = routes.get(path);
        int status = 200;
        String body;
        try {
            if (path.endsWith("encrypt_log.jsp")) {
                body = log(exchange, path, raw);
            } else if (route == null) {
                status = 404;
                body = "no such path: " + path;
            } else {
                body = route.answer(request);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
