/*
 * Shows the details of one membership card picked from a card list passed in the launching intent,
 * and lets the user claim it online. onCreate sets up the toolbar, binds the views, reads the
 * intent extras into the list, rule text, position and shop-name fields, fills the screen from the
 * entry at that position, and then wires the claim button. A click builds the form parameters into
 * the shared hashMap, shows a blocking progress dialog and posts them with Volley. Status "1"
 * closes this screen and opens the success screen, status "2" asks for confirmation and resends
 * with the confirm flag set, and any other status shows the server's message.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCardMoreMsgActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView price;
    private TextView msg;
    private TextView sure;
    private TextView time;
    private TextView type;
    private TextView cardName;
    private TextView tvShopName;
    private TextView tv_card_name_logo;
    private LinearLayout r_bg;
    private SimpleDraweeView sd_bg;
    private SimpleDraweeView ivCardLogo;
    private SimpleDraweeView rl_card_logo_bg;
    private ProgressDialog dialog;

    /**
     * Raw rule data from the intent; JsonUtils turns it into one rule string per card.
     */
    private String result;//规则
    private String shopName;//商家名
    /**
     * Index into both list and listCardRule; every card lookup in this screen reads this entry.
     */
    private int position;//点击位置
    /**
     * Form body shared by the first request and any confirmed resend; getParams returns this same
     * map.
     */
    private Map<String, String> hashMap;//get card 数据
    private List<Map<String, Object>> list = new ArrayList<>();//会员卡
    private List<String> listCardRule = new ArrayList<>();//会员卡规则

    /**
     * The order matters: initToolbar must run before initTitleName uses the action bar, and initId
     * must bind the views before initData writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_shop);
        initToolbar();
        initId();
        initData();
        initSet();
    }

    private void initSet() {
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, no request is built and no dialog is shown; only a toast
                // appears.
                if (NetworkUtils.isNetworkAvailable(ShopCardMoreMsgActivity.this)) {
                    initMapData();
                    initDialog();
                    toGetCardTask();
                } else {
                    Toast.makeText(ShopCardMoreMsgActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call makes a new dialog and stores it in the field, so the response handlers dismiss
     * the most recent one.
     */
    private void initDialog() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("提醒");
        dialog.setMessage("请稍后...");
        // Not cancelable, so the user cannot act again until a response or error handler dismisses
        // it.
        dialog.setCancelable(false);
        dialog.show();
    }

    //会员卡数据
    private void initMapData() {
        hashMap = new HashMap<>();
        // The client id comes from the first entry of the stored login status.
        hashMap.put("client_id", AppMacros.loginStatus.get(0).get("id").toString());
        hashMap.put("president_id", list.get(position).get("president_id").toString());
        hashMap.put("card_id", list.get(position).get("id").toString());
        hashMap.put("card_add_time", list.get(position).get("add_time").toString());
        // "0" marks a first attempt; showMesg changes it to "1" after the user confirms.
        hashMap.put("confirm_add_new_card", "0");
    }

    //网络领取会员卡
    private void toGetCardTask() {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, AppMacros.getMemberCardOnline(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    // Status is compared as a string, so a numeric 1 in the JSON only matches if
                    // getString turns it into "1".
                    String status = new JSONObject(response).getString("status");
                    String err_msg = new JSONObject(response).getString("err_msg");
                    if (status.equals("1")) {
                        ShopCardMoreMsgActivity.this.finish();
                        startActivity(new Intent(ShopCardMoreMsgActivity
                                .this, GetCardAcessedActivity.class));
                    } else if (status.equals("2")) {
                        showMesg(err_msg);
                    } else {
                        Toast.makeText(ShopCardMoreMsgActivity.this, err_msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShopCardMoreMsgActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(ShopCardMoreMsgActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley reads this map when it builds the body, so the confirm flag set in showMesg
            // is included in the resend.
            @Override
            protected Map<String, String> getParams() {
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Marks the body as URL-encoded form data, matching the key/value pairs from
                // getParams.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // 设置Tag标签
        stringRequest.setTag("volleyGetCardTask");
        // 将请求添加到队列中
        OKCity.getRequestQueue().add(stringRequest);
    }

    //显示提示，确定后再次请求领取
    private void showMesg(String err_msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage(err_msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This changes the shared map in place, and the client and card fields
                        // from initMapData stay the same.
                        hashMap.put("confirm_add_new_card", "1");
                        initDialog();
                        toGetCardTask();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShopCardMoreMsgActivity.this.finish();
                    }
                })
                .create();
        // The dialog is not cancelable, so the user must choose confirm or cancel; dismissing it
        // would leave the screen with no pending action.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * getIntentData must run first because every later step reads list and position.
     */
    private void initData() {
        getIntentData();
        initLogOtype();
        initTitleName();
        setTextData();
        initBtnSure();
        initCardRule();
    }

    private void initLogOtype() {
        // An unrecognised card_type hits the default case and leaves the logo background unset.
        switch (list.get(position).get("card_type").toString()) {
            case "all_discount":
                AppUtils.setImage(rl_card_logo_bg, AppMacros.res + R.drawable.card_bg_detail_all);
                break;
            case "time_discount":
                AppUtils.setImage(rl_card_logo_bg, AppMacros.res + R.drawable.card_bg_detail_time);
                break;
            case "quota_discount":
                AppUtils.setImage(rl_card_logo_bg, AppMacros.res + R.drawable.card_bg_detail_quota);
                break;
            case "prepaid_discount":
                AppUtils.setImage(rl_card_logo_bg, AppMacros.res + R.drawable.card_bg_detail_prepaid);
                break;
            default:
                break;
        }
    }

    private void initTitleName() {
        // The title uses the same card_type_str value that setTextData shows in the type field.
        getSupportActionBar().setTitle(list.get(position).get("card_type_str").toString());
    }

    private void initCardRule() {
        // The rule list replaces the field's empty default and is read by the same position as the
        // card list.
        listCardRule = JsonUtils.getJsonShopCardRule(result);
        msg.setText(listCardRule.get(position));
    }

    private void initBtnSure() {
        // Any online value other than "0" or "1" leaves the button with its layout defaults.
        switch (list.get(position).get("online").toString()) {
            // Offline cards cannot be claimed here: the disabled grey button tells the user to
            // collect the card in store.
            case "0":
                sure.setEnabled(false);
                sure.setText("到店领取");
                sure.setBackgroundResource(R.drawable.home_item_button_normal_hui94);
                sure.setTextColor(getResources().getColor(R.color.bai));
                break;
            case "1":
                sure.setEnabled(true);
                sure.setText("立即领取");
                break;
            default:
                break;
        }
    }

    private void setTextData() {
        tv_card_name_logo.setText(shopName);
        AppUtils.setImage(ivCardLogo, list.get(position).get("logo_img").toString());
        tvShopName.setText("" + shopName);
        cardName.setText("" + list.get(position).get("card_name").toString());
        // equals on an Object matches only when the stored value is the String "0"; for example
        // life_time 12 shows "12个月", and anything else shows the permanent label.
        if (list.get(position).get("permanent").equals("0")) {
            time.setText(list.get(position).get("life_time").toString() + "个月");
        } else {
            time.setText("永久有效卡");
        }
        type.setText("" + list.get(position).get("card_type_str").toString());
        // For example, price "50" shows "面值：50元" on a prepaid card and "50元卡" on other card types,
        // while the String "0" shows "免费卡".
        if (!list.get(position).get("price").equals("0")) {
            if (list.get(position).get("card_type").equals("prepaid_discount")) {
                price.setText("面值：" + list.get(position).get("price").toString() + "元");
            } else {
                price.setText(list.get(position).get("price").toString() + "元卡");
            }

        } else {
            price.setText("免费卡");
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        list = (List<Map<String, Object>>) intent.getSerializableExtra("list");
        result = intent.getStringExtra("result");
        // The position arrives as a string extra; a missing or non-numeric value makes parseInt
        // throw before any view is filled.
        position = Integer.parseInt(intent.getStringExtra("position"));
        shopName = intent.getStringExtra("shopName");
    }

    private void initId() {
        price = (TextView) findViewById(R.id.tv_price);
        sure = (TextView) findViewById(R.id.btn_ok);
        tv_card_name_logo = (TextView) findViewById(R.id.tv_card_name_logo);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        cardName = (TextView) findViewById(R.id.tv_card_name);
        time = (TextView) findViewById(R.id.tv_time);
        type = (TextView) findViewById(R.id.tv_type);
        msg = (TextView) findViewById(R.id.tv_discount_msg);

        rl_card_logo_bg = (SimpleDraweeView) findViewById(R.id.rl_card_logo_bg);
        ivCardLogo = (SimpleDraweeView) findViewById(R.id.iv_card_logo);
        // The logo is a square sized from screen width, for example 1080 * 0.133 = 143.64,
        // truncated to 143 px per side.
        ivCardLogo.setLayoutParams(new RelativeLayout.LayoutParams((int) (AppMacros.SCREEN_WIDTH * 0.133), (int) (AppMacros.SCREEN_WIDTH * 0.133)));

        r_bg = (LinearLayout) findViewById(R.id.r_bg);
        // The banner and its image share one height, for example 1080 * 0.361 = 389.88, truncated
        // to 389 px.
        r_bg.setLayoutParams(new RelativeLayout.LayoutParams(AppMacros.SCREEN_WIDTH, (int) (AppMacros.SCREEN_WIDTH * 0.361)));
        sd_bg = (SimpleDraweeView) findViewById(R.id.sd_bg);
        sd_bg.setLayoutParams(new RelativeLayout.LayoutParams(AppMacros.SCREEN_WIDTH, (int) (AppMacros.SCREEN_WIDTH * 0.361)));
        AppUtils.setImage(sd_bg, AppMacros.res + R.drawable.card_detail_banner_bg);


    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, and onOptionsItemSelected turns a tap on it into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow closes the screen, and every item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
