/*
 * Shows the QR code for one share record together with a QR code for downloading the app. It reads
 * the record id and card name from the intent extras, shows the name, and fetches the record's
 * code from AppMacros.getShareQrcode(). On status "1" both QR images are drawn; any failure shows
 * an alert that closes the screen.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCodeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SimpleDraweeView shareCode, appCode;
    private TextView tv_card_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_code_layout);
        initToolbar();
        initId();
        // initId must run before initData, because initIntentData writes the card name into
        // tv_card_name.
        initData();
    }

    /**
     * Fills the URL template: {cl_id} with the id of the first entry in AppMacros.loginStatus,
     * {ctp} with a fixed "1" and {sid} with the share record id.
     */
    private void getShareCardCodeTask(String id) {
        String url = AppMacros.getShareQrcode().replace("{cl_id}", AppMacros.loginStatus.get(0).get("id").toString()).replace("{ctp}", "1").replace("{sid}", id);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String status = new JSONObject(response).getString("status");
                    String message = new JSONObject(response).getString("err_msg");
                    // Only status "1" is success; the string in data.code is then turned into the
                    // share QR image.
                    if (status.equals("1")) {
                        String code = new JSONObject(response).getJSONObject("data").getString("code");
                        toCode(code);
                    } else {
                        dis(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dis("request error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dis(getResources().getString(R.string.check_wifi));
            }
        });
        stringRequest.setTag("getShareCardCodeLog");
        OKCity.getRequestQueue().add(stringRequest);
    }

    /**
     * The alert cannot be dismissed by back or an outside touch, so after an error its confirm
     * button, which finishes the activity, is the only way out.
     */
    private void dis(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(ShareCodeActivity.this).
                setTitle("提醒").setMessage(message).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void initData() {
        initIntentData();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String s_card_name = intent.getStringExtra("s_card_name");
        tv_card_name.setText(s_card_name);
        getShareCardCodeTask(id);
    }

    private void toCode(String code) {
        AppUtils.addQRBitmap(code, shareCode, this);
        // The second image always encodes a fixed app download address, independent of the
        // response.
        AppUtils.addQRBitmap("https://download.example:8080/Index_v2/download_app", appCode, this);
    }

    private void initId() {
        shareCode = (SimpleDraweeView) findViewById(R.id.share_card_code);
        appCode = (SimpleDraweeView) findViewById(R.id.app_code);
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //返回上一页
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the tag set in getShareCardCodeTask so that no response reaches a destroyed
        // screen.
        OKCity.getRequestQueue().cancelAll("getShareCardCodeLog");
    }
}
