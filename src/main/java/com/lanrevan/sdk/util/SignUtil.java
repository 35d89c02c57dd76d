package com.lanrevan.sdk.util;

import com.lanrevan.pay.Client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {
    /** MD5 of the values in order, followed by the app key. */
    public static String sign(String... values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            sb.append(value);
        }
        return Md5Util.md5String(sb.append(Client.getEncrypt()).toString());
    }

    /** key=value pairs sorted by key and joined with &amp;, values URL-encoded, nulls left out. */
    public static StringBuilder sortParams(Map params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Object entry : new TreeMap(params).entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (e.getValue() != null) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb;
    }
}
