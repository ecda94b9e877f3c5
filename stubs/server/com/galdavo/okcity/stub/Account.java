// Part of the stand-in server (see StubServer): the Account requests.
package com.galdavo.okcity.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Account {
    /** SMS codes stay valid this long. */
    private static final long SMS_LIFE_MS = 10 * 60 * 1000L;
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        // A1 验证码：act_type 1 注册（号码须未注册），2 找回密码（号码须已注册）
        StubServer.route("/Yunpian/get_sms_prove_code", new StubServer.Handler() {
            public Object handle(Req r) {
                String tel = r.p("tel", "mobile", "username");
                String type = r.p("act_type");
                String session = r.p("client_session");
                String msg = null;
                if (tel.isEmpty()) {
                    msg = "请填写手机号";
                } else if (!type.equals("1") && !type.equals("2")) {
                    msg = "验证码类型错误";
                } else if (type.equals("1") && Db.find("users", "username", tel) != null) {
                    msg = "该手机号已注册";
                } else if (type.equals("2") && Db.find("users", "username", tel) == null) {
                    msg = "该手机号未注册";
                }
                if (msg != null) return Db.put(StubServer.Api.fail(msg), "sms_prove_code", "");
                String code = String.format("%06d", random.nextInt(1000000));
                removeCode(tel, type, session);
                JSONObject row = new JSONObject();
                Db.put(row, "tel", tel);
                Db.put(row, "act_type", type);
                Db.put(row, "client_session", session);
                Db.put(row, "code", code);
                Db.put(row, "expires", String.valueOf(System.currentTimeMillis() + SMS_LIFE_MS));
                Db.add("sms_codes", row);
                System.out.println("[stub sms] " + tel + " " + code);
                // the code goes to the phone (here the console) only; the app reads the key but never needs it
                return Db.put(StubServer.Api.status("1", "验证码已发送", null), "sms_prove_code", "");
            }
        });

        // A2 注册
        StubServer.route("/Index_v2/register", new StubServer.Handler() {
            public Object handle(Req r) {
                String tel = r.p("username", "tel", "mobile");
                String password = r.p("password");
                String session = r.p("client_session");
                if (tel.isEmpty() || password.isEmpty()) return StubServer.Api.fail("必须填写全部注册信息");
                if (!r.p("allow_agreement", "allow_argeemet").equals("1")) return StubServer.Api.fail("请先同意用户协议");
                if (Db.find("users", "username", tel) != null) return StubServer.Api.fail("该手机号已注册");
                if (!takeCode(tel, "1", session, r.p("sms_prove_code", "code"))) return StubServer.Api.fail("验证码错误或已过期");
                JSONObject user = new JSONObject();
                Db.put(user, "id", Db.nextId());
                Db.put(user, "username", tel);
                Db.put(user, "password", password);
                Db.put(user, "token", newToken());
                Db.put(user, "img_url", "");
                Db.put(user, "real_name", "");
                Db.put(user, "sex", "");
                Db.put(user, "year", "");
                Db.put(user, "month", "");
                Db.put(user, "day", "");
                Db.put(user, "info_lock", "0");
                Db.put(user, "usable_points", "0");
                Db.put(user, "total_points", "0");
                Db.add("users", user);
                return userInfo("1", "注册成功", user);
            }
        });

        // A3 登录
        StubServer.route("/Index_v2/login", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.find("users", "username", r.p("username", "tel", "mobile"));
                if (user == null) return StubServer.Api.fail("用户不存在");
                if (!user.optString("password").equals(r.p("password"))) return StubServer.Api.fail("用户名或密码错误");
                if (user.optString("token").isEmpty()) Db.put(user, "token", newToken());
                return userInfo("1", "登录成功", user);
            }
        });

        // A4 凭 token 自动登录
        StubServer.route("/Index_v2/anlogin", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.userByToken(r.p("token"));
                if (user == null) return StubServer.Api.fail("登录已失效，请重新登录");
                return userInfo("1", "登录成功", user);
            }
        });

        // A5 修改密码：用户由 URL 中的 token 确定，成功后换发新 token
        StubServer.route("/Index_v2/change_pwd", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.userByToken(r.p("token"));
                if (user == null) return StubServer.Api.fail("请先登录");
                String password = r.p("password", "new_password", "pwd1");
                if (!user.optString("password").equals(r.p("old_password", "old_pwd", "pwd"))) {
                    return StubServer.Api.fail("原密码错误");
                }
                if (password.isEmpty() || !password.equals(r.p("repassword", "re_password", "pwd2"))) {
                    return StubServer.Api.fail("两次输入的新密码不一致");
                }
                Db.put(user, "password", password);
                Db.put(user, "token", newToken());
                return Db.put(StubServer.Api.status("1", "密码修改成功", null), "token", user.optString("token"));
            }
        });

        // A6 找回密码：act_type 2 的验证码
        StubServer.route("/Index_v2/retrieve_password", new StubServer.Handler() {
            public Object handle(Req r) {
                String tel = r.p("username", "tel", "mobile");
                String password = r.p("password");
                JSONObject user = Db.find("users", "username", tel);
                if (user == null) return StubServer.Api.fail("该手机号未注册");
                if (password.isEmpty() || !password.equals(r.p("repassword", "re_password"))) {
                    return StubServer.Api.fail("两次输入的密码不一致");
                }
                if (!takeCode(tel, "2", r.p("client_session"), r.p("sms_prove_code", "code"))) {
                    return StubServer.Api.fail("验证码错误或已过期");
                }
                Db.put(user, "password", password);
                Db.put(user, "token", newToken());
                return StubServer.Api.status("1", "密码已重置，请用新密码登录", null);
            }
        });

        // A7 修改个人信息；资料填全后 info_lock 为 "1"
        StubServer.route("/Index_v2/update_user_info", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.user(r);
                if (user == null) return StubServer.Api.fail("用户不存在");
                String[] keys = {"real_name", "sex", "year", "month", "day"};
                String[][] names = {{"real_name", "name"}, {"sex"}, {"year"}, {"month"}, {"day"}};
                boolean full = true;
                for (int i = 0; i < keys.length; i++) {
                    String v = r.p(names[i]);
                    if (!v.isEmpty()) Db.put(user, keys[i], v);
                    full &= !user.optString(keys[i]).isEmpty();
                }
                Db.put(user, "info_lock", full ? "1" : "0");
                return StubServer.Api.status("1", "个人信息已保存", null);
            }
        });

        // A8 读取个人信息
        StubServer.route("/Index_v2/get_user_info", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.user(r);
                if (user == null) return StubServer.Api.fail("用户不存在");
                return StubServer.Api.ok(Db.pick(user, "id", "username", "real_name", "sex", "info_lock",
                        "year", "month", "day"));
            }
        });

        // A9 意见反馈
        StubServer.route("/Index_v2/feedback", new StubServer.Handler() {
            public Object handle(Req r) {
                String contents = r.p("contents", "content");
                String email = r.p("email");
                if (contents.isEmpty() || email.isEmpty()) return StubServer.Api.fail("请填写反馈内容和邮箱");
                JSONObject user = Db.userByToken(r.p("token"));
                JSONObject row = new JSONObject();
                Db.put(row, "id", Db.nextId());
                Db.put(row, "user_id", user == null ? "" : user.optString("id"));
                Db.put(row, "contents", contents);
                Db.put(row, "email", email);
                Db.put(row, "time", String.valueOf(System.currentTimeMillis() / 1000));
                Db.add("feedback", row);
                return StubServer.Api.status("1", "感谢您的反馈", null);
            }
        });

        // A10 版本列表，最新的在前（顶层 version_list）
        StubServer.route("/Index_v2/update_android_client", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray list = new JSONArray();
                for (JSONObject v : versions()) {
                    list.put(Db.pick(v, "id", "description", "address", "version_name", "version_code"));
                }
                return Db.put(StubServer.Api.ok(null), "version_list", list);
            }
        });

        // A11 下载地址：最新版本
        StubServer.route("/Index_v2/download_app", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JSONObject> v = versions();
                if (v.isEmpty()) return StubServer.Api.none("暂无可下载的版本");
                return StubServer.Api.ok(Db.pick(v.get(0), "version_name", "version_code", "address"));
            }
        });
    }

    /** The user named by user_id (or its aliases), else by the token. */
    private static JSONObject userInfo(String status, String msg, JSONObject user) {
        JSONObject res = StubServer.Api.status(status, msg, null);
        return Db.put(res, "user_info", Db.pick(user, "id", "username", "token", "img_url"));
    }

    private static String newToken() {
        return "t-" + Db.nextId() + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static void removeCode(String tel, String type, String session) {
        JSONArray a = Db.arr("sms_codes");
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString("tel").equals(tel) && o.optString("act_type").equals(type)
                    && o.optString("client_session").equals(session)) {
                a.remove(i);
            }
        }
    }

    /** Checks an unexpired code for (tel, act_type[, client_session]) and uses it up. */
    private static boolean takeCode(String tel, String type, String session, String code) {
        for (JSONObject o : Db.where("sms_codes", "tel", tel)) {
            if (o.optString("act_type").equals(type) && o.optString("code").equals(code)
                    && (session.isEmpty() || o.optString("client_session").equals(session))
                    && Long.parseLong(o.optString("expires", "0")) >= System.currentTimeMillis()) {
                removeCode(tel, type, o.optString("client_session"));
                return true;
            }
        }
        return false;
    }

    /** The versions, newest (highest version_code) first. */
    private static List<JSONObject> versions() {
        JSONArray a = Db.arr("versions");
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        Collections.sort(l, new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                return Integer.parseInt(y.optString("version_code", "0")) - Integer.parseInt(x.optString("version_code", "0"));
            }
        });
        return l;
    }

    private Account() {
    }
}
