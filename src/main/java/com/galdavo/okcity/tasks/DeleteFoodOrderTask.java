/*
 * Deletes one food order on the server and, on success, removes it from the list shown by a
 * ListAdapterFoodOrder. A progress dialog is shown before the request and dismissed when the reply
 * arrives. The reply's status decides whether the row is removed or the server's err_msg is
 * toasted. The caller passes the URL as the first execute argument and must set the context,
 * adapter, position, menu id and the zw view before execute.
 */
package com.galdavo.okcity.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterFoodOrder;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFoodOrderTask extends AsyncTask<String, Void, String> {

    private String client_menu_id;
    private LinearLayout zw;
    private Context context;
    private ProgressBar progressBar;
    private ListAdapterFoodOrder adapterFoodOrider;
    private int position;
    private ProgressDialog progressDialog;

    public DeleteFoodOrderTask() {
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAdapterFoodOrider(ListAdapterFoodOrder adapterFoodOrider) {
        this.adapterFoodOrider = adapterFoodOrider;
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

    public void setZw(LinearLayout zw) {
        this.zw = zw;
    }

    @Override
    protected String doInBackground(String... params) {
        // Sends the logged-in user's id and the order's client_menu_id with an empty last
        // argument; AppMacros.loginStatus must hold at least one record with an "id".
        return HttpUtils.postDeleteFoodOrder(params[0],
                AppMacros.loginStatus.get(0).get("id").toString(),
                client_menu_id,"");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        AppUtils.showMyDilag("提醒", "请稍候",progressDialog);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // A null or empty reply is reported as a connectivity problem using the check_wifi string.
        if (result != null && !result.equals("")) {
            initJsonData(result);
        } else {
            AppUtils.toToast(context, context.getResources().getString(R.string.check_wifi));
        }
    }

    private void initJsonData(String result) {
        try {
            String status = new JSONObject(result).getString("status");
            String msg = new JSONObject(result).getString("err_msg");
            if (status.equals("1")) {
                // Both parallel lists of the adapter are trimmed at the same position so they stay
                // aligned; for example, deleting position 1 of three orders leaves two entries in
                // each.
                adapterFoodOrider.getList().remove(position);
                adapterFoodOrider.getListContent().remove(position);
                adapterFoodOrider.notifyDataSetChanged();
                // When the last order is gone, the zw layout is made visible in place of the empty
                // list.
                if (adapterFoodOrider.getCount() == 0) {
                    zw.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; the dialog is already dismissed and the list is
            // left unchanged.
            e.printStackTrace();
        }
    }
}
