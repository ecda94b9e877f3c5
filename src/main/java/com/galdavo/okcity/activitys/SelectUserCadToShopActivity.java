/*
 * Shows the member cards of one shop. It reads pid and shopName from the launching intent, fetches
 * the card list with a tagged Volley GET, parses it into list through JsonUtils, and shows it with
 * ListAdapteShopCard. Tapping a row opens ShopCardMoreMsgActivity with the whole list, the raw
 * response, the row position and the shop name. A network error, a status other than "1", or an
 * empty list shows the empty-state view instead.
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
import com.galdavo.okcity.adapters.ListAdapteShopCard;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectUserCadToShopActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView list_user_cad;
    private ListAdapteShopCard listAdapteShopCard;
    private List<Map<String, Object>> list = new ArrayList<>();
    private String pid, shopName;
    /**
     * The raw response body, kept so it can be passed to the detail screen.
     */
    private String result;
    private ProgressBar progressBar;
    private LinearLayout zw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_cad);

        // initId must run before initData, because the response callbacks use progressBar, zw and
        // list_user_cad.
        initToolbar();
        initId();
        initData();
        initSet();
    }

    private void initSet() {
        list_user_cad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole list and the raw response are sent rather than one row. The detail
                // screen finds the row from the position.
                Intent intent = new Intent(SelectUserCadToShopActivity.this, ShopCardMoreMsgActivity.class);
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("result", result);
                // The position is sent as a string, so row 3 becomes "3".
                intent.putExtra("position", "" + position);
                intent.putExtra("shopName", shopName);
                startActivity(intent);
            }
        });
    }

    /**
     * Closes the screen when row i has online equal to "1". Row i must have an "online" entry,
     * because equals is called on it.
     */
    private void isFish(int i) {
        if (list.get(i).get("online").equals("1")) {
            finish();
        }
    }

    private void initData() {
        getIntentData();
        getShopCardTask();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        shopName = intent.getStringExtra("shopName");
    }

    private void initId() {
        list_user_cad = (ListView) findViewById(R.id.list_user_cad);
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
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getShopCardTask() {

        // The launching intent must supply "pid", because String.replace throws on a null
        // replacement.
        String url = AppMacros.getPresidentMemberCardList().replace("{pid}", pid);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Stored before parsing, so it holds whatever the server returned, even a
                // non-success reply.
                result = s;
                // AppUtils.initBar runs on both the success and the error path, so the progress
                // view is handled either way.
                AppUtils.initBar(progressBar);
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                AppUtils.initZanWei(zw);

            }
        });
        // The tag lets onDestroy cancel the request if it is still pending.
        stringRequest.setTag("volleyGetShopCard");
        OKCity.getRequestQueue().add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetShopCard");
    }

    private void initListData(String s) {
        // An empty or null body is ignored, and malformed JSON is only printed.
        if (s != null && !s.equals("")) {
            try {
                String status = new JSONObject(s).getString("status");
                String msg = new JSONObject(s).getString("err_msg");
                initJsonData(s, status, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initJsonData(String s, String status, String msg) {
        if (status.equals("1")) {
            // Replaces the field, so the click listener later reads the parsed rows. An adapter is
            // created only when at least one card exists.
            list = JsonUtils.getJsonShopCard(s);
            if (list.size() > 0) {
                listAdapteShopCard = new ListAdapteShopCard(this);
                listAdapteShopCard.setList(list);
                list_user_cad.setAdapter(listAdapteShopCard);
            } else {
                AppUtils.initZanWei(zw);
            }
        } else {
            // Any status other than "1" shows the empty-state view and the server's err_msg.
            AppUtils.initZanWei(zw);
            AppUtils.toToast(this, msg);
        }
    }
}
