// Part of the stand-in server (see StubServer): one request's parameters, from the query string and a form body.
package com.galdavo.okcity.stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> params = new HashMap<>();

    Req(String method, String rawPath, String rawQuery, String body) {
        this.method = method;
        this.path = decode(rawPath);
        parse(rawQuery);
        if (body != null && !body.trim().startsWith("{")) parse(body);
    }

    /** The first non-empty value among the given names (aliases), or "". */
    public String p(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return "";
    }

    /** An integer parameter, or the default when absent or not a number. */
    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    /** Percent-decoding that also tolerates raw UTF-8 and stray '%' (the app sends some text unencoded). */
    static String decode(String s) {
        if (s == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') {
                out.write(' ');
            } else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }
}
