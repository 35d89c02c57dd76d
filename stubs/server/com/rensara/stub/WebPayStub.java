package com.rensara.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the web pay server, in memory. GET /webpay: the pay page for a URL whose Sign
 * verifies (SHA1withRSA over the sorted parameters but Sign and lang) against the public half of
 * the development key webpay.appkey in egsdk.properties; its buttons call the app's pay bridge.
 * POST /webpay/order: an order for Uid, ProductName and a positive Price ({"code":0,"orderId":..},
 * else code 1 and the reason). POST /webpay/card: the page's own payment with a prepaid card
 * code; only codes a test or example added to cards pay, each once.
 */
public class WebPayStub implements HttpHandler {
    /** The orders made, by order id, as their decoded parameters. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** The card codes the page's own payment accepts. */
    public final Set<String> cards = ConcurrentHashMap.newKeySet();
    private final AtomicInteger lastOrder = new AtomicInteger();
    private PublicKey key;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex);
        if (path.endsWith("/order")) {
            String missing = empty(p.get("Uid")) ? "no Uid" : empty(p.get("ProductName")) ? "no ProductName"
                    : !p.getOrDefault("Price", "").matches("[1-9][0-9]{0,8}") ? "no Price" : null;
            if (missing != null) {
                StubServer.json(ex, "{\"code\":1,\"msg\":\"" + missing + "\"}");
                return;
            }
            String orderId = "W" + lastOrder.incrementAndGet();
            orders.put(orderId, p);
            StubServer.json(ex, "{\"code\":0,\"orderId\":\"" + orderId + "\"}");
        } else if (path.endsWith("/card")) {
            boolean paid = cards.remove(p.getOrDefault("Card", ""));
            StubServer.json(ex, paid ? "{\"result\":\"success\",\"msg\":\"paid\"}"
                    : "{\"result\":\"fail\",\"msg\":\"Unknown or used card code\"}");
        } else if (!verified(p)) {
            StubServer.reply(ex, 403, "text/html", "<html><body>Bad Sign</body></html>");
        } else {
            StubServer.reply(ex, 200, "text/html", "<html><body><h3>" + html(p.get("GoodsName")) + "</h3>"
                    + "<button onclick=\"pay.Fortumo()\">Fortumo</button> <button onclick=\"pay.MOL()\">MOL</button> "
                    + "<button onclick=\"pay.Mimopay()\">Mimopay</button> <button onclick=\"pay.Lanrevan()\">SMS</button>"
                    + "<p><input id=\"card\" placeholder=\"card code\"> <button onclick=\"fetch('" + path + "/card',"
                    + "{method:'POST',body:'Uid=" + html(URLEncoder.encode(p.get("Uid"), StandardCharsets.UTF_8)) + "&Card='+encodeURIComponent(card.value)})"
                    + ".then(r=>r.text()).then(t=>pay.GanshpayCallback(t))\">Pay by card</button></p></body></html>");
        }
    }

    private boolean verified(Map<String, String> p) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("Sign") && !e.getKey().equals("lang")) {
                content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey());
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(p.getOrDefault("Sign", "")));
        } catch (Exception e) {
            return false;
        }
    }

    private synchronized PublicKey publicKey() throws Exception {
        if (key == null) {
            Properties settings = new Properties();
            try (InputStream in = WebPayStub.class.getResourceAsStream("/egsdk.properties")) {
                settings.load(in);
            }
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            RSAPrivateCrtKey k = (RSAPrivateCrtKey) rsa.generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(settings.getProperty("webpay.appkey"))));
            key = rsa.generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent()));
        }
        return key;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String html(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
