/*
 * Lists the user's gift records and reloads them on every onResume, so returning from another
 * screen refreshes the list. A status "1" response is parsed by JsonUtils into maps and shown
 * through one reused adapter, with the empty-state view shown when no rows come back. Tapping a
 * row whose usable field is "1" reopens its QR code in GivingCodeActivity; for other rows the
 * row's status_str is toasted.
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
import com.galdavo.okcity.adapters.ListAdapteGivingCardLog;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class GivingLogActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ListView list_user_cad;
    private ProgressBar progressBar;
    private ListAdapteGivingCardLog listAdapteGivingCardLog;
    /**
     * Replaced wholesale by each successful parse. The click handler indexes into it by position,
     * so it must stay the list the adapter shows.
     */
    private List<Map<String,Object>> list=new ArrayList<>();
    /**
     * Empty-state view, shown via AppUtils.initZanWei and hidden via initZanWeiGone.
     */
    private LinearLayout zw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giving_log);
        initToolbar();
        initId();
        initSet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only on create.
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling in onStop drops a load started by onResume when the screen leaves the
        // foreground; the next onResume starts a fresh one.
        OKCity.getRequestQueue().cancelAll("volleyGetGivingCardLog");
    }

    private void initSet() {
        list_user_cad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(NetworkUtils.isNetworkAvailable(GivingLogActivity.this)){
                    // usable is compared as a string, so only "1" opens the code screen, with the
                    // record id and card name passed under the keys GivingActivity also uses.
                    if(list.get(i).get("usable").equals("1")){
                        Intent intent=new Intent(GivingLogActivity.this,GivingCodeActivity.class);
                        intent.putExtra("id",list.get(i).get("id").toString());
                        intent.putExtra("s_card_name",list.get(i).get("card_name").toString());
                        startActivity(intent);
                    }else{
                        AppUtils.toToast(GivingLogActivity.this,list.get(i).get("status_str").toString());
                    }
                }else{
                    AppUtils.toToast(GivingLogActivity.this,getResources().getString(R.string.check_wifi));
                }
            }
        });
    }

    private void initData() {
        getShopCardTask();
    }

    private void initId() {
        list_user_cad= (ListView) findViewById(R.id.list_share_log);
        progressBar= (ProgressBar) findViewById(R.id.progressBar);
        zw=(LinearLayout) findViewById(R.id.zan_wei);
    }

    private void initToolbar(){
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getShopCardTask(){
        // Substitutes the logged-in client id and the constant "2" into the record-list template.
        String url= AppMacros.getShareRecord().replace("{cl_id}",AppMacros.loginStatus.get(0).get("id").toString()).replace("{ctp}","2");
        StringRequest stringRequest=new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // AppUtils.initBar runs on both success and error before the result is handled.
                AppUtils.initBar(progressBar);
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                // After a failed request, the empty view appears only when nothing was listed
                // before, so a failed refresh keeps the old rows.
                if(list.size()==0){
                    AppUtils.initZanWei(zw);
                }
            }
        });
        stringRequest.setTag("volleyGetGivingCardLog");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetGivingCardLog");
    }

    private void initListData(String s) {
        // An empty or null body is ignored, leaving the current rows and empty view untouched.
        if(s==null||s.equals("")){
            return;
        }
        try {
            String status=new JSONObject(s).getString("status");
            String message=new JSONObject(s).getString("err_msg");
            initJsonData(s, status, message);
        } catch (JSONException e) {
            e.printStackTrace();
            if(list.size()==0){
                AppUtils.initZanWei(zw);
            }
            AppUtils.toToast(this, "request error");
        }
    }

    private void initJsonData(String s, String status, String message) {
        if (status.equals("1")) {
            // A successful parse replaces the list even when it is empty. The adapter is refreshed
            // in both branches so that old rows disappear.
            list = JsonUtils.getJsonShareCardLog(s);
            if (list.size() > 0) {
                initAdapter();
                AppUtils.initZanWeiGone(zw);
            } else {
                initAdapter();
                AppUtils.initZanWei(zw);
            }
        } else {
            if(list.size()==0){
                AppUtils.initZanWei(zw);
            }
            AppUtils.toToast(this, message);
        }
    }

    private void initAdapter(){
        // The adapter is created and attached once; later loads swap in the new list and call
        // notifyDataSetChanged.
        if(listAdapteGivingCardLog==null){
            listAdapteGivingCardLog=new ListAdapteGivingCardLog(this);
            listAdapteGivingCardLog.setList(list);
            list_user_cad.setAdapter(listAdapteGivingCardLog);
        }else{
            listAdapteGivingCardLog.setList(list);
            listAdapteGivingCardLog.notifyDataSetChanged();
        }
    }


}
