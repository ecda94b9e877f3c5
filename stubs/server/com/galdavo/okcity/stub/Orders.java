// Part of the stand-in server (see StubServer): the Orders requests.
package com.galdavo.okcity.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Orders {
    static void register() {
        // E1 菜谱：分类及其菜品
        StubServer.route("/Index_v2/get_item_list_by_category", new StubServer.Handler() {
            public Object handle(Req r) {
                String pid = r.p("president_id", "pid");
                JSONArray menu = new JSONArray();
                for (JSONObject c : Db.where("menu_categories", "president_id", pid)) {
                    JSONArray products = new JSONArray();
                    for (JSONObject it : Db.where("menu_items", "category_id", c.optString("category_id"))) {
                        products.put(Db.pick(it, "id", "category_id", "president_id", "item_name", "original_price",
                                "now_price", "description", "img", "activity", "active_name", "using_rules", "month_selling"));
                    }
                    JSONObject o = Db.pick(c, "category_id", "category_name");
                    Db.put(o, "products", products);
                    menu.put(o);
                }
                if (menu.length() == 0) return StubServer.Api.none("该商家暂无菜单");
                return Db.put(StubServer.Api.ok(null), "menu", menu);
            }
        });

        // E2 提交所点菜品，生成客户菜单（价格以服务器菜单为准）
        StubServer.route("/Index_v2/add_order", new StubServer.Handler() {
            public Object handle(Req r) throws Exception {
                JSONObject user = Db.userById(r.p("client_id", "user_id", "uid"));
                if (user == null) return StubServer.Api.fail("请先登录");
                String pid = r.p("president_id", "pid");
                String raw = r.p("menu_data").trim();
                if (raw.isEmpty()) return StubServer.Api.fail("请选择至少一样商品");
                JSONArray rows = raw.startsWith("{") ? new JSONObject(raw).optJSONArray("list") : new JSONArray(raw);
                if (rows == null) return StubServer.Api.fail("菜单数据有误");
                JSONArray goods = new JSONArray();
                int amount = 0;
                BigDecimal price = BigDecimal.ZERO;
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    String id = first(row, "id", "item_id");
                    String n = first(row, "num", "buy_amount", "amount", "count");
                    int num = n.isEmpty() ? 0 : (int) Double.parseDouble(n);
                    JSONObject it = Db.find("menu_items", "id", id);
                    if (it == null || !pid.equals(it.optString("president_id"))) return StubServer.Api.fail("菜品不存在：" + id);
                    if (num <= 0) continue;
                    amount += num;
                    price = price.add(new BigDecimal(it.optString("now_price")).multiply(new BigDecimal(num)));
                    JSONObject g = new JSONObject();
                    Db.put(g, "item_id", id);
                    Db.put(g, "buy_amount", String.valueOf(num));
                    Db.put(g, "item_name", it.optString("item_name"));
                    Db.put(g, "description", it.optString("description"));
                    Db.put(g, "now_price", it.optString("now_price"));
                    Db.put(g, "original_price", it.optString("original_price"));
                    Db.put(g, "item_img", it.optString("img"));
                    goods.put(g);
                }
                if (amount == 0) return StubServer.Api.fail("请选择至少一样商品");
                JSONObject m = new JSONObject();
                Db.put(m, "id", Db.nextId());
                Db.put(m, "user_id", user.optString("id"));
                Db.put(m, "president_id", pid);
                Db.put(m, "add_time_str", Cards.now("yyyy-MM-dd HH:mm"));
                Db.put(m, "all_amount", String.valueOf(amount));
                Db.put(m, "order_price", money(price));
                Db.put(m, "state", "open");
                Db.put(m, "order_num", "");
                Db.put(m, "goods_list", goods);
                Db.add("client_menus", m);
                return StubServer.Api.status("1", "下单成功", Db.pick(m, "id"));
            }
        });

        // E3 我的客户菜单
        StubServer.route("/Index_v2/get_client_menu_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray data = new JSONArray();
                List<JSONObject> menus = Db.where("client_menus", "user_id", r.p("user_id", "client_id", "uid"));
                Collections.reverse(menus);
                for (JSONObject m : menus) {
                    if (!"open".equals(m.optString("state"))) continue;
                    JSONObject shop = Db.shop(m.optString("president_id"));
                    JSONObject o = Db.pick(m, "id", "president_id", "add_time_str", "all_amount", "order_price", "goods_list");
                    Db.put(o, "president_logo", shop.optString("logo_img"));
                    Db.put(o, "real_name", shop.optString("real_name"));
                    data.put(o);
                }
                return data.length() == 0 ? StubServer.Api.none("暂无订单") : StubServer.Api.ok(data);
            }
        });

        // E4 删除客户菜单
        StubServer.route("/Index_v2/del_client_menu", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject m = Db.find("client_menus", "id", r.p("client_menu_id", "id"));
                if (m == null || !m.optString("user_id").equals(r.p("user_id", "client_id", "uid"))
                        || !"open".equals(m.optString("state"))) {
                    return StubServer.Api.fail("订单不存在或已生成");
                }
                Db.remove("client_menus", "id", m.optString("id"));
                return StubServer.Api.status("1", "删除成功", null);
            }
        });

        // E5 本店可用于该菜单的会员卡，可用且优惠最多的排在前面
        StubServer.route("/Index_v2/filter_usable_member_card", new StubServer.Handler() {
            public Object handle(Req r) {
                String uid = r.p("client_id", "user_id", "uid");
                String pid = r.p("president_id", "pid");
                JSONObject m = Db.find("client_menus", "id", r.p("client_order_id", "client_menu_id"));
                if (m == null || !m.optString("user_id").equals(uid)) return StubServer.Api.fail("订单不存在");
                final double total = Double.parseDouble(m.optString("order_price"));
                List<JSONObject> cards = new ArrayList<>();
                for (JSONObject c : Db.where("user_cards", "user_id", uid)) {
                    if (c.optString("president_id").equals(pid)) cards.add(c);
                }
                if (cards.isEmpty()) return StubServer.Api.none("暂无会员卡优惠");
                Collections.sort(cards, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        boolean ua = useable(a, total), ub = useable(b, total);
                        if (ua != ub) return ua ? -1 : 1;
                        return Double.compare(pay(a, total), pay(b, total));
                    }
                });
                JSONArray data = new JSONArray();
                for (JSONObject c : cards) {
                    JSONObject o = Db.pick(c, "card_num", "card_name", "logo_img", "card_type", "card_type_str");
                    Db.put(o, "card_rule", Cards.template(c).optString("rule_text"));
                    Db.put(o, "useable", useable(c, total) ? "1" : "0");
                    data.put(o);
                }
                return StubServer.Api.ok(data);
            }
        });

        // E6 用所选会员卡生成未付款订单及其二维码
        StubServer.route("/Index_v2/generate_qr_code", new StubServer.Handler() {
            public Object handle(Req r) {
                String uid = r.p("user_id", "client_id", "uid");
                JSONObject m = Db.find("client_menus", "id", r.p("client_menu_id", "client_order_id"));
                if (m == null || !m.optString("user_id").equals(uid)) return StubServer.Api.fail("订单不存在");
                JSONObject order = Db.find("orders", "order_num", m.optString("order_num"));
                if (order != null && !"1".equals(order.optString("order_status"))) return StubServer.Api.fail("该订单已支付");
                double total = Double.parseDouble(m.optString("order_price"));
                String cardNum = r.p("card_num");
                JSONObject card = null;
                if (!cardNum.isEmpty()) {
                    card = Db.find("user_cards", "card_num", cardNum);
                    if (card == null || !card.optString("user_id").equals(uid)
                            || !card.optString("president_id").equals(m.optString("president_id")) || !useable(card, total)) {
                        return StubServer.Api.fail("该会员卡不可用");
                    }
                }
                double truePay = card == null ? total : pay(card, total);
                if (order == null) {
                    order = new JSONObject();
                    Db.put(order, "id", Db.nextId());
                    Db.put(order, "order_num", Cards.now("yyyyMMddHHmmss") + order.optString("id"));
                    Db.put(order, "user_id", uid);
                    Db.put(order, "president_id", m.optString("president_id"));
                    Db.put(order, "client_menu_id", m.optString("id"));
                    Db.put(order, "alipay_order_num", "");
                    Db.put(order, "table_num", "");
                    Db.put(order, "activity_pay", "0");
                    Db.put(order, "add_time", String.valueOf(System.currentTimeMillis() / 1000));
                    Db.put(order, "add_time_str", Cards.now("yyyy-MM-dd HH:mm"));
                    Db.put(order, "manual", "0");
                    Db.put(order, "son_id", "0");
                    Db.put(order, "order_status", "1");
                    Db.put(order, "order_status_str", "待付款");
                    Db.put(order, "order_lock", "1");
                    Db.put(order, "pay_method", "待付款");
                    Db.put(order, "score", "");
                    JSONArray goods = new JSONArray();
                    JSONArray lines = m.optJSONArray("goods_list");
                    for (int i = 0; i < lines.length(); i++) {
                        goods.put(Db.pick(lines.optJSONObject(i), "item_id", "item_name", "original_price", "now_price", "buy_amount"));
                    }
                    Db.put(order, "goods_list", goods);
                    Db.add("orders", order);
                    Db.put(m, "order_num", order.optString("order_num"));
                    Db.put(m, "state", "ordered");
                }
                Db.put(order, "card_num", card == null ? "" : cardNum);
                Db.put(order, "card_type", card == null ? "" : card.optString("card_type"));
                Db.put(order, "discount", card == null ? "" : Cards.template(card).optString("rule_text"));
                Db.put(order, "total_pay", money(total));
                Db.put(order, "old_pay", money(total));
                Db.put(order, "true_pay", money(truePay));
                Db.put(order, "relief", money(total - truePay));
                JSONObject ok = Db.put(StubServer.Api.ok(null), "order_num", order.optString("order_num"));
                return Db.put(ok, "code", "okcity:order:" + order.optString("order_num"));
            }
        });

        // E7 支付该用户的这笔待付款订单：储值卡扣余额并送积分，其他走第三方支付
        StubServer.route("/Index_v2/client_pay", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.userById(r.p("user_id", "client_id", "uid"));
                if (user == null) return StubServer.Api.fail("请先登录");
                JSONObject order = Db.find("orders", "order_num", r.p("order_num"));
                if (order == null || !order.optString("user_id").equals(user.optString("id"))
                        || !"1".equals(order.optString("order_status")) || !"1".equals(order.optString("order_lock"))) {
                    return StubServer.Api.fail("暂无待支付订单");
                }
                double truePay = Double.parseDouble(order.optString("true_pay"));
                JSONObject data = new JSONObject();
                Db.put(data, "order_num", order.optString("order_num"));
                Db.put(data, "order_name", Db.shop(order.optString("president_id")).optString("real_name") + "消费订单");
                Db.put(data, "pay_amount", order.optString("true_pay"));
                Db.put(data, "score", String.valueOf((int) Math.ceil(truePay)));
                Db.put(data, "balance", "");
                if (!"prepaid_discount".equals(order.optString("card_type"))) return StubServer.Api.ok(data);
                JSONObject card = Db.find("user_cards", "card_num", order.optString("card_num"));
                if (card == null) return StubServer.Api.fail("会员卡不存在");
                BigDecimal balance = new BigDecimal(card.optString("balance")).subtract(new BigDecimal(order.optString("true_pay")));
                if (balance.signum() < 0) return StubServer.Api.fail("储值卡余额不足，请先充值");
                Db.put(card, "balance", money(balance));
                paid(order, "会员卡支付");
                Db.put(data, "score", order.optString("score"));
                Db.put(data, "balance", card.optString("balance"));
                return StubServer.Api.status("1", "支付成功", data);
            }
        });

        // E8 订单列表：1 待付款，2 已付款，其他 全部
        StubServer.route("/Index_v2/order_list", new StubServer.Handler() {
            public Object handle(Req r) {
                String type = r.p("type");
                JSONArray data = new JSONArray();
                List<JSONObject> orders = Db.where("orders", "user_id", r.p("user_id", "client_id", "uid"));
                Collections.reverse(orders);
                for (JSONObject o : orders) {
                    if ((type.equals("1") || type.equals("2")) && !type.equals(o.optString("order_status"))) continue;
                    JSONObject row = Db.pick(o, "id", "user_id", "president_id", "order_num", "alipay_order_num", "table_num",
                            "total_pay", "old_pay", "activity_pay", "add_time", "manual", "discount", "son_id", "order_status",
                            "add_time_str", "true_pay", "order_status_str", "order_lock");
                    Db.put(row, "real_name", Db.shop(o.optString("president_id")).optString("real_name"));
                    data.put(row);
                }
                return data.length() == 0 ? StubServer.Api.none("暂无订单") : StubServer.Api.ok(data);
            }
        });

        // E9 订单详情
        StubServer.route("/Index_v2/user_get_order_info", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject o = Db.find("orders", "order_num", r.p("order_num"));
                if (o == null || !o.optString("user_id").equals(r.p("user_id", "client_id", "uid"))) {
                    return StubServer.Api.fail("订单不存在");
                }
                JSONObject info = Db.pick(o, "order_num", "pay_method", "true_pay", "card_type", "total_pay", "relief", "goods_list");
                Db.put(info, "real_name", Db.shop(o.optString("president_id")).optString("real_name"));
                return Db.put(StubServer.Api.ok(null), "order_info", info);
            }
        });

        // E10 微信预支付：由订单算出调起微信支付所需的字段（这里没有微信，不会付款）
        StubServer.route("/Index_v2/wechat_pay", new StubServer.Handler() {
            public Object handle(Req r) throws Exception {
                JSONObject o = Db.find("orders", "order_num", r.p("order_num", "out_trade_no"));
                if (o == null) return StubServer.Api.fail("订单不存在");
                if (!"1".equals(o.optString("order_status"))) return StubServer.Api.fail("该订单已支付");
                JSONObject d = new JSONObject();
                Db.put(d, "appid", "YOUR_WECHAT_APP_ID");
                Db.put(d, "partnerid", "1000" + o.optString("president_id"));
                Db.put(d, "prepayid", "wx" + o.optString("order_num"));
                Db.put(d, "noncestr", md5(o.optString("order_num") + System.nanoTime()).substring(0, 16));
                Db.put(d, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                Db.put(d, "package", "Sign=WXPay");
                // The signed string joins the six fields as key=value in ascending key order, then
                // takes its MD5 in uppercase hex. WeChat Pay's own signing appends the merchant
                // API key as &key= before hashing, and this stub leaves that key out, so the value
                // would not pass WeChat's signature check.
                Db.put(d, "sign_str", md5("appid=" + d.optString("appid") + "&noncestr=" + d.optString("noncestr")
                        + "&package=" + d.optString("package") + "&partnerid=" + d.optString("partnerid")
                        + "&prepayid=" + d.optString("prepayid") + "&timestamp=" + d.optString("timestamp")).toUpperCase());
                Db.put(o, "alipay_order_num", d.optString("prepayid"));
                return StubServer.Api.ok(d);
            }
        });

        // E11 微信支付后领积分：只有微信已通知付款的订单才有积分（客户端无论支付结果都会来问）
        StubServer.route("/Index_v2/wechat_pay_score", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject o = Db.find("orders", "order_num", r.p("order_num", "out_trade_no"));
                String uid = r.p("user_id", "client_id", "uid");
                if (o == null || !uid.isEmpty() && !o.optString("user_id").equals(uid)) return StubServer.Api.fail("订单不存在");
                if (!"微信支付".equals(o.optString("pay_method"))) return StubServer.Api.fail("该订单尚未通过微信支付");
                return StubServer.Api.ok(Db.pick(o, "score"));
            }
        });
    }

    /** Whether the card can pay for a menu of this total now: unexpired, in its hours, over its threshold, enough balance. */
    private static boolean useable(JSONObject card, double total) {
        if (Cards.expired(card)) return false;
        JSONObject t = Cards.template(card);
        switch (card.optString("card_type")) {
            case "time_discount":
                String hm = Cards.now("HH:mm");
                return hm.compareTo(t.optString("start_time")) >= 0 && hm.compareTo(t.optString("end_time")) <= 0;
            case "quota_discount":
                return total >= Double.parseDouble(t.optString("full"));
            case "prepaid_discount":
                return Double.parseDouble(card.optString("balance")) >= pay(card, total);
            default:
                return true;
        }
    }

    /** What a menu of this total costs with the card. */
    private static double pay(JSONObject card, double total) {
        JSONObject t = Cards.template(card);
        if ("quota_discount".equals(card.optString("card_type"))) {
            return total >= Double.parseDouble(t.optString("full")) ? total - Double.parseDouble(t.optString("cut")) : total;
        }
        return BigDecimal.valueOf(total).multiply(new BigDecimal(t.optString("rate", "10"))).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Marks the order paid, adds its saving to the card and its points (ceil of the amount) to the user. */
    static void paid(JSONObject order, String method) {
        double truePay = Double.parseDouble(order.optString("true_pay"));
        int score = (int) Math.ceil(truePay);
        Db.put(order, "order_status", "2");
        Db.put(order, "order_status_str", "已付款");
        Db.put(order, "order_lock", "0");
        Db.put(order, "pay_method", method);
        Db.put(order, "score", String.valueOf(score));
        JSONObject card = Db.find("user_cards", "card_num", order.optString("card_num"));
        if (card != null) {
            Db.put(card, "relief_amount", money(new BigDecimal(card.optString("relief_amount", "0")).add(new BigDecimal(order.optString("relief")))));
        }
        JSONObject user = Db.userById(order.optString("user_id"));
        if (user != null) {
            Db.put(user, "usable_points", String.valueOf(Integer.parseInt(user.optString("usable_points", "0")) + score));
            Db.put(user, "total_points", String.valueOf(Integer.parseInt(user.optString("total_points", "0")) + score));
        }
    }

    private static String money(double v) {
        return money(BigDecimal.valueOf(v));
    }

    /** An amount as the app shows it: at most two decimals, no trailing zeros ("98.8", "104"). */
    private static String money(BigDecimal v) {
        BigDecimal s = v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return s.signum() == 0 ? "0" : s.toPlainString();
    }

    /** The first non-empty value among the given keys (aliases), or "". */
    private static String first(JSONObject o, String... keys) {
        for (String k : keys) {
            if (o.optString(k).length() > 0) return o.optString(k);
        }
        return "";
    }

    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
        return b.toString();
    }

    private Orders() {
    }
}
