/*
 * Loads a filtered list of shops (President beans) for the home category drawer and refreshes its
 * adapter. doInBackground builds a GET URL from AppMacros.productList(), LOCATION_ID and the
 * filter values in hashMap. onPostExecute refills presidentList and HomeCategoryDrawerFragment's
 * listCardType from the same reply, then notifies presidentAdapter. The map, list and adapter must
 * be set before execute.
 */
package com.galdavo.okcity.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galdavo.okcity.beans.President;
import com.galdavo.okcity.fragments.HomeCategoryDrawerFragment;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetPresidentListTask extends AsyncTask<Void, Integer, String> {
    private Context context;
    public List<President> presidentList;
    private HashMap<String, String> hashMap;
    public HomeCategoryDrawerFragment.PresidentAdapter presidentAdapter;

    public GetPresidentListTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null reply covers both a request that threw, which doInBackground catches, and an
        // empty answer; both show "request error".
        if (s != null && !s.equals("")) {
            try {
                String errInfo = new JSONObject(s).getString("err_msg");
                if (new JSONObject(s).getString("status").equals("1")) {
                    // The list object given to setPresidentList is refilled in place, so every
                    // holder of that reference sees the new shops.
                    presidentList.clear();
                    presidentList.addAll(JsonUtils.getPresidentList(s));
                    // the adapter reads each shop's card types by the same position
                    HomeCategoryDrawerFragment.getInstance().listCardType.clear();
                    HomeCategoryDrawerFragment.getInstance().listCardType.addAll(JsonUtils.getJsonClassfiyContentCard(s));
                    presidentAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, errInfo, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            Toast.makeText(context, "request error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(Void... voids) {
        String s = null;
        try {
            // Filter values are appended in a fixed order: type, son_type, district_id, street_id,
            // level, activity, filter. An absent key concatenates as the text "null", which
            // replace then strips; for example, missing street_id and level add nothing to the
            // URL.
            s = HttpUtils.get((AppMacros.productList() + AppMacros.LOCATION_ID+hashMap.get("type")+hashMap.get("son_type")+hashMap.get("district_id")+hashMap.get("street_id")+hashMap.get("level")+hashMap.get("activity")+hashMap.get("filter")).replace("null",""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public void setHashMap(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    public void setPresidentList(List<President> presidentList) {
        this.presidentList = presidentList;
    }

    public void setPresidentAdapter(HomeCategoryDrawerFragment.PresidentAdapter presidentAdapter) {
        this.presidentAdapter = presidentAdapter;
    }
}
