/*
 * Sends a payment request for an order in the background and, on success, opens the next payment
 * screen and closes the calling screen. The caller sets context, order number, president_id, card
 * type and optionally name through the setters, then calls execute(url). onPostExecute dismisses
 * the progress dialog and hands the response to initJsonData. On status "1" the card type picks
 * the route: "prepaid_discount" goes to initVolay, which opens ApliyAesseceActivity, and any other
 * value goes to initNotVolay, which opens SelectAlipayActivity. Both routes then finish the
 * context, cast by the value of name.
 */
package com.galdavo.okcity.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.ApliyAesseceActivity;
import com.galdavo.okcity.activitys.OrderCodeActivity;
import com.galdavo.okcity.activitys.OrderNoMoreActivity;
import com.galdavo.okcity.alipys.SelectAlipayActivity;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayTask extends AsyncTask<String, Void, String> {
    /**
     * Defaults to "code", so unless setName("moreOrder") is called the context is finished as an
     * OrderCodeActivity.
     */
    private String name = "code";
    private String order_num;
    private Button buttonSure;
    private Context context;
    private ProgressDialog progressDialog;
    private String president_id;
    private String card_type;

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPresident_id(String president_id) {
        this.president_id = president_id;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setButtonSure(Button buttonSure) {
        this.buttonSure = buttonSure;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    @Override
    protected String doInBackground(String... strings) {
        // strings[0] is the request URL. The user id is read from the first entry of
        // AppMacros.loginStatus, so a login must have filled that list before execute.
        return HttpUtils.postPayFoodOrder(strings[0], AppMacros.loginStatus.get(0).get("id").toString(), president_id, order_num);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built from context on the UI thread, so setContext must be called before
        // execute.
        progressDialog = new ProgressDialog(context);
        AppUtils.showMyDilag("提醒", "请稍候...", progressDialog);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        // A null or empty body is treated as a network failure and shows the check_wifi string.
        if (s != null && !s.equals("")) {
            initJsonData(s);
        } else
            AppUtils.toToast(context, context.getResources().getString(R.string.check_wifi));
    }

    //解析json
    private void initJsonData(String s) {
        try {
            // Each key is read from a newly parsed JSONObject. A missing "status" or "err_msg"
            // throws JSONException, which is only printed, so the user sees no message.
            String status = new JSONObject(s)
                    .getString("status");
            String err_msg = new JSONObject(s)
                    .getString("err_msg");
            if (status.equals("1")) {
                // card_type picks the screen: only the exact value "prepaid_discount" leads to the
                // balance/score screen, and any other value leads to the order payment selection.
                if (card_type.equals("prepaid_discount"))
                    initVolay(s);
                else
                    initNotVolay(s);
            }else {
                Toast.makeText(context,err_msg,Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initVolay(String s) {
        try {
            // pay_amount, score and balance are all read from the "data" object as strings and
            // forwarded unchanged as extras.
            String pay_amount = new JSONObject(s)
                    .getJSONObject("data").getString("pay_amount");
            String score = new JSONObject(s)
                    .getJSONObject("data").getString("score");
            String balance = new JSONObject(s)
                    .getJSONObject("data").getString("balance");
            Intent intent = new Intent();
            intent.setClass(context, ApliyAesseceActivity.class);
            intent.putExtra("pay_amount", pay_amount);
            intent.putExtra("score", score);
            intent.putExtra("balance", balance);
            context.startActivity(intent);
            // The cast requires context to be an OrderNoMoreActivity when name is "moreOrder" and
            // an OrderCodeActivity otherwise.
            if (name.equals("moreOrder"))
                ((OrderNoMoreActivity) context).finish();
            else
                ((OrderCodeActivity) context).finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A JSONException here is not caught locally; it propagates to the catch in initJsonData.
     */
    private void initNotVolay(String s) throws JSONException {
        String order_num = new JSONObject(s)
                .getJSONObject("data").getString("order_num");

        String order_name = new JSONObject(s)
                .getJSONObject("data").getString("order_name");
        String pay_amount = new JSONObject(s)
                .getJSONObject("data").getString("pay_amount");
        // Navigation happens only when both order_num and pay_amount are non-empty. Otherwise
        // nothing is shown and the screen stays open. The local order_num is the server's value
        // and shadows the field.
        if (!order_num.equals("") && !pay_amount.equals("")) {
            Intent intent = new Intent();
            intent.setClass(context, SelectAlipayActivity.class);
            intent.putExtra("order_num", order_num);
            intent.putExtra("pay_amount", pay_amount);
            intent.putExtra("order_name", order_name);
            context.startActivity(intent);
            if (name.equals("moreOrder"))
                ((OrderNoMoreActivity) context).finish();
            else
                ((OrderCodeActivity) context).finish();
        }
    }
}
