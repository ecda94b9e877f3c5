/*
 * Shows one shop's detail page and lets the user favourite it, open its products, food menu or
 * card flow, or dial its phone. onResume requests the shop by the "president_id" extra; a status
 * "1" reply fills the list, the header views and the favourite flag, while any error status or
 * empty list shows a blocking dialog that closes the page. The click and menu handlers read the
 * first list entry, and the favourite menu item toggles between add and delete requests using
 * flagLove. All three Volley requests are tagged so onDestroy can cancel them.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopProductActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private LinearLayout ll_showShopCard, llFood, llCallFood, llCallNoFood, ll_shop_food;
    private SimpleDraweeView img;
    private TextView dianName, address, shop_dynamic;
    private Button buttonLeve;

    private ScrollView sv_shop;
    private LinearLayout ll_is_food, ll_no_food;
    private ProgressBar progressBar;


    /**
     * shopPid comes from the launching intent; urlLove and urlDelete are built from it plus the
     * logged-in user's id by initUrl.
     */
    private String shopPid, urlDelete, urlLove;
    /**
     * Replaced by each successful shop reply; every reader uses only entry 0.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * True when the shop is in the user's favourites. It picks the menu icon and whether a tap
     * sends the add or the delete request.
     */
    private Boolean flagLove = false;

    private void setFlagLove(Boolean flagLove) {
        this.flagLove = flagLove;
    }

    /**
     * Runs on every resume, so returning from login or a child page reloads the shop and the
     * favourite flag.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //调用数据
        initRequstShopData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_product);

        initToolbar();
        initId();
        initData();
    }

    /**
     * The card and food entries need both a network and a login, and send a logged-out user to
     * LoginRegistActivity. The product entry checks only the network, and the two call entries
     * check neither.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_showShopCard:

                if (NetworkUtils.isNetworkAvailable(ShopProductActivity.this)) {
                    if (AppMacros.loginStatus != null) {
                        toReceiveCard();
                    } else {
                        startActivity(new Intent().setClass(ShopProductActivity.this, LoginRegistActivity.class));
                    }
                } else {
                    AppUtils.toToast(ShopProductActivity.this, getResources().getString(R.string.check_wifi));
                }

                break;
            case R.id.ll_shop_food:
                if (NetworkUtils.isNetworkAvailable(ShopProductActivity.this)) {
                    toShopProduct();
                } else {
                    AppUtils.toToast(ShopProductActivity.this, getResources().getString(R.string.check_wifi));
                }
                break;
            case R.id.llFood:

                if (NetworkUtils.isNetworkAvailable(ShopProductActivity.this)) {
                    if (AppMacros.loginStatus != null) {
                        initFood();
                    } else {
                        startActivity(new Intent().setClass(ShopProductActivity.this, LoginRegistActivity.class));
                    }
                } else {
                    AppUtils.toToast(ShopProductActivity.this, getResources().getString(R.string.check_wifi));
                }
                break;
            case R.id.llCallFood:
            case R.id.llCallNoFood:
                initCall();
                break;
        }
    }

    /**
     * Passes the shop's id, phone, name and address to ProductDetailActivity. Like the other list
     * readers, it relies on a successful load having stored at least one entry.
     */
    private void toShopProduct() {
        Intent intent = new Intent(ShopProductActivity.this, ProductDetailActivity.class);
        intent.putExtra("pid", list.get(0).get("id").toString());
        intent.putExtra("s_call", "" + list.get(0).get("tel").toString());
        intent.putExtra("s_name", "" + list.get(0).get("real_name").toString());
        intent.putExtra("s_address", "" + list.get(0).get("address").toString());
        startActivity(intent);
    }

    private void toReceiveCard() {
        Intent intent = new Intent(this, SelectUserCadToShopActivity.class);

        intent.putExtra("pid", list.get(0).get("id").toString());
        intent.putExtra("shopName", list.get(0).get("real_name").toString());
        startActivity(intent);
    }

    private void initFood() {
        Intent intent = new Intent();
        intent.putExtra("pid", list.get(0).get("id").toString());
        startActivity(intent.setClass(this, FoodActivity.class));

    }

    /**
     * A dialog shows the shop's phone number. "拨打" goes on to initToCall and "取消" only closes the
     * dialog.
     */
    private void initCall() {
        new AlertDialog.Builder(this).setTitle("联系电话").setMessage(list.get(0).get("tel").toString()).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                initToCall();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();


    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. If
     * startActivity throws, for example because no app handles the intent, the catch shows a toast
     * instead of crashing.
     */
    private void initToCall() {

        try {
            String mobile = list.get(0).get("tel").toString();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ShopProductActivity.this, "没有相关应用", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The URL is the presidentInfo() base followed directly by the shop id. A network error shows
     * a non-cancelable dialog that finishes the activity.
     */
    private void initRequstShopData() {

        StringRequest stringRequest = new StringRequest(AppMacros.presidentInfo() + shopPid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AppUtils.initBar(progressBar);
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                showToFinish(getResources().getString(R.string.check_wifi));
            }
        });
        // The tag lets onDestroy cancel this request if it is still pending.
        stringRequest.setTag("volleyGetShopLoved");

        OKCity.getRequestQueue().add(stringRequest);

    }

    /**
     * A null or empty reply is ignored. The reply must carry both "status" and "err_msg": if
     * either is missing, getString throws and the page stays as it was, with no dialog.
     */
    private void initListData(String s) {

        if (s != null && !s.equals("")) {
            String status, message;
            try {
                status = (new JSONObject(s)).getString("status");
                message = (new JSONObject(s)).getString("err_msg");

                initJsonData(s, status, message);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * initLove runs before the list is parsed, so the favourite icon is updated even when the shop
     * list comes back empty. Any status other than "1" shows the server's err_msg and closes the
     * page once it is confirmed.
     */
    private void initJsonData(String s, String status, String message) {
        if (status.equals("1")) {


            initLove(s);

            list = JsonUtils.getJsonShop(s);
            if (list.size() > 0) {
                initSetData();
                initShow();


            } else {
                showToFinish("获取商家详情列表失败，程序员正在抢救中");
            }


        } else {
            showToFinish(message);
        }
    }

    /**
     * Because the dialog cannot be cancelled, back and outside taps do not dismiss it. Its OK
     * button is the only way out, and it finishes the activity.
     */
    private void showToFinish(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提醒").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    private void initShow() {
        if (sv_shop.getVisibility() != View.VISIBLE) {
            sv_shop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the stored object with the string "1", so only that value shows the food layout.
     * Every other value, including a missing one, shows the non-food layout.
     */
    private void initShowFood() {
        if (list.get(0).get("type").equals("1")) {
            ll_is_food.setVisibility(View.VISIBLE);
        } else {
            ll_no_food.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A "favourite" value of "1" sets the flag; any other value clears it.
     * supportInvalidateOptionsMenu makes onCreateOptionsMenu run again to redraw the icon. If the
     * field is missing, the exception skips both the flag and the redraw.
     */
    private void initLove(String s) {
        try {
            if (new JSONObject(s).getString("favourite").equals("1")) {
                setFlagLove(true);

            } else {
                setFlagLove(false);

            }
            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the toolbar title, layout choice, image, name, address, news and level from entry 0.
     * Runs only after initJsonData has confirmed the list is not empty.
     */
    private void initSetData() {
        getSupportActionBar().setTitle(list.get(0).get("real_name").toString());
        initShowFood();
        AppUtils.setImage(img, list.get(0).get("img_url").toString());
        dianName.setText(list.get(0).get("real_name").toString());
        address.setText(list.get(0).get("address").toString());
        if (list.get(0).get("news").equals("")) {//如果商家最新动态为空
            shop_dynamic.setText("本店暂无最新动态");

        } else {
            shop_dynamic.setText(list.get(0).get("news").toString());
        }

        initLeveData();
    }

    /**
     * A level that is null or empty hides the badge. Any other value goes to initLeve.
     */
    private void initLeveData() {
        if (list.get(0).get("level") == null || list.get(0).get("level").equals("")) {//如果等级为空
            buttonLeve.setVisibility(View.INVISIBLE);
        } else {
            String level = list.get(0).get("level").toString();
            initLeve(level);
        }
    }

    /**
     * Levels "1" to "4" each get their own label and background. Any other value hides the badge.
     * INVISIBLE, unlike GONE, keeps the badge's space in the layout.
     */
    private void initLeve(String level) {
        switch (level) {
            case "1":
                buttonLeve.setText("精");
                buttonLeve.setVisibility(View.VISIBLE);
                buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_jing);
                break;
            case "2":
                buttonLeve.setText("热");
                buttonLeve.setVisibility(View.VISIBLE);
                buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_re);
                break;
            case "3":
                buttonLeve.setText("质");
                buttonLeve.setVisibility(View.VISIBLE);
                buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_zhi);
                break;
            case "4":
                buttonLeve.setText("优");
                buttonLeve.setVisibility(View.VISIBLE);
                buttonLeve.setBackgroundResource(R.drawable.filter_text_bg_you);
                break;
            default://不显示等级，隐藏
                buttonLeve.setVisibility(View.INVISIBLE);
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shop_product, menu);
        // Runs at creation and after each invalidate from initLove(String), so the icon always
        // follows flagLove at that moment.
        if (flagLove) {
            menu.findItem(R.id.action_love).setIcon(R.drawable.icon_button_collect24dp);
        } else {
            menu.findItem(R.id.action_love).setIcon(R.drawable.icon_button_none_collect24dp);
        }
        return true;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The URLs are rebuilt on each favourite tap because the user may have logged in after
     * onCreate built them with an empty user id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();Intent intent;
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_love:


                if (NetworkUtils.isNetworkAvailable(ShopProductActivity.this)) {
                    if (AppMacros.loginStatus != null) {

                        initUrl();
                        initLove(item);

                    } else {
                        intent = new Intent();
                        startActivity(intent.setClass(ShopProductActivity.this, LoginRegistActivity.class));
                    }

                } else {
                    Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_LONG).show();
                }

                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only while the item is disabled, which is the state initLove(MenuItem) leaves it in
     * during a request. flag is the state before the change: for example, flagLove false and a
     * successful add sets the filled icon. The callers flip flagLove only after this call, so the
     * order must be kept.
     */
    private void setMenuRes(MenuItem item, boolean flag) {
        if (!item.isEnabled()) {
            if (!flag) {
                item.setIcon(R.drawable.icon_button_collect24dp);
            } else {
                item.setIcon(R.drawable.icon_button_none_collect24dp);
            }

            item.setEnabled(true);
        }
    }

    /**
     * Binds the views and registers this activity as the click listener for the five clickable
     * layouts handled in onClick.
     */
    private void initId() {
        shop_dynamic = (TextView) findViewById(R.id.shop_dynamic);
        img = (SimpleDraweeView) findViewById(R.id.imageViewAvatar);
        dianName = (TextView) findViewById(R.id.dianName);
        address = (TextView) findViewById(R.id.address);
        buttonLeve = (Button) findViewById(R.id.jing);
        ll_showShopCard = (LinearLayout) findViewById(R.id.ll_showShopCard);
        ll_showShopCard.setOnClickListener(this);
        llFood = (LinearLayout) findViewById(R.id.llFood);
        llFood.setOnClickListener(this);
        llCallFood = (LinearLayout) findViewById(R.id.llCallFood);
        llCallFood.setOnClickListener(this);
        llCallNoFood = (LinearLayout) findViewById(R.id.llCallNoFood);
        llCallNoFood.setOnClickListener(this);
        ll_shop_food = (LinearLayout) findViewById(R.id.ll_shop_food);
        ll_shop_food.setOnClickListener(this);

        sv_shop = (ScrollView) findViewById(R.id.sv_shop);
        ll_is_food = (LinearLayout) findViewById(R.id.ll_is_food);
        ll_no_food = (LinearLayout) findViewById(R.id.ll_no_food);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


    }

    /**
     * The shop id must be read before initUrl, because both favourite URLs embed it.
     */
    private void initData() {
        initShopPid();
        initUrl();
    }

    private void initShopPid() {
        shopPid = getIntent().getStringExtra("president_id");

    }


    /**
     * The item is disabled while a request is in flight, so repeated taps send nothing. It is
     * enabled again by setMenuRes on success or by the request's error, failure-status, empty or
     * unreadable-reply paths.
     */
    private void initLove(MenuItem item) {
        if (item.isEnabled()) {
            item.setEnabled(false);
            if (!flagLove) {
                initLoveTask(item);
            } else {
                initDeletTask(item);
            }
        }
    }

    /**
     * A success reply goes to initTaskLoveData. A network error re-enables the item and shows the
     * connectivity toast.
     */
    private void initLoveTask(final MenuItem item) {
        StringRequest stringRequestLove = new StringRequest(urlLove, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                initTaskLoveData(s, item);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                item.setEnabled(true);
                Toast.makeText(ShopProductActivity.this, R.string.check_wifi, Toast.LENGTH_LONG).show();
            }
        });
        stringRequestLove.setTag("volleyGetGetLove");
        OKCity.getRequestQueue().add(stringRequestLove);
    }

    /**
     * An empty reply, or one without "status" or "err_msg", re-enables the item so the user can
     * try again.
     */
    private void initTaskLoveData(String s, MenuItem item) {
        String status, msg;
        if (s != null && !s.equals("")) {
            try {
                status = new JSONObject(s).getString("status");
                msg = new JSONObject(s).getString("err_msg");

                initLoveType(status, item, msg);


            } catch (Exception e) {
                e.printStackTrace();
                item.setEnabled(true);
            }
        } else {
            item.setEnabled(true);
        }
    }

    /**
     * On status "1" the icon is swapped and re-enabled before flagLove becomes true. Any other
     * status re-enables the item, shows the server message and leaves the flag as it was.
     */
    private void initLoveType(String status, MenuItem item, String msg) {
        if (status.equals("1")) {
            setMenuRes(item, flagLove);
            flagLove = true;
            AppUtils.toToast(ShopProductActivity.this, "收藏成功");

        } else {
            item.setEnabled(true);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void initDeletTask(final MenuItem item) {
        StringRequest stringRequestDelete = new StringRequest(urlDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                initTaskDelteData(s, item);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                item.setEnabled(true);
                Toast.makeText(ShopProductActivity.this, R.string.check_wifi, Toast.LENGTH_LONG).show();
            }
        });
        stringRequestDelete.setTag("volleyGetDeleteLove");
        OKCity.getRequestQueue().add(stringRequestDelete);
    }

    /**
     * Cancelling by tag stops pending replies from reaching dialogs or views after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetDeleteLove");
        OKCity.getRequestQueue().cancelAll("volleyGetGetLove");
        OKCity.getRequestQueue().cancelAll("volleyGetShopLoved");
    }

    private void initTaskDelteData(String s, MenuItem item) {
        String status, msg;
        if (s != null && !s.equals("")) {

            try {
                status = new JSONObject(s).getString("status");
                msg = new JSONObject(s).getString("err_msg");

                initDeleteLoveType(item, status, msg);

            } catch (Exception e) {
                e.printStackTrace();
                item.setEnabled(true);
            }
        } else {
            item.setEnabled(true);
        }
    }

    /**
     * Mirrors initLoveType: the icon is swapped from the old flag and then flagLove is cleared. A
     * failure status keeps the flag and shows err_msg.
     */
    private void initDeleteLoveType(MenuItem item, String status, String msg) {
        if (status.equals("1")) {
            setMenuRes(item, flagLove);
            flagLove = false;
            AppUtils.toToast(ShopProductActivity.this, "取消收藏");


        } else {
            item.setEnabled(true);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For example, user id "7" and shop "12" give each base URL followed by
     * "&user_id=7&president_id=12". When nobody is logged in, user_id is left empty.
     */
    private void initUrl() {
        urlLove = AppMacros.addFavoritePresident() + "&user_id=" + initUid() + "&president_id=" + shopPid;
        urlDelete = AppMacros.deleteFavoritePresident() + "&user_id=" + initUid() + "&president_id=" + shopPid;
    }

    /**
     * Takes the "id" from the first entry of the login status list, or returns an empty string
     * when there is no login.
     */
    private String initUid() {
        if (AppMacros.loginStatus != null) {
            return AppMacros.loginStatus.get(0).get("id").toString();
        } else {
            return "";
        }

    }
}
