/*
 * Shows the QR code for one gift record. onCreate reads the record id and card name from the
 * intent, displays the name and requests the share code through the shared Volley queue. A status
 * "1" response passes data.code to toCode. Any failure opens an alert that cannot be cancelled and
 * whose only button closes the screen. The request is tagged getShareCardCodeLog and cancelled in
 * onDestroy.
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

@SuppressWarnings("all")
public class GivingCodeActivity extends AppCompatActivity {

    private SimpleDraweeView shareCode;
    private SimpleDraweeView appCode;
    private Toolbar toolbar;
    private TextView tv_card_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_code_layout);
        initToolbar();
        initId();
        // Must run after initId, because initIntentData writes into tv_card_name.
        initData();
    }

    private void getShareCardCodeTask(String id){
        // Fills the template's {cl_id}, {ctp} and {sid} placeholders with the logged-in client id,
        // the constant "1" and the record id; a user must be logged in.
        String url= AppMacros.getShareQrcode().replace("{cl_id}",AppMacros.loginStatus.get(0).get("id").toString()).replace("{ctp}","1").replace("{sid}",id);
        StringRequest stringRequest=new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String status=new JSONObject(s).getString("status");
                    String message=new JSONObject(s).getString("err_msg");
                    // Only status "1" yields a code. Other statuses show err_msg, and a missing
                    // key shows request error; both go through dis and so end the activity.
                    if(status.equals("1")){
                        String code= new JSONObject(s).getJSONObject("data").getString("code");
                        toCode(code);
                    }else{
                        dis(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dis("request error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dis(getResources().getString(R.string.check_wifi));
            }
        });
        stringRequest.setTag("getShareCardCodeLog");
        OKCity.getRequestQueue().add(stringRequest);
    }

    /**
     * The alert is made non-cancelable, so back or outside taps do nothing and confirming, which
     * always finishes the activity, is the only way out.
     */
    private void dis(String message){
        AlertDialog alertDialog = new AlertDialog.Builder(GivingCodeActivity.this)
                .setTitle("提醒")//标题
                .setMessage(message)//内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void initData() {
        initIntentData();
    }

    private void initIntentData() {
        Intent intent=getIntent();
        // Both extras are supplied by GivingActivity and GivingLogActivity under these same keys;
        // the id selects whose code is fetched.
        String id=intent.getStringExtra("id");
        String s_card_name=intent.getStringExtra("s_card_name");
        tv_card_name.setText(s_card_name);
        getShareCardCodeTask(id);
    }

    /**
     * Shows the share QR code and the app download QR code.
     */
    private void toCode(String code){
        AppUtils.addQRBitmap(code,shareCode,this);
        // The first QR holds the server's code string; this second one always encodes the same
        // fixed download URL.
        AppUtils.addQRBitmap("https://api.app.example:8080/Index_v2/download_app",appCode,this);
    }

    private void initId() {
        shareCode= (SimpleDraweeView) findViewById(R.id.share_card_code);
        appCode= (SimpleDraweeView) findViewById(R.id.app_code);
        tv_card_name= (TextView) findViewById(R.id.tv_card_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar(){
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a still pending code request so its callbacks cannot open an alert on a destroyed
        // activity.
        OKCity.getRequestQueue().cancelAll("getShareCardCodeLog");
    }
}
