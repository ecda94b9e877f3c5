/*
 * Fetches the cards that can be given once, in onCreate, with a tagged Volley request. A status
 * "1" response becomes list, which is bound to ListAdapteGivingCard. The same list backs both the
 * adapter and onItemClick, so a tapped position indexes the card shown in that row. An error
 * response, a non-"1" status and an empty result each pass zw to AppUtils.initZanWei, and
 * onDestroy cancels the request by its tag.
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
import com.galdavo.okcity.adapters.ListAdapteGivingCard;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's stored-value cards that can be given. Tapping one passes that card's fields,
 * with its balance, to NotifyMessageManager (GivingActivity receives them) and closes this screen.
 */
public class AddGivingCardActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView list_user_cad;
    /**
     * Starts empty and is replaced, not filled, when the response arrives. The adapter is set only
     * after that.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private ListAdapteGivingCard listAdapteGivingCard;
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
        getGivingCardTask();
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
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getGivingCardTask() {
        // am "2" asks for the stored-value cards (only those can be given); AddShareCardActivity
        // asks with "1".
        String url = AppMacros.getSharedCardList()
                .replace("{cl_id}", AppMacros.loginStatus.get(0).get("id").toString()).replace("{cid}", AppMacros.LOCATION_ID).replace("{am}", "2");
        // The template's {cl_id} takes the user id and {cid} takes AppMacros.LOCATION_ID, so
        // loginStatus must hold at least one entry.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress bar goes to AppUtils.initBar on both success and error, before the
                // result is looked at.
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

        stringRequest.setTag("volleyGetGivingCard");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps a late response from reaching initListData after the screen is
        // gone.
        OKCity.getRequestQueue().cancelAll("volleyGetGivingCard");
    }

    private void initListData(String result) {
        // A null or empty body, or one missing status or err_msg, leaves both the list and the
        // zan_wei layout untouched.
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
        if (status.equals("1")) {
            // Only status "1" replaces the list. Each map must hold logo_img, card_name, balance,
            // card_type, card_num and president_id, because onItemClick calls toString on all six.
            list = JsonUtils.getJsonShareCard(result);
            initAdapter();
        } else {
            AppUtils.initZanWei(zw);
            AppUtils.toToast(this, message);
        }
    }

    private void initAdapter() {
        // With no cards the adapter is never set, and the zan_wei layout goes to initZanWei
        // instead.
        if (list.size() > 0) {
            listAdapteGivingCard = new ListAdapteGivingCard(this);
            listAdapteGivingCard.setList(list);
            list_user_cad.setAdapter(listAdapteGivingCard);
        } else {
            AppUtils.initZanWei(zw);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The third value is the balance: GivingActivity shows it as "余额：N元".
        NotifyMessageManager.getInstance().sendNotifyMessage(list.get(position).get("logo_img").toString(), list.get(position).get("card_name").toString(),
                list.get(position).get("balance").toString(), list.get(position).get("card_type").toString(), list.get(position).get("card_num").toString(), list.get(position).get("president_id").toString());
        // Finishing right after the send returns the user to the screen that registered as
        // receiver.
        finish();
    }
}
