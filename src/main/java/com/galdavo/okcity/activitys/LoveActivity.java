/*
 * Lists the logged-in user's favorites. Each onResume queues a Volley GET built from the favorites
 * URL and the user id held in AppMacros.loginStatus, and onStop and onDestroy cancel it by tag.
 * Status "1" replaces loveList from JsonUtils and hides the placeholder. Status "2" installs an
 * empty list and shows the placeholder. Any other status, or a failure, keeps the current list,
 * shows the placeholder only when that list is empty, and shows a toast. Tapping a row while
 * online opens ShopProductActivity.
 */
package com.galdavo.okcity.activitys;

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
import com.galdavo.okcity.adapters.ListAdapterLove;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoveActivity extends ActionBarActivity {

    private ListAdapterLove adapterLove;

    private ListView listView;

    /**
     * Starts empty, so the size checks in the error paths work before the first reply arrives.
     */
    private List<Map<String, Object>> loveList = new ArrayList<Map<String, Object>>();

    private ProgressBar progressBar;

    private LinearLayout zw;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love);
        initToolbar();
        initId();
        initSet();

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetLove");
    }
    
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so returning from ShopProductActivity reloads
        // it.
        initData();
    }

    private void initSet() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkUtils.isNetworkAvailable(LoveActivity.this)) {
                    initClickData(position);
                } else {
                    AppUtils.toToast(LoveActivity.this, getResources().getString(R.string.check_wifi));
                }
            }

        });
    }

    private void initClickData(int position) {

        // The position indexes loveList, the list most recently handed to the adapter, so rows and
        // data stay aligned.
        String president_id = loveList.get(position).get("president_id").toString();

        Intent intent = new Intent();
        intent.putExtra("president_id", president_id);
        intent.putExtra("position", position + "");
        intent.setClass(this, ShopProductActivity.class);
        startActivity(intent);
    }

    private void initData() {
        initLoveTask();
    }

    private void initId() {
        zw = (LinearLayout) findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.list_love);
    }

    private void initLoveTask() {
        // A user must be logged in, because loginStatus.get(0) has to hold an "id"; an id of 42
        // appends "&user_id=42".
        StringRequest stringRequest = new StringRequest(AppMacros.favoritePresidentList() + "&user_id="
                        + AppMacros.loginStatus.get(0).get("id").toString(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // initBar is called by initJsonData or for an unparsable body, so an empty
                        // body skips it.
                        initListData(s);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        AppUtils.initBar(progressBar);
                        // On failure an existing list stays visible; the placeholder appears only
                        // when there is nothing to show.
                        if (loveList.size() == 0) {
                            AppUtils.initZanWei(zw);
                        }
                        Toast.makeText(LoveActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                    }
                });
        // The same tag is cancelled in both onStop and onDestroy.
        stringRequest.setTag("volleyGetLove");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A request still pending when the screen is hidden is dropped; the next onResume issues a
        // fresh one.
        OKCity.getRequestQueue().cancelAll("volleyGetLove");
    }

    private void initListData(String s) {
        try {
            if (s != null && !s.equals("")) {
                String status = new JSONObject(s).getString("status");
                String msg = new JSONObject(s).getString("err_msg");                
                initJsonData(s, status, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.initBar(progressBar);
            if (loveList.size() == 0) {
                AppUtils.initZanWei(zw);
            }
            AppUtils.toToast(LoveActivity.this, "request error");
        }
    }

    private void initJsonData(String s, String status, String msg) {
        if (status.equals("1")) {
            loveList = JsonUtils.getJsonLoveList(s);
            initListViewAdapter();
            AppUtils.initZanWeiGone(zw);
        } else if (status.equals("2")) {
            loveList = new ArrayList<Map<String, Object>>();
            initListViewAdapter();
            AppUtils.initZanWei(zw);
        } else {
            if (loveList.size() == 0) {
                AppUtils.initZanWei(zw);
            }
            AppUtils.toToast(LoveActivity.this, msg);
        }
        // Runs after every branch, so any parsed status hides the progress bar.
        AppUtils.initBar(progressBar);
    }

    private void initListViewAdapter() {
        // The adapter is created on the first reply and only refreshed after that, so the list
        // view keeps one adapter across resumes.
        if (adapterLove == null) {
            adapterLove = new ListAdapterLove(this);
            adapterLove.setList(loveList);
            listView.setAdapter(adapterLove);
        }else {
            adapterLove.setList(loveList);
            adapterLove.notifyDataSetChanged();
        }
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
        return super.onOptionsItemSelected(item);
    }
}
