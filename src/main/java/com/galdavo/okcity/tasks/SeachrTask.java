/*
 * Loads one page of search results and appends them to a list bound to ListAdapterSeachr. The
 * adapter holds the current page number, which is used in the query and incremented after each
 * non-empty page. The caller sets the context, adapter, zw placeholder, progress bar, footer view
 * and name. listAll can be passed between tasks with get/setListAll so that pages accumulate.
 * Status "1" parses items, "2" means no more data and sets flagNext for the caller to read through
 * isFlagNext, and any other status toasts err_msg. Every outcome resets the progress bar through
 * AppUtils.initBar.
 */
package com.galdavo.okcity.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterSeachr;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.HttpUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachrTask extends AsyncTask<String, Void, String> {
    private LinearLayout zw;
    private Context context;
    private ListAdapterSeachr adapter;
    private String name;
    private ProgressBar progressBar;
    private int page;
    /**
     * Accumulates every loaded page. A new task starts empty unless setListAll hands it the
     * earlier list.
     */
    private List<Map<String, Object>> listAll = new ArrayList<>();
    private View footView;
    private boolean flagNext;

    public List<Map<String, Object>> getListAll() {
        return listAll;
    }

    public void setListAll(List<Map<String, Object>> listAll) {
        this.listAll = listAll;
    }

    public boolean isFlagNext() {
        return flagNext;
    }

    public void setAdapter(ListAdapterSeachr adapter) {
        this.adapter = adapter;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setZw(LinearLayout zw) {
        this.zw = zw;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setFootView(View footView) {
        this.footView = footView;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Example: url "...?kw=x" with adapter page 3 requests "...?kw=x&page=3". An
            // IOException falls through to "", which is later handled as a network failure.
            return HttpUtils.get(strings[0] + "&page=" + adapter.getPage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // name must be set before execute because equals is called on it. An empty name shows the
        // central progress bar.
        if (name.equals(""))
            progressBar.setVisibility(View.VISIBLE);
        // The placeholder is hidden while loading and shown again only on an empty first page.
        zw.setVisibility(View.INVISIBLE);
    }


    private void initGone() {
        if (footView.getVisibility() == View.VISIBLE)
            footView.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        initListData(s);
    }

    private void initListData(String s) {
        if (s != null && !s.equals("")) {
            try {
                String status = new JSONObject(s).getString("status");
                String err_msg = new JSONObject(s).getString("err_msg");
                initJsonData(s, status, err_msg);
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed body re-enters with "", so it is handled like a network failure: the
                // footer is hidden, the placeholder appears on the first page, and check_wifi is
                // toasted.
                initListData("");
            }
        } else {
            initGone();
            // The placeholder appears only on the first page, so rows from earlier pages stay
            // visible on later failures.
            if (adapter.getPage() == 1)
                initZw();
            AppUtils.initBar(progressBar);
            Toast.makeText(context, R.string.check_wifi,Toast.LENGTH_SHORT).show();
        }
    }

    private void initJsonData(String s, String status, String err_msg) {
        if (status.equals("1"))
            initJson(s);
        else if (status.equals("2")) {
            initGone();
            if (adapter.getPage() == 1)
                initZw();
            else if (name != null && !name.equals(""))
                Toast.makeText(context, R.string.next_msg,Toast.LENGTH_SHORT).show();
            else
                AppUtils.toToast(context, err_msg);
        } else {
            initGone();
            AppUtils.toToast(context, err_msg);
        }
        AppUtils.initBar(progressBar);
        // Reset on every parsed response, so flagNext is true only right after a status "2".
        flagNext = false;
        if (status.equals("2"))
            flagNext = true;
    }

    private void initJson(String s) {
        List<Map<String, Object>> list = new ArrayList<>();
        list = JsonUtils.getJsonSearchList(s);
        // Example: the adapter is on page 1, a non-empty page arrives, and the page becomes 2, so
        // the next task requests page=2.
        if (list.size() > 0) {
            page = adapter.getPage();
            page++;
            adapter.setPage(page);
            listAll.addAll(list);
            zw.setVisibility(View.GONE);
            initAdapter(listAll);
        } else if (list.size() == 0 && adapter.getPage() == 1) {
            AppUtils.initZanWei(zw);
        }
    }

    private void initZw() {
        // Rebinds listAll first, so the adapter shows whatever has accumulated before the
        // placeholder is applied.
        initAdapter(listAll);
        AppUtils.initZanWei(zw);
    }

    private void initAdapter(List<Map<String, Object>> list) {
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    public void setFlagNext(boolean flagNext) {
        this.flagNext = flagNext;
    }
}
