/*
 * Holds the app's process-wide mutable state in public static fields and builds every server
 * endpoint URL from a fixed base, an action name and the session token. initApi stores the token
 * that api() appends, and because api() reads it on every call, a URL built before login carries
 * an empty token while one built later carries the current one. Screen, location, login and
 * version fields are plain statics that other classes assign and read directly, so each holds
 * whatever its last writer left.
 */
package com.galdavo.okcity.utils;

import android.os.Environment;

import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量和状态：接口地址、当前城市、登录信息、屏幕参数等。
 * Every URL is BASE + action + "?token=" + the session token + the action's fixed parameters,
 * so callers can replace the {placeholders} or append "&key=value" / the trailing value.
 */
public class AppMacros {

    /** 网络适配器的根目录 */
    public static final String BASE = "https://api.app.example:8080/Index_v2/";
    /** 登录后的token，登录前为空 */
    private static String TOKEN = "";

    /** Fresco 本地资源前缀，后接 drawable 的 id */
    public static String res = "res://com.galdavo.okcity/";

    /** 当前城市id，默认大连 */
    public static String LOCATION_ID = "1";
    /** 当前城市，第0条有 id、name、full_name */
    public static List<Map<String, Object>> listMylocation = new ArrayList<Map<String, Object>>();
    /** 登录用户，未登录时为 null，第0条有 id、token、img_url */
    public static List<Map<String, Object>> loginStatus;
    /** 自动登录进行中或已完成 */
    public static boolean loginFlag = false;
    /** 定位已启动，等待结果 */
    public static boolean DeingWei = false;
    /** 全局定位客户端，AppUtils.checkVersions 创建 */
    public static LocationClient locationClient;

    /** 屏幕参数，MainActivity 赋值 */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static float density;
    public static int densityDpi;

    /** 新版本的说明和下载地址 */
    public static String description;
    public static String addressAppDown;
    public static boolean flagVersions = false;
    /** "true" / "false"，检查前为 null */
    public static String isCheckVersions;

    /** 选中的会员卡序号，-1 表示未选 */
    public static int pCard = -1;
    /** 微信支付金额和支付后送积分的参数 */
    public static String pay_amount = "0";
    public static HashMap<String, String> wechatpayscore = new HashMap<String, String>();
    /** 性别选择结果 */
    public static String sex = "";

    /** 本应用在存储卡上的缓存目录 */
    public static String sdc_file_cache = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.galdavo.okcity/cache";

    /** 保存token */
    public static void initApi(String token) {
        // Null is stored as empty so api() never appends the text "null".
        TOKEN = token == null ? "" : token;
    }

    private static String api(String action) {
        // E.g. with token abc, api("home") yields BASE + "home?token=abc"; the token is not
        // URL-encoded, so it is sent exactly as stored.
        return BASE + action + "?token=" + TOKEN;
    }

    /* 账号 */
    public static String login() {
        // HttpUtils.login posts username and password to this URL, so before initApi its token
        // part is empty.
        return api("login");
    }

    public static String anlogin() {
        // HttpUtils.anlogin sends the saved token in the POST body in addition to whatever token
        // this query already holds.
        return api("anlogin");
    }

    public static String register() {
        return api("register");
    }

    public static String changePwd() {
        return api("change_pwd");
    }

    public static String updateUserInfo() {
        return api("update_user_info");
    }

    public static String getUserInfo() {
        // Ends in an empty user_id, so the caller concatenates the id, e.g. getUserInfo() + "7"
        // ends in "&user_id=7".
        return api("get_user_info") + "&user_id=";
    }

    public static String updateAndroidClient() {
        return api("update_android_client");
    }

    /* 城市、首页、搜索 */
    public static String cityList() {
        return api("city_list");
    }

    /** 调用方追加 &lng=&lat= */
    public static String getLocationCity() {
        return api("get_location_city");
    }

    public static String homeBanner() {
        return api("home_banner") + "&city_id={cid}";
    }

    public static String home() {
        // {cid} is literal text; the caller must replace it with a city id before requesting, or
        // the braces reach the server as written.
        return api("home") + "&city_id={cid}";
    }

    public static String indexAdMore() {
        // Unlike the {cid} endpoints, the current city is read here when the URL is built, so
        // after a city change this has to be called again.
        return api("index_ad_more") + "&city_id=" + LOCATION_ID + "&level=";
    }

    public static String hotSearch() {
        return api("hot_search") + "&city_id={cid}";
    }

    public static String searchPresident() {
        return api("search_president");
    }

    /* 分类、频道、商家列表 */
    public static String subList() {
        return api("sub_list") + "&pid=";
    }

