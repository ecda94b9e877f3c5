/*
 * Lists the logged-in user's share records and reopens the QR code screen for usable ones. Every
 * onResume sends a fresh GET to AppMacros.getShareRecord(). A successful reply is parsed by
 * JsonUtils into the list field, which a single adapter then shows, and the zan_wei layout is
 * shown when there is nothing to list. Tapping a record with usable "1" opens ShareCodeActivity
 * with its id and card name; other records only toast their status text.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapteShareCardLog;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLogActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ListView list_share_log;
    private ProgressBar progressBar;
    private ListAdapteShareCardLog listAdapteShareCardLog;
    private LinearLayout zw;
    /**
     * Replaced as a whole on each successful load. It stays empty until then, and the error paths
     * test it to decide whether to show the placeholder.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_log);
        initToolbar();
        initId();
        initSet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onResume sends a fresh request, so the one in flight is dropped whenever the screen
        // stops. The tag matches the one set in getShareRecordTask.
        OKCity.getRequestQueue().cancelAll("volleyGetShareCardLog");
    }

    private void initSet() {
        list_share_log.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkUtils.isNetworkAvailable(ShareLogActivity.this)) {
                    // Each row map is read for "usable", "id", "card_name" and "status_str";
                    // usable must equal the string "1" for the code screen to open.
                    if (list.get(position).get("usable").equals("1")) {
                        Intent intent = new Intent(ShareLogActivity.this, ShareCodeActivity.class);
                        intent.putExtra("id", list.get(position).get("id").toString());
                        intent.putExtra("s_card_name", list.get(position).get("card_name").toString());
                        startActivity(intent);
                    } else {
                        AppUtils.toToast(ShareLogActivity.this, list.get(position).get("status_str").toString());
                    }
                }else {
                    AppUtils.toToast(ShareLogActivity.this, getResources().getString(R.string.check_wifi));
                }
            }
        });
    }

    /**
     * Called from onResume, so returning from the code screen reloads the records.
     */
    private void initData() {
        getShareRecordTask();
    }

    private void initId() {
        list_share_log = (ListView) findViewById(R.id.list_share_log);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        zw = (LinearLayout) findViewById(R.id.zan_wei);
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
        }
        return super.onOptionsItemSelected(item);
    }

    private void getShareRecordTask() {
        // {cl_id} takes the id of the first entry in AppMacros.loginStatus and {ctp} a fixed "1".
        String url = AppMacros.getShareRecord().replace("{cl_id}", AppMacros.loginStatus.get(0).get("id").toString()).replace("{ctp}", "1");
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both callbacks hand the progress bar to AppUtils.initBar before handling the
                // outcome.
                AppUtils.initBar(progressBar);
                initListData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.initBar(progressBar);
                // A failed refresh keeps any rows already shown; the placeholder appears only when
                // nothing has loaded yet.
                if (list.size() == 0) {
                    AppUtils.initZanWei(zw);
                }
            }
        });
        stringRequest.setTag("volleyGetShareCardLog");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetShareCardLog");
    }

    private void initListData(String s) {
        // A null or empty body, or one that is not JSON with status and err_msg, leaves the screen
        // as it was.
        if (s != null && !s.equals("")) {
            try {
                String status = new JSONObject(s).getString("status");
                String message = new JSONObject(s).getString("err_msg");
                initJsonData(s, status, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initJsonData(String s, String status, String message) {
        // On success the adapter is refreshed even for an empty list, so old rows disappear; for
        // example, zero records gives an empty adapter plus the placeholder.
        if (status.equals("1")) {
            list = JsonUtils.getJsonShareCardLog(s);
            if (list.size() > 0) {
                initAdapter();
                AppUtils.initZanWeiGone(zw);
            } else {
                initAdapter();
                AppUtils.initZanWei(zw);
            }
        } else {
            // On a server error the old rows stay and err_msg is shown as a toast.
            if (list.size() == 0) {
                AppUtils.initZanWei(zw);
            }
            AppUtils.toToast(ShareLogActivity.this, message);
        }
    }

    /**
     * The adapter is created and attached once; later loads hand it the new list and notify it, so
     * the ListView keeps the same adapter.
     */
    private void initAdapter() {
        if (listAdapteShareCardLog == null) {
            listAdapteShareCardLog = new ListAdapteShareCardLog(ShareLogActivity.this);
            listAdapteShareCardLog.setList(list);
            list_share_log.setAdapter(listAdapteShareCardLog);
        } else {
            listAdapteShareCardLog.setList(list);
            listAdapteShareCardLog.notifyDataSetChanged();
        }
    }
}
