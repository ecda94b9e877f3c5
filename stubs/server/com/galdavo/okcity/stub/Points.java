// Part of the stand-in server (see StubServer): the Points requests.
package com.galdavo.okcity.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class Points {
    private static final String[] ITEM = {"id", "item_name", "category_id", "ad_id", "starting_time", "ending_time",
            "point_needed", "sale_price", "img_url", "add_time", "description", "exchanging_rule", "stock", "exchanging_count"};
    private static final String[] ADDRESS = {"id", "user_id", "receiving_name", "tel", "receiving_address", "post_code",
            "add_update_time"};

    static void register() {
        // H1 积分商城轮播
        StubServer.route("/Index_v2/point_banner", new StubServer.Handler() {
            public Object handle(Req r) {
                return StubServer.Api.ok(Db.put(new JSONObject(), "banner", section("banner", false)));
            }
        });

        // H2 积分商城首页：分类与五个栏目（app 倒序读取，这里倒序给出，显示即为原顺序）
        StubServer.route("/Index_v2/point_index", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject d = new JSONObject();
                JSONArray cats = new JSONArray();
                JSONArray all = Db.arr("point_categories");
                for (int i = 0; i < all.length(); i++) {
                    cats.put(Db.pick(all.optJSONObject(i), "id", "category_id", "category_name", "category_img_url"));
                }
                Db.put(d, "category_img", cats);
                for (String s : new String[]{"hot_exchange", "time_exchange", "eater_recommand", "fashioner", "create_life"}) {
                    Db.put(d, s, section(s, true));
                }
                return StubServer.Api.ok(d);
            }
        });

        // H3 某分类的商品
        StubServer.route("/Index_v2/get_category_ad", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray data = new JSONArray();
                for (JSONObject it : Db.where("point_items", "category_id", r.p("category_id", "id"))) {
                    data.put(Db.pick(it, ITEM));
                }
                return data.length() == 0 ? StubServer.Api.none("该分类暂无商品") : StubServer.Api.ok(data);
            }
        });

        // H4 商品详情
        StubServer.route("/Index_v2/specific_info", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject it = Db.find("point_items", "id", r.p("id", "item_id"));
                if (it == null) return StubServer.Api.fail("商品不存在");
                JSONObject o = Db.pick(it, ITEM);
                for (String k : new String[]{"banner_img1_url", "banner_img2_url", "banner_img3_url"}) Db.put(o, k, it.optString(k));
                return StubServer.Api.ok(o);
            }
        });

        // H5 我的积分
        StubServer.route("/Index_v2/get_point", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject u = Db.userById(r.p("user_id", "client_id", "uid"));
                if (u == null) return StubServer.Api.fail("请先登录");
                JSONObject d = new JSONObject();
                Db.put(d, "user_id", u.optString("id"));
                Db.put(d, "usable_points", u.optString("usable_points", "0"));
                Db.put(d, "total_points", u.optString("total_points", "0"));
                return StubServer.Api.ok(d);
            }
        });

        // H6 兑换记录红点："1" 有未查看的新记录（ShopFragment 显示 notes），"0" 都已查看（change_to_one 之后，显示 notes2）
        StubServer.route("/Index_v2/check_new_exchange_record", new StubServer.Handler() {
            public Object handle(Req r) {
                String red = "0";
                for (JSONObject e : Db.where("exchange_records", "user_id", r.p("user_id", "client_id", "uid"))) {
                    if (!"1".equals(e.optString("check"))) red = "1";
                }
                return StubServer.Api.ok(Db.put(new JSONObject(), "red_point", red));
            }
        });

        // H7 兑换记录已查看
        StubServer.route("/Index_v2/change_to_one", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JSONObject> recs = Db.where("exchange_records", "user_id", r.p("user_id", "client_id", "uid"));
                for (JSONObject e : recs) Db.put(e, "check", r.p("check").isEmpty() ? "1" : r.p("check"));
                return StubServer.Api.status("1", "成功", null);
            }
        });

        // H8 兑换记录，新的在前
        StubServer.route("/Index_v2/exchange_record", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JSONObject> recs = Db.where("exchange_records", "user_id", r.p("user_id", "client_id", "uid"));
                Collections.reverse(recs);
                JSONArray data = new JSONArray();
                for (JSONObject e : recs) {
                    JSONObject it = Db.find("point_items", "id", e.optString("item_id"));
                    JSONObject o = Db.pick(e, "id", "point_used", "time", "receiving_name", "tel", "receiving_address",
                            "post_code", "post_company", "post_number", "status");
                    Db.put(o, "item_id", it == null ? Db.pick(new JSONObject(), ITEM) : Db.pick(it, ITEM));
                    data.put(o);
                }
                return data.length() == 0 ? StubServer.Api.none("暂无兑换记录") : StubServer.Api.ok(data);
            }
        });

        // H9 我的收货地址
        StubServer.route("/Index_v2/get_address", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject a = Db.find("addresses", "user_id", r.p("user_id", "client_id", "uid"));
                if (a == null) return StubServer.Api.none("暂无收货地址");
                return StubServer.Api.ok(new JSONArray().put(Db.pick(a, ADDRESS)));
            }
        });

        // H10 添加收货地址（每人一个，已有则改之）
        StubServer.route("/Index_v2/add_address", new StubServer.Handler() {
            public Object handle(Req r) {
                String uid = r.p("user_id", "client_id", "uid");
                if (Db.userById(uid) == null) return StubServer.Api.fail("请先登录");
                return save(Db.find("addresses", "user_id", uid), uid, r, "添加收货地址成功");
            }
        });

        StubServer.route("/Index_v2/update_address", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject a = Db.find("addresses", "id", r.p("id", "address_id"));
                if (a == null || !a.optString("user_id").equals(r.p("user_id", "client_id", "uid"))) {
                    return StubServer.Api.fail("收货地址不存在");
                }
                return save(a, a.optString("user_id"), r, "修改收货地址成功");
            }
        });

        // H11 积分兑换：需收货地址、库存和足够的积分；扣积分、减库存、生成记录并亮红点
        StubServer.route("/Index_v2/add_exchange", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject u = Db.userById(r.p("user_id", "client_id", "uid"));
                if (u == null) return StubServer.Api.fail("请先登录");
                JSONObject it = Db.find("point_items", "id", r.p("item_id", "id"));
                if (it == null) return StubServer.Api.fail("商品不存在");
                JSONObject a = Db.find("addresses", "id", r.p("address_id"));
                if (a == null || !a.optString("user_id").equals(u.optString("id"))) return StubServer.Api.fail("请填写收货信息");
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                if (!it.optString("starting_time").isEmpty() && now.compareTo(it.optString("starting_time")) < 0
                        || !it.optString("ending_time").isEmpty() && now.compareTo(it.optString("ending_time")) > 0) {
                    return StubServer.Api.fail("不在兑换时间内");
                }
                int stock = Integer.parseInt(it.optString("stock", "0"));
                if (stock <= 0) return StubServer.Api.fail("库存不足");
                int need = Integer.parseInt(it.optString("point_needed"));
                int points = Integer.parseInt(u.optString("usable_points", "0"));
                if (points < need) return StubServer.Api.fail("积分不足");
                Db.put(u, "usable_points", String.valueOf(points - need));
                Db.put(it, "stock", String.valueOf(stock - 1));
                Db.put(it, "exchanging_count", String.valueOf(Integer.parseInt(it.optString("exchanging_count", "0")) + 1));
                JSONObject e = Db.pick(a, "receiving_name", "tel", "receiving_address", "post_code");
                Db.put(e, "id", Db.nextId());
                Db.put(e, "user_id", u.optString("id"));
                Db.put(e, "item_id", it.optString("id"));
                Db.put(e, "point_used", String.valueOf(need));
                Db.put(e, "time", now.substring(0, 16));
                Db.put(e, "post_company", "");
                Db.put(e, "post_number", "");
                Db.put(e, "status", "1");
                Db.put(e, "check", "0");
                Db.add("exchange_records", e);
                return StubServer.Api.status("1", "兑换成功，我们会尽快为您发货", null);
            }
        });
    }

    /** The items of a mall section, newest last; reversed for the parsers that read backwards. */
    private static JSONArray section(String name, boolean reversed) {
        JSONArray out = new JSONArray();
        JSONArray all = Db.arr("point_items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject it = all.optJSONObject(i);
            JSONArray s = it.optJSONArray("sections");
            for (int j = 0; s != null && j < s.length(); j++) {
                if (name.equals(s.optString(j))) out.put(Db.pick(it, ITEM));
            }
        }
        if (!reversed) return out;
        JSONArray back = new JSONArray();
        for (int i = out.length() - 1; i >= 0; i--) back.put(out.opt(i));
        return back;
    }

    /** Writes the four address fields from the request (all are needed) into a, or into a new address when a is null. */
    private static JSONObject save(JSONObject a, String uid, Req r, String msg) {
        String[] keys = {"receiving_name", "tel", "receiving_address", "post_code"};
        for (String k : keys) {
            if (r.p(k).isEmpty()) return StubServer.Api.fail("请填写完整的收货信息");
        }
        if (a == null) {
            a = new JSONObject();
            Db.put(a, "id", Db.nextId());
            Db.put(a, "user_id", uid);
            Db.add("addresses", a);
        }
        for (String k : keys) Db.put(a, k, r.p(k));
        Db.put(a, "add_update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return StubServer.Api.status("1", msg, null);
    }

    private Points() {
    }
}
