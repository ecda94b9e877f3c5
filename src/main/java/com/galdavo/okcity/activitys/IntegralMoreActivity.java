/*
 * Shows the details of one exchangeable item. onCreate reads id, listName and p from the intent,
 * sizes the pager and queues a tagged Volley GET for the item. A status "1" reply is kept in
 * result and turned by JsonUtils into a list whose first entry supplies three banner URLs for the
 * pager and the texts for name, description, rule, points and stock. A row of dot views follows
 * the pager through a page change listener, with prePosition remembering the highlighted dot. The
 * exchange button checks network, then login, then whether details have arrived, and opens
 * ExchangeActivity, the login screen or a toast.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ViewPagerAdapterIntegralMore;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralMoreActivity extends ActionBarActivity implements View.OnClickListener {    

    /**
     * Holds the banner image URLs as strings, not views; initImageViews fills it with exactly
     * three entries.
     */
    private List<String> imageViews;

    private ViewPager viewPager;

    private LinearLayout llPoint;

    private ProgressBar bar;

    private TextView name;

    private ProgressDialog dialog;

    private AlertDialog alert;

    private TextView description, exchanging_rule, point_needed, stock, sale_price;

    private Button exchange;

    private List<Map<String, Object>> listIntegralMore;

    private ViewPagerAdapterIntegralMore vpAdapter;

    /**
     * id keys the detail request; listName and position are read from the same intent as id.
     */
    private String id , listName, position;

    /**
     * Index of the dot currently highlighted; it starts at 0 to match the first dot, which
     * initLlPoint marks as checked.
     */
    private int prePosition = 0;

    /**
     * Raw response body, kept for ExchangeActivity. It stays "" until a status "1" response
     * arrives, and the exchange button tests for that.
     */
    private String result = "";

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_more);
        // initId has to run first, because initData sets layout params on viewPager and initSet
        // attaches a listener to it.
        initToolbar();
        initId();
        initData();       
        initSet();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initSet() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The new page's dot is checked before the old one is reset. Moving from page 0 to
                // 2 checks dot 2, clears dot 0 and stores 2. This relies on llPoint holding a dot
                // for every page.
                llPoint.getChildAt(i).setBackgroundResource(R.drawable.guide_indicator_checked);
                llPoint.getChildAt(prePosition).setBackgroundResource(R.drawable.guide_indicator_normal);
                prePosition = i;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        // The pager spans the screen width at half that height, for example 1080 wide gives 540
        // high; integer division drops the remainder, so 1081 also gives 540.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppMacros.SCREEN_WIDTH, AppMacros.SCREEN_WIDTH / 2);
        viewPager.setLayoutParams(layoutParams);
        initItentId();
        initTask();
    }

    private void initItentId() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        listName = intent.getStringExtra("listName");
        position = intent.getStringExtra("p");
    }

    private void initId() {
        bar = (ProgressBar) findViewById(R.id.progressBar);
        viewPager = (ViewPager) findViewById(R.id.vp_shou_ye);
        llPoint = (LinearLayout) findViewById(R.id.ll_point);
        description = (TextView) findViewById(R.id.textViewDescription);
        exchanging_rule = (TextView) findViewById(R.id.textViewGuiZe);
        point_needed = (TextView) findViewById(R.id.textNeed);
        stock = (TextView) findViewById(R.id.KuNum);
        sale_price = (TextView) findViewById(R.id.textViewMoney);
        exchange = (Button) findViewById(R.id.exchange);
        exchange.setOnClickListener(this);
        name = (TextView) findViewById(R.id.textName);
    }

    /**
     * Dots and pager are set up only once details exist, which is after a status "1" reply.
     */
    private void initViewPageAdapterDate() {
        if (listIntegralMore != null) {
            initImageViews();
            if (!(imageViews == null || imageViews.isEmpty())) {
                initLlPoint();
                setViewPagerAdapter();
            }
        }
    }

    private void initImageViews() {
        imageViews = new ArrayList<String>();
        // All three URLs come from the first list entry, in the order 1, 2, 3, so the dot row gets
        // three dots.
        imageViews.add(listIntegralMore.get(0).get("banner_img1_url").toString());
        imageViews.add(listIntegralMore.get(0).get("banner_img2_url").toString());
        imageViews.add(listIntegralMore.get(0).get("banner_img3_url").toString());
    }

    /**
     * 初始化小点
     */
    private void initLlPoint() {
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView ivPoint = new ImageView(this);
            // Sizes and margins here are raw pixels: a 10 by 10 dot, 13 to its left and 20 below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            layoutParams.setMargins(13, 0, 0, 20);
            ivPoint.setLayoutParams(layoutParams);
            ivPoint.setBackgroundResource(R.drawable.guide_indicator_normal);
            llPoint.addView(ivPoint);
        }
        // Dot 0 starts checked, matching the pager's first page and the initial prePosition of 0.
        llPoint.getChildAt(0).setBackgroundResource(R.drawable.guide_indicator_checked);

    }

    private void setViewPagerAdapter() {
        // The adapter is built once; later replies only swap in the new list and notify it.
        if (vpAdapter == null) {
            vpAdapter = new ViewPagerAdapterIntegralMore(imageViews, this);
            vpAdapter.setListImages(listIntegralMore);
            viewPager.setAdapter(vpAdapter);
        }
        else {
            vpAdapter.setListImages(listIntegralMore);
            vpAdapter.notifyDataSetChanged();
        }
    }

    private void initTask() {
        // The item id from the intent is appended directly to the detail URL.
        StringRequest stringRequest = new StringRequest(AppMacros.specificInfo() + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AppUtils.initBar(bar);
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(bar);
                Toast.makeText(IntegralMoreActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        // The tag matches the cancelAll in onDestroy.
        stringRequest.setTag("volleyGetIntegralMore");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private void initListData(String s) {
        try {
            if (!s.equals("")) {
                String status = new JSONObject(s).getString("status");
                // The value is discarded, but the call still makes a reply without err_msg throw
                // JSONException and end in the error toast.
                new JSONObject(s).getString("err_msg");
                initJsonData(s, status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.toToast(this, "request error");
        }
    }

    private void initJsonData(String s, String status) {
        // Any status other than "1" leaves the page unfilled and shows no message. Only a status
        // "1" body is kept for the exchange button.
        if (status.equals("1")) {
            result = s;
            listIntegralMore = new ArrayList<Map<String, Object>>();
            listIntegralMore = JsonUtils.getIntegralMoreData(s);            
            initViewPageAdapterDate();            
            initSetText(listIntegralMore);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetIntegralMore");
    }

    private void initSetText(List<Map<String, Object>> list) {
        // Every field is taken from the first entry of the parsed list.
        name.setText(list.get(0).get("item_name").toString());
        // The server writes line breaks as the two characters "/n"; they are replaced with real
        // newlines, so "a/nb" shows on two lines.
        String s_description = list.get(0).get("description").toString().replace("/n", "\n");
        description.setText(s_description);
        String rule = list.get(0).get("exchanging_rule").toString().replace("/n", "\n");
        exchanging_rule.setText(rule);
        point_needed.setText(list.get(0).get("point_needed").toString());
        // Stock is shown after a fixed label prefix.
        stock.setText("库存：" + list.get(0).get("stock").toString());
    }

    /**
     * Not cancelable, so back or an outside touch cannot dismiss it; its single item finishes the
     * activity.
     */
    private void initAlertDialog(String msg) {
        final CharSequence[] items = { "确定" };
        AlertDialog.Builder builder = new AlertDialog.Builder(IntegralMoreActivity.this);
        builder.setCancelable(false);
        builder.setTitle(msg);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0:
                    finish();
                    break;
                default:
                    break;
                }
            }
        });
        alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.exchange:
            // Checks run in order: network first, then login, then whether details have loaded;
            // each failing step has its own outcome.
            if (NetworkUtils.isNetworkAvailable(this)) {
                // A null loginStatus means no user is logged in, which sends the user to the login
                // screen instead.
                if (AppMacros.loginStatus != null) {

                    {// 从详细兑奖物品详情兑换
                        // result stays empty until a status "1" reply is stored, so tapping
                        // earlier, or after a non-"1" reply, only shows a toast.
                        if (!result.equals("")) {
                            Intent intent = new Intent();
                            // The whole raw JSON text goes under key "s".
                            intent.putExtra("s", result);
                            intent.setClass(IntegralMoreActivity.this, ExchangeActivity.class);
                            startActivity(intent);
                        } else {
                            AppUtils.toToast(IntegralMoreActivity.this, "信息获取未完成");
                        }
                    }
                }else {
                    Intent intent = new Intent();
                    intent.setClass(IntegralMoreActivity.this, LoginRegistActivity.class);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
