package com.rensara.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the carrier billing server, in memory: the config (charge list and SMS separator),
 * the AOC charge, the card charge and the transaction status. Nothing is paid unless a test's own
 * call marks it: an unmarked transaction answers 404, an unmarked card 404 with price 0.
 */
public class BillingStub implements HttpHandler {
    /** price, short code, keyword of each charge-list entry */
    private static final String[][] CHARGES = {
            {"10", "4541", "LVA"}, {"20", "4542", "LVB"}, {"50", "4545", "LVE"}, {"100", "4546", "LVF"}};
    String appKey;
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, Integer> paidCards = new ConcurrentHashMap<>();
    /** The AOC charges received, as their decoded parameters. */
    public final List<Map<String, String>> aocCharges = new ArrayList<>();

    /** Marks a transaction's status as the operator would report it (200 paid, 601, 404, ...). */
    public void markStatus(String transactionId, int status) {
        statuses.put(transactionId, status);
    }

    /** Marks a prepaid card as worth price: charging it then succeeds. */
    public void markCardPaid(String cardNo, int price) {
        paidCards.put(cardNo, price);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        Map<String, String> p = StubServer.params(ex);
        if (path.endsWith("/config")) {
            StringBuilder sb = new StringBuilder("{\"token\":\"#\",\"charges\":[");
            for (String[] c : CHARGES) {
                sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"price\":\"").append(c[0])
                        .append("\",\"upNum\":\"").append(c[1]).append("\",\"pre\":\"").append(c[2]).append("\"}");
            }
            StubServer.json(ex, sb.append("]}").toString());
        } else if (path.endsWith("/status")) {
            StubServer.json(ex, "{\"status\":" + statuses.getOrDefault(p.get("transactionId"), 404) + "}");
        } else if (path.endsWith("/aoc")) {
            String signed = p.get("referenceId") + p.get("transactionId") + p.get("msisdn") + p.get("deviceId") + p.get("smsId");
            if (!md5(signed + appKey).equals(p.get("encrypt"))) {
                StubServer.json(ex, error(405, "bad signature"));
                return;
            }
            synchronized (aocCharges) {
                aocCharges.add(p);
            }
            StubServer.json(ex, "{\"status\":202}");
        } else if (path.endsWith("/call")) {
            int at = rawQuery == null ? -1 : rawQuery.lastIndexOf("&encrypt=");
            if (at < 0 || !md5(rawQuery.substring(0, at) + appKey).equals(p.get("encrypt"))) {
                StubServer.json(ex, error(405, "bad signature"));
                return;
            }
            Integer price = paidCards.remove(p.get("cardNo"));
            StubServer.json(ex, "{\"status\":" + (price == null ? 404 : 200) + ",\"price\":" + (price == null ? 0 : price) + "}");
        } else {
            StubServer.reply(ex, 404, "text/plain", "no such call");
        }
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}";
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
