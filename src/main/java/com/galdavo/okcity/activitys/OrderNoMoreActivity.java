/*
 * Shows one order's details like the order-detail screen and adds a pay button. initUrl reads
 * order_num, client_add and president_id from the intent, builds the order-info URL, and shows the
 * button only when client_add is "1". The Volley request tagged "volleyGet" fills list and the
 * goods adapter. A tap then builds an OrderPayTask from the first parsed entry. onDestroy cancels
 * the request and the latest pay task.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterOrderMore;
import com.galdavo.okcity.tasks.OrderPayTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;
import com.galdavo.okcity.views.MyListView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNoMoreActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private MyListView listView;
    private ProgressBar progressBar;
    private ScrollView customerScrollView;
    private TextView shop_name;
    private TextView order_num;
    private TextView pay_method;
    private TextView true_pay;
    private TextView relief;
    private TextView total_pay;
    private Button sure;


    private List<Map<String, Object>> list_goods;
    private List<Map<String, Object>> list;
    private String url;

    private ListAdapterOrderMore adapter;

    private String president_id;

    private String card_type;

    private OrderPayTask orderPayTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_order_more);

        // initId must come before initData, because initUrl sets the visibility of sure.
        initToolbar();
        initId();
        initData();
        initSet();
    }

    private void initSet() {
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(OrderNoMoreActivity.this)) {
                    // list stays null until a status "1" response is parsed. A tap before the load
                    // finishes, or after it fails, silently does nothing.
                    if (list == null || list.size() <= 0) {

                    } else {
                        orderPayTask = new OrderPayTask();
                        orderPayTask.setContext(OrderNoMoreActivity.this);
                        orderPayTask.setPresident_id(president_id);
                        // The order number and card type come from the server's response, not from
                        // the intent. president_id is the only intent value sent.
                        orderPayTask.setOrder_num(list.get(0).get("order_num").toString());
                        orderPayTask.setButtonSure(sure);
                        orderPayTask.setCard_type(list.get(0).get("card_type").toString());
                        orderPayTask.setName("moreOrder");
                        orderPayTask.execute(AppMacros.clientPay());
                    }
                } else {
                    Toast.makeText(OrderNoMoreActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initCancelOrderPayTask() {
        // orderPayTask stays null until the first successful tap, hence the check.
        if (orderPayTask != null) {
            if (!orderPayTask.isCancelled()) {
                orderPayTask.cancel(true);
            }
        }
    }

    private void initId() {
        customerScrollView = (ScrollView) findViewById(R.id.customerScrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (MyListView) findViewById(R.id.listView2);
        shop_name = (TextView) findViewById(R.id.textView3);
        order_num = (TextView) findViewById(R.id.textView4);
        pay_method = (TextView) findViewById(R.id.textView6);
        true_pay = (TextView) findViewById(R.id.true_pay);
        total_pay = (TextView) findViewById(R.id.total_pay);
        relief = (TextView) findViewById(R.id.relief);
        sure = (Button) findViewById(R.id.sure);
    }

    //获取URL
    private void initUrl() {
        Intent intent = getIntent();
        String order_num = intent.getStringExtra("order_num");

        // client_add must be present: a missing extra makes the equals call below throw during
        // onCreate.
        String client_add = intent.getStringExtra("client_add");

        president_id = intent.getStringExtra("president_id");

        String uid = AppMacros.loginStatus.get(0).get("id").toString();
        url = AppMacros.userGetOrderInfo();
        url = url.replace("{uid}", uid).replace("{order_num}", order_num);

        // Only the exact string "1" shows the pay button; any other value removes it from the
        // layout.
        if (client_add.equals("1")) {
            sure.setVisibility(View.VISIBLE);
        } else {
            sure.setVisibility(View.GONE);
        }
    }

    private void initData() {
        initUrl();
        initTaskData();
    }

    //得到数据
    private void initTaskData() {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                Toast.makeText(OrderNoMoreActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        // cancelAll in onDestroy cancels every request in the shared queue carrying this tag,
        // whoever added it.
        stringRequest.setTag("volleyGet");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private void initListData(String s) {
        if (s != null) {
            if (!s.equals("")) {
                try {

                    // Both keys are required. A missing one throws JSONException, which is caught
                    // below, so initBar runs and a toast is shown.
                    String status = new JSONObject(s).getString("status");
                    String message = new JSONObject(s).getString("err_msg");
                    initJsonData(s, status, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.initBar(progressBar);
                    Toast.makeText(this, "request error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void initJsonData(String s, String status, String message) {
        // Status "1" parses the header and goods; any other value only shows err_msg and leaves
        // list null, which keeps the pay button inert.
        if (status.equals("1")) {
            list = JsonUtils.getJsonOrderMore(s);
            initSetData();
            list_goods = JsonUtils.getJsonOrderMoreGoods(s);
            initAdpter();
        } else{
            Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
        }

    }

    private void initSetData() {
        shop_name.setText("商家名称：" + list.get(0).get("real_name").toString());
        order_num.setText("订单号：" + list.get(0).get("order_num").toString());
        pay_method.setText(list.get(0).get("pay_method").toString());
        total_pay.setText("￥" + list.get(0).get("total_pay").toString());
        relief.setText("省￥" + list.get(0).get("relief").toString());
        true_pay.setText("￥" + list.get(0).get("true_pay").toString());
    }

    private void initAdpter() {
        adapter = new ListAdapterOrderMore(this);
        adapter.setList(list_goods);
        listView.setAdapter(adapter);
        AppUtils.initBar(progressBar);
        customerScrollView.setVisibility(View.VISIBLE);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home and the back key both go through initFinsh.
            initFinsh();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFinsh() {
        finish();
    }

    /**
     * Finishing happens on the key-down of back, and the event is still handed to super
     * afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            initFinsh();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGet");
        // The request is cancelled by tag and the pay task through its own reference; both are
        // needed, since they are separate mechanisms.
        initCancelOrderPayTask();
    }


}
