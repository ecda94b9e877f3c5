/*
 * Shows the items of one category as a list. onCreate sets up the toolbar, finds the views, reads
 * category_id and category_name from the launching intent, then queues a tagged Volley GET to the
 * category URL. The response callback hides the progress bar and parses status and err_msg. Status
 * "1" builds the list through JsonUtils, installs a new adapter and attaches a row click listener;
 * any other status, or a failed request, shows the placeholder view and a toast. Tapping a row
 * opens IntegralMoreActivity, and onDestroy cancels the request by its tag.
 */
package com.galdavo.okcity.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterIntergralFive;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralFiveActivity extends ActionBarActivity implements View.OnClickListener {
    private ListView listView;

    private ProgressBar progressBar;

    private LinearLayout zw;

    private ListAdapterIntergralFive adapterIntergralFive;

    private List<Map<String, Object>> listIntegralFive;

    private ProgressDialog dialog;

    private Toolbar toolbar;

    /**
     * Filled from the launching intent; the id is appended to the request URL and the name becomes
     * the toolbar title.
     */
    private String category_id;

    private String category_name;

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_five);

        // Order matters: the toolbar must be the support action bar before initIntent sets its
        // title, and the views must be found before the request callbacks touch progressBar and
        // zw.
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
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;

        default:
            break;
        }
        // Home finishes the activity, and every item, home included, still returns the superclass
        // result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The listener captures the list it is given, so row positions index into that list rather
     * than a later value of the field.
     */
    private void initsetListItem(final List<Map<String, Object>> list) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initIntentId(position, list);
            }

        });
    }

    private void initIntentId(int position, List<Map<String, Object>> list) {
        Intent intent = new Intent();
        // Each row must carry an "id" entry; its toString form is what IntegralMoreActivity later
        // appends to its own request URL.
        intent.putExtra("id", list.get(position).get("id").toString());
        intent.putExtra("listName", "integralFive");
        // The position goes as text, so the third row sends "2", next to the fixed list name
        // "integralFive".
        intent.putExtra("p", position + "");
        intent.setClass(this, IntegralMoreActivity.class);
        startActivity(intent);
    }

    private void initId() {
        zw = (LinearLayout) findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.listViewIntegralFive);
    }

    @Override
    public void onClick(View v) {

    }

    private void initData() {
        initIntent();
        initIntergralData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        category_id = intent.getStringExtra("category_id");
        category_name = intent.getStringExtra("category_name");
        getSupportActionBar().setTitle(category_name);
    }

    private void initIntergralData() {
        // category_id is concatenated as is, so a missing extra becomes the text "null" in the
        // URL.
        StringRequest stringRequest = new StringRequest(AppMacros.getCategoryAd() + category_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The progress bar is hidden before parsing, so it disappears whatever the body
                // contains.
                AppUtils.initBar(progressBar);
                initTaskData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                AppUtils.initZanWei(zw);
                Toast.makeText(IntegralFiveActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        // The tag must match the one passed to cancelAll in onDestroy, or the pending request
        // would not be cancelled.
        stringRequest.setTag("volleyGetFive");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetFive");
    }

    private void initTaskData(String s) {
        try {
            // An empty body does nothing: no adapter, no placeholder and no toast.
            if (!s.equals("")) {
                // Both "status" and "err_msg" must be present. A missing key throws JSONException,
                // which shows the placeholder and a toast, and the list stays without an adapter.
                String status = new JSONObject(s).getString("status");
                String msg = new JSONObject(s).getString("err_msg");
                listIntegralFive = new ArrayList<Map<String, Object>>();
                initListIntegralFive(status, msg, s);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            AppUtils.initZanWei(zw);
            Toast.makeText(IntegralFiveActivity.this, "request error", Toast.LENGTH_SHORT).show();
        }
    }

    private void initListIntegralFive(String status, String msg, String s) {
        // Android's getString coerces non-string values to text, so both "1" and a numeric 1 in
        // the JSON reach this branch.
        if (status.equals("1")) {
            listIntegralFive = JsonUtils.getIntegralFiveData(s);
            initAdapter(listIntegralFive);
            initsetListItem(listIntegralFive);
        }
        else {
            // err_msg from the server is shown as is, next to the placeholder.
            AppUtils.initZanWei(zw);
            Toast.makeText(IntegralFiveActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call builds a new adapter rather than refreshing an existing one.
     */
    private void initAdapter(List<Map<String, Object>> list) {
        adapterIntergralFive = new ListAdapterIntergralFive(IntegralFiveActivity.this);
        adapterIntergralFive.setList(list);
        listView.setAdapter(adapterIntergralFive);
    }

}
