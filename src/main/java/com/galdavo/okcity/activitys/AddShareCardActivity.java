/*
 * Lists the share cards available to the logged-in user and lets the user pick one. onCreate sets
 * up the toolbar and views, then sends one Volley GET whose URL is filled from the login record
 * and the location id. The reply's status decides the next step: the list is filled through
 * JsonUtils and ListAdapteShareCard, or zw is handed to AppUtils.initZanWei with a toast. Tapping
 * a row passes six fields of that row to NotifyMessageManager and closes the screen. The list
 * field is shared between the loader and the click handler, so clicks index the same rows the
 * adapter shows.
 */
package com.galdavo.okcity.activitys;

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
import com.galdavo.okcity.NotifyMessageManager;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapteShareCard;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShareCardActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView list_user_cad;
    /**
     * Starts empty and is replaced, not appended to, when a status "1" reply is parsed;
     * onItemClick reads it by list position.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private ListAdapteShareCard listAdapteShareCard;
    private ProgressBar progressBar;
    private LinearLayout zw;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_cad);
        initToolbar();
        initId();
        initData();
    }


    private void initData() {
        getShopCardTask();
    }

    private void initId() {
        list_user_cad = (ListView) findViewById(R.id.list_share);
        list_user_cad.setOnItemClickListener(this);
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
                // The toolbar's up arrow closes this screen.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getShopCardTask() {
        // Fills the {cl_id}, {cid} and {am} placeholders. The login record at index 0 must exist
        // and hold an id, or this throws before any request is sent.
        String url = AppMacros.getSharedCardList()
                .replace("{cl_id}", AppMacros.loginStatus.get(0).get("id").toString()).replace("{cid}", AppMacros.LOCATION_ID).replace("{am}", "1");
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress bar goes to AppUtils.initBar on both success and failure, so it is
                // settled whichever way the request ends.
                AppUtils.initBar(progressBar);
                initListData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.initBar(progressBar);
                AppUtils.initZanWei(zw);
            }
        });

        // The tag lets onDestroy cancel this request, so Volley does not deliver a reply to a
        // destroyed screen.
        stringRequest.setTag("volleyGetShareCard");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetShareCard");
    }

    private void initListData(String result) {
        // A null or empty body is dropped without feedback. Only a parsable body reaches
        // initJsonData, and a JSONException is just printed.
        if (result != null && !result.equals("")) {
            try {
                String status = new JSONObject(result).getString("status");
                String message = new JSONObject(result).getString("err_msg");
                initJsonData(result, status, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    private void initJsonData(String result, String status, String message) {
        // Any status other than "1" is treated as failure and shows the server's err_msg text.
        if (status.equals("1")) {
            list = JsonUtils.getJsonShareCard(result);
            initAdapter();

        } else {
            AppUtils.initZanWei(zw);
            AppUtils.toToast(this, message);

        }

    }

    private void initAdapter() {
        // An empty parsed list leaves no adapter set and falls back to zw.
        if (list.size() > 0) {
            listAdapteShareCard = new ListAdapteShareCard(this);
            listAdapteShareCard.setList(list);
            list_user_cad.setAdapter(listAdapteShareCard);
        } else {
            AppUtils.initZanWei(zw);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row must hold all six keys with non-null values, because toString is called
        // on each one.
        NotifyMessageManager.getInstance().sendNotifyMessage(list.get(position).get("logo_img").toString(), list.get(position).get("card_name").toString(),
                list.get(position).get("price").toString(), list.get(position).get("card_type").toString(), list.get(position).get("card_num").toString(), list.get(position).get("president_id").toString());
        finish();
    }
}
