/*
 * Re-validates a session in the background from a saved token. doInBackground sends the token
 * through HttpUtils.anlogin, and onPostExecute parses the reply on the UI thread. On status "1" or
 * "2" it stops the location client, publishes the parsed login records to AppMacros,
 * re-initialises the API with the returned token and refreshes the display. A null or empty reply,
 * or any parsing failure, sets AppMacros.loginFlag to false. setToken must be called before
 * execute, because the request reads the token field.
 */
package com.galdavo.okcity.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.SPUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 后台自动做登录检验
 *
 */
public class CheckLoginTask extends AsyncTask<String, Void, Void> {

	private String loginResult;
	private String userName;
	private String password;
	private Context context;
	public List<Map<String, Object>> loginStatus;
	private String token;

	@Override
	protected Void doInBackground(String... params) {
		loginResult = HttpUtils.anlogin(token); // 联网登录
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (loginResult != null && !loginResult.equals("")) {
			try {
				String errInfo = new JSONObject(loginResult)
						.getString("err_msg");
				String status = new JSONObject(loginResult)
						.getString("status");
				// Both "1" and "2" count as a login. For example, status "2" runs this block and
				// then the toast block below, while "0" runs neither and leaves loginFlag
				// unchanged.
				if (status.equals("1") || status.equals("2")) {
					AppMacros.locationClient.stop();
					loginStatus = JsonUtils.getLoginStatue(loginResult); // 登录成功，解析json数据
					AppMacros
							.initApi(loginStatus.get(0).get("token").toString()); // 赋值
																					// 网络适配器的根目录和token
					AppMacros.loginStatus = loginStatus; // 赋值给全局的登录successStatus
					// The context is optional here: without it the token is used in memory but not
					// saved to preferences, and no toast is shown.
					if (context != null) {
						SPUtils.put(context, "token", loginStatus.get(0)
								.get("token").toString());
					}
					AppUtils.initShow();
				}
				if (status.equals("2")) {
					if (context != null) {
						AppUtils.toToast(context, errInfo);
					}

				}
			} catch (Exception e) {
				// A reply missing status or err_msg, or an empty login record list, ends here and
				// is treated as a failed login.
				e.printStackTrace();
				AppMacros.loginFlag = false;
			}
		} else {
			AppMacros.loginFlag = false;
		}
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
