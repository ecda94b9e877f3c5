/*
 * Runs the profile screen through one network read and one write. onCreate clears the shared sex
 * value, then requests the profile keyed by the logged-in user's id, and the response fills the
 * form and the shared sex value. SexActivity writes AppMacros.sex, which onResume copies into
 * tv_sex, and initSave reads the label rather than the shared field. The read request carries a
 * tag so that onDestroy can cancel it.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.tasks.UpDataUserInforTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息: loads the profile of the logged-in user, lets the user edit name, sex and birthday and
 * posts them with UpDataUserInforTask, which finishes this screen on success. Sex is picked in
 * SexActivity and comes back through AppMacros.sex.
 */
public class AccountsActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_user_name, tv_sex, tv_change_pwd;
    private EditText et_name, et_year, et_month, et_day;
    private RelativeLayout rl_sex;
    private Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        initToolbar();
        initId();
        // A choice left over from an earlier visit must not override the loaded profile.
        AppMacros.sex = "";
        // Runs after initId because the response writes into the views bound there.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SexActivity sets no result; its choice is read here when this screen comes back.
        if (AppMacros.sex != null && !AppMacros.sex.equals("")) {
            tv_sex.setText(AppMacros.sex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering a late profile response to a destroyed
        // screen's views.
        OKCity.getRequestQueue().cancelAll("volleyGetUserInfo");
    }

    private void initData() {
        // Without a connection no request is sent, and the fields keep their layout defaults.
        if (NetworkUtils.isNetworkAvailable(this)) {
            initUserInfoTask();
        } else {
            Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    private void initUserInfoTask() {
        // The URL is the getUserInfo base with the user id appended. loginStatus must hold at
        // least one entry with an id, so this screen needs a logged-in user.
        StringRequest stringRequest = new StringRequest(AppMacros.getUserInfo()
                + AppMacros.loginStatus.get(0).get("id").toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(AccountsActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setTag("volleyGetUserInfo");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private void initListData(String s) {
        if (s != null && !s.equals("")) {
            try {
                // The body is parsed once for each field. Both status and err_msg must be present,
                // or the JSONException skips the whole response.
                String status = new JSONObject(s).getString("status");
                String msg = new JSONObject(s).getString("err_msg");
                // Only status "1" fills the form; any other value shows the server's err_msg.
                if (status.equals("1")) {
                    List<Map<String, Object>> list = JsonUtils.getUserInforGet(s);
                    // An empty parsed list leaves the form as it is.
                    if (list.size() > 0) {
                        setUserData(list.get(0));
                    }
                } else {
                    AppUtils.toToast(this, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every key read here must map to a non-null value, because toString is called on each one.
     */
    private void setUserData(Map<String, Object> map) {
        tv_user_name.setText(map.get("username").toString());
        et_name.setText(map.get("real_name").toString());
        // The loaded sex also goes into AppMacros.sex, the field SexActivity writes, so onResume
        // reads one place for both sources.
        AppMacros.sex = map.get("sex").toString();
        tv_sex.setText(AppMacros.sex);
        et_year.setText(map.get("year").toString());
        et_month.setText(map.get("month").toString());
        et_day.setText(map.get("day").toString());
    }

    private void initSave() {
        String name = et_name.getText().toString().trim();
        // The label holds either the loaded value or the one picked in SexActivity.
        String sex = tv_sex.getText().toString().trim();
        String year = et_year.getText().toString().trim();
        String month = et_month.getText().toString().trim();
        String day = et_day.getText().toString().trim();
        // All five trimmed values must be non-empty, so a field holding only spaces counts as
        // empty. Year, month and day are sent as typed, with no range check here.
        if (name.equals("") || sex.equals("") || year.equals("") || month.equals("") || day.equals("")) {
            Toast.makeText(this, "信息填写不完整！", Toast.LENGTH_SHORT).show();
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            UpDataUserInforTask task = new UpDataUserInforTask();
            // The uid comes from the first loginStatus entry, the same id used to load the
            // profile.
            task.setUid(AppMacros.loginStatus.get(0).get("id").toString());
            task.setName(name);
            task.setSex(sex);
            task.setYear(year);
            task.setMonth(month);
            task.setDay(day);
            // The task finishes this activity when the server accepts the profile.
            task.setContext(this);
            task.execute(AppMacros.updateUserInfo());
        } else {
            Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    private void initId() {
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        et_year = (EditText) findViewById(R.id.et_year);
        et_month = (EditText) findViewById(R.id.et_month);
        et_day = (EditText) findViewById(R.id.et_day);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_sex.setOnClickListener(this);
        tv_change_pwd = (TextView) findViewById(R.id.tv_change_pwd);
        tv_change_pwd.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sex:
                startActivity(new Intent(this, SexActivity.class));
                break;
            case R.id.tv_change_pwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.btn_save:
                initSave();
                break;
            default:
                break;
        }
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
        // For the home item, super still runs after finish.
        return super.onOptionsItemSelected(item);
    }
}
