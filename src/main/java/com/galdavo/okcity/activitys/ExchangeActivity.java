/*
 * Shows a reward item decoded from the "s" extra, loads the user's saved delivery address, and
 * submits an exchange of the item to that address. onResume sends a Volley request for the address
 * on every resume, so returning from ExchangeAddressActivity refreshes it. The response fills
 * listExchange and addressResult, and the address label hands addressResult to that editor. The
 * confirm button needs network and a non-empty listExchange; initSetList then packs user, item, ad
 * and address ids into list, which the AsyncTask in initSureTask posts. The address request is
 * cancelled by tag in both onStop and onDestroy.
 */
package com.galdavo.okcity.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeActivity extends ActionBarActivity implements View.OnClickListener{
    private ProgressDialog dialog;
    private Toolbar toolbar;
    private ProgressBar bar;
    private SimpleDraweeView imageView;
    private TextView name, call, address, post_code, textViewName, sale_price, point_needed,addAddress;
    private Button sure;
    /**
     * listIntegralMore holds the item parsed from the extra, listExchange the parsed address, and
     * list the single-entry payload for the exchange request.
     */
    private List<Map<String, Object>> listIntegralMore, listExchange, list;
    /**
     * Raw address response kept for ExchangeAddressActivity; it stays "" until a status "1"
     * response arrives.
     */
    private String addressResult = "";
    private String exchangeResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initToolbar();
        initId();
        initData();
    }
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() ==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate re-reads the address each time the activity returns
        // to the front, such as after editing it.
        initTask();
    }

    private void initData() {
        initListdate();
        // Width is half the screen and height half of that; for example, a 1080-pixel-wide screen
        // gives a 540 by 270 image.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(AppMacros.SCREEN_WIDTH / 2,
                (AppMacros.SCREEN_WIDTH / 2) / 2));
        initSetText();
    }

    private void initListdate() {
        String s = getIntent().getStringExtra("s");
        listIntegralMore = new ArrayList<>();
        // The empty list made on the previous line is replaced by whatever getIntegralMoreData
        // returns.
        listIntegralMore = JsonUtils.getIntegralMoreData(s);
    }

    /**
     * Only the first item is shown, and only when it carries banner_img1_url; otherwise all four
     * views keep their layout values.
     */
    private void initSetText() {
        if (listIntegralMore != null) {
            if (listIntegralMore.get(0).get("banner_img1_url") != null) {
                AppUtils.setImage(imageView, listIntegralMore.get(0).get("banner_img1_url").toString());
                textViewName.setText(listIntegralMore.get(0).get("item_name").toString());
                sale_price.setText("市场价：" + listIntegralMore.get(0).get("sale_price").toString());
                point_needed.setText(listIntegralMore.get(0).get("point_needed").toString());
            }
        }
    }

    private void initId() {
        bar = (ProgressBar)findViewById(R.id.progressBar);
        imageView = (SimpleDraweeView)findViewById(R.id.image);
        name = (TextView)findViewById(R.id.name);
        call = (TextView)findViewById(R.id.call);
        address = (TextView)findViewById(R.id.address);
        post_code = (TextView)findViewById(R.id.post_code);
        textViewName = (TextView)findViewById(R.id.textName);
        sale_price = (TextView)findViewById(R.id.textViewMoney);
        point_needed = (TextView)findViewById(R.id.textNeed);
        addAddress = (TextView)findViewById(R.id.edite);
        sure = (Button)findViewById(R.id.sure);
        sure.setOnClickListener(this);
    }

    /**
     * The URL is the address endpoint followed by the logged-in user's id. Both callbacks call
     * AppUtils.initBar on the progress bar before handling the result.
     */
    private void initTask() {
        StringRequest stringRequest = new StringRequest(AppMacros.getAddress()
                + AppMacros.loginStatus.get(0).get("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        AppUtils.initBar(bar);
                        initListData(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(bar);
                Toast.makeText(ExchangeActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        //如果activity关闭，取消连接
        stringRequest.setTag("volleyGetEx");
        OKCity.getRequestQueue().add(stringRequest);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetEx");
    }

    @Override
    public void onStop() {
        super.onStop();
        OKCity.getRequestQueue().cancelAll("volleyGetEx");
    }

    /**
     * An empty body is ignored. err_msg is read and discarded, but getString throws when the key
     * is absent, so such a response skips initJsonData and initEditeAddress through the catch.
     */
    private void initListData(String s) {
        if (!s.equals("")) {
            try {
                String status = new JSONObject(s).getString("status");
                new JSONObject(s).getString("err_msg");
                // Resetting here means any status other than "1" leaves listExchange empty. The
                // confirm button then asks for delivery details instead of submitting.
                listExchange = new ArrayList<>();

                initJsonData(status, s);
                initEditeAddress();
                } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status "1" sets the edit label, parses the address, fills the four views when at least one
     * entry exists, and keeps the raw JSON. Status "0" sets the add label and leaves addressResult
     * as it was. Any other status changes nothing here.
     */
    private void initJsonData(String status, String s) {
        if (status.equals("1")) {
            addAddress.setText("修改 > ");
            listExchange = JsonUtils.getJsonExchangeList(s);
            if (listExchange.size() > 0) {
                initSetAddress();
            }
            addressResult = s;
        }
        if (status.equals("0")) {
            addAddress.setText("添加 > ");
        }
    }

    /**
     * The label becomes clickable only after a response has been parsed, so taps before then do
     * nothing.
     */
    private void initEditeAddress() {
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initToEditAddress();
            }
        });
    }

    /**
     * Passes the saved address JSON as "address_result"; ExchangeAddressActivity uses its parsed
     * size to choose between adding and updating.
     */
    private void initToEditAddress() {
        if(NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent();
            intent.putExtra("address_result", addressResult);
            intent.setClass(this, ExchangeAddressActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the first address entry is displayed.
     */
    private void initSetAddress() {
        name.setText("收货人：" + listExchange.get(0).get("receiving_name").toString());
        call.setText("手机：" + listExchange.get(0).get("tel").toString());
        address.setText("地址：" + listExchange.get(0).get("receiving_address").toString());
        post_code.setText("邮编：" + listExchange.get(0).get("post_code").toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure:
                // Network is checked first, then an address must have been loaded. list is rebuilt
                // before each submission so it carries the current address id.
                if(NetworkUtils.isNetworkAvailable(this)) {
                    if (listExchange != null && listExchange.size() > 0) {
                        initSetList();
                        initSureTask();
                    } else {
                        Toast.makeText(this, "请填写收货信息", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-map payload from the first item and the first address, so both lists must be
     * non-empty when this runs.
     */
    private void initSetList() {
        list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", AppMacros.loginStatus.get(0).get("id"));
        map.put("item_id", listIntegralMore.get(0).get("id"));
        map.put("ad_id", listIntegralMore.get(0).get("ad_id"));
        map.put("address_id", listExchange.get(0).get("id"));
        list.add(map);
    }

    /**
     * The dialog opened in onPreExecute is dismissed in onPostExecute before the result is read.
     */
    private void initSureTask() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread. exchangeResult is read in onPostExecute on the main thread
                // after this returns.
                exchangeResult = HttpUtils.getExchange(AppMacros.addExchange(), list);
                return null;
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(ExchangeActivity.this);
                AppUtils.showMyDilag("正在提交兑换信息", "请稍候...", dialog);
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }

                //这里对结果解析 呈现出分情况来isSuccess
                if (exchangeResult != "") {
                    try {
                        // Shows err_msg in every parsed case and closes the activity only on
                        // status "1", leaving it open for another attempt otherwise. A parse
                        // failure shows a short error toast.
                        String status = new JSONObject(exchangeResult).getString("status");
                        String message = new JSONObject(exchangeResult).getString("err_msg");
                        Toast.makeText(ExchangeActivity.this, message, Toast.LENGTH_LONG).show();
                        if(status.equals("1")) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ExchangeActivity.this, "request error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ExchangeActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
