/*
 * Performs an interactive username and password login behind a progress dialog that cannot be
 * cancelled. setUserName, setPassword and setContext must be called before execute. doInBackground
 * sends the credentials through HttpUtils.login, and onPostExecute parses the reply on the UI
 * thread. On status "1" or "2" it finishes LoginRegistActivity, stores the login records and token
 * globally and in preferences, and refreshes the display.
 */
package com.galdavo.okcity.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.LoginRegistActivity;
import com.galdavo.okcity.fragments.MineFragment;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.SPUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, Void> {

    private String loginResult;
    private String userName;
    private String password;
    private Context context;
    private ProgressDialog dialog;
    public List<Map<String, Object>> loginStatus;

    @Override
    protected Void doInBackground(String... params) {
        loginResult = HttpUtils.login(userName, password); // 联网登录
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // setCancelable(false) stops the back key from closing the dialog while the request runs;
        // onPostExecute dismisses it before handling any reply.
        dialog = new ProgressDialog(context);
        dialog.setTitle("正在登录...");
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        dialog.dismiss();

        if (loginResult != null && !loginResult.equals("")) {
            try {
                String errInfo = new JSONObject(loginResult)
                        .getString("err_msg");
                String status = new JSONObject(loginResult)
                        .getString("status");
                // Status "1" logs in silently, "2" logs in and shows err_msg, "0" only shows
                // err_msg, and any other value shows nothing.
                if (status.equals("1") || status.equals("2")) {
                    // If the context is not a LoginRegistActivity, the cast fails inside finsh and
                    // is only logged, and the login still completes.
                    finsh();
                    loginStatus = JsonUtils.getLoginStatue(loginResult); // 登录成功，解析json数据
                    AppMacros
                            .initApi(loginStatus.get(0).get("token").toString()); // 赋值
                    // 网络适配器的根目录和token
                    AppMacros.loginStatus = loginStatus; // 赋值给全局的登录successStatus
                    SPUtils.put(context, "token", loginStatus.get(0)
                            .get("token").toString());
                    SPUtils.put(context, "username", userName);
                    SPUtils.put(context, "password", ""); // 密码不存明文，清掉以前存下的
                    AppUtils.initShow();
                }
                if (status.equals("2") || status.equals("0")) {
                    Toast.makeText(context,errInfo,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any parsing failure is only logged and shows the user no message.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates MineFragment for the logged-in user. It sets its type from AppMacros.loginStatus,
     * refreshes the avatar and name when those views exist, and shows the logout button when the
     * adapter exists.
     */
    private void initmine() {
        MineFragment.getInstance().initSetType(AppMacros.loginStatus);
        if (MineFragment.getInstance().iv != null) {
            MineFragment.getInstance().toIv();
        }
        if (MineFragment.getInstance().userName != null) {
            MineFragment.getInstance().showName();
            MineFragment.getInstance().userName.setText(userName);
        }
        if ((MineFragment.getInstance().adapterMine) != null ) {
            if(MineFragment.getInstance().btn_out.getVisibility() != View.VISIBLE){
                MineFragment.getInstance().btn_out.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 结束当前页面
     */
    private void finsh() {
       try {
           ((LoginRegistActivity) context).finish();
       } catch (Exception e) {
           e.printStackTrace();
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
}
