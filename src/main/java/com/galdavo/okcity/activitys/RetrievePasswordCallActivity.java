/*
 * Runs a password-reset screen in two steps: the user requests a verification code for a
 * registered phone number, then submits that code with the new password typed twice. The code
 * request is a Volley GET that sends the device ID, prefixed with "f", as the client session and
 * the phone number. A 60-second CountDownTimer held in the static field nNotpwd locks the code
 * button and shows the seconds left. Because the timer and the button reference are both static, a
 * count started on one instance keeps running after it closes, and a reopened screen picks it up
 * through toBtnState. The reset itself is handed to RetrievePasswordTask with the form values and
 * a fixed endpoint.
 */
package com.galdavo.okcity.activitys;

import android.content.Context;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.tasks.RetrievePasswordTask;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import org.json.JSONObject;

public class RetrievePasswordCallActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText editTextUsername, editTextPassword, editTextPasswordTwo, editTextCode;
    private Button ok;// 确认

    /**
     * Static so the static TimeCount callbacks can reach it. initId sets it and onDestroy clears
     * it only while it still points at this screen's button.
     */
    public static Button timeNotPwd;
    /**
     * Non-null exactly while a count runs. btnCanClick clears it when the count ends, and the
     * click handler checks it so a second request cannot start during the minute.
     */
    public static TimeCount nNotpwd;// 电话验证吗
    /**
     * Set in initData and sent as client_session in both the code request and the reset task.
     */
    private String imei = "";

    private StringRequest stringRequestCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_pwd_call);


        // initId must run before initData, because toBtnState dereferences timeNotPwd.
        initToolbar();
        initId();
        initData();
        initSet();
    }

    private void initData() {
        // If a count from an earlier instance is still running, the button is shown disabled
        // rather than ready.
        toBtnState();
        TelephonyManager mTm = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        imei = "f" + mTm.getDeviceId();
    }

    private void initSet() {
        timeNotPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks during a running count are ignored here as well as by
                // setClickable(false).
                if (nNotpwd == null) {
                    if (!editTextUsername.getText().toString().trim()
                            .equals("")) {
                        if (NetworkUtils.isNetworkAvailable(RetrievePasswordCallActivity.this)) {
                            btnEnclick();
                            // 60,000 ms total with 1,000 ms ticks. The label shows
                            // millisUntilFinished / 1000 truncated, so 59,990 ms reads as 59.
                            nNotpwd = new TimeCount(60000, 1000);
                            nNotpwd.start();
                            // The count starts before the response arrives, so the button stays
                            // locked for the full minute whatever the request returns.
                            toGetCodeTask();
                        } else {
                            Toast.makeText(RetrievePasswordCallActivity.this, "网络未连接!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RetrievePasswordCallActivity.this,
                                "必须填写已注册手机号!", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(RetrievePasswordCallActivity.this)) {
                    initTask();
                } else {
                    Toast.makeText(RetrievePasswordCallActivity.this, "请检查网络!",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initTask() {
        //1.判断网络是否可用
        if (NetworkUtils.isNetworkAvailable(this)) {
            // All four fields must be non-empty after trimming. The two passwords are not compared
            // here; both go to the task as password and repassword.
            if (editTextUsername.getText().toString().trim().equals("") || editTextCode.getText().toString().trim().equals("") || editTextPassword.getText().toString().trim().equals("") || editTextPasswordTwo.getText().toString().trim().equals("")) {
                AppUtils.toToast(this, "请完整填写所需信息！");
            } else {
                RetrievePasswordTask retrievePasswordTask = new RetrievePasswordTask();
                retrievePasswordTask.setContext(this);
                retrievePasswordTask.setUsername(editTextUsername.getText().toString().trim());
                retrievePasswordTask.setClient_session(imei);
                retrievePasswordTask.setSms_prove_code(editTextCode.getText().toString().trim());
                retrievePasswordTask.setPassword(editTextPassword.getText().toString().trim());
                retrievePasswordTask.setRepassword(editTextPasswordTwo.getText().toString().trim());
                // The task runs asynchronously, and the outcome is handled inside
                // RetrievePasswordTask.
                retrievePasswordTask.execute(new String[]{"https://api.sample-host.example:8080/Index_v2/retrieve_password"});
            }
        } else {
            AppUtils.toToast(this, this.getResources().getString(R.string.check_wifi));
        }
    }

    private void toGetCodeTask() {
        // Placeholders are filled by plain string replacement with no URL encoding, and act_type
        // is fixed at "2". For example, imei "f42" and phone "555" give
        // client_session=f42&tel=555&act_type=2.
        String url = "https://api.sample-host.example:8080/Yunpian/get_sms_prove_code?client_session={cse}&tel={tel}&act_type={type}"
                .replace("{cse}", imei).replace("{tel}",
                editTextUsername.getText().toString().trim()).replace("{type}", "2");
        stringRequestCall = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A successful reply only surfaces an error message. Status "1" shows nothing.
                toTimeData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RetrievePasswordCallActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag lets onDestroy cancel this request if it is still pending.
        stringRequestCall.setTag("volleyGetCallPwd");
        OKCity.getRequestQueue().add(stringRequestCall);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the HTTP request is cancelled. The static timer keeps running.
        OKCity.getRequestQueue().cancelAll("volleyGetCallPwd");
        // A running count goes on for the next screen; this one's button is let go.
        if (timeNotPwd == findViewById(R.id.yzmImage)) {
            timeNotPwd = null;
        }
    }

    private void toTimeData(String s) {
        // An empty or null body is ignored, and a parse failure is only printed.
        if (s != null && !s.equals("")) {
            try {
                String status = new JSONObject(s).getString("status");
                String msg = new JSONObject(s).getString("err_msg");
                // org.json's getString turns a numeric 1 into "1", so either JSON form counts as
                // success.
                if (!status.equals("1")) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toBtnState() {
        if (nNotpwd == null) {
            btnStart();
        } else {
            btnEnclick();
        }
    }

    /**
     * Static, so it holds no reference to the activity and touches the UI only through the static
     * timeNotPwd.
     */
    static class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            btnCanClick();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Null after the screen is destroyed and before a new one calls initId. Ticks in that
            // gap do nothing.
            if (timeNotPwd != null) {
                timeNotPwd.setText("   重新发送（" + millisUntilFinished / 1000
                        + "）");
            }
        }
    }

    private static void btnCanClick() {
        // Cleared first, so a reopened screen can start a new count even when no button exists at
        // this moment.
        nNotpwd = null;
        if (timeNotPwd != null) {
            btnStart();
        }
    }

    /**
     * Callers must ensure timeNotPwd is non-null. btnCanClick checks it, and toBtnState runs after
     * initId.
     */
    private static void btnStart() {
        timeNotPwd.setClickable(true);
        timeNotPwd.setText("获取验证码");
        timeNotPwd.setBackgroundResource(R.drawable.btn_yzm);
    }

    /**
     * The label is left as it is; the next onTick overwrites it with the countdown.
     */
    private void btnEnclick() {
        timeNotPwd.setClickable(false);
        timeNotPwd.setBackgroundResource(R.drawable.btn_time_hui);
    }

    private void initId() {
        timeNotPwd = (Button) findViewById(R.id.yzmImage);
        ok = (Button) findViewById(R.id.buttonLogin);
        editTextUsername = (EditText) findViewById(R.id.call);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        editTextPasswordTwo = (EditText) findViewById(R.id.editTextPasswordTwo);
        editTextCode = (EditText) findViewById(R.id.yzmCall);

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showTips();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back-key event, not auto-repeats. It closes the screen through
        // showTips.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showTips();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showTips() {
        finish();
    }

}
