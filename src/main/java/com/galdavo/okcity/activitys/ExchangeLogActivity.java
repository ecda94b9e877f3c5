/*
 * Lists the logged-in user's exchange records. On create it runs LookTrunLogTask with the
 * changeToOne URL, "1" and the user id, then requests the record list with Volley under the tag
 * "volleyGetExLog", which onDestroy cancels. A status "1" response is parsed into list and shown
 * through a new ListAdapterIntergralLog. Status "2", other statuses, network errors and unparsable
 * bodies all pass zw to AppUtils.initZanWei. Only other statuses and network errors also show a
 * toast.
 */
package com.galdavo.okcity.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterIntergralLog;
import com.galdavo.okcity.tasks.LookTrunLogTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeLogActivity extends ActionBarActivity implements View.OnClickListener{
    ListView listView;
    ProgressDialog dialog;
    private Toolbar toolbar;
    private ListAdapterIntergralLog adapter;
    /**
     * Filled only from a status "1" response and handed to the adapter; it stays null otherwise.
     */
    private List<Map<String, Object>> list;
    private ProgressBar progressBar;
    private LinearLayout zw;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_log);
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
    private void initData() {
        initHaveLook();
        initTask();
    }
    private void initHaveLook() {
        new LookTrunLogTask(AppMacros.changeToOne(), "1",
                AppMacros.loginStatus.get(0).get("id").toString()).execute();
    }

    private void initId() {
        zw = (LinearLayout) findViewById(R.id.zan_wei);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        listView = (ListView)findViewById(R.id.listView);
    }
    private void initTask() {
        // The record URL is the endpoint followed by the user's id. Both callbacks call
        // AppUtils.initBar on the progress bar before anything else.
        StringRequest stringRequest = new StringRequest(AppMacros.exchangeRecord() + AppMacros.loginStatus.get(0).get("id").toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        AppUtils.initBar(progressBar);
                        initListData(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                AppUtils.initZanWei(zw);
                Toast.makeText(ExchangeLogActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        //如果activity关闭，取消连接
        stringRequest.setTag("volleyGetExLog");
        OKCity.getRequestQueue().add(stringRequest);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetExLog");
    }

    /**
     * A null or empty body leaves the screen as it is after the bar update. A missing status or
     * err_msg makes getString throw, which lands in the catch and calls initZanWei.
     */
    private void initListData(String s) {
        if (s != null && !s.equals("")) {
            try {
                String status = new JSONObject(s).getString("status");
                String message = new JSONObject(s).getString("err_msg");
                initJsonData(s, status, message);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.initZanWei(zw);
            }
        }

    }

    /**
     * Status "2" gets the zw treatment without a message, while any other non-"1" status also
     * shows err_msg as a toast.
     */
    private void initJsonData(String s, String status, String message) {
        if (status.equals("1")) {
            list = new ArrayList<>();
            list = JsonUtils.getExchangeLogList(s);
            initAdapter();
        } else if (status.equals("2")) {
            AppUtils.initZanWei(zw);
        } else {
            AppUtils.initZanWei(zw);
            AppUtils.toToast(this, message);
        }
    }

    /**
     * A new adapter is built and attached on each successful response rather than refreshing an
     * existing one.
     */
    private void initAdapter() {
        adapter = new ListAdapterIntergralLog(this);
        adapter.setList(list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
