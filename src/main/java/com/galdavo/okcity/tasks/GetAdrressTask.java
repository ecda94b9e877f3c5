/*
 * Submits an exchange address and closes ExchangeAddressActivity when the server accepts it.
 * onPreExecute shows a progress dialog. doInBackground passes the URL from the first execute
 * argument and both lists to HttpUtils.getAddress. onPostExecute dismisses the dialog, then either
 * finishes through initFinsh on status "1", toasts err_msg for other statuses, or toasts the
 * check_wifi string for an empty reply.
 */
package com.galdavo.okcity.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.ExchangeAddressActivity;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetAdrressTask extends AsyncTask<String, Void, Void> {
    /**
     * Passed to HttpUtils.getAddress together with listExchange; the caller sets both before
     * execute.
     */
    public List<Map<String, Object>> list;
    private List<Map<String, Object>> listExchange;
    private String loginResult;
    private Context context;
    private ProgressDialog dialog;

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public GetAdrressTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        loginResult = HttpUtils.getAddress(params[0], list, listExchange);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        initDiakig();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The dialog is dismissed before any parsing, so it closes even when the reply is empty or
        // malformed.
        initDisDialog();
        if (loginResult != null && !loginResult.equals("")) {
            try {
                String errInfo = new JSONObject(loginResult)
                        .getString("err_msg");
                // Only status "1" reaches initFinsh; any other status shows err_msg in a short
                // toast.
                if (new JSONObject(loginResult).getString("status").equals("1")) {
                    initFinsh(loginResult);
                }else{
                    Toast.makeText(context, errInfo, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(context, R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }



    public void setContext(Context context) {
        this.context = context;
    }

    private void initDisDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    private void initDiakig() {
        dialog = new ProgressDialog(context);
        AppUtils.showMyDilag("正在提交新地址", "请稍候", dialog);
    }

    /**
     * Shows the server message in a long toast and finishes the hosting activity, which must be an
     * ExchangeAddressActivity, when the status is "1"; parsing errors are only logged.
     */
    private void initFinsh(String result) {
        if (!result.equals("")) {
            try {
                String status = new JSONObject(result).getString("status");
                String msg = new JSONObject(result).getString("err_msg");
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                if (status.equals("1")) {
                    ((ExchangeAddressActivity) context).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListExchange(List<Map<String, Object>> listExchange) {
        this.listExchange = listExchange;
    }
}
