// Part of the stand-in server (see StubServer): the Shops requests.
package com.galdavo.okcity.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class Shops {
    private static final int PAGE_SIZE = 10;
    /** Home sections by shop level: 1 精 … 4 优. */
    private static final String[] SECTIONS = {"jingpin", "remen", "pinzhi", "youzhi"};
    /** The app's badge order: discount, full-cut, value, time. */
    private static final String[] CARD_TYPES = {"all_discount", "quota_discount", "prepaid_discount", "time_discount"};
    private static final String[] LIST_KEYS = {"id", "pid", "real_name", "type", "son_type", "level", "address",
            "city_id", "district_id", "street_id", "lng", "lat", "tel", "logo_img", "register_time"};
    private static final String[] INFO_KEYS = {"id", "pid", "username", "password", "real_name", "type", "son_type",
            "level", "address", "city_id", "district_id", "lng", "lat", "tel", "logo_img", "register_time", "newtime",
            "activity_id", "activity_contents", "starting_time", "ending_time", "new_active_time", "month_sell",
            "err_count", "news"};

    static void register() {
        // B1 城市列表，按拼音首字母分组
        StubServer.route("/Index_v2/city_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject groups = new JSONObject();
                for (JSONObject c : Db.where("cities", "show", "1")) {
                    String letter = c.optString("full_name").substring(0, 1).toUpperCase(Locale.ROOT);
                    JSONArray g = groups.optJSONArray(letter);
                    if (g == null) Db.put(groups, letter, g = new JSONArray());
                    g.put(Db.pick(c, "id", "province_id", "name", "full_name", "show"));
                }
                if (groups.length() == 0) return StubServer.Api.none("暂无开通城市");
                return StubServer.Api.ok(groups);
            }
        });

        // B2 定位城市：最近的城市（lng/lat），或按名称
        StubServer.route("/Index_v2/get_location_city", new StubServer.Handler() {
            public Object handle(Req r) {
                String name = r.p("name", "city", "city_name");
                JSONObject best = null;
                double bestKm = Double.MAX_VALUE;
                for (JSONObject c : Db.where("cities", "show", "1")) {
                    if (!name.isEmpty()) {
                        if (name.contains(c.optString("name")) || name.equalsIgnoreCase(c.optString("full_name"))) {
                            best = c;
                        }
                    } else if (!r.p("lng").isEmpty() && !r.p("lat").isEmpty()) {
                        double km = km(r.p("lng"), r.p("lat"), c);
                        if (km < bestKm) {
                            bestKm = km;
                            best = c;
                        }
                    }
                }
                if (best == null) return StubServer.Api.fail("当前城市暂未开通");
                return StubServer.Api.ok(Db.pick(best, "id", "name", "full_name"));
            }
        });

        // B3 首页轮播（无信封的数组）
        StubServer.route("/Index_v2/home_banner", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray list = new JSONArray();
                for (JSONObject b : Db.where("banners", "city_id", r.p("city_id"))) {
                    list.put(Db.pick(b, "id", "president_id", "img_url", "description"));
                }
                return list;
            }
        });

        // B4 首页：本城商家按等级分成 精品/热门/品质/优质，另加"更多商家"广告位（president_id 为空）
        StubServer.route("/Index_v2/home", new StubServer.Handler() {
            public Object handle(Req r) {
                String cid = r.p("city_id");
                if (Db.find("cities", "id", cid) == null) return StubServer.Api.fail("当前城市暂未开通");
                JSONObject data = new JSONObject();
                for (String s : SECTIONS) Db.put(data, s, new JSONArray());
                for (JSONObject s : Db.where("shops", "city_id", cid)) {
                    JSONArray section = section(data, s.optString("level"));
                    if (section == null) continue;
                    JSONObject o = pick(s, "level", "card_name", "card_rule", "real_name", "big_img");
                    Db.put(o, "president_id", s.optString("id"));
                    Db.put(o, "img", s.optString("logo_img"));
                    section.put(o);
                }
                for (JSONObject a : Db.where("home_ads", "city_id", cid)) {
                    JSONArray section = section(data, a.optString("level"));
                    if (section == null) continue;
                    JSONObject o = Db.pick(a, "level", "img", "card_name", "card_rule", "real_name");
                    Db.put(o, "president_id", "");
                    // big_img is optional: a cell without one is the "more" of its level
                    if (a.has("big_img")) Db.put(o, "big_img", a.optString("big_img"));
                    section.put(o);
                }
                return StubServer.Api.ok(data);
            }
        });

        // B5 某等级的更多商家，分页
        StubServer.route("/Index_v2/index_ad_more", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : Db.where("shops", "level", r.p("level"))) {
                    if (s.optString("city_id").equals(r.p("city_id"))) l.add(s);
                }
                return page(l, r, "暂无该类商家", "id", "level", "real_name", "logo_img", "card_rule");
            }
        });

        // B6 热门搜索
        StubServer.route("/Index_v2/hot_search", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray list = new JSONArray();
                for (JSONObject h : Db.where("hot_search", "city_id", r.p("city_id"))) {
                    JSONObject s = Db.find("shops", "id", h.optString("president_id"));
                    if (s == null) continue;
                    JSONObject o = new JSONObject();
                    Db.put(o, "president_id", s.optString("id"));
                    Db.put(o, "real_name", s.optString("real_name"));
                    list.put(o);
                }
                if (list.length() == 0) return StubServer.Api.none("暂无热门搜索");
                return StubServer.Api.ok(list);
            }
        });

        // B7 搜索本城商家名称，分页
        StubServer.route("/Index_v2/search_president", new StubServer.Handler() {
            public Object handle(Req r) {
                String word = r.p("search", "keyword").trim().toLowerCase(Locale.ROOT);
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : Db.where("shops", "city_id", r.p("city_id"))) {
                    if (s.optString("real_name").toLowerCase(Locale.ROOT).contains(word)) l.add(s);
                }
                return page(l, r, "没有找到相关商家", "id", "real_name", "logo_img", "level", "card_name", "card_rule");
            }
        });

        // C1 某类型的子分类
        StubServer.route("/Index_v2/sub_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray list = new JSONArray();
                for (JSONObject t : Db.where("sub_types", "pid", r.p("pid"))) {
                    list.put(Db.pick(t, "id", "pid", "name", "ico", "ico_channel"));
                }
                if (list.length() == 0) return StubServer.Api.none("该分类下暂无子分类");
                return StubServer.Api.ok(list);
            }
        });

        // C2 服装频道
        StubServer.route("/Index_v2/channel_page", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray list = new JSONArray();
                for (JSONObject c : Db.where("channels", "president_type", r.p("pid"))) {
                    list.put(Db.pick(c, "id", "channel_name", "president_type", "img_url"));
                }
                if (list.length() == 0) return StubServer.Api.none("暂无频道");
                return StubServer.Api.ok(list);
            }
        });

        // C3 频道下的子分类
        StubServer.route("/Index_v2/channel_son_type_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray list = new JSONArray();
                for (JSONObject t : Db.where("sub_types", "channel_id", r.p("pid"))) {
                    list.put(Db.pick(t, "id", "name", "pid", "ico"));
                }
                if (list.length() == 0) return StubServer.Api.none("该频道下暂无分类");
                return StubServer.Api.ok(list);
            }
        });

        // C4 某类型的推荐商家：本城该类型中有等级的商家，等级高的在前
        StubServer.route("/Index_v2/get_channel_ad", new StubServer.Handler() {
            public Object handle(Req r) {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : Db.where("shops", "city_id", r.p("city_id"))) {
                    if (s.optString("type").equals(r.p("type")) && !s.optString("level").isEmpty()) l.add(s);
                }
                Collections.sort(l, new Comparator<JSONObject>() {
                    public int compare(JSONObject x, JSONObject y) {
                        return x.optString("level").compareTo(y.optString("level"));
                    }
                });
                JSONArray list = new JSONArray();
                for (JSONObject s : l) {
                    JSONObject o = Db.pick(s, "level", "real_name", "logo_img", "address");
                    Db.put(o, "president_id", s.optString("id"));
                    Db.put(o, "card_type_list", cardTypes(s, "card_type_str"));
                    list.put(o);
                }
                if (list.length() == 0) return StubServer.Api.none("暂无推荐商家");
                return StubServer.Api.ok(list);
            }
        });

        // C5 商家筛选列表：有 lng/lat 时按距离排序并给出 length，分页
        StubServer.route("/Index_v2/product_list", new StubServer.Handler() {
            public Object handle(Req r) {
                String[] exact = {"type", "son_type", "district_id", "street_id", "level"};
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : Db.where("shops", "city_id", r.p("city_id"))) {
                    boolean keep = true;
                    for (String k : exact) {
                        keep &= r.p(k).isEmpty() || s.optString(k).equals(r.p(k));
                    }
                    keep &= r.p("activity").isEmpty() || s.optString("activity_id").equals(r.p("activity"));
                    keep &= !r.p("filter").equals("1") || !s.optString("activity_contents").isEmpty();
                    keep &= r.p("card_type").isEmpty() || card(s, r.p("card_type")) != null;
                    if (keep) l.add(s);
                }
                final String lng = r.p("lng");
                final String lat = r.p("lat");
                final boolean located = !lng.isEmpty() && !lat.isEmpty();
                if (located) {
                    Collections.sort(l, new Comparator<JSONObject>() {
                        public int compare(JSONObject x, JSONObject y) {
                            return Double.compare(km(lng, lat, x), km(lng, lat, y));
                        }
                    });
                }
                int page = Math.max(1, r.i("page", 1));
                JSONArray list = new JSONArray();
                for (JSONObject s : slice(l, page)) {
                    JSONObject o = Db.pick(s, LIST_KEYS);
                    Db.put(o, "length", located ? length(km(lng, lat, s)) : "");
                    Db.put(o, "card_type_list", cardTypes(s, "card_type"));
                    list.put(o);
                }
                if (list.length() == 0) return StubServer.Api.none(page == 1 ? "暂无符合条件的商家" : "没有更多了");
                return StubServer.Api.ok(list);
            }
        });

        // C6 城市的区及其街道
        StubServer.route("/Index_v2/district_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray list = new JSONArray();
                for (JSONObject d : Db.where("districts", "city_id", r.p("city_id"))) {
                    JSONObject o = Db.pick(d, "id", "city_id", "name", "is_show");
                    JSONArray streets = new JSONArray();
                    for (JSONObject s : Db.where("streets", "district_id", d.optString("id"))) {
                        streets.put(Db.pick(s, "id", "district_id", "name", "is_show"));
                    }
                    Db.put(o, "street_list", streets);
                    list.put(o);
                }
                if (list.length() == 0) return StubServer.Api.none("该城市暂无区域信息");
                return StubServer.Api.ok(list);
            }
        });

        // D1 商家详情；favourite 取自 token 对应用户的收藏
        StubServer.route("/Index_v2/president_info", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject s = Db.find("shops", "id", r.p("president_id", "id"));
                if (s == null) return StubServer.Api.fail("该商家不存在或已下线");
                JSONObject info = Db.pick(s, INFO_KEYS);
                Db.put(info, "password", "");
                Db.put(info, "starting_time_str", date(s.optString("starting_time")));
                Db.put(info, "ending_time_str", date(s.optString("ending_time")));
                JSONObject user = Db.userByToken(r.p("token"));
                JSONObject res = StubServer.Api.ok(null);
                Db.put(res, "favourite", user != null && favorite(user.optString("id"), s.optString("id")) != null ? "1" : "0");
                return Db.put(res, "president_info", info);
            }
        });

        // D2 收藏商家（已收藏时不重复添加）
        StubServer.route("/Index_v2/add_favorite_president", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.user(r);
                String pid = r.p("president_id");
                if (user == null) return StubServer.Api.fail("请先登录");
                if (Db.find("shops", "id", pid) == null) return StubServer.Api.fail("该商家不存在或已下线");
                if (favorite(user.optString("id"), pid) == null) {
                    JSONObject f = new JSONObject();
                    Db.put(f, "id", Db.nextId());
                    Db.put(f, "user_id", user.optString("id"));
                    Db.put(f, "president_id", pid);
                    Db.add("favorites", f);
                }
                return StubServer.Api.status("1", "收藏成功", null);
            }
        });

        // D3 取消收藏
        StubServer.route("/Index_v2/delete_favorite_president", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.user(r);
                if (user == null) return StubServer.Api.fail("请先登录");
                JSONObject f = favorite(user.optString("id"), r.p("president_id"));
                if (f == null) return StubServer.Api.fail("尚未收藏该商家");
                Db.remove("favorites", "id", f.optString("id"));
                return StubServer.Api.status("1", "取消收藏", null);
            }
        });

        // D4 我的收藏
        StubServer.route("/Index_v2/favorite_president_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONObject user = Db.user(r);
                if (user == null) return StubServer.Api.fail("请先登录");
                JSONArray list = new JSONArray();
                for (JSONObject f : Db.where("favorites", "user_id", user.optString("id"))) {
                    JSONObject s = Db.find("shops", "id", f.optString("president_id"));
                    if (s != null) list.put(pick(s, "id", "level", "real_name", "logo_img", "card_rule"));
                }
                if (list.length() == 0) return StubServer.Api.none("暂无收藏的商家");
                return StubServer.Api.ok(list);
            }
        });

        // D5 商家的产品
        StubServer.route("/Index_v2/goods_list", new StubServer.Handler() {
            public Object handle(Req r) {
                JSONArray list = new JSONArray();
                for (JSONObject g : Db.where("goods", "president_id", r.p("president_id", "pid"))) {
                    JSONObject o = Db.pick(g, "id", "category_id", "president_id", "item_name", "original_price",
                            "now_price", "description", "add_time", "activity", "active_name", "month_selling");
                    JSONArray imgs = g.optJSONArray("imgs");
                    JSONArray arr = new JSONArray();
                    for (int i = 0; imgs != null && i < imgs.length(); i++) {
                        arr.put(Db.put(new JSONObject(), "img_url", imgs.optString(i)));
                    }
                    Db.put(o, "img_arr", arr);
                    for (int i = 0; i < 3; i++) Db.put(o, "img" + (i + 1), arr.length() > i ? imgs.optString(i) : "");
                    list.put(o);
                }
                if (list.length() == 0) return StubServer.Api.none("该商家暂无产品");
                return StubServer.Api.ok(list);
            }
        });
    }

    /** The home section array of a level, or null for a shop without a level. */
    private static JSONArray section(JSONObject data, String level) {
        for (int i = 0; i < SECTIONS.length; i++) {
            if (level.equals(String.valueOf(i + 1))) return data.optJSONArray(SECTIONS[i]);
        }
        return null;
    }

    /** One page (10, page from 1) of the shops as the given keys; "2" when the page is empty. */
    private static JSONObject page(List<JSONObject> l, Req r, String emptyMsg, String... keys) {
        int page = Math.max(1, r.i("page", 1));
        JSONArray list = new JSONArray();
        for (JSONObject s : slice(l, page)) list.put(pick(s, keys));
        if (list.length() == 0) return StubServer.Api.none(page == 1 ? emptyMsg : "没有更多了");
        return StubServer.Api.ok(list);
    }

    /** Page number page (from 1) of l, 10 a page. */
    static List<JSONObject> slice(List<JSONObject> l, int page) {
        int from = Math.min(l.size(), (page - 1) * PAGE_SIZE);
        return l.subList(from, Math.min(l.size(), from + PAGE_SIZE));
    }

    /**
     * Db.pick of a shop; card_name and card_rule (when asked for) summarise the shop's first card
     * template: its name and one-line rule.
     */
    private static JSONObject pick(JSONObject shop, String... keys) {
        JSONObject o = Db.pick(shop, keys);
        List<JSONObject> cards = Db.where("card_templates", "president_id", shop.optString("id"));
        if (o.has("card_name")) Db.put(o, "card_name", cards.isEmpty() ? "" : cards.get(0).optString("card_name"));
        if (o.has("card_rule")) Db.put(o, "card_rule", cards.isEmpty() ? "" : cards.get(0).optString("rule_text"));
        return o;
    }

    /** The shop's first card template of the given card type, or null. */
    private static JSONObject card(JSONObject shop, String cardType) {
        for (JSONObject t : Db.where("card_templates", "president_id", shop.optString("id"))) {
            if (t.optString("card_type").equals(cardType)) return t;
        }
        return null;
    }

    /** The shop's card types as [{key: display name}], in the app's badge order. */
    private static JSONArray cardTypes(JSONObject shop, String key) {
        JSONArray out = new JSONArray();
        for (String type : CARD_TYPES) {
            JSONObject t = card(shop, type);
            if (t != null) out.put(Db.put(new JSONObject(), key, t.optString("card_type_str")));
        }
        return out;
    }

    private static JSONObject favorite(String uid, String pid) {
        for (JSONObject f : Db.where("favorites", "user_id", uid)) {
            if (f.optString("president_id").equals(pid)) return f;
        }
        return null;
    }

    /** Great-circle distance in km from (lng, lat) to a place with lng/lat fields. */
    static double km(String lng, String lat, JSONObject place) {
        double la1 = Math.toRadians(Double.parseDouble(lat));
        double la2 = Math.toRadians(place.optDouble("lat", 0));
        double dLng = Math.toRadians(place.optDouble("lng", 0) - Double.parseDouble(lng));
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static String length(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
    }

    /** A unix time in seconds as yyyy-MM-dd (Beijing time), or "" when there is none. */
    private static String date(String seconds) {
        if (seconds.isEmpty()) return "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(Long.parseLong(seconds) * 1000));
    }

    private Shops() {
    }
}
