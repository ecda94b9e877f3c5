/*
 * Registers a new account by phone. The user asks for an SMS code, waits out a 60 second resend
 * countdown, then submits phone, password and code. On success the returned token is stored and
 * the screen closes. The countdown and the resend button live in static fields, so a countdown
 * started on one instance keeps running after that screen closes and drives the button of the next
 * instance. The code request goes through Volley, while registration runs HttpUtils.RegisterCall
 * on an AsyncTask worker thread.
 */
package com.galdavo.okcity.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.fragments.MineFragment;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;
import com.galdavo.okcity.utils.SPUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegistCallActivity extends AppCompatActivity {
    /**
     * Agreement flag sent with the registration, "1" for accepted and "0" for not; it starts
     * accepted and each tap on iv flips it.
     */
    private String allow_argeemet = "1";
    private EditText editTextUsername, editTextPassword, editTextCode;
    private Button ok;
    /**
     * Static so TimeCount, which holds no activity reference, can update whichever screen's button
     * is current; initId reassigns it each time a screen is created.
     */
    public static Button time;
    private SimpleDraweeView iv;
    private TextView userLook;
    private String userName = "", password = "", prove_code = "";
    private Toolbar toolbar;
    private StringRequest stringRequestCall;
    private ProgressDialog dialog;
    private String imei = "";
    public List<Map<String, Object>> loginStatus;
    /**
     * Non-null exactly while a countdown runs; btnCanClick resets it when the count finishes,
     * which allows code requests again.
     */
    public static TimeCount nRegist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_call);

        initToolbar();
        initId();
        initData();
        initSet();
    }

    private void initAllowArgeemet() {
        // The image and the flag move together: switching the image off stores "0", and switching
        // it on stores "1".
        if (allow_argeemet.equals("1")) {
            AppUtils.setImage(iv, AppMacros.res + R.drawable.regist_check_off);
            allow_argeemet = "0";
        } else if (allow_argeemet.equals("0")) {
            AppUtils.setImage(iv, AppMacros.res + R.drawable.regist_check_on);
            allow_argeemet = "1";
        }
    }

    private void initData() {
        toBtnState();

        TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The "r"-prefixed device id serves as the client session in both the SMS request and the
        // registration call; getDeviceId requires the READ_PHONE_STATE permission.
        imei = "r" + mTm.getDeviceId();
    }

    private void toBtnState() {
        // A count left running by an earlier instance keeps this new button disabled, and onTick
        // then writes the remaining seconds onto it.
        if (nRegist == null) {
            btnStart();
        } else {
            btnEnclick();
        }
    }

    private void initSet() {
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a count runs. Otherwise the trimmed phone field must be
                // non-empty and a network must be available. Only then is the button disabled, the
                // 60000 ms count with 1000 ms ticks started, and the code requested.
                if (nRegist == null) {
                    if (!editTextUsername.getText().toString().trim().equals("")) {
                        if (NetworkUtils.isNetworkAvailable(RegistCallActivity.this)) {
                            btnEnclick();
                            nRegist = new TimeCount(60000, 1000);
                            nRegist.start();
                            toGetCodeTask();
                        } else {
                            Toast.makeText(RegistCallActivity.this, "网络未连接!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegistCallActivity.this, "必须填写有效手机号!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        userLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(RegistCallActivity.this,
                        LicenseActivity.class));
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAllowArgeemet();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(RegistCallActivity.this)) {
                    // Snapshots the fields into userName, password and prove_code before the
                    // all-filled check reads them.
                    initStringData();
                    toRegistData();
                } else {
                    Toast.makeText(RegistCallActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取验证码
    private void toGetCodeTask() {
        // Fills the session, the trimmed phone number and action type 1 into the query template by
        // plain text replacement.
        stringRequestCall = new StringRequest("https://api.sms-service.example:8080/Yunpian/get_sms_prove_code?client_session={cse}&tel={tel}&act_type={type}".replace("{cse}", imei).replace("{tel}", editTextUsername.getText().toString().trim()).replace("{type}", "1"), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                toTimeData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RegistCallActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
            }
        });

        // The tag lets onDestroy cancel an unanswered code request.
        stringRequestCall.setTag("volleyGetCall");
        OKCity.getRequestQueue().add(stringRequestCall);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetCall");
        // A running count goes on for the next screen; this one's button is let go.
        if (time == findViewById(R.id.yzmImage)) {
            time = null;
        }
    }

    private void toTimeData(String s) {
        //非空判断
        if (s != null && !s.equals("")) {
            try {
                String status = new JSONObject(s).getString("status");
                String msg = new JSONObject(s).getString("err_msg");

                // Only a failure status is shown to the user; status "1" passes silently, and
                // parse errors are only printed.
                if (!status.equals("1")) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toRegistData() {
        // Registration starts only when all three snapshot values are non-empty.
        if (userName.equals("") || password.equals("") || prove_code.equals("")) {
            Toast.makeText(this, "必须填写全部注册信息", Toast.LENGTH_LONG).show();
        } else {
            initRegistTask();
        }
    }

    private void initRegistTask() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Runs on a worker thread with the device session, phone, password, code and
                // agreement flag.
                return HttpUtils.RegisterCall(imei, editTextUsername.getText().toString().trim(), password, editTextCode.getText().toString().trim(), allow_argeemet);
            }

            @Override
            protected void onPreExecute() {
                dialog = new ProgressDialog(RegistCallActivity.this);
                dialog.setTitle("正在注册...");
                // Non-cancelable so the dialog stays up while the request is in flight;
                // onPostExecute dismisses it.
                dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }

                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (s != null && !s.equals("")) {
                    try {
                        String status = new JSONObject(s).getString("status");
                        String messg = new JSONObject(s).getString("err_msg");
                        // The server's err_msg is shown for every parsed reply, success included;
                        // only status "1" goes on to login.
                        Toast.makeText(RegistCallActivity.this, messg, Toast.LENGTH_SHORT).show();
                        if (status.equals("1")) {
                            toLgin(s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null or empty result is reported as a network problem.
                    Toast.makeText(RegistCallActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(s);
            }
        }.execute();
    }

    private void toLgin(String s) {
        loginStatus = JsonUtils.getLoginStatue(s);
        // Takes the token from the first parsed entry, so the reply must hold at least one entry
        // with a "token" field. The same token configures the API and is saved under "token".
        AppMacros.initApi(loginStatus.get(0).get("token").toString());
        AppMacros.loginStatus = loginStatus;
        SPUtils.put(this, "username", userName);
        SPUtils.put(this, "password", ""); // 密码不存明文，清掉以前存下的
        SPUtils.put(this, "token", loginStatus.get(0).get("token").toString());
        AppUtils.initShow();
        finish();
    }

    private void initMine() {
        //mine
        try {
            // Refreshes the mine screen only when its instance has its iv view set; any exception
            // is printed and ignored.
            if (MineFragment.getInstance().iv != null) {
                MineFragment.getInstance().initLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStringData() {
        userName = editTextUsername.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
        prove_code = editTextCode.getText().toString().trim();
    }

    /**
     * Static nested class, so it keeps no reference to the activity and works only through the
     * static time and nRegist fields.
     */
    static class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnCanClick();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (time != null) {
                // Shows whole seconds left by integer division; 45300 ms left gives 45.
                time.setText("   重新发送（" + millisUntilFinished / 1000 + "）");
            }

        }
    }

    private static void btnCanClick() {
        // Clears the running count first, so a new request is allowed even when no screen
        // currently shows the button.
        nRegist = null;
        if (time != null) {
            btnStart();
        }
    }

    private static void btnStart() {
        // Requires time to be non-null; restores the clickable look and the request label.
        time.setClickable(true);
        time.setText("获取验证码");
        time.setBackgroundResource(R.drawable.btn_yzm);
    }

    private void btnEnclick() {
        // Greys the button out and blocks taps during a count.
        time.setClickable(false);
        time.setBackgroundResource(R.drawable.btn_time_hui);
    }

    private void initId() {
        time = (Button) findViewById(R.id.yzmImage);
        userLook = (TextView) findViewById(R.id.UserLook);
        iv = (SimpleDraweeView) findViewById(R.id.ok);
        ok = (Button) findViewById(R.id.buttonLogin);
        editTextUsername = (EditText) findViewById(R.id.call);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        editTextCode = (EditText) findViewById(R.id.yzmCall);
    }

    /**
     * ToolBar
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    //点击事件
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                showTips();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of back closes the screen through showTips and returns false; repeated
        // events from holding the key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            showTips();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showTips() {
        // Both the up arrow and the back key end up here, which just closes the screen.
        finish();
    }
}
