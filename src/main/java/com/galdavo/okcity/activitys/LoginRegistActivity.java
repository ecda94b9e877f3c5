/*
 * Login screen. It collects a user name and password, and when both are non-empty after trimming
 * and a network is available, it hands them with this context to a LoginTask and runs it. Every
 * click is ignored with a toast while offline. Otherwise the forgotten-password link opens
 * RetrievePasswordCallActivity, and the register link closes this screen and opens
 * RegistCallActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.tasks.LoginTask;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.NetworkUtils;

public class LoginRegistActivity extends AppCompatActivity implements View.OnClickListener {

    private Button bunLogin;

    private EditText name, pwd;

    private TextView noRemenberPwd, zhuCe;
    
    /**
     * Overwritten from the input fields on every login attempt.
     */
    private String userName = new String(), password = new String();
    
    private Toolbar toolbar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_logn);
        initToolbar();
        initId();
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
    private void initLogin() {

        // Trimming makes whitespace-only input count as empty, so "  " is rejected like "".
        userName =  name.getText().toString().trim();
        password = pwd.getText().toString().trim();
        // The user name is checked first, so when both fields are empty only its message appears.
        if (userName.equals("") ) {
            Toast.makeText(LoginRegistActivity.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(LoginRegistActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // Network is checked again here, even though onClick already checked it before calling
            // this method.
            if (NetworkUtils.isNetworkAvailable(this)) {
                LoginTask loginTask = new LoginTask();
                loginTask.setContext(this);
                loginTask.setUserName(userName);
                loginTask.setPassword(password);
                // The inputs travel through the setters; execute gets an empty argument array.
                loginTask.execute(new String[0]);
            } else {
                Toast.makeText(LoginRegistActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initId() {
        
        noRemenberPwd = (TextView) findViewById(R.id.noRemenberPwd);
        noRemenberPwd.setOnClickListener(this);
        
        name = (EditText) findViewById(R.id.editTextUserName);
        pwd = (EditText) findViewById(R.id.editTextPassword);
        bunLogin = (Button) findViewById(R.id.buttonLogin);
        bunLogin.setOnClickListener(this);
        
        zhuCe = (TextView) findViewById(R.id.zhuCe);
        zhuCe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a network no click does anything, including the two links that only open other
        // screens.
        if (NetworkUtils.isNetworkAvailable(this)) { // 检查网络
            switch (v.getId()) {
            case R.id.buttonLogin:
                initLogin();
                break;
            case R.id.noRemenberPwd:
                startActivity(new Intent().setClass(this, RetrievePasswordCallActivity.class));
                break;
            case R.id.zhuCe:
                // Finishing first removes this screen from the back stack, so leaving registration
                // does not come back to login.
                finish();
                startActivity(new Intent().setClass(this, RegistCallActivity.class));
                break;
            default:
                break;
            }
        } else {
            AppUtils.toToast(LoginRegistActivity.this, getResources().getString(R.string.check_wifi));
        }
    }

}
