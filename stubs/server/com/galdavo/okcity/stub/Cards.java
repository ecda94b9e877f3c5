// Part of the stand-in server (see StubServer): the Cards requests.
package com.galdavo.okcity.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class Cards {
    static void register() {
        // F1 我的会员卡：am=4 只答有没有卡，1 折扣类，2 储值卡
        StubServer.route("/Index_v2/my_member_card_list", new StubServer.Handler() {
            public Object handle(Req r) {
                String uid = r.p("client_id", "clt_id", "user_id", "uid");
                if (Db.userById(uid) == null) return StubServer.Api.fail("请先登录");
                List<JSONObject> cards = Db.where("user_cards", "user_id", uid);
                String am = r.p("am");
                if (am.equals("4")) return StubServer.Api.ok(cards.isEmpty() ? "0" : "1");
                JSONArray data = new JSONArray();
                for (JSONObject c : cards) {
                    boolean prepaid = "prepaid_discount".equals(c.optString("card_type"));
                    if (am.equals("1") && prepaid || am.equals("2") && !prepaid) continue;
                    JSONObject o = Db.pick(c, "id", "president_id", "card_num", "card_name", "price", "permanent",
                            "relief_amount", "total", "balance", "logo_img", "card_type", "card_type_str", "card_owner",
                            "activation_time_str", "life_time_str");
                    Db.put(o, "president_name", Db.shop(c.optString("president_id")).optString("real_name"));
                    Db.put(o, "useable", expired(c) ? "0" : "1");
                    Db.put(o, "card_rule", rules(template(c)));
                    data.put(o);
                }
                return data.length() == 0 ? StubServer.Api.none("暂无会员卡") : StubServer.Api.ok(data);
            }
        });

        // F2 新手卡：本城商家标为新手卡的模板
        StubServer.route("/Index_v2/get_novice_card_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray data = new JSONArray();
                for (JSONObject t : Db.where("card_templates", "novice", "1")) {
                    JSONObject s = Db.shop(t.optString("president_id"));
                    if (!inCity(s, r.p("city_id", "cid"))) continue;
                    JSONObject o = Db.pick(t, "id", "president_id", "card_name", "card_type", "card_type_str", "add_time", "logo_img");
                    Db.put(o, "president_name", s.optString("real_name"));
                    Db.put(o, "president_address", s.optString("address"));
                    data.put(o);
                }
                return StubServer.Api.ok(data);
            }
        });

        // F3 商家发行的会员卡模板
        StubServer.route("/Index_v2/get_president_member_card_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray data = new JSONArray();
                for (JSONObject t : Db.where("card_templates", "president_id", r.p("president_id", "pid"))) {
                    JSONObject o = Db.pick(t, "id", "president_id", "card_name", "card_type", "card_type_str", "life_time",
                            "permanent", "price", "online", "add_time", "logo_img");
                    Db.put(o, "card_rule", rules(t));
                    data.put(o);
                }
                return StubServer.Api.ok(data);
            }
        });

        // F4 发卡商家，按与 lng/lat 的距离排序，每页 10 个
        StubServer.route("/Index_v2/get_card_president_list", new StubServer.Handler() {
            public Object handle(Req r) {
                final String lng = r.p("lng"), lat = r.p("lat");
                final boolean located = !lng.isEmpty() && !lat.isEmpty();
                List<JSONObject> shops = new ArrayList<>();
                JSONArray all = Db.arr("shops");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject s = all.optJSONObject(i);
                    if (s != null && inCity(s, r.p("city_id", "cid"))
                            && !Db.where("card_templates", "president_id", s.optString("id")).isEmpty()) {
                        shops.add(s);
                    }
                }
                if (located) {
                    Collections.sort(shops, new Comparator<JSONObject>() {
                        public int compare(JSONObject a, JSONObject b) {
                            return Double.compare(Shops.km(lng, lat, a), Shops.km(lng, lat, b));
                        }
                    });
                }
                JSONArray data = new JSONArray();
                for (JSONObject s : Shops.slice(shops, Math.max(r.i("page", 1), 1))) {
                    JSONArray types = new JSONArray();
                    List<String> seen = new ArrayList<>();
                    for (JSONObject t : Db.where("card_templates", "president_id", s.optString("id"))) {
                        if (seen.contains(t.optString("card_type_str"))) continue;
                        seen.add(t.optString("card_type_str"));
                        types.put(Db.put(new JSONObject(), "type", t.optString("card_type_str")));
                    }
                    JSONObject o = Db.pick(s, "id", "level", "real_name", "logo_img", "address");
                    Db.put(o, "length", located ? Shops.length(Shops.km(lng, lat, s)) : "");
                    Db.put(o, "card_type", types);
                    data.put(o);
                }
                return StubServer.Api.ok(data);
            }
        });

        // F5 在线领取会员卡；已有该商家的卡时先要用户确认（"2"），确认后再领一张
        StubServer.route("/Index_v2/get_member_card_online", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.userById(r.p("client_id", "user_id", "uid"));
                if (user == null) return StubServer.Api.fail("请先登录");
                JSONObject t = Db.find("card_templates", "id", r.p("card_id"));
                if (t == null || !t.optString("president_id").equals(r.p("president_id", "pid"))) {
                    return StubServer.Api.fail("该会员卡不存在");
                }
                String addTime = r.p("card_add_time", "add_time");
                if (!addTime.isEmpty() && !addTime.equals(t.optString("add_time"))) {
                    return StubServer.Api.fail("卡片信息已更新，请刷新后再领取");
                }
                if ("0".equals(t.optString("online"))) return StubServer.Api.fail("该卡需到店领取");
                if (!"1".equals(r.p("confirm_add_new_card"))) {
                    for (JSONObject c : Db.where("user_cards", "user_id", user.optString("id"))) {
                        if (c.optString("president_id").equals(t.optString("president_id")) && !expired(c)) {
                            return StubServer.Api.status("2", "您已有该商家的会员卡，确定再领取一张新卡吗？", null);
                        }
                    }
                }
                String price = t.optString("price");
                JSONObject c = newCard(user, t, price, "prepaid_discount".equals(t.optString("card_type")) ? price : "0",
                        t.optString("permanent"), "1".equals(t.optString("permanent")) ? "" : later(t.optString("life_time")));
                return StubServer.Api.status("1", "领取成功", Db.pick(c, "card_num"));
            }
        });

        // F6 删除我的会员卡
        StubServer.route("/Index_v2/del_my_card", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject c = Db.find("user_cards", "card_num", r.p("card_num"));
                if (c == null || !c.optString("user_id").equals(r.p("client_id", "user_id", "uid"))) {
                    return StubServer.Api.fail("会员卡不存在");
                }
                Db.remove("user_cards", "card_num", c.optString("card_num"));
                return StubServer.Api.status("1", "删除成功", null);
            }
        });

        // G1 可共享（am=1 折扣类）或可赠送（am=2 有余额且未赠送过的储值卡）的卡
        StubServer.route("/Index_v2/get_shared_card_list", new StubServer.Handler() {
            public Object handle(Req r) {
                boolean gift = "2".equals(r.p("am"));
                JSONArray data = new JSONArray();
                for (JSONObject c : Db.where("user_cards", "user_id", r.p("client_id", "cl_id", "user_id", "uid"))) {
                    boolean prepaid = "prepaid_discount".equals(c.optString("card_type"));
                    if (expired(c) || prepaid != gift) continue;
                    if (gift && (num(c.optString("balance")) <= 0 || given(c.optString("card_num")))) continue;
                    JSONObject o = Db.pick(c, "id", "president_id", "card_num", "card_name", "price", "balance", "logo_img",
                            "card_type", "card_type_str");
                    Db.put(o, "president_name", Db.shop(c.optString("president_id")).optString("real_name"));
                    data.put(o);
                }
                return StubServer.Api.ok(data);
            }
        });

        // G2 共享（N 人可领）或赠送（带 share_price：从储值卡转出该金额，每张卡只赠送一次）
        StubServer.route("/Index_v2/set_share_amount", new StubServer.Handler() {
            public Object handle(Req r) {
                String uid = r.p("client_id", "user_id", "uid");
                JSONObject c = Db.find("user_cards", "card_num", r.p("card_num"));
                String pid = r.p("president_id", "pid");
                if (c == null || !c.optString("user_id").equals(uid) || !pid.isEmpty() && !pid.equals(c.optString("president_id"))) {
                    return StubServer.Api.fail("会员卡不存在");
                }
                if (expired(c)) return StubServer.Api.fail("该会员卡已过期");
                boolean prepaid = "prepaid_discount".equals(c.optString("card_type"));
                int n = r.i("share_amount", 0);
                String priceText = r.p("share_price");
                BigDecimal price = BigDecimal.ZERO;
                if (!priceText.isEmpty()) {
                    if (!prepaid) return StubServer.Api.fail("只有储值卡可以赠送");
                    if (given(c.optString("card_num"))) return StubServer.Api.fail("该储值卡已赠送过，只能赠送一次");
                    if (n != 1) return StubServer.Api.fail("储值卡只能赠送给一人");
                    try {
                        price = new BigDecimal(priceText);
                    } catch (NumberFormatException e) {
                        return StubServer.Api.fail("请输入赠送金额");
                    }
                    if (price.signum() <= 0) return StubServer.Api.fail("赠送金额不能为0");
                    BigDecimal left = new BigDecimal(c.optString("balance")).subtract(price);
                    if (left.signum() < 0) return StubServer.Api.fail("储值卡余额不足");
                    Db.put(c, "balance", left.stripTrailingZeros().toPlainString());
                } else {
                    if (prepaid) return StubServer.Api.fail("储值卡只能赠送，不能共享");
                    int max = "0".equals(c.optString("price")) ? 20 : 1;
                    if (n < 1 || n > max) return StubServer.Api.fail(max == 1 ? "收费卡只能共享一人" : "共享人数为1至20人");
                }
                JSONObject rec = Db.pick(c, "card_num", "president_id", "card_id", "card_name", "logo_img", "card_type",
                        "card_type_str", "price", "permanent", "life_time_str");
                Db.put(rec, "id", Db.nextId());
                Db.put(rec, "kind", priceText.isEmpty() ? "1" : "2");
                Db.put(rec, "user_id", uid);
                Db.put(rec, "share_amount", String.valueOf(n));
                Db.put(rec, "share_price", price.stripTrailingZeros().toPlainString());
                Db.put(rec, "remaining", String.valueOf(n));
                Db.put(rec, "receivers", new JSONArray());
                Db.put(rec, "code", "okcity:share:" + rec.optString("id") + ":" + UUID.randomUUID().toString().substring(0, 8));
                Db.add("share_records", rec);
                return StubServer.Api.ok(Db.put(new JSONObject(), "record_id", rec.optString("id")));
            }
        });

        // G3 记录的领取二维码（ctp 总是 1，按 sid 查）
        StubServer.route("/Index_v2/get_share_qrcode", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject rec = Db.find("share_records", "id", r.p("sid", "id"));
                String uid = r.p("client_id", "cl_id", "user_id", "uid");
                if (rec == null || !uid.isEmpty() && !uid.equals(rec.optString("user_id"))) return StubServer.Api.fail("记录不存在");
                if (Integer.parseInt(rec.optString("remaining")) <= 0) return StubServer.Api.fail(status(rec));
                return StubServer.Api.ok(Db.pick(rec, "code"));
            }
        });

        // G4 共享（ctp=1）或赠送（ctp=2）记录
        StubServer.route("/Index_v2/get_share_record", new StubServer.Handler() {
            public Object handle(Req r) {
                String ctp = r.p("ctp");
                List<JSONObject> recs = Db.where("share_records", "user_id", r.p("client_id", "cl_id", "user_id", "uid"));
                Collections.reverse(recs);
                JSONArray data = new JSONArray();
                for (JSONObject rec : recs) {
                    if (!ctp.isEmpty() && !ctp.equals(rec.optString("kind"))) continue;
                    JSONObject o = Db.pick(rec, "id", "card_num", "card_name", "logo_img", "card_type", "card_type_str", "share_price");
                    Db.put(o, "president_name", Db.shop(rec.optString("president_id")).optString("real_name"));
                    Db.put(o, "usable", Integer.parseInt(rec.optString("remaining")) > 0 ? "1" : "0");
                    Db.put(o, "status_str", status(rec));
                    data.put(o);
                }
                return StubServer.Api.ok(data);
            }
        });

        // G5 扫码领取共享的卡或赠送的储值
        StubServer.route("/Index_v2/receive_share_card", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.userById(r.p("client_id", "user_id", "uid"));
                if (user == null) return StubServer.Api.fail("请先登录");
                String code = r.p("code", "result");
                JSONObject rec = code.isEmpty() ? Db.find("share_records", "id", r.p("sid")) : Db.find("share_records", "code", code);
                if (rec == null) return StubServer.Api.fail("无效的二维码");
                if (rec.optString("user_id").equals(user.optString("id"))) return StubServer.Api.fail("不能领取自己共享或赠送的卡");
                JSONArray who = rec.optJSONArray("receivers");
                for (int i = 0; i < who.length(); i++) {
                    if (user.optString("id").equals(who.optString(i))) return StubServer.Api.fail("您已领取过");
                }
                int left = Integer.parseInt(rec.optString("remaining"));
                if (left <= 0) return StubServer.Api.fail(status(rec));
                boolean gift = "2".equals(rec.optString("kind"));
                if (!gift && Db.find("user_cards", "card_num", rec.optString("card_num")) == null) {
                    return StubServer.Api.fail("该卡已失效");
                }
                String money = rec.optString("share_price");
                JSONObject c = newCard(user, template(rec), gift ? money : rec.optString("price"), gift ? money : "0",
                        rec.optString("permanent"), rec.optString("life_time_str"));
                Db.put(rec, "remaining", String.valueOf(left - 1));
                who.put(user.optString("id"));
                JSONObject o = Db.pick(c, "card_num", "card_name", "president_id", "card_type", "card_type_str", "balance");
                Db.put(o, "president_name", Db.shop(c.optString("president_id")).optString("real_name"));
                return StubServer.Api.status("1", gift ? "领取成功，获得储值" + money + "元" : "领取成功", o);
            }
        });
    }

    /** The template a user card (or share record) was made from, or an empty object. */
    static JSONObject template(JSONObject card) {
        JSONObject t = Db.find("card_templates", "id", card.optString("card_id"));
        return t == null ? new JSONObject() : t;
    }

    /** A limited card is expired from its life_time_str day on. */
    static boolean expired(JSONObject card) {
        String end = card.optString("life_time_str");
        return "0".equals(card.optString("permanent")) && !end.isEmpty() && now("yyyy-MM-dd").compareTo(end) >= 0;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Gives the user a new card of template t. */
    private static JSONObject newCard(JSONObject user, JSONObject t, String price, String balance, String permanent, String end) {
        JSONObject c = new JSONObject();
        String id = Db.nextId();
        Db.put(c, "id", id);
        Db.put(c, "user_id", user.optString("id"));
        Db.put(c, "card_id", t.optString("id"));
        Db.put(c, "president_id", t.optString("president_id"));
        Db.put(c, "card_num", String.format("%4s%6s", t.optString("president_id"), id).replace(' ', '0'));
        Db.put(c, "card_name", t.optString("card_name"));
        Db.put(c, "card_type", t.optString("card_type"));
        Db.put(c, "card_type_str", t.optString("card_type_str"));
        Db.put(c, "price", price);
        Db.put(c, "total", balance);
        Db.put(c, "balance", balance);
        Db.put(c, "relief_amount", "0");
        Db.put(c, "permanent", permanent);
        Db.put(c, "activation_time_str", now("yyyy-MM-dd"));
        Db.put(c, "life_time_str", end);
        Db.put(c, "card_owner", user.optString("real_name").isEmpty() ? user.optString("username") : user.optString("real_name"));
        Db.put(c, "logo_img", t.optString("logo_img"));
        Db.add("user_cards", c);
        return c;
    }

    /** The day the given number of months from today. */
    private static String later(String months) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, Integer.parseInt(months));
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /** Whether this stored-value card has already been given once. */
    private static boolean given(String cardNum) {
        for (JSONObject rec : Db.where("share_records", "card_num", cardNum)) {
            if ("2".equals(rec.optString("kind"))) return true;
        }
        return false;
    }

    private static String status(JSONObject rec) {
        int left = Integer.parseInt(rec.optString("remaining"));
        if (left <= 0) return "2".equals(rec.optString("kind")) ? "已领取" : "已领完";
        return "2".equals(rec.optString("kind")) ? "待领取" : "可领取，剩余" + left + "人";
    }

    private static JSONArray rules(JSONObject t) {
        JSONArray a = t.optJSONArray("card_rule");
        return a == null ? new JSONArray() : a;
    }

    private static boolean inCity(JSONObject shop, String city) {
        return shop.length() > 0 && (city.isEmpty() || shop.optString("city_id").isEmpty() || city.equals(shop.optString("city_id")));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private Cards() {
    }
}
