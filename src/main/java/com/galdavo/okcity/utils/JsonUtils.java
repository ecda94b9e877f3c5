/*
 * Parses JSON response text from a server into lists of HashMap rows keyed by snake_case names, or
 * into beans such as Banner, Shop, District and President. Each method starts from an empty
 * result, walks the expected objects and arrays with org.json, and catches parse errors inside
 * itself. On an error it prints the stack trace and returns whatever was collected up to that
 * point. The methods share no state and need no call order, though some pairs read the same
 * response. One method also builds a WeChat PayReq from the parsed fields and sends it.
 */
package com.galdavo.okcity.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdavo.okcity.beans.Banner;
import com.galdavo.okcity.beans.District;
import com.galdavo.okcity.beans.President;
import com.galdavo.okcity.beans.Shop;
import com.galdavo.okcity.beans.Street;
import com.galdavo.okcity.beans.WechatPayScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields. getWeChatPayID is the one method that does more than
 * parse and print stack traces: it also talks to the WeChat SDK.
 */
public class JsonUtils {
    /**
     * 首页广告
     * @param content
     * @return
     */
    public static List<Object> getIndexAd(String content) {
        // The result is read by position. Index 0 is the List<Banner>, index 1 is the single Shop
        // from "system", and indexes 2 to 6 are the Shop lists for jingpin, remen, pinzhi, youzhi
        // and tuijian, in that order. Any exception stops parsing and keeps only what was added so
        // far. For example, a bad "remen" entry returns a list of size 3, so callers that index
        // into it must check its size first.
        List<Object> dataList = new ArrayList<Object>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject jdata = jsonObject.getJSONObject("data");
            // banner
            JSONArray bannerArray = jdata.getJSONArray("banner");
            List<Banner> bannerList = new ArrayList<>();
            // optJSONObject returns null for an element that is not an object. The next getString
            // then throws NullPointerException, which the outer catch (Exception) absorbs in the
            // same way as a missing key.
            for (int i = 0; i < bannerArray.length(); i++) {
                JSONObject bannerObject = bannerArray.optJSONObject(i);
                Banner banner = new Banner();
                banner.setId(bannerObject.getString("id"));
                banner.setPresidentId(bannerObject.getString("president_id"));
                banner.setImgUrl(bannerObject.getString("img_url"));
                banner.setDescription(bannerObject.getString("description"));
                bannerList.add(banner);
            }
            // The banner list is added only after its loop finishes. A single bad banner therefore
            // drops every banner and every section after it.
            dataList.add(bannerList);
            // system
            JSONObject system  = jdata.getJSONObject("system");
            // "system" is read with the same keys as the ranked lists below, except
            // activity_contents and real_name. Those two Shop fields are not set on this object.
            Shop shop = new Shop();
                shop.setId(system.getString("id"));
                shop.setPid(system.getString("president_id"));
                // level is read with getInt while the other fields use getString. A level that
                // cannot be read as an int throws here, before this Shop is added, so the result
                // stops at index 0.
                shop.setLevel(system.getInt("level"));
                shop.setAvatar(system.getString("img"));
                shop.setPayTime(system.getString("pay_time"));
                shop.setTurn(system.getString("turn"));
                shop.setStartTime(system.getString("start_time"));
                shop.setEndTime(system.getString("end_time"));
            dataList.add(shop);
            // jingpin
            JSONArray jingpinArray = jdata.getJSONArray("jingpin");
            // The five ranked sections are parsed by identical loops that differ only in the array
            // key. Each list keeps the server's element order, and this one becomes index 2.
            List<Shop> jingpinList = new ArrayList<>();
            for (int i = 0; i < jingpinArray.length(); i++) {
                JSONObject jingPinObject = jingpinArray.optJSONObject(i);
                Shop jingShop = new Shop();
                jingShop.setId(jingPinObject.getString("id"));
                jingShop.setPid(jingPinObject.getString("president_id"));
                jingShop.setLevel(jingPinObject.getInt("level"));
                jingShop.setAvatar(jingPinObject.getString("img"));
                jingShop.setPayTime(jingPinObject.getString("pay_time"));
                jingShop.setTurn(jingPinObject.getString("turn"));
                jingShop.setStartTime(jingPinObject.getString("start_time"));
                jingShop.setEndTime(jingPinObject.getString("end_time"));
                // activity_contents and real_name are required in every ranked element. An element
                // missing either one ends the whole method, which drops this list and all later
                // ones.
                jingShop.setActivityContent(jingPinObject.getString("activity_contents"));
                jingShop.setName(jingPinObject.getString("real_name"));
                jingpinList.add(jingShop);
            }
            dataList.add(jingpinList);
            // remen
            JSONArray remenArray = jdata.getJSONArray("remen");
            List<Shop> remenList = new ArrayList<>();
            for (int i = 0; i < remenArray.length(); i++) {
                JSONObject remenObject = remenArray.optJSONObject(i);
                Shop remenShop = new Shop();
                remenShop.setId(remenObject.getString("id"));
                remenShop.setPid(remenObject.getString("president_id"));
                remenShop.setLevel(remenObject.getInt("level"));
                remenShop.setAvatar(remenObject.getString("img"));
                remenShop.setPayTime(remenObject.getString("pay_time"));
                remenShop.setTurn(remenObject.getString("turn"));
                remenShop.setStartTime(remenObject.getString("start_time"));
                remenShop.setEndTime(remenObject.getString("end_time"));
                remenShop.setActivityContent(remenObject.getString("activity_contents"));
                remenShop.setName(remenObject.getString("real_name"));
                remenList.add(remenShop);
            }
            dataList.add(remenList);
            // pinzhi
            JSONArray pinzhiArray = jdata.getJSONArray("pinzhi");
            List<Shop> pinzhiList = new ArrayList<>();
            for (int i = 0; i < pinzhiArray.length(); i++) {
                JSONObject pinzhiObject = pinzhiArray.optJSONObject(i);
                Shop pinzhiShop = new Shop();
                pinzhiShop.setId(pinzhiObject.getString("id"));
                pinzhiShop.setPid(pinzhiObject.getString("president_id"));
                pinzhiShop.setLevel(pinzhiObject.getInt("level"));
                pinzhiShop.setAvatar(pinzhiObject.getString("img"));
                pinzhiShop.setPayTime(pinzhiObject.getString("pay_time"));
                pinzhiShop.setTurn(pinzhiObject.getString("turn"));
                pinzhiShop.setStartTime(pinzhiObject.getString("start_time"));
                pinzhiShop.setEndTime(pinzhiObject.getString("end_time"));
                pinzhiShop.setActivityContent(pinzhiObject.getString("activity_contents"));
                pinzhiShop.setName(pinzhiObject.getString("real_name"));
                pinzhiList.add(pinzhiShop);
            }
            dataList.add(pinzhiList);
            // youzhi
            JSONArray youzhiArray = jdata.getJSONArray("youzhi");
            List<Shop> youzhiList = new ArrayList<>();
            for (int i = 0; i < youzhiArray.length(); i++) {
                JSONObject youzhiObject = youzhiArray.optJSONObject(i);
                Shop youzhiShop = new Shop();
                youzhiShop.setId(youzhiObject.getString("id"));
                youzhiShop.setPid(youzhiObject.getString("president_id"));
                youzhiShop.setLevel(youzhiObject.getInt("level"));
                youzhiShop.setAvatar(youzhiObject.getString("img"));
                youzhiShop.setPayTime(youzhiObject.getString("pay_time"));
                youzhiShop.setTurn(youzhiObject.getString("turn"));
                youzhiShop.setStartTime(youzhiObject.getString("start_time"));
                youzhiShop.setEndTime(youzhiObject.getString("end_time"));
                youzhiShop.setActivityContent(youzhiObject.getString("activity_contents"));
                youzhiShop.setName(youzhiObject.getString("real_name"));
                youzhiList.add(youzhiShop);
            }
            dataList.add(youzhiList);
            // tuijian
            JSONArray tuijianArray = jdata.getJSONArray("tuijian");
            List<Shop> tuijianList = new ArrayList<>();
            for (int i = 0; i < tuijianArray.length(); i++) {
                JSONObject tuijianObject = tuijianArray.optJSONObject(i);
                Shop tuijianShop = new Shop();
                tuijianShop.setId(tuijianObject.getString("id"));
                tuijianShop.setPid(tuijianObject.getString("president_id"));
                tuijianShop.setLevel(tuijianObject.getInt("level"));
                tuijianShop.setAvatar(tuijianObject.getString("img"));
                tuijianShop.setPayTime(tuijianObject.getString("pay_time"));
                tuijianShop.setTurn(tuijianObject.getString("turn"));
                tuijianShop.setStartTime(tuijianObject.getString("start_time"));
                tuijianShop.setEndTime(tuijianObject.getString("end_time"));
                tuijianShop.setActivityContent(tuijianObject.getString("activity_contents"));
                tuijianShop.setName(tuijianObject.getString("real_name"));
                tuijianList.add(tuijianShop);
            }
            dataList.add(tuijianList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 解析得到积分信息
     * @param content
     * @return
     */
    public static List<Map<String, Object>> getIntegralStatue(String content) {
        // Returns a list holding at most one map. The map combines the points fields from "data"
        // with the top-level status fields.
        List<Map<String, Object>> integralStatus = new ArrayList<Map<String,Object>>();
        try {
            Map<String, Object> m = new HashMap<String, Object>();
            JSONObject contentObject = new JSONObject(content);
            // The inner try makes the "data" block optional. If it is missing or incomplete, the
            // map still receives status and err_msg, and any keys put before the failure stay in
            // it. Example: data with user_id but no usable_points keeps user_id, while
            // usable_points and total_points are absent.
            try {
                JSONObject dataObject = contentObject.getJSONObject("data");
                m.put("user_id", dataObject.getString("user_id"));
                m.put("usable_points", dataObject.getString("usable_points"));
                m.put("total_points", dataObject.getString("total_points"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // status and err_msg are required. If either is missing, the outer catch skips the add
            // and the caller gets an empty list, even when the data fields were read.
            m.put("status", contentObject.getString("status"));
            m.put("err_msg", contentObject.getString("err_msg"));
            integralStatus.add(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return integralStatus;
    }
    
    /**
     * 解析得到首页的商品分类
     * @param content
     * @return
     */
    public static List<Map<String, Object>> getIntegralData(String content) {
        // Reads the data.category_img array and copies each element into a map. category_img_url
        // is stored under the shorter key "img", so callers must read "img".
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        try {
            JSONObject dataObject = new JSONObject(content).getJSONObject("data");
            JSONArray catergoryImgArray = dataObject.getJSONArray("category_img");
            for (int i = 0; i < catergoryImgArray.length(); i++) {
                // getJSONObject throws for an element that is not an object. One bad entry
                // therefore ends the loop, and only the categories before it are returned.
                JSONObject jsonObject = catergoryImgArray.getJSONObject(i);
                Map<String,Object> m = new HashMap<String,Object>();
                m.put("id", jsonObject.getString("id"));
                m.put("category_id", jsonObject.getString("category_id"));
                m.put("category_name", jsonObject.getString("category_name"));
                m.put("img", jsonObject.getString("category_img_url"));
                list.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 解析获得某一分类下的商品
     * @param content
     * @return
     */
    public static List<Map<String, Object>> getIntegralFiveData(String content) {
        // Unlike getIntegralData, "data" here is itself the array of items. Every listed key is
        // required. All values are stored as strings, including numeric ones such as point_needed,
        // stock and exchanging_count, so callers parse numbers themselves.
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        try {
            JSONObject dataObject = new JSONObject(content);
            JSONArray dataArray = dataObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                Map<String,Object> m = new HashMap<String,Object>();
                m.put("id", jsonObject.getString("id"));
                m.put("item_name", jsonObject.getString("item_name"));
                m.put("category_id", jsonObject.getString("category_id"));
                m.put("ad_id", jsonObject.getString("ad_id"));
                m.put("point_needed", jsonObject.getString("point_needed"));
                m.put("sale_price", jsonObject.getString("sale_price"));
                m.put("img_url", jsonObject.getString("img_url"));
                m.put("add_time", jsonObject.getString("add_time"));
                m.put("description", jsonObject.getString("description"));
                m.put("exchanging_rule", jsonObject.getString("exchanging_rule"));
                m.put("stock", jsonObject.getString("stock"));
                m.put("exchanging_count", jsonObject.getString("exchanging_count"));
                list.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 解析产品的详情信息
     * @param content
     * @return
     */
    public static List<Map<String, Object>> getIntegralMoreData(String content) {
        // Returns a list of exactly one map when all seventeen keys are present. Otherwise it
        // returns an empty list, because the map is added only after every getString succeeds.
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        try {
            JSONObject dataObject = new JSONObject(content);
            JSONObject object = dataObject.getJSONObject("data");
            Map<String,Object> m = new HashMap<String,Object>();
            m.put("id", object.getString("id"));
            m.put("item_name", object.getString("item_name"));
            m.put("category_id", object.getString("category_id"));
            m.put("ad_id", object.getString("ad_id"));
            m.put("starting_time", object.getString("starting_time"));
            m.put("ending_time", object.getString("ending_time"));
            m.put("point_needed", object.getString("point_needed"));
            m.put("sale_price", object.getString("sale_price"));
            m.put("img_url", object.getString("img_url"));
            m.put("add_time", object.getString("add_time"));
            m.put("description", object.getString("description"));
            m.put("exchanging_rule", object.getString("exchanging_rule"));
            m.put("stock", object.getString("stock"));
            m.put("exchanging_count", object.getString("exchanging_count"));
            m.put("banner_img1_url", object.getString("banner_img1_url"));
            m.put("banner_img2_url", object.getString("banner_img2_url"));
            m.put("banner_img3_url", object.getString("banner_img3_url"));
            list.add(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 解析得到首页指定名称下的商品数据（倒序）
     * @param content
     * @param name
     * @return
     */
    public static List<Map<String, Object>> getIntegralDataFive(
            String content, String name) {
        // name chooses which array under "data" is read, so one method serves any section key the
        // caller passes. A name that is not present throws and yields an empty list.
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        try {
            JSONObject dataObject = new JSONObject(content);
            JSONObject object = dataObject.getJSONObject("data");
            JSONArray array1 = object.getJSONArray(name);
            // Walks from the last index down to 0, so the result is reversed: an array [a, b, c]
            // becomes [c, b, a]. Because later indexes are handled first, a failing element at
            // index 1 still leaves c in the list, while a is lost.
            for (int i = array1.length() - 1; i >= 0; i--) {
                JSONObject jsonObject1 = array1.getJSONObject(i);
                Map<String, Object> m1 = new HashMap<String, Object>();
                m1.put("id", jsonObject1.getString("id"));
                m1.put("item_name", jsonObject1.getString("item_name"));
                m1.put("category_id", jsonObject1.getString("category_id"));
                m1.put("ad_id", jsonObject1.getString("ad_id"));
                m1.put("starting_time", jsonObject1.getString("starting_time"));
                m1.put("ending_time", jsonObject1.getString("ending_time"));
                m1.put("point_needed", jsonObject1.getString("point_needed"));
                m1.put("sale_price", jsonObject1.getString("sale_price"));
                m1.put("img_url", jsonObject1.getString("img_url"));
                m1.put("add_time", jsonObject1.getString("add_time"));
                m1.put("description", jsonObject1.getString("description"));
                m1.put("exchanging_rule", jsonObject1.getString("exchanging_rule"));
                m1.put("stock", jsonObject1.getString("stock"));
                m1.put("exchanging_count", jsonObject1.getString("exchanging_count"));
                list.add(m1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 请求页面的广告位
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonIntegralData(String json) {
        // Null or empty input skips parsing and returns an empty list. Otherwise it reads
        // data.banner and maps each item with the same fourteen keys as getIntegralDataFive, but
        // keeps the array's order.
        List<Map<String, Object>> judgeList = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONObject jsonObjectData1 = jsonObjectData.getJSONObject("data");
                JSONArray array1 = jsonObjectData1.getJSONArray("banner");
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject jsonObject1 = array1.getJSONObject(i);
                    Map<String, Object> m1 = new HashMap<String, Object>();
                    m1.put("id", jsonObject1.getString("id"));
                    m1.put("item_name", jsonObject1.getString("item_name"));
                    m1.put("category_id", jsonObject1.getString("category_id"));
                    m1.put("ad_id", jsonObject1.getString("ad_id"));
                    m1.put("starting_time", jsonObject1.getString("starting_time"));
                    m1.put("ending_time", jsonObject1.getString("ending_time"));
                    m1.put("point_needed", jsonObject1.getString("point_needed"));
                    m1.put("sale_price", jsonObject1.getString("sale_price"));
                    m1.put("img_url", jsonObject1.getString("img_url"));
                    m1.put("add_time", jsonObject1.getString("add_time"));
                    m1.put("description", jsonObject1.getString("description"));
                    m1.put("exchanging_rule", jsonObject1.getString("exchanging_rule"));
                    m1.put("stock", jsonObject1.getString("stock"));
                    m1.put("exchanging_count", jsonObject1.getString("exchanging_count"));
                    judgeList.add(m1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return judgeList;
    }

    /**
     * 兑换的时候需要解析
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonExchangeList(String json) {
        // Maps each element of the "data" array to id, user_id and the delivery-address fields. A
        // missing key on any element ends the loop, and entries before it are kept.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("user_id", jsonObject.getString("user_id"));
                    map.put("receiving_name", jsonObject.getString("receiving_name"));
                    map.put("tel", jsonObject.getString("tel"));
                    map.put("receiving_address", jsonObject.getString("receiving_address"));
                    map.put("post_code", jsonObject.getString("post_code"));
                    map.put("add_update_time", jsonObject.getString("add_update_time"));
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析全部兑换记录
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getExchangeLogList(String json) {
        // Flattens each log entry and its nested "item_id" object into a single map. The item's
        // own id is stored as "item_id_id" so that it does not overwrite the log entry's "id".
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    // getJSONObject throws when item_id is missing or is not an object. Such an
                    // entry therefore ends the loop rather than being skipped.
                    JSONObject itemObject = jsonObject.getJSONObject("item_id");
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (itemObject != null) {
                        map.put("id", jsonObject.getString("id"));
                        map.put("point_used", jsonObject.getString("point_used"));
                        map.put("time", jsonObject.getString("time"));
                        map.put("receiving_name", jsonObject.getString("receiving_name"));
                        map.put("tel", jsonObject.getString("tel"));
                        map.put("receiving_address", jsonObject.getString("receiving_address"));
                        map.put("post_code", jsonObject.getString("post_code"));
                        map.put("post_company", jsonObject.getString("post_company"));
                        map.put("post_number", jsonObject.getString("post_number"));
                        // status is the exchange's own status. The fields below come from the
                        // nested item and describe the exchanged product.
                        map.put("status", jsonObject.getString("status"));
                        map.put("item_id_id", itemObject.getString("id"));
                        map.put("item_name", itemObject.getString("item_name"));
                        map.put("category_id", itemObject.getString("category_id"));
                        map.put("ad_id", itemObject.getString("ad_id"));
                        map.put("starting_time", itemObject.getString("starting_time"));
                        map.put("ending_time", itemObject.getString("ending_time"));
                        map.put("point_needed", itemObject.getString("point_needed"));
                        map.put("sale_price", itemObject.getString("sale_price"));
                        map.put("img_url", itemObject.getString("img_url"));
                        map.put("add_time", itemObject.getString("add_time"));
                        map.put("description", itemObject.getString("description"));
                        map.put("stock", itemObject.getString("stock"));
                        map.put("exchanging_count", itemObject.getString("exchanging_count"));
                        listAll.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析更新版本的数据
     * 
     * @param content
     * @return
     */
    public static List<Map<String, Object>> getUpdateVersionsData(String content) {
        // Reads the top-level "version_list" array, not "data". version_code is stored as a
        // string, not a number, so any comparison with an installed version code needs a numeric
        // parse first.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (content != null && !"".equals(content)) {
            try {
                JSONObject jsonObjectData = new JSONObject(content);
                JSONArray arrayVersion = jsonObjectData.getJSONArray("version_list");
                for (int i = 0; i < arrayVersion.length(); i++) {
                    JSONObject jsonObject = arrayVersion.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("description", jsonObject.getString("description"));
                    map.put("address", jsonObject.getString("address"));
                    map.put("version_name", jsonObject.getString("version_name"));
                    map.put("version_code", jsonObject.getString("version_code"));
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 登录解析得到的状态码
     * 
     * @param content
     * @return
     */
    public static List<Map<String, Object>> getLoginStatue(String content) {
        // Returns one map with id, token and img_url. If user_info, id or token is missing, it
        // returns an empty list.
        List<Map<String, Object>> loginStatus = new ArrayList<Map<String, Object>>();
        try {
            JSONObject jsonObjectData = new JSONObject(content);
            JSONObject jsonObjectData1 = jsonObjectData.getJSONObject("user_info");

            Map<String, Object> m = new HashMap<String, Object>();
            m.put("id", jsonObjectData1.getString("id"));
            m.put("token", jsonObjectData1.getString("token"));
            // img_url is optional. When it is missing, the map gets an empty string instead of no
            // key, so map.get("img_url") never returns null after a successful parse.
            try {
                m.put("img_url", jsonObjectData1.getString("img_url"));
            } catch (Exception e) {
                e.printStackTrace();
                m.put("img_url", "");
            }
            loginStatus.add(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginStatus;
    }

    /**
     * 解析得到注册的状态码
     * 
     * @param content
     * @return
     */
    public static List<Map<String, Object>> getRegisterStatue(String content) {
        // Reads username instead of img_url, unlike getLoginStatue. All three keys are required,
        // and a missing one leaves the list empty.
        List<Map<String, Object>> loginStatus = new ArrayList<Map<String, Object>>();
        try {
            Map<String, Object> m = new HashMap<String, Object>();
            JSONObject jsonObjectData = new JSONObject(content);
            JSONObject jsonObjectData1 = jsonObjectData.getJSONObject("user_info");
            m.put("id", jsonObjectData1.getString("id"));
            m.put("username", jsonObjectData1.getString("username"));
            m.put("token", jsonObjectData1.getString("token"));
            loginStatus.add(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginStatus;
    }

    /**
     * 解析收藏的商户列表
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonLoveList(String json) {
        // The entry's own "id" is stored under "president_id" and logo_img under "img". This gives
        // the same key names that getJingPinData produces: president_id, level, img, real_name and
        // card_rule.
        List<Map<String, Object>> loveList = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("president_id", jsonObject.getString("id"));
                    map.put("level", jsonObject.getString("level"));
                    map.put("real_name", jsonObject.getString("real_name"));
                    map.put("img", jsonObject.getString("logo_img"));
                    map.put("card_rule", jsonObject.getString("card_rule"));
                    loveList.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loveList;
    }

    /**
     * 得到城市的列表
     * 
     * @param json
     * @return
     */
    public static List<List<Map<String, Object>>> getJsonCityList(String json) {
        // Returns one inner list per capital letter found under "data", in A-to-Z order. Each city
        // map also records its letter under "english".
        List<List<Map<String, Object>>> listAll = new ArrayList<List<Map<String, Object>>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONObject jsonObjectData1 = jsonObjectData.getJSONObject("data");
                // i runs from 65 to 90, the character codes of 'A' to 'Z'. (char) i turns each
                // code into a one-letter key such as "A".
                for (int i = 65; i < 91; i++) {
                    // Each letter has its own try, so a missing letter is skipped and gets no slot
                    // in the outer list. Example: if data holds only "A" and "C", the result has
                    // two lists and index 1 holds the C cities. Read the "english" value instead
                    // of assuming that index 2 means C.
                    try {
                        JSONArray array1 = jsonObjectData1.getJSONArray(String.valueOf((char) (i)));
                        List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
                        for (int j = 0; j < array1.length(); j++) {
                            JSONObject jsonObject1 = array1.getJSONObject(j);
                            Map<String, Object> m1 = new HashMap<String, Object>();
                            m1.put("id", jsonObject1.getString("id"));
                            m1.put("province_id", jsonObject1.getString("province_id"));
                            m1.put("name", jsonObject1.getString("name"));
                            m1.put("full_name", jsonObject1.getString("full_name"));
                            m1.put("show", jsonObject1.getString("show"));
                            m1.put("english", String.valueOf((char) (i)));
                            list1.add(m1);
                        }
                        // A letter's list is added only after all its cities parse. One bad city
                        // drops that whole letter but leaves the other letters intact.
                        listAll.add(list1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 得到通道列表
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonChannelPage(String json) {
        // Maps each channel in "data" to id, channel_name, president_type and img_url, using the
        // server's own names for these fields.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("channel_name", jsonObject.getString("channel_name"));
                    map.put("president_type", jsonObject.getString("president_type"));
                    map.put("img_url", jsonObject.getString("img_url"));
                    listAll.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 最新的通道列表
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonChannelPageNot2(String json) {
        // Reads a "data" array of the same shape as getJsonChannelPage but with different server
        // keys. name becomes channel_name, ico_channel becomes img_url, and pid takes the place of
        // president_type. Code that reads channel_name and img_url therefore works with maps from
        // either method.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("channel_name", jsonObject.getString("name"));
                    map.put("pid", jsonObject.getString("pid"));
                    map.put("img_url", jsonObject.getString("ico_channel"));
                    listAll.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 分类的二级数据
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getChannelSonTypeList(String json) {
        // Produces the same output keys as getJsonChannelPageNot2. Only the icon source differs:
        // it is taken from "ico" instead of "ico_channel".
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("channel_name", jsonObject.getString("name"));
                    map.put("pid", jsonObject.getString("pid"));
                    map.put("img_url", jsonObject.getString("ico"));
                    listAll.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    public static List<Map<String, Object>> getLocationData(String json) {
        // Null or empty input returns an empty list and skips the fallback below. Only text that
        // fails to parse, or lacks a field, takes the fallback.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", jsonObject1.getString("id"));
                map.put("name", jsonObject1.getString("name"));
                map.put("full_name", jsonObject1.getString("full_name"));
                list.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", "1");
                map.put("name", "大连");
                map.put("full_name", "dalian");
                list.add(map);
            }
        }
        return list;
    }

    public static List<Map<String, Object>> getJsonBannerData(String json) {
        // The input is a bare JSON array, not an object holding "data". Passing a whole response
        // object fails to parse and returns an empty list. The keys match the Banner fields that
        // getIndexAd reads.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("president_id", jsonObject.getString("president_id"));
                    map.put("img_url", jsonObject.getString("img_url"));
                    map.put("description", jsonObject.getString("description"));
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 请求页面的广告位
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonOneEat(String json) {
        // Reads only data.system and returns at most one map. The keys mirror getIndexAd's system
        // Shop, but level is read with getString here, so a non-integer level does not throw.
        // "img" is stored as "img_url".
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONObject jsonObjectData1 = jsonObjectData.getJSONObject("data");
                JSONObject system = jsonObjectData1.getJSONObject("system");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", system.getString("id"));
                map.put("president_id", system.getString("president_id"));
                map.put("level", system.getString("level"));
                map.put("img_url", system.getString("img"));
                map.put("pay_time", system.getString("pay_time"));
                map.put("turn", system.getString("turn"));
                map.put("start_time", system.getString("start_time"));
                map.put("end_time", system.getString("end_time"));
                // big_img is optional. When it is missing, the key is left out of the map
                // entirely, so map.get("big_img") returns null; the map is still added.
                try {
                    map.put("big_img", system.getString("big_img"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 请求精品，热门，品质，优质，推荐
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJingPinData(String json, String name) {
        // name picks the array under "data", so one method can parse any of the ranked sections
        // that getIndexAd reads. Here each element becomes a map that includes card_name and
        // card_rule, which getIndexAd does not read.
        List<Map<String, Object>> listJingPin = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONObject jsonObjectData1 = jsonObjectData.getJSONObject("data");
                JSONArray arrayJingPin = jsonObjectData1.getJSONArray(name);
                for (int i = 0; i < arrayJingPin.length(); i++) {
                    JSONObject jsonObject = arrayJingPin.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("president_id", jsonObject.getString("president_id"));
                    map.put("level", jsonObject.getString("level"));
                    map.put("img", jsonObject.getString("img"));
                    map.put("card_name", jsonObject.getString("card_name"));
                    map.put("card_rule", jsonObject.getString("card_rule"));
                    map.put("real_name", jsonObject.getString("real_name"));
                    // As in getJsonOneEat, a missing big_img only leaves that key absent, and the
                    // rest of the element is still added. A missing required key ends the loop
                    // instead.
                    try {
                        map.put("big_img", jsonObject.getString("big_img"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listJingPin.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listJingPin;
    }

    /**
     * 请求搜索页面的数据
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonSearchList(String json) {
        // Each shop's logo_img is stored under "img", and its id stays under "id".
        // getJsonLoveList, by contrast, renames id to president_id, so the two lists need
        // different key lookups.
        List<Map<String, Object>> searchList = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("real_name", jsonObject.getString("real_name"));
                    map.put("img", jsonObject.getString("logo_img"));
                    map.put("level", jsonObject.getString("level"));
                    map.put("card_name", jsonObject.getString("card_name"));
                    map.put("card_rule", jsonObject.getString("card_rule"));
                    searchList.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return searchList;
    }

    public static List<Map<String, Object>> getJsonShop(String json) {
        // Parses the single top-level "president_info" object into one map. pid is stored as
        // "president_id" and logo_img as "img_url". Every key except the two _str time fields is
        // required, so any other missing key leaves the list empty.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONObject jsonObjectData1 = jsonObjectData.getJSONObject("president_info");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", jsonObjectData1.getString("id"));
                map.put("president_id", jsonObjectData1.getString("pid"));
                map.put("username", jsonObjectData1.getString("username"));
                map.put("password", jsonObjectData1.getString("password"));
                map.put("real_name", jsonObjectData1.getString("real_name"));
                map.put("type", jsonObjectData1.getString("type"));
                map.put("son_type", jsonObjectData1.getString("son_type"));
                map.put("level", jsonObjectData1.getString("level"));
                map.put("address", jsonObjectData1.getString("address"));
                map.put("city_id", jsonObjectData1.getString("city_id"));
                map.put("district_id", jsonObjectData1.getString("district_id"));
                map.put("lng", jsonObjectData1.getString("lng"));
                map.put("lat", jsonObjectData1.getString("lat"));
                map.put("tel", jsonObjectData1.getString("tel"));
                map.put("img_url", jsonObjectData1.getString("logo_img"));
                map.put("register_time", jsonObjectData1.getString("register_time"));
                map.put("newtime", jsonObjectData1.getString("newtime"));
                map.put("activity_id", jsonObjectData1.getString("activity_id"));
                map.put("activity_contents", jsonObjectData1.getString("activity_contents"));
                map.put("starting_time", jsonObjectData1.getString("starting_time"));
                map.put("ending_time", jsonObjectData1.getString("ending_time"));
                map.put("new_active_time", jsonObjectData1.getString("new_active_time"));
                map.put("month_sell", jsonObjectData1.getString("month_sell"));
                map.put("err_count", jsonObjectData1.getString("err_count"));
                map.put("news", jsonObjectData1.getString("news"));
                // starting_time_str and ending_time_str are optional and each has its own try, so
                // one can be present without the other. A missing one is simply not put.
                try {
                    map.put("starting_time_str", jsonObjectData1.getString("starting_time_str"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    map.put("ending_time_str", jsonObjectData1.getString("ending_time_str"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 解析得到产品的信息
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonProduct(String json) {
        // Maps each product in "data". The eleven plain fields are required, while img_arr, img1,
        // img2 and img3 are optional and each is guarded separately. A missing required field ends
        // the loop with the products read so far.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("category_id", jsonObject.getString("category_id"));
                    map.put("president_id", jsonObject.getString("president_id"));
                    map.put("item_name", jsonObject.getString("item_name"));
                    map.put("original_price", jsonObject.getString("original_price"));
                    map.put("now_price", jsonObject.getString("now_price"));
                    map.put("description", jsonObject.getString("description"));
                    map.put("add_time", jsonObject.getString("add_time"));
                    map.put("activity", jsonObject.getString("activity"));
                    map.put("active_name", jsonObject.getString("active_name"));
                    map.put("month_selling", jsonObject.getString("month_selling"));
                    try {
                        // "img_arr" is stored as a List<String> of each element's img_url. imgList
                        // is stored only after its loop completes. If the array is missing or any
                        // element fails, the "img_arr" key is left out entirely rather than
                        // holding a partial list.
                        JSONArray imgArray = jsonObject.getJSONArray("img_arr");
                        List<String> imgList = new ArrayList<String>();
                        for (int j = 0; j < imgArray.length(); j++) {
                            JSONObject imgObject = imgArray.getJSONObject(j);
                            imgList.add(imgObject.getString("img_url"));
                        }
                        map.put("img_arr", imgList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing img1, img2 or img3 leaves only that key out, and the product is
                    // still added with the others.
                    try {
                        map.put("img1", jsonObject.getString("img1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        map.put("img2", jsonObject.getString("img2"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        map.put("img3", jsonObject.getString("img3"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listAll.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析得到订单的最终信息
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonOrder(String json) {
        // Maps each order in "data" with nineteen required fields, all kept as strings, including
        // the amounts such as total_pay and true_pay.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("real_name", jsonObject.getString("real_name"));
                    map.put("user_id", jsonObject.getString("user_id"));
                    map.put("president_id", jsonObject.getString("president_id"));
                    map.put("order_num", jsonObject.getString("order_num"));
                    map.put("alipay_order_num", jsonObject.getString("alipay_order_num"));
                    map.put("table_num", jsonObject.getString("table_num"));
                    map.put("total_pay", jsonObject.getString("total_pay"));
                    map.put("old_pay", jsonObject.getString("old_pay"));
                    map.put("activity_pay", jsonObject.getString("activity_pay"));
                    map.put("add_time", jsonObject.getString("add_time"));
                    map.put("manual", jsonObject.getString("manual"));
                    map.put("discount", jsonObject.getString("discount"));
                    map.put("son_id", jsonObject.getString("son_id"));
                    map.put("order_status", jsonObject.getString("order_status"));
                    map.put("add_time_str", jsonObject.getString("add_time_str"));
                    map.put("true_pay", jsonObject.getString("true_pay"));
                    map.put("order_status_str", jsonObject.getString("order_status_str"));
                    // The server field order_lock is stored under the key "client_add", so callers
                    // must read it by that name.
                    map.put("client_add", jsonObject.getString("order_lock"));
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析得到订单的最终信息
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonOrderMore(String json) {
        // Reads the single top-level "order_info" object into one map of payment summary fields.
        // Any missing field leaves the list empty.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONObject orderInfo = jsonObjectData.getJSONObject("order_info");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("real_name", orderInfo.getString("real_name"));
                map.put("order_num", orderInfo.getString("order_num"));
                map.put("pay_method", orderInfo.getString("pay_method"));
                map.put("true_pay", orderInfo.getString("true_pay"));
                map.put("card_type", orderInfo.getString("card_type"));
                map.put("total_pay", orderInfo.getString("total_pay"));
                map.put("relief", orderInfo.getString("relief"));
                listAll.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析得到订单的最终信息
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonOrderMoreGoods(String json) {
        // Returns a table. Index 0 is a header row of fixed column labels with an empty
        // buy_amount, and each later index is one item from order_info.goods_list. Example: two
        // goods give a list of size 3, and the goods start at index 1.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONObject orderInfo = jsonObjectData.getJSONObject("order_info");
                Map<String, Object> headerMap = new HashMap<String, Object>();
                headerMap.put("item_name", "产品名称");
                headerMap.put("original_price", "原价");
                headerMap.put("now_price", "会员价");
                headerMap.put("buy_amount", "");
                // The header is added before goods_list is read. A response without goods_list
                // therefore still returns a one-row list holding only the header, while a missing
                // order_info or bad JSON gives an empty list.
                listAll.add(headerMap);
                JSONArray arrayData = orderInfo.getJSONArray("goods_list");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("item_name", jsonObject.getString("item_name"));
                    map.put("original_price", jsonObject.getString("original_price"));
                    map.put("now_price", jsonObject.getString("now_price"));
                    map.put("buy_amount", jsonObject.getString("buy_amount"));
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析区域及其街道列表
     * @param content
     * @return
     */
    public static List<District> getAddressList(String content) {
        // Builds District beans, each holding the Street list from its nested "street_list" array.
        // is_show is passed to setShow as the raw string.
        List<District> districtList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray districtArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < districtArray.length(); i++) {
                JSONObject districtObject = districtArray.optJSONObject(i);
                District district = new District();
                district.setId(districtObject.getString("id"));
                district.setCityId(districtObject.getString("city_id"));
                district.setName(districtObject.getString("name"));
                district.setShow(districtObject.getString("is_show"));
                // The street list is attached only after all its streets parse. A missing
                // street_list or a bad street throws to the outer catch, which keeps only the
                // districts already added, so each returned District has its full street list.
                List<Street> streetList = new ArrayList<>();
                JSONArray streetArray = districtObject.getJSONArray("street_list");
                for (int j = 0; j < streetArray.length(); j++) {
                    JSONObject streetObject = streetArray.optJSONObject(j);
                    Street street = new Street();
                    street.setId(streetObject.getString("id"));
                    street.setDistrictId(streetObject.getString("district_id"));
                    street.setName(streetObject.getString("name"));
                    street.setShow(streetObject.getString("is_show"));
                    streetList.add(street);
                }
                district.setStreetList(streetList);
                districtList.add(district);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return districtList;
    }

    /**
     * 得到商家列表
     * @param content
     * @return
     */
    public static List<President> getPresidentList(String content) {
        // Builds one President bean per element of "data". son_type maps to setSubType, and the
        // city, district and street ids go to setCid, setDid and setSid.
        List<President> presidentList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                President president = new President();
                president.setId(object.getString("id"));
                president.setPid(object.getString("pid"));
                president.setRealName(object.getString("real_name"));
                president.setType(object.getString("type"));
                president.setSubType(object.getString("son_type"));
                president.setLevel(object.getString("level"));
                president.setAddress(object.getString("address"));
                president.setCid(object.getString("city_id"));
                president.setDid(object.getString("district_id"));
                president.setSid(object.getString("street_id"));
                president.setLng(object.getString("lng"));
                president.setLat(object.getString("lat"));
                president.setTel(object.getString("tel"));
                president.setLogo(object.getString("logo_img"));
                president.setRegister(object.getString("register_time"));
                // length is optional and defaults to an empty string, so every returned President
                // has it set. Every other field is required, and a missing one ends the loop.
                try {
                    president.setLength(object.getString("length"));
                } catch (Exception e) {
                    e.printStackTrace();
                    president.setLength("");
                }
                presidentList.add(president);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return presidentList;
    }

    /**
     * 解析用户的信息
     * 
     * @param content
     * @return
     */
    public static List<Map<String, Object>> getUserInforGet(String content) {
        // Reads one user object from "data" into a single map. info_lock is stored under "lock",
        // and the birthday is kept as separate year, month and day strings.
        List<Map<String, Object>> userInfo = new ArrayList<Map<String, Object>>();
        try {
            JSONObject jsonObjectData = new JSONObject(content);
            JSONObject jsonObjectData1 = jsonObjectData.getJSONObject("data");
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("id", jsonObjectData1.getString("id"));
            m.put("username", jsonObjectData1.getString("username"));
            m.put("real_name", jsonObjectData1.getString("real_name"));
            m.put("sex", jsonObjectData1.getString("sex"));
            m.put("lock", jsonObjectData1.getString("info_lock"));
            m.put("year", jsonObjectData1.getString("year"));
            m.put("month", jsonObjectData1.getString("month"));
            m.put("day", jsonObjectData1.getString("day"));
            userInfo.add(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 解析商家的菜谱
     * 
     * @param content
     * @return
     */
    public static List<Map<String, Object>> getFoodClassfiyJson(String content) {
        // Lists the categories in the order of the top-level "menu" array. getFoodContentJson
        // walks the same array, so for the same content the i-th category here lines up with the
        // i-th product list there.
        List<Map<String, Object>> categoryList = new ArrayList<Map<String, Object>>();
        try {
            JSONObject jsonObjectData = new JSONObject(content);
            JSONArray arrayMenu = jsonObjectData.getJSONArray("menu");
            for (int i = 0; i < arrayMenu.length(); i++) {
                JSONObject jsonObjectData1 = arrayMenu.getJSONObject(i);
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("category_id", jsonObjectData1.getString("category_id"));
                m.put("category_name", jsonObjectData1.getString("category_name"));
                categoryList.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * 解析菜谱中每个分类下的产品
     * 
     * @param content
     * @return
     */
    public static List<List<Map<String, String>>> getFoodContentJson(String content) {
        // Returns one inner list per menu category. The values are Map<String, String> here, not
        // Map<String, Object> as in the other parsers.
        List<List<Map<String, String>>> listALl = new ArrayList<List<Map<String, String>>>();
        try {
            JSONObject jsonObjectData = new JSONObject(content);
            JSONArray arrayMenu = jsonObjectData.getJSONArray("menu");
            for (int i = 0; i < arrayMenu.length(); i++) {
                JSONObject jsonObjectData1 = arrayMenu.getJSONObject(i);
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                // The inner try keeps one bad category from ending the whole parse. Its list is
                // still added, holding the products read before the failure, or none if "products"
                // is missing, so the outer index stays aligned with the menu entries.
                try {
                    JSONArray arrayProducts = jsonObjectData1.getJSONArray("products");
                    for (int j = 0; j < arrayProducts.length(); j++) {
                        JSONObject jsonObjectMenu = arrayProducts.getJSONObject(j);
                        Map<String, String> m = new HashMap<String, String>();
                        m.put("id", jsonObjectMenu.getString("id"));
                        m.put("category_id", jsonObjectMenu.getString("category_id"));
                        m.put("president_id", jsonObjectMenu.getString("president_id"));
                        m.put("item_name", jsonObjectMenu.getString("item_name"));
                        m.put("original_price", jsonObjectMenu.getString("original_price"));
                        m.put("now_price", jsonObjectMenu.getString("now_price"));
                        m.put("description", jsonObjectMenu.getString("description"));
                        m.put("img", jsonObjectMenu.getString("img"));
                        m.put("activity", jsonObjectMenu.getString("activity"));
                        m.put("active_name", jsonObjectMenu.getString("active_name"));
                        m.put("using_rules", jsonObjectMenu.getString("using_rules"));
                        m.put("month_selling", jsonObjectMenu.getString("month_selling"));
                        // num starts at "0" for every product and is not read from the JSON.
                        m.put("num", "0");
                        list.add(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listALl.add(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listALl;
    }

    /**
     * 解析订单集合的Json
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonFoodOrder(String json) {
        // Summarises each order from "data" with the shop's id, logo and name, the time string and
        // two totals. The goods of each order are read separately by getJsonFoodOrderContent from
        // its goods_list.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject data = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", data.getString("id"));
                    map.put("president_id", data.getString("president_id"));
                    map.put("president_logo", data.getString("president_logo"));
                    map.put("real_name", data.getString("real_name"));
                    map.put("add_time_str", data.getString("add_time_str"));
                    map.put("all_amount", data.getString("all_amount"));
                    map.put("order_price", data.getString("order_price"));
                    listAll.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析订单的Json
     * 
     * @param json
     * @return
     */
    public static List<List<Map<String, Object>>> getJsonFoodOrderContent(String json) {
        // Returns a list of lists. The outer index is the order's position in "data", and each
        // inner list holds that order's goods.
        List<List<Map<String, Object>>> listAll = new ArrayList<List<Map<String, Object>>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject data = arrayData.getJSONObject(i);
                    JSONArray goodsListArray = data.getJSONArray("goods_list");
                    List<Map<String, Object>> goodsList = new ArrayList<Map<String, Object>>();
                    for (int i2 = 0; i2 < goodsListArray.length(); i2++) {
                        JSONObject goodsListJo = goodsListArray.getJSONObject(i2);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("item_id", goodsListJo.getString("item_id"));
                        map.put("buy_amount", goodsListJo.getString("buy_amount"));
                        map.put("item_name", goodsListJo.getString("item_name"));
                        map.put("description", goodsListJo.getString("description"));
                        map.put("now_price", goodsListJo.getString("now_price"));
                        // item_img is stored under "img".
                        map.put("img", goodsListJo.getString("item_img"));
                        goodsList.add(map);
                    }
                    // goods_list is required for each order, and an order's list is added only
                    // when complete. A bad order ends the parse and later orders are lost, while
                    // earlier orders keep their positions from "data".
                    listAll.add(goodsList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析该商户的卡片信息
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonShopCard(String json) {
        // Maps each card in "data" with eleven required fields. getJsonShopCardRule walks a "data"
        // array of the same shape to build each card's rule text.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObjectData1 = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObjectData1.getString("id"));
                    map.put("president_id", jsonObjectData1.getString("president_id"));
                    map.put("card_name", jsonObjectData1.getString("card_name"));
                    map.put("card_type", jsonObjectData1.getString("card_type"));
                    map.put("card_type_str", jsonObjectData1.getString("card_type_str"));
                    map.put("life_time", jsonObjectData1.getString("life_time"));
                    map.put("permanent", jsonObjectData1.getString("permanent"));
                    map.put("price", jsonObjectData1.getString("price"));
                    map.put("online", jsonObjectData1.getString("online"));
                    map.put("add_time", jsonObjectData1.getString("add_time"));
                    map.put("logo_img", jsonObjectData1.getString("logo_img"));
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 解析使用规则
     * 
     * @param json
     * @return
     */
    public static List<String> getJsonShopCardRule(String json) {
        // Returns one string per card, in the order of "data". A bad card ends the loop and keeps
        // the strings built before it.
        List<String> list = new ArrayList<String>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObjectData1 = arrayData.getJSONObject(i);
                    JSONArray arrayRule = jsonObjectData1.getJSONArray("card_rule");
                    String rules = "";
                    // Joins the rule texts with a newline after each one. Example: rules "a" and
                    // "b" give "a\nb\n", and an empty card_rule array gives "".
                    for (int j = 0; j < arrayRule.length(); j++) {
                        JSONObject jsonObjectRule = arrayRule.getJSONObject(j);
                        rules = rules + jsonObjectRule.getString("rule") + "\n";
                    }
                    list.add(rules);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 新卡发行
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonNewCard(String json) {
        // Maps each newly issued card together with its issuing shop's name and address,
        // president_name and president_address. All nine keys are required.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObjectData1 = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObjectData1.getString("id"));
                    map.put("president_id", jsonObjectData1.getString("president_id"));
                    map.put("card_name", jsonObjectData1.getString("card_name"));
                    map.put("card_type", jsonObjectData1.getString("card_type"));
                    map.put("card_type_str", jsonObjectData1.getString("card_type_str"));
                    map.put("add_time", jsonObjectData1.getString("add_time"));
                    map.put("logo_img", jsonObjectData1.getString("logo_img"));
                    map.put("president_name", jsonObjectData1.getString("president_name"));
                    map.put("president_address", jsonObjectData1.getString("president_address"));
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 我的卡包的信息
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonMyCard(String json) {
        // Maps each card the user holds with seventeen required fields, including balance, total,
        // relief_amount and the "useable" flag, all kept as strings.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObjectData1 = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObjectData1.getString("id"));
                    map.put("president_id", jsonObjectData1.getString("president_id"));
                    map.put("card_num", jsonObjectData1.getString("card_num"));
                    map.put("card_name", jsonObjectData1.getString("card_name"));
                    map.put("price", jsonObjectData1.getString("price"));
                    map.put("permanent", jsonObjectData1.getString("permanent"));
                    map.put("relief_amount", jsonObjectData1.getString("relief_amount"));
                    map.put("total", jsonObjectData1.getString("total"));
                    map.put("balance", jsonObjectData1.getString("balance"));
                    map.put("logo_img", jsonObjectData1.getString("logo_img"));
                    map.put("president_name", jsonObjectData1.getString("president_name"));
                    map.put("card_type", jsonObjectData1.getString("card_type"));
                    map.put("card_type_str", jsonObjectData1.getString("card_type_str"));
                    map.put("card_owner", jsonObjectData1.getString("card_owner"));
                    map.put("activation_time_str", jsonObjectData1.getString("activation_time_str"));
                    map.put("life_time_str", jsonObjectData1.getString("life_time_str"));
                    map.put("useable", jsonObjectData1.getString("useable"));
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 支持卡的商户
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonHaveCardShop(String json) {
        // Each shop map carries a "type" value that is a List<String> rather than a String,
        // collected from the "type" field of each card_type element. As in getJsonLoveList, id is
        // stored as president_id and logo_img as img.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("president_id", jsonObject.getString("id"));
                    map.put("level", jsonObject.getString("level"));
                    map.put("real_name", jsonObject.getString("real_name"));
                    map.put("img", jsonObject.getString("logo_img"));
                    map.put("length", jsonObject.getString("length"));
                    map.put("address", jsonObject.getString("address"));

                    // card_type is required. A shop without it ends the loop, which drops that
                    // shop and all later ones.
                    JSONArray cardTypeArray = jsonObject.getJSONArray("card_type");
                    List<String> cardTypes = new ArrayList<String>();
                    for (int j = 0; j < cardTypeArray.length(); j++) {
                        JSONObject cardTypeObject = cardTypeArray.getJSONObject(j);
                        cardTypes.add(cardTypeObject.getString("type"));
                    }
                    map.put("type", cardTypes);
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 请求卡的具体信息
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonCardMsg(String json) {
        // Maps each card in "data" to its number, name, logo, type fields, rule and useable flag.
        // card_rule is read here with getString as one value, while getJsonShopCardRule reads
        // card_rule as an array.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("card_num", jsonObject.getString("card_num"));
                    map.put("card_name", jsonObject.getString("card_name"));
                    map.put("logo_img", jsonObject.getString("logo_img"));
                    map.put("card_type", jsonObject.getString("card_type"));
                    map.put("card_type_str", jsonObject.getString("card_type_str"));
                    map.put("card_rule", jsonObject.getString("card_rule"));
                    map.put("useable", jsonObject.getString("useable"));
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 请求所有私人分享卡的信息
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonShareCard(String json) {
        // Maps each shared card with its price, balance and issuing shop name. All ten keys are
        // required.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("president_id", jsonObject.getString("president_id"));
                    map.put("card_num", jsonObject.getString("card_num"));
                    map.put("card_name", jsonObject.getString("card_name"));
                    map.put("price", jsonObject.getString("price"));
                    map.put("balance", jsonObject.getString("balance"));
                    map.put("logo_img", jsonObject.getString("logo_img"));
                    map.put("president_name", jsonObject.getString("president_name"));
                    map.put("card_type", jsonObject.getString("card_type"));
                    map.put("card_type_str", jsonObject.getString("card_type_str"));
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 请求私人分享卡的分享记录
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonShareCardLog(String json) {
        // One map per share record: share_price, usable and status_str describe the share, and the
        // other keys describe the card. The flag key is spelled "usable" here but "useable" in
        // getJsonMyCard and getJsonCardMsg.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("card_num", jsonObject.getString("card_num"));
                    map.put("card_name", jsonObject.getString("card_name"));
                    map.put("logo_img", jsonObject.getString("logo_img"));
                    map.put("president_name", jsonObject.getString("president_name"));
                    map.put("card_type", jsonObject.getString("card_type"));
                    map.put("card_type_str", jsonObject.getString("card_type_str"));
                    map.put("share_price", jsonObject.getString("share_price"));
                    map.put("usable", jsonObject.getString("usable"));
                    map.put("status_str", jsonObject.getString("status_str"));
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 热门搜索
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonHotSearch(String json) {
        // Keeps only president_id and real_name for each hot-search entry.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("president_id", jsonObject.getString("president_id"));
                    map.put("real_name", jsonObject.getString("real_name"));
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析分类中的数据
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonClassfiyContent(String json) {
        // Stores id, pid, name and ico under their server names. getChannelSonTypeList reads the
        // same fields but renames them to channel_name and img_url.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("pid", jsonObject.getString("pid"));
                    map.put("name", jsonObject.getString("name"));
                    map.put("ico", jsonObject.getString("ico"));
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 解析分类中每一项支持的卡类型
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonClassfiyContentCard(String json) {
        // Each map holds only the "type" key, a List<String> of the card_type values from
        // card_type_list. No id is kept, so an entry is identified only by its position in "data".
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();

                    JSONArray array = jsonObject.getJSONArray("card_type_list");
                    List<String> cardTypes = new ArrayList<String>();
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject cardTypeObject = array.getJSONObject(j);
                        cardTypes.add(cardTypeObject.getString("card_type"));
                    }
                    map.put("type", cardTypes);
                    listAll.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 通道的信息
     * 
     * @param json
     * @return
     */
    public static List<Map<String, Object>> getJsonChannelAd(String json) {
        // Builds "type" from card_type_str, the text of each card type in card_type_list, instead
        // of the card_type codes used by getJsonClassfiyContentCard. Unlike getJsonHaveCardShop,
        // it reads no length field.
        List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
        if (json != null && !"".equals(json)) {
            try {
                JSONObject jsonObjectData = new JSONObject(json);
                JSONArray arrayData = jsonObjectData.getJSONArray("data");
                for (int i = 0; i < arrayData.length(); i++) {
                    JSONObject jsonObject = arrayData.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("president_id", jsonObject.getString("president_id"));
                    map.put("level", jsonObject.getString("level"));
                    map.put("real_name", jsonObject.getString("real_name"));
                    map.put("img", jsonObject.getString("logo_img"));
                    map.put("address", jsonObject.getString("address"));
                    JSONArray array = jsonObject.getJSONArray("card_type_list");
                    List<String> cardTypes = new ArrayList<String>();
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject cardTypeObject = array.getJSONObject(j);
                        cardTypes.add(cardTypeObject.getString("card_type_str"));
                    }
                    map.put("type", cardTypes);
                    listAll.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAll;
    }

    /**
     * 构造微信支付请求并发送
     * 
     * @param json
     * @param context
     * @return
     */
    public static PayReq getWeChatPayID(String json, Context context) {
        // The API object is created and registered on every call, before parsing, whether or not
        // the response turns out to be valid.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // req is returned even when parsing fails, holding only the fields assigned before the
        // failure. sendReq is reached only after all seven fields are read.
        PayReq req = new PayReq();
        try {
            // 返回的json中的data
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            // The server's data object supplies every field of the request, including the
            // signature, which is read from "sign_str". Nothing here computes or checks the
            // signature.
            req.appId = jsonObjectData.getString("appid");
            req.partnerId = jsonObjectData.getString("partnerid");
            req.prepayId = jsonObjectData.getString("prepayid");
            req.nonceStr = jsonObjectData.getString("noncestr");
            req.timeStamp = jsonObjectData.getString("timestamp");
            req.packageValue = jsonObjectData.getString("package");
            req.sign = jsonObjectData.getString("sign_str");
            // extData is a fixed string and is not taken from the response.
            req.extData = "app data";

            // Passes the filled request to the WeChat SDK. The boolean that sendReq returns is
            // ignored, so the caller cannot tell from this method whether the request was handed
            // off.
            msgApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return req;
    }

    public static WechatPayScore getWeChatPayScore(String json) {
        // Returns a bean even on failure. When data.score is missing or the text does not parse,
        // setScore is never called.
        WechatPayScore wechatPayScore = new WechatPayScore();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            wechatPayScore.setScore(jsonObjectData.getString("score"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wechatPayScore;
    }
}
