/*
 * Fetches an order code for a menu item and card, and renders it as a QR image. onPreExecute
 * reveals the progress bar. doInBackground posts the URL from the first execute argument with the
 * user's id, client_menu_id and card_num. onPostExecute either draws the QR code and passes the
 * order number to OrderCodeActivity, or toasts err_msg. The context must be an OrderCodeActivity,
 * and all setters must be called before execute.
 */
package com.galdavo.okcity.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.OrderActivity;
import com.galdavo.okcity.activitys.OrderCodeActivity;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取二维码
 *
 */
public class OrderCodeTask extends AsyncTask<String, Void, String> {

    private String client_menu_id;
    private Context context;
    private String card_num;
    private SimpleDraweeView imageViewCode;
    private ProgressBar progressBar;

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public void setClient_menu_id(String client_menu_id) {
        this.client_menu_id = client_menu_id;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setImageViewCode(SimpleDraweeView imageViewCode) {
        this.imageViewCode = imageViewCode;
    }

    @Override
    protected String doInBackground(String... params) {
        // Uses the same HttpUtils call as DeleteFoodOrderTask but passes card_num as the last
        // argument; AppMacros.loginStatus must hold a record with an "id".
        return HttpUtils.postDeleteFoodOrder(params[0],
                AppMacros.loginStatus.get(0).get("id").toString(),
                client_menu_id, card_num);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only a GONE bar is made visible; a bar that is VISIBLE or INVISIBLE is left as it is.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null && !result.equals("")) {
            initJsonData(result);
        } else {
            AppUtils.toToast(context, context.getResources().getString(R.string.check_wifi));
        }
        // AppUtils.initBar runs after both branches, so the bar is handled whether or not the
        // reply was usable.
        AppUtils.initBar(progressBar);
    }

    private void initJsonData(String result) {
        try {
            String status = new JSONObject(result).getString("status");
            String msg = new JSONObject(result).getString("err_msg");

            if (status.equals("1")) {
                String code = new JSONObject(result).getString("code");
                String imgUrl = new JSONObject(result).getString("code");
                // The text under "code" is turned into a QR bitmap on imageViewCode by
                // AppUtils.addQRBitmap.
                AppUtils.addQRBitmap(code, imageViewCode, context);
                ((OrderCodeActivity) context).setOrder_num(new JSONObject(result).getString("order_num"));

            } else {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply missing status, err_msg, code or order_num ends here and is only logged;
            // onPostExecute still resets the progress bar.
            e.printStackTrace();
        }
    }

    /**
     * Shows a reminder with the given message that cannot be cancelled. "去付款" closes
     * OrderCodeActivity and opens OrderActivity, while "取消" only closes it.
     */
    private void toPay(String msg) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提醒").setMessage(msg)
                .setPositiveButton("去付款", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OrderCodeActivity) context).finish();
                        context.startActivity(new Intent(context, OrderActivity.class));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((OrderCodeActivity) context).finish();
                    }
                }).create();

        dialog.setCancelable(false);
        dialog.show();
    }
}
