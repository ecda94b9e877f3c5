/*
 * Changes the user's password from three text fields. The button trims all three values into pwd,
 * pwd1 and pwd2, checks that none is empty and that the network is up, then runs
 * HttpUtils.changePwd on an AsyncTask behind a progress dialog. initS reads the reply: err_msg is
 * toasted, and status 1 brings a new token that is applied and saved before the screen closes.
 */
package com.galdavo.okcity.activitys;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.NetworkUtils;
import com.galdavo.okcity.utils.SPUtils;

import org.json.JSONObject;

public class ChangePwdActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText  pwdEditText, pwdEditText1, pwdEditText2;
	private Button bunLogin;
	private Toolbar toolbar;
	private ProgressDialog dialog;
	private String pwd = "", pwd1 = "", pwd2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_pwd);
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
		case android.R.id.home: // back键
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initChange() {
		// The checks use the trimmed values, so a field holding only spaces counts as empty. The
		// three values are not compared with each other here.
		if (pwd.equals("") || pwd1.equals("") || pwd2.equals("")) {
			Toast.makeText(this, "信息填写不完整！", Toast.LENGTH_SHORT).show();
		} else {
			if (NetworkUtils.isNetworkAvailable(this)) {
				initTask();
			} else {
				Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void initStringData() {
		pwd = pwdEditText.getText().toString().trim();
		pwd1 = pwdEditText1.getText().toString().trim();
		pwd2 = pwdEditText2.getText().toString().trim();
	}

	private void initTask() {
		// The HTTP call runs in doInBackground, off the main thread. onPreExecute and
		// onPostExecute run on the main thread, so the dialog field is created before the call and
		// dismissed after it.
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return HttpUtils.changePwd(pwd, pwd1, pwd2);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(ChangePwdActivity.this);
				AppUtils.showMyDilag("提醒", "请稍候", dialog);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dialog.dismiss();
				initS(result);
			}
		}.execute();
	}

	private void initS(String response) {
		if (response != null && !response.equals("")) {
			try {
				String status = new JSONObject(response).getString("status");
				String messg = new JSONObject(response).getString("err_msg");
				// The server message is shown for every reply that parses, whether it reports
				// success or not.
				Toast.makeText(this, messg, Toast.LENGTH_SHORT).show();
				if (status.equals("1")) {
					// On success the reply must also carry token. The token goes to
					// AppMacros.initApi and is stored through SPUtils under the key token. A
					// missing key ends in the catch, and the screen stays open.
					String token = new JSONObject(response).getString("token");
					AppMacros.initApi(token);
					SPUtils.put(this, "token", token);
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void initId() {
		pwdEditText = (EditText) findViewById(R.id.editTextPwd);
		pwdEditText1 = (EditText) findViewById(R.id.editTextPwd1);
		pwdEditText2 = (EditText) findViewById(R.id.editTextPwd2);
		bunLogin = (Button) findViewById(R.id.buttonSurePwd);
		bunLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSurePwd:
			initStringData();
			initChange();
			break;

		default:
			break;
		}
	}

}
