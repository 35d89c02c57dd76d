package com.rensara.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the SDK's servers (carrier billing, web pay, accounts): one local in-memory HTTP
 * server on the port of the billing URL in lanrevan.properties. Started by tests and the example;
 * run it by hand with its main.
 */
public class StubServer {
    public static final BillingStub billing = new BillingStub();
    public static final WebPayStub webPay = new WebPayStub();
    public static final AccountStub account = new AccountStub();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = StubServer.class.getResourceAsStream("/lanrevan.properties")) {
            settings.load(in);
        }
        URI uri = URI.create(settings.getProperty("server"));
        billing.appKey = settings.getProperty("appKey");
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/lanrevan", billing);
        server.createContext("/webpay", webPay);
        server.createContext("/account", account);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server running; Ctrl-C stops it");
    }

    /** The query string and, for a form POST, the body's parameters, decoded. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void reply(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void json(HttpExchange ex, String body) throws IOException {
        reply(ex, 200, "application/json", body);
    }
}
