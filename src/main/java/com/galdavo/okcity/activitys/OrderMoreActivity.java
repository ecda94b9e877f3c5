/*
 * Loads and shows one order's details. initUrl fills the {uid} and {order_num} placeholders of the
 * order-info URL from the logged-in user and the intent extra. initTaskData sends a Volley request
 * tagged "volleyGetOrderMore", which onDestroy cancels. A response with status "1" fills the
 * header text views from the first map of JsonUtils.getJsonOrderMore and feeds the goods rows to
 * ListAdapterOrderMore. Only after that does the scroll view become visible.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterOrderMore;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.views.MyListView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMoreActivity extends AppCompatActivity {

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


    /**
     * list_goods holds one map per goods row for the adapter; list holds the order header, of
     * which only element 0 is read.
     */
    private List<Map<String, Object>> list_goods;
    private List<Map<String, Object>> list;
    private String url;

    private ListAdapterOrderMore adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_more_new);

        initToolbar();
        initId();
        initData();
    }

    private void initId() {
        customerScrollView = (ScrollView) findViewById(R.id.customerScrollView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (MyListView) findViewById(R.id.listView2);
        shop_name = (TextView) findViewById(R.id.textView3);
        order_num = (TextView) findViewById(R.id.textView4);
        pay_method = (TextView) findViewById(R.id.textView6);
        true_pay = (TextView) findViewById(R.id.true_pay);
        relief = (TextView) findViewById(R.id.relief);
        total_pay = (TextView) findViewById(R.id.total_pay);
    }

    //获取URL
    private void initUrl() {
        Intent intent = getIntent();
        String order_num = intent.getStringExtra("order_num");
        // loginStatus must hold at least one entry with an "id"; an empty list makes get(0) throw
        // here in onCreate. A missing "order_num" extra makes replace throw, because the
        // replacement text may not be null.
        String uid = AppMacros.loginStatus.get(0).get("id").toString();
        url = AppMacros.userGetOrderInfo();
        // Every occurrence of each placeholder is replaced. With uid "12" and order_num "A1", each
        // "{uid}" becomes "12" and each "{order_num}" becomes "A1".
        url = url.replace("{uid}", uid).replace("{order_num}", order_num);
    }

    private void initData() {
        initUrl();
        initTaskData();
    }

    //得到数据
    private void initTaskData() {
        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                Toast.makeText(OrderMoreActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        // The tag is what lets onDestroy cancel this request in the shared queue, so no callback
        // reaches the views after the screen is gone.
        stringRequest.setTag("volleyGetOrderMore");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetOrderMore");
    }

    private void initListData(String s) {
        // A null or empty body does nothing at all: the progress bar stays and the content stays
        // hidden.
        if (s != null) {
            if (!s.equals("")) {
                try {

                    // Both "status" and "err_msg" must be present. A missing key throws
                    // JSONException, which hides the progress bar and shows a toast.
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
        // Any status other than "1" shows only the server's err_msg; the views and progress bar
        // are not changed on that path.
        if (status.equals("1")) {
            list = JsonUtils.getJsonOrderMore(s);
            // initSetData reads element 0 of list, so the parsed header must contain at least one
            // map holding every key it reads.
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
        // Amounts are shown exactly as the server sends them, with no arithmetic. Total "30",
        // relief "5" and true_pay "25" appear as "￥30", "省￥5" and "￥25".
        total_pay.setText("￥" + list.get(0).get("total_pay").toString());
        relief.setText("省￥" + list.get(0).get("relief").toString());
        true_pay.setText("￥" + list.get(0).get("true_pay").toString());
    }

    private void initAdpter() {
        adapter = new ListAdapterOrderMore(this);
        adapter.setList(list_goods);
        listView.setAdapter(adapter);
        // The scroll view is revealed only after both the header texts and the adapter are set, so
        // a partial order is never shown.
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
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
