package com.rensara.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account server that LoginMgr reaches at account.url (/account): accounts kept in
 * memory. Form POSTs answer JSON {"code":..}:
 * register (name, pwd = md5, optional thirdUid + thirdType): 0 with the user, 1006 name taken,
 * 1007 bad parameters, 1008 third-party uid already bound;
 * login (name, pwd): 0 with the user and a new token, 1002 wrong name or password;
 * smscode (uid, token, phone): 1020 sent (the code is kept for the bind: {@link #codes} is the
 * player's inbox), 1007 not logged in or no phone;
 * bind (uid, token, phone, code): 0 bound, 1007 not logged in, 1021 wrong code or none asked.
 */
public class AccountStub implements HttpHandler {
    public static class Account {
        public String uid, name, pwd, token, thirdUid, thirdType, phone;
    }

    /** Accounts by name. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last code texted to each phone, until a bind uses it. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String path = ex.getRequestURI().getPath().substring("/account".length());
        String name = p.get("name"), thirdUid = p.get("thirdUid"), thirdType = p.get("thirdType");
        if (path.equals("/register")) {
            if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{3,19}") || p.get("pwd") == null
                    || !p.get("pwd").matches("[0-9a-f]{32}")
                    || (thirdUid != null && (thirdUid.isEmpty() || thirdType == null || thirdType.isEmpty()))) {
                StubServer.json(ex, "{\"code\":1007,\"msg\":\"bad parameters\"}");
            } else if (accounts.containsKey(name)) {
                StubServer.json(ex, "{\"code\":1006,\"msg\":\"account exists\"}");
            } else if (thirdUid != null && accounts.values().stream()
                    .anyMatch(a -> thirdUid.equals(a.thirdUid) && thirdType.equals(a.thirdType))) {
                StubServer.json(ex, "{\"code\":1008,\"msg\":\"uid already bound\"}");
            } else {
                Account a = new Account();
                a.uid = String.valueOf(nextUid++);
                a.name = name;
                a.pwd = p.get("pwd");
                a.thirdUid = thirdUid;
                a.thirdType = thirdType;
                a.token = UUID.randomUUID().toString();
                accounts.put(name, a);
                StubServer.json(ex, user(a));
            }
        } else if (path.equals("/login")) {
            Account a = name == null ? null : accounts.get(name);
            if (a == null || !a.pwd.equals(p.get("pwd"))) {
                StubServer.json(ex, "{\"code\":1002,\"msg\":\"wrong account or password\"}");
            } else {
                a.token = UUID.randomUUID().toString();
                StubServer.json(ex, user(a));
            }
        } else if (path.equals("/smscode") || path.equals("/bind")) {
            Account a = accounts.values().stream().filter(x -> x.uid.equals(p.get("uid"))
                    && x.token.equals(p.get("token"))).findFirst().orElse(null);
            String phone = p.get("phone");
            if (a == null || phone == null || !phone.matches("\\+\\d{8,16}")) {
                StubServer.json(ex, "{\"code\":1007,\"msg\":\"not logged in or bad phone\"}");
            } else if (path.equals("/smscode")) {
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                StubServer.json(ex, "{\"code\":1020,\"msg\":\"sent\"}");
            } else if (!p.getOrDefault("code", "").equals(codes.get(phone))) {
                StubServer.json(ex, "{\"code\":1021,\"msg\":\"wrong code\"}");
            } else {
                codes.remove(phone);
                a.phone = phone;
                StubServer.json(ex, "{\"code\":0,\"msg\":\"bound\"}");
            }
        } else {
            StubServer.reply(ex, 404, "text/plain", "no such call");
        }
    }

    private static String user(Account a) {
        return "{\"code\":0,\"uid\":\"" + a.uid + "\",\"name\":\"" + a.name + "\",\"token\":\"" + a.token + "\""
                + (a.thirdUid == null ? "" : ",\"thirdUid\":" + quote(a.thirdUid) + ",\"thirdType\":" + quote(a.thirdType))
                + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
