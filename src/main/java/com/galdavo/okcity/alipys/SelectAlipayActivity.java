/*
 * Lets the user pick a payment method for an order passed in by intent and, for WeChat, starts the
 * payment. onCreate binds the toolbar, the views and the two-row method list. The pay button reads
 * the selected row from the adapter, and only row 0 leads to a network call. That call stores the
 * amount and a points-request map in AppMacros globals, posts the order number to the WeChat pay
 * endpoint under the tag "wechatPay", and passes a successful response to
 * JsonUtils.getWeChatPayID. onDestroy cancels any request still pending under that tag.
 */
package com.galdavo.okcity.alipys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.adapters.ListAdapterSelectAlipay;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式。微信支付：记下金额和积分参数，请求预支付后交给微信，结果回到 WXPayEntryActivity。
 */
public class SelectAlipayActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tv_order_name, tv_pay_amount;
    private ListView lv_alipay;
    private Button btn_pay;
    private ListAdapterSelectAlipay adapterSelectAlipay;
    private ProgressDialog dialog;
    private String order_num = "", pay_amount = "", order_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_alipay);
        initToolbar();
        initId();
        initData();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.select_alipay_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initId() {
        tv_order_name = (TextView) findViewById(R.id.tv_order_name);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        lv_alipay = (ListView) findViewById(R.id.lv_alipay);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPay();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // The three extras are used as given. The amount is shown with a yuan sign in front, so
        // "12.50" displays as "￥12.50".
        order_num = intent.getStringExtra("order_num");
        pay_amount = intent.getStringExtra("pay_amount");
        order_name = intent.getStringExtra("order_name");
        tv_order_name.setText(order_name);
        tv_pay_amount.setText("￥" + pay_amount);
        // Row order fixes what initPay's selection means: row 0 is WeChat and row 1 is Alipay.
        // Each icon is stored as its drawable resource id in string form.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(getWay("微信支付", "推荐安装微信的用户使用", "" + R.drawable.order_code_logo));
        list.add(getWay("支付宝支付", "推荐有支付宝账号的用户使用", "" + R.drawable.card_add_button));
        adapterSelectAlipay = new ListAdapterSelectAlipay(this);
        adapterSelectAlipay.setList(list);
        adapterSelectAlipay.setAdapterSelectAlipay(adapterSelectAlipay);
        lv_alipay.setAdapter(adapterSelectAlipay);
    }

    /**
     * Builds the row map for one payment method under the keys way, hint and img.
     */
    private Map<String, Object> getWay(String way, String hint, String img) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("way", way);
        map.put("hint", hint);
        map.put("img", img);
        return map;
    }

    private void initPay() {
        // The adapter reports the selected row as a string. "0" starts WeChat Pay, "1" only shows
        // that Alipay is not supported, and any other value asks the user to pick a method.
        switch (adapterSelectAlipay.getNowPosition()) {
            case "0":
                toWeChatPay();
                break;
            case "1":
                Toast.makeText(this, "暂不支持支付宝支付", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //微信支付
    private void toWeChatPay() {
        // WXPayEntryActivity 用 pay_amount 算积分，用 wechatpayscore 请求积分
        AppMacros.pay_amount = pay_amount;
        // A new map is built on each attempt, so a retry replaces the previous values. The user id
        // comes from row 0 of AppMacros.loginStatus, so a logged-in status must be present before
        // this runs.
        AppMacros.wechatpayscore = new HashMap<String, String>();
        AppMacros.wechatpayscore.put("user_id", AppMacros.loginStatus.get(0).get("id").toString());
        AppMacros.wechatpayscore.put("order_num", order_num);
        AppMacros.wechatpayscore.put("pay_amount", pay_amount);
        // The dialog is dismissed in both the success listener and the error listener, so either
        // outcome closes it.
        dialog = new ProgressDialog(this);
        AppUtils.showMyDilag("加载中", "请稍候...", dialog);
        // The order number is appended directly to the endpoint from AppMacros.wechatPay(); the
        // tag lets onDestroy cancel this request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppMacros.wechatPay() + order_num,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        initS(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(SelectAlipayActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setTag("wechatPay");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private void initS(String s) {
        try {
            // The response must carry both status and err_msg; a missing key or a malformed body
            // lands in the catch block and shows "request error". Only status "1" goes on to the
            // payment step, which receives the whole response string.
            String status = new JSONObject(s).getString("status");
            String message = new JSONObject(s).getString("err_msg");
            if (status.equals("1")) {
                JsonUtils.getWeChatPayID(s, this);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "request error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps a pending prepay response from being delivered to this finished
        // activity.
        OKCity.getRequestQueue().cancelAll("wechatPay");
    }
}
