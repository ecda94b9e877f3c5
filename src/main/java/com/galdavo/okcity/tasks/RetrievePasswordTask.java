/*
 * Posts a password-reset request built from the client session, username, SMS code and the new
 * password entered twice, while a non-cancelable progress dialog is shown. On status "1" a
 * non-cancelable alert shows the server's err_msg, and its confirm button finishes the context as
 * a RetrievePasswordCallActivity. Any other status toasts err_msg, and a null or empty response
 * toasts the check_wifi string.
 */
package com.galdavo.okcity.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.RetrievePasswordCallActivity;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordTask extends AsyncTask<String, Void, String> {
    private ProgressDialog dialog;
    private Context context;
    private String username;
    private String password;
    private String client_session;
    private String sms_prove_code;
    private String repassword;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSms_prove_code(String sms_prove_code) {
        this.sms_prove_code = sms_prove_code;
    }

    public void setClient_session(String client_session) {
        this.client_session = client_session;
    }

    public void setRepassword(String repassword) {
        this.repassword = repassword;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    @Override
    protected String doInBackground(String... strings) {
        // strings[0] is the URL. All other fields come from the setters and must be set before
        // execute.
        return HttpUtils.postRetirevePassword(strings[0],client_session,username,sms_prove_code,password,repassword);
    }



    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setTitle("正在提交数据");
        dialog.setMessage("请稍候...");
        // Non-cancelable, so the back key cannot hide the dialog while the request is running.
        dialog.setCancelable(false);
        if (!dialog.isShowing())
            dialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        if (dialog.isShowing())
            dialog.dismiss();
        if (s != null && !s.equals(""))
            initJsonData(s);
        else
            AppUtils.toToast(context, context.getResources().getString(R.string.check_wifi));
        super.onPostExecute(s);
    }

    private void initJsonData(String s) {
        try {
            String status = new JSONObject(s)
                    .getString("status");
            String err_msg = new JSONObject(s)
                    .getString("err_msg");
            // The server's err_msg is used both as the success text shown in the alert and as the
            // failure text shown in the toast.
            if (status.equals("1")){
                showTips(err_msg);
            }else {
                Toast.makeText(context,err_msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showTips(String msg) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提醒")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RetrievePasswordCallActivity)context).finish();
                    }
                })
                .create();
        // Because the alert cannot be cancelled, the confirm button, which finishes the activity,
        // is the only way to close it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
