/*
 * Posts edited profile data (uid, name, sex and birth year, month and day) to the given URL while
 * a non-cancelable dialog is shown. The server's err_msg is toasted whatever the status. On status
 * "1", if setNameIntent was given a non-null value, a dialog offers to open CaptureActivity, and
 * either of its buttons finishes the AccountsActivity. Without that value, the AccountsActivity is
 * finished at once.
 */
package com.galdavo.okcity.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.AccountsActivity;
import com.galdavo.okcity.scanning.CaptureActivity;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDataUserInforTask extends AsyncTask<String, Void, String> {

    private String uid;
    private String name;
    private String sex;
    private Context context;
    private ProgressDialog dailg;
    private String year;
    private String month;
    private String day;
    private String nameIntent;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    protected String doInBackground(String... strings) {
        // strings[0] is the URL. The date parts are sent as three separate strings exactly as they
        // were set.
        return HttpUtils.postUpdateUserInfor(strings[0],uid,name,sex,year,month,day);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dailg = new ProgressDialog(context);
        dailg.setTitle("提醒");
        dailg.setMessage("正在提交新的个人信息，请稍候");
        dailg.setCancelable(false);
        dailg.show();
    }

    @Override
    protected void onPostExecute(String s) {
        dailg.dismiss();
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
            // The toast is shown before the status check, so both success and failure display the
            // server's err_msg.
            Toast.makeText(context,err_msg,Toast.LENGTH_SHORT).show();
            if (status.equals("1")){
                // Only whether nameIntent is null matters; its contents are never read.
                if (nameIntent!=null)
                    toAgainCard();
                else
                ((AccountsActivity) context).finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response shows the same check_wifi message as a missing one.
            AppUtils.toToast(context, context.getResources().getString(R.string.check_wifi));
        }
    }

    public void setNameIntent(String nameIntent) {
        this.nameIntent = nameIntent;
    }

    private void toAgainCard() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提醒")
                .setMessage("去扫码领卡")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The scanner is started before the accounts screen finishes, so it opens
                        // on top.
                        context.startActivity(new Intent(context, CaptureActivity.class));
                        ((AccountsActivity) context).finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AccountsActivity) context).finish();
                    }
                })
                .create();
        // Non-cancelable, so the user must pick a button, and both buttons finish the accounts
        // screen.
        dialog.setCancelable(false);
        dialog.show();
    }
}