    public static String channelPage() {
        return api("channel_page") + "&pid=";
    }

    public static String channelSonTypeList() {
        return api("channel_son_type_list") + "&pid=";
    }

    public static String getChannelAd() {
        return api("get_channel_ad") + "&city_id={cid}&type={type}";
    }

    public static String productList() {
        return api("product_list") + "&city_id=";
    }

    public static String districtList() {
        return api("district_list") + "&city_id=";
    }

    /* 商家、收藏、商品 */
    public static String presidentInfo() {
        return api("president_info") + "&president_id=";
    }

    public static String addFavoritePresident() {
        return api("add_favorite_president");
    }

    public static String deleteFavoritePresident() {
        return api("delete_favorite_president");
    }

    public static String favoritePresidentList() {
        return api("favorite_president_list");
    }

    public static String goodsList() {
        return api("goods_list") + "&president_id=";
    }

    /* 点餐、订单、支付 */
    public static String getItemListByCategory() {
        return api("get_item_list_by_category") + "&president_id={pid}";
    }

    public static String addOrder() {
        return api("add_order");
    }

    public static String getClientMenuList() {
        return api("get_client_menu_list") + "&user_id={uid}";
    }

    public static String delClientMenu() {
        return api("del_client_menu");
    }

    public static String filterUsableMemberCard() {
        return api("filter_usable_member_card")
                + "&client_city_id={client_city_id}&client_id={client_id}&president_id={pid}&client_order_id={client_order_id}";
    }

    public static String generateQrCode() {
        return api("generate_qr_code");
    }

    public static String clientPay() {
        return api("client_pay");
    }

    public static String orderList() {
        return api("order_list") + "&user_id={uid}&type={type}";
    }

    public static String userGetOrderInfo() {
        return api("user_get_order_info") + "&user_id={uid}&order_num={order_num}";
    }

    public static String wechatPay() {
        // The order number is appended directly after "order_num=".
        return api("wechat_pay") + "&order_num=";
    }

    public static String wechatPayScore() {
        // GetWechatPayScoreTask sends its parameters in the POST body, so no query fields follow
        // the token.
        return api("wechat_pay_score");
    }

    /* 会员卡 */
    public static String myMemberCardList() {
        return api("my_member_card_list") + "&client_id={clt_id}&city_id={cid}&am={am}";
    }

    public static String getNoviceCardList() {
        return api("get_novice_card_list") + "&city_id={cid}";
    }

    public static String getPresidentMemberCardList() {
        return api("get_president_member_card_list") + "&president_id={pid}";
    }

    public static String getCardPresidentList() {
        return api("get_card_president_list") + "&city_id={cid}&page={page}&lng={lng}&lat={lat}";
    }

    public static String getMemberCardOnline() {
        return api("get_member_card_online");
    }

    public static String delMyCard() {
        return api("del_my_card") + "&client_id={client_id}&card_num={card_num}&card_type={card_type}";
    }

    /* 共享、赠送 */
    public static String getSharedCardList() {
        // The client placeholder here is {cl_id}, a different token from {client_id} in delMyCard
        // and filterUsableMemberCard, so each needs its own replacement.
        return api("get_shared_card_list") + "&client_id={cl_id}&city_id={cid}&am={am}";
    }

    public static String setShareAmount() {
        return api("set_share_amount");
    }

    public static String getShareQrcode() {
        return api("get_share_qrcode") + "&client_id={cl_id}&ctp={ctp}&sid={sid}";
    }

    public static String getShareRecord() {
        return api("get_share_record") + "&client_id={cl_id}&ctp={ctp}";
    }

    public static String receiveShareCard() {
        // CaptureActivity posts client_id and code in the body, so only the token travels in the
        // query.
        return api("receive_share_card");
    }

    /* 积分商城、地址 */
    public static String pointBanner() {
        return api("point_banner");
    }

    public static String pointIndex() {
        return api("point_index");
    }

    public static String getCategoryAd() {
        return api("get_category_ad") + "&category_id=";
    }

    public static String specificInfo() {
        return api("specific_info") + "&id=";
    }

    public static String getPoint() {
        return api("get_point") + "&user_id=";
    }

    public static String checkNewExchangeRecord() {
        return api("check_new_exchange_record") + "&user_id=";
    }

    public static String changeToOne() {
        return api("change_to_one");
    }

    public static String exchangeRecord() {
        return api("exchange_record") + "&user_id=";
    }

    public static String getAddress() {
        return api("get_address") + "&user_id=";
    }

    public static String addAddress() {
        return api("add_address");
    }

    public static String updateAddress() {
        return api("update_address");
    }

    public static String addExchange() {
        return api("add_exchange");
    }
}
