/*
 * STAND-IN (stubs/) for the shop's API server: a small HTTP server on 127.0.0.1, on a port chosen
 * at start. It answers the paths the app asks for from shop-data.json beside it, for the merchant
 * named by the mchId in the "ymt-pars" header, and refuses (status 401) a request whose "sign"
 * header differs from the one it computes by the app's rule with the salt it shares
 * (app.common.CharCodeTable.text, a placeholder). start() points the app at it through the
 * "shop.api.baseUrl" setting.
 */
package com.braralor.buyer.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.common.CharCodeTable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubApiServer {
    public static final String BASE_URL_SETTING = "shop.api.baseUrl";
    private static final String[] SIGNED_HEADERS = {"app-key", "app-version", "deviceid", "accept-version", "timestamp"};
    private static StubApiServer running;

    public final HttpServer server;
    public final JSONObject shops;
    /**
     * Each request served: its path and query parameters.
     */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private StubApiServer() throws IOException {
        try (InputStream in = StubApiServer.class.getResourceAsStream("shop-data.json")) {
            shops = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once and points the app's base URL setting at it.
     */
    public static synchronized StubApiServer start() throws IOException {
        if (running == null) {
            running = new StubApiServer();
            System.setProperty(BASE_URL_SETTING, running.baseUrl());
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Headers headers = exchange.getRequestHeaders();
        Map<String, String> pars = parse(headers.getFirst("ymt-pars"));
        Map<String, String> record = new TreeMap<>(query);
        record.put("path", path);
        requests.add(record);
        JSONObject shop = shops.getJSONObject(String.valueOf(pars.get("mchId")));
        JSONObject answer = new JSONObject();
        int code = 200;
        if (!sign(headers, query).equals(headers.getFirst("sign"))) {
            answer.put("status", 401);
            answer.put("msg", "sign mismatch");
        } else if (shop == null) {
            answer.put("status", 404);
            answer.put("msg", "unknown merchant " + pars.get("mchId"));
        } else if (!shop.containsKey(path)) {
            code = 404;
            answer.put("status", 404);
            answer.put("msg", "no such path " + path);
        } else {
            answer.put("status", 200);
            answer.put("msg", "success");
            answer.put("data", shop.get(path));
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * MD5 of the salt, each signed header and query parameter as key then value in key order, and
     * the salt again.
     */
    static String sign(Headers headers, Map<String, String> query) {
        TreeMap<String, String> signed = new TreeMap<>();
        for (String name : SIGNED_HEADERS) {
            signed.put(name, headers.getFirst(name));
        }
        signed.putAll(query);
        StringBuilder text = new StringBuilder(CharCodeTable.text);
        signed.forEach((key, value) -> text.append(key).append(value == null ? "" : value));
        text.append(CharCodeTable.text);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> values = new TreeMap<>();
        if (query == null || query.isEmpty()) return values;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stub API server at " + start().baseUrl());
    }
}
