// Part of the stand-in server (see StubServer): its data, seeded from stubs/server/data.json and kept in memory.
package com.galdavo.okcity.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Db {
    private static JSONObject root;
    private static int lastId = 1000;

    static void load() {
        String file = System.getProperty("okcity.data", "stubs/server/data.json");
        try {
            root = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The array stored under key, created empty when the data file has none. */
    public static JSONArray arr(String key) {
        JSONArray a = root.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(root, key, a);
        }
        return a;
    }

    /** Every element of arr(key) whose field equals value (as text). */
    public static List<JSONObject> where(String key, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = arr(key);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(o.optString(field))) out.add(o);
        }
        return out;
    }

    /** The first element of arr(key) whose field equals value, or null. */
    public static JSONObject find(String key, String field, String value) {
        List<JSONObject> l = where(key, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public static void add(String key, JSONObject o) {
        arr(key).put(o);
    }

    /** Removes every element of arr(key) whose field equals value; returns how many went. */
    public static int remove(String key, String field, String value) {
        JSONArray a = arr(key);
        JSONArray keep = new JSONArray();
        int gone = 0;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(o.optString(field))) gone++;
            else keep.put(a.opt(i));
        }
        put(root, key, keep);
        return gone;
    }

    /** A new id, unique in this server's life. */
    public static String nextId() {
        return String.valueOf(++lastId);
    }

    /** JSONObject.put without the checked exception. */
    public static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A shallow copy of o with only the given keys ("" for absent ones). */
    public static JSONObject pick(JSONObject o, String... keys) {
        JSONObject c = new JSONObject();
        for (String k : keys) put(c, k, o.has(k) ? o.opt(k) : "");
        return c;
    }

    /** The user a token belongs to, or null. */
    public static JSONObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : find("users", "token", token);
    }

    public static JSONObject userById(String id) {
        return id == null || id.isEmpty() ? null : find("users", "id", id);
    }

    /** The user a request names by user_id (or its aliases), else by its token. */
    public static JSONObject user(Req r) {
        String id = r.p("user_id", "uid", "client_id");
        return id.isEmpty() ? userByToken(r.p("token")) : userById(id);
    }

    /** The shop, or an empty object. */
    public static JSONObject shop(String id) {
        JSONObject s = find("shops", "id", id);
        return s == null ? new JSONObject() : s;
    }

    private Db() {
    }
}
