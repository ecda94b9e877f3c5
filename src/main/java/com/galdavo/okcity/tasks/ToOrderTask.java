/*
 * Submits a food order in the background from a parameter map and shows a progress dialog
 * meanwhile. On status "1" it opens MyFoodOrderActivity and finishes the context as a
 * FoodActivity. Any other status toasts the server's err_msg, and a null or empty response toasts
 * check_wifi.
 */
package com.galdavo.okcity.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.FoodActivity;
import com.galdavo.okcity.activitys.MyFoodOrderActivity;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ToOrderTask extends AsyncTask<String, Void, String> {
    private Context context;
    private Button button;
    private HashMap<String, String> map;
    private ProgressDialog dialog;
    private TextView priceTextView;

    /**
     * The context is fixed at construction and is used for the dialog, the toasts and navigation.
     */
    public ToOrderTask(Context context) {
        this.context = context;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public void setPriceTextView(TextView priceTextView) {
        this.priceTextView = priceTextView;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The execute arguments are ignored. The request is built only from map, so setMap must be
        // called before execute.
        return HttpUtils.addOrder(map);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(context);
        AppUtils.showMyDilag("提醒","请稍候",dialog);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dialog.dismiss();
        if (s != null && !s.equals("")) {
            try {
                // Both keys are required. Any parse error is caught by the broad catch and
                // printed, and no message is shown.
                String err_msg = new JSONObject(s).getString("err_msg");
                String status = new JSONObject(s).getString("status");
                if (status.equals("1")) {
                    // The cast requires the context to be a FoodActivity. The order list opens
                    // first, then the food screen is closed.
                    context.startActivity(new Intent(context, MyFoodOrderActivity.class));
                    ((FoodActivity)context).finish();
                } else {
                    Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }
}
