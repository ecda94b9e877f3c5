/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the response body as UTF-8
 * text. Every named method packs its arguments into an ordered map and hands it to post, which
 * form-encodes the map, writes it as the request body and reads the reply through readStream. Both
 * get and post pass the URL through encodeUrl first, so non-ASCII characters in a query are
 * percent-encoded while everything else is left as given.
 */
package com.galdavo.okcity.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步网络请求，在 AsyncTask 的后台线程里调用，返回服务器原始的 json 字符串。
 * get 失败时抛出 IOException，其余 POST 方法失败时返回 ""。
 */
public class HttpUtils {

    /**
     * Milliseconds, applied separately to connecting and to each read, so a stalled call gives up
     * after about ten seconds at either stage.
     */
    private static final int TIME_OUT = 10000;

    /** GET 请求 */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
        connection.setRequestMethod("GET");
        try {
            // A status of 400 or above makes getInputStream throw, so an error reply reaches the
            // caller as an IOException rather than as a body.
            return readStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** 账号密码登录 */
    public static String login(String username, String password) {
        // LinkedHashMap keeps insertion order, so the body reads "username=…&password=…" in that
        // order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        return post(AppMacros.login(), params);
    }

    /** token 自动登录 */
    public static String anlogin(String token) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", token);
        return post(AppMacros.anlogin(), params);
    }

    /** 注册 */
    public static String RegisterCall(String imei, String username, String password, String smsProveCode, String allowAgreement) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("client_session", imei);
        params.put("username", username);
        params.put("password", password);
        params.put("sms_prove_code", smsProveCode);
        params.put("allow_agreement", allowAgreement);
        return post(AppMacros.register(), params);
    }

    /** 修改密码，用户由地址里的 token 确定 */
    public static String changePwd(String oldPwd, String newPwd, String confirmPwd) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("old_password", oldPwd);
        params.put("password", newPwd);
        params.put("repassword", confirmPwd);
        return post(AppMacros.changePwd(), params);
    }

    /** 提交点餐：client_id、president_id、menu_data */
    public static String addOrder(HashMap<String, String> map) {
        // Copying into a LinkedHashMap keeps the HashMap's own iteration order, not the order the
        // caller inserted entries.
        return post(AppMacros.addOrder(), new LinkedHashMap<String, String>(map));
    }

    /** 添加或修改收货地址，参数取自 list 的第0条（修改时已含原地址 id） */
    public static String getAddress(String url, List<Map<String, Object>> list, List<Map<String, Object>> listExchange) {
        // Only the first map of list becomes the body.
        return post(url, toParams(list));
    }

    /** 积分兑换：user_id、item_id、ad_id、address_id */
    public static String getExchange(String url, List<Map<String, Object>> list) {
        return post(url, toParams(list));
    }

    /** 意见反馈 */
    public static String postFeedback(String url, String contents, String email) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("contents", contents);
        params.put("email", email);
        return post(url, params);
    }

    /** 兑换记录标记为已看 */
    public static String postHaveLook(String url, String check, String id) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("check", check);
        params.put("user_id", id);
        return post(url, params);
    }

    /** 找回密码 */
    public static String postRetirevePassword(String url, String clientSession, String username, String smsProveCode, String password, String repassword) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("client_session", clientSession);
        params.put("username", username);
        params.put("sms_prove_code", smsProveCode);
        params.put("password", password);
        params.put("repassword", repassword);
        return post(url, params);
    }

    /** 修改个人资料 */
    public static String postUpdateUserInfor(String url, String uid, String name, String sex, String year, String month, String day) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", uid);
        params.put("real_name", name);
        params.put("sex", sex);
        params.put("year", year);
        params.put("month", month);
        params.put("day", day);
        return post(url, params);
    }

    /** 删除点餐单，或用点餐单生成二维码（带会员卡号） */
    public static String postDeleteFoodOrder(String url, String userId, String clientMenuId, String cardNum) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", userId);
        params.put("client_menu_id", clientMenuId);
        params.put("card_num", cardNum);
        return post(url, params);
    }

    /** 支付订单 */
    public static String postPayFoodOrder(String url, String userId, String presidentId, String orderNum) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("user_id", userId);
        params.put("president_id", presidentId);
        params.put("order_num", orderNum);
        return post(url, params);
    }

    private static Map<String, String> toParams(List<Map<String, Object>> list) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (list != null && list.size() > 0) {
            // A null or empty list gives no parameters and so an empty POST body; null values
            // become empty strings and others use toString, e.g. an Integer 3 becomes "3".
            for (Map.Entry<String, Object> entry : list.get(0).entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return params;
    }

    /** 表单 POST（UTF-8），失败返回 "" */
    public static String post(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair except the first; e.g. a=1 and b="x y" give
                // "a=1&b=x+y", since URLEncoder turns a space into +.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            byte[] data = body.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends a Content-Length of data.length and streams without
            // buffering, so exactly these bytes must be written.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            // Any status other than 200, including other 2xx codes, counts as failure and returns
            // "" without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            return readStream(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // Decoding once at the end keeps multi-byte UTF-8 characters intact even when they
        // straddle two 4096-byte reads.
        return out.toString("UTF-8");
    }

    /** 地址里的中文和空格按 UTF-8 转义（如搜索关键字） */
    private static String encodeUrl(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Only non-ASCII characters and spaces are escaped; ?, &, = and existing %XX sequences
            // pass through, so the query keeps its structure. E.g. a space becomes %20 and é
            // becomes %C3%A9.
            if (c > 0x7f || c == ' ') {
                int end = i + 1;
                // A high surrogate takes its partner too, so a character outside the Basic
                // Multilingual Plane encodes as one four-byte UTF-8 sequence instead of two broken
                // halves.
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
                // Moves i onto the last char consumed, so the loop's increment lands just after a
                // surrogate pair.
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
