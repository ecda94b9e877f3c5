/*
 * Shows the logged-in user's saved delivery address, fetching it again on every onResume. A status
 * "1" reply shows the address block with an edit link, "2" hides the block and shows the add
 * button, and "0" opens a dialog that closes the screen. The edit link and the button both open
 * the address-editing screen with the last raw reply, which is empty when no address exists. The
 * request is tagged and cancelled in onStop and onDestroy.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyAddressActivity extends AppCompatActivity {

    private RelativeLayout relativeLayout;
    private Button buttonSure;
    private Toolbar toolbar;
    private ProgressBar bar;
    private TextView name, call, address, post_code, addAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_address);
        initToolbar();
        initId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means returning from the edit screen shows the
        // updated address.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetMyAddress");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling on stop keeps a late reply from changing a screen that is no longer visible.
        OKCity.getRequestQueue().cancelAll("volleyGetMyAddress");
    }

    private void initData() {
        initTask();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //启动异步加载
    private void initTask() {
        // The URL is the address endpoint with the first login entry's id appended directly.
        StringRequest stringRequest = new StringRequest(AppMacros.getAddress() + AppMacros.loginStatus.get(0).get("id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                AppUtils.initBar(bar);
                initListData(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(bar);
                Toast.makeText(MyAddressActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setTag("volleyGetMyAddress");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private List<Map<String, Object>> listExchange;
    private String addressResult = "";

    private void initListData(String result) {
        // Any exception while parsing or filling the views is caught, printed and shown as a
        // toast, and the screen keeps its previous state.
        if (!result.equals("")) {
            try {
                String status = new JSONObject(result).getString("status");
                String message = new JSONObject(result).getString("err_msg");
                // Resets the list before parsing, so a status other than "1" leaves it empty.
                listExchange = new ArrayList<>();
                initJsonData(status, result, message);
                // Click listeners are attached only after a reply parses, so taps before the first
                // reply do nothing.
                initEditeAddress();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "request error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initJsonData(String status, String result, String message) {
        if (status.equals("1")) {
            relativeLayout.setVisibility(View.VISIBLE);
            buttonSure.setVisibility(View.GONE);
            addAddress.setText("修改 > ");
            // Only the first entry is shown. A missing key there throws in initSetAddress and is
            // caught by initListData.
            listExchange = JsonUtils.getJsonExchangeList(result);
            if (listExchange.size() > 0) {
                initSetAddress();
            }
            // Stored even when the list is empty; this raw text is what the edit screen receives.
            addressResult = result;
        }
        if (status.equals("2")) {
            // An empty addressResult marks that the user has no saved address yet.
            addressResult = "";
            relativeLayout.setVisibility(View.INVISIBLE);
            buttonSure.setVisibility(View.VISIBLE);
        }
        if (status.equals("0")) {
            showMsg(message);
        }
    }

    private void showMsg(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("程序员正在抢救中\n" + msg)
                .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).create();
        // Back cannot dismiss the dialog; its only button finishes the activity.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void initEditeAddress() {
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initToEditeAddress();
            }
        });
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initToEditeAddress();
            }
        });
    }

    private void initToEditeAddress() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent();
            // Carries the whole last status-"1" reply, or an empty string if there was none.
            intent.putExtra("address_result", addressResult);
            intent.setClass(MyAddressActivity.this, ExchangeAddressActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    private void initSetAddress() {
        name.setText("收货人：" + listExchange.get(0).get("receiving_name").toString());
        call.setText("手机：" + listExchange.get(0).get("tel").toString());
        address.setText("地址：" + listExchange.get(0).get("receiving_address").toString());
        post_code.setText("邮编：" + listExchange.get(0).get("post_code").toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initId() {
        relativeLayout = (RelativeLayout) findViewById(R.id.r);
        buttonSure = (Button) findViewById(R.id.buttonSure);
        bar = (ProgressBar) findViewById(R.id.progressBar);
        name = (TextView) findViewById(R.id.name);
        call = (TextView) findViewById(R.id.call);
        address = (TextView) findViewById(R.id.address);
        post_code = (TextView) findViewById(R.id.post_code);
        addAddress = (TextView) findViewById(R.id.edite);
    }

}
