/*
 * Runs a shop search screen. On open it loads a hot-search grid for the current city over Volley
 * and opens the keyboard. A keyword search through initSure clears the shown rows and starts
 * SeachrTask, an AsyncTask that gets the shared list adapter, listAll, the progress bar, the
 * footer and the empty-state view. Scrolling to the bottom and stopping starts a "next" page task
 * when the last task's isFlagNext() is false. Tapping a hot item or a result row opens
 * ShopProductActivity with that shop's president_id.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.GridAdapterSearchRe;
import com.galdavo.okcity.adapters.ListAdapterSeachr;
import com.galdavo.okcity.tasks.SeachrTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.KeyBoardUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachrActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Inflated and added as the list footer once in initId, then made visible while a next page
     * loads.
     */
    private View footView;

    private EditText editTextSearch;
    private ListView listView;
    private TextView textViewCancel;
    private LinearLayout back;
    private String keyword;
    private ListAdapterSeachr adapter;
    /**
     * The row list handed to the result adapter at start.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Set to true for each new search and passed by value to every task, so a task's changes never
     * reach this field.
     */
    private boolean flagNext = true;
    /**
     * The list given to each SeachrTask. Before a next-page load it is rebound to the adapter's
     * current list so the task receives the rows now shown.
     */
    private List<Map<String, Object>> listAll = new ArrayList<>();
    private ProgressBar progressBar;
    private LinearLayout zw;
    /**
     * Written by onScroll and read when scrolling comes to rest.
     */
    private boolean isBottom;
    private SeachrTask seachrTask;

    private GridView hotGird;
    private List<Map<String, Object>> listName = new ArrayList<>();

    private GridAdapterSearchRe gridAdapterSearchRe;
    private TextView tv_hot;
    /**
     * Ensures addFooterView runs only once.
     */
    private boolean flagNextFoot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seachr);

        // initId runs first because initData uses listView and editTextSearch. initFoot inside it
        // adds the footer before setAdapter, which ListView needs on older Android versions.
        initId();
        initData();
        initSet();
    }


    private void initShowFoot() {
        if (footView.getVisibility() != View.VISIBLE) {
            footView.setVisibility(View.VISIBLE);
        }
    }

    private void initFoot() {
        if (!flagNextFoot) {
            flagNextFoot = true;
            listView.addFooterView(footView);
        }
    }

    private void getHotSearchTask() {
        // The {cid} placeholder becomes the current city ID.
        String url = AppMacros.hotSearch().replace("{cid}", AppMacros.LOCATION_ID);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    String status = new JSONObject(s).getString("status");
                    String msg = new JSONObject(s).getString("err_msg");

                    // Only status "1" fills the grid. Other statuses and network errors leave it
                    // empty without a message.
                    if (status.equals("1")) {
                        // Replaces listName with the parsed list. initClickHot reads listName by
                        // grid position, so it must stay the list that initHotAdapter gave the
                        // grid.
                        listName = JsonUtils.getJsonHotSearch(s);
                        initHotAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        stringRequest.setTag("getHotSearch");
        OKCity.getRequestQueue().add(stringRequest);
    }

    /**
     * A new adapter is built on each successful response.
     */
    private void initHotAdapter() {
        gridAdapterSearchRe = new GridAdapterSearchRe(this);
        gridAdapterSearchRe.setList(listName);
        hotGird.setAdapter(gridAdapterSearchRe);
    }


    private void initData() {
        getHotSearchTask();
        adapter = new ListAdapterSeachr(this);
        adapter.setList(list);
        // A new search starts from page 1, and initSure resets the page again.
        adapter.setPage(1);
        listView.setAdapter(adapter);
        // The keyboard opens at once so the user can type.
        KeyBoardUtils.openKeyboard(editTextSearch, this);


    }


    private void initSet() {
        hotGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkUtils.isNetworkAvailable(SeachrActivity.this)) {
                    initClickHot(position);
                } else {
                    AppUtils.toToast(SeachrActivity.this, getResources().getString(R.string.check_wifi));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkUtils.isNetworkAvailable(SeachrActivity.this)) {
                    // The footer row sits at index adapter.getList().size() and opens no shop.
                    if (position != adapter.getList().size()) {
                        initClickData(position);
                    }
                } else {
                    AppUtils.toToast(SeachrActivity.this, getResources().getString(R.string.check_wifi));
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when the last scroll ended at the bottom. seachrTask is null before
                // the first search, so no paging happens until one has run.
                if (isBottom && scrollState == SCROLL_STATE_IDLE) {
                    if (seachrTask != null && !seachrTask.isFlagNext()) {
                        initShowFoot();
                        listAll = adapter.getList();
                        initSearchTask("next");

                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last row. totalItemCount includes the
                // footer, so 20 results plus the footer make 21, and firstVisibleItem 15 with 6
                // visible rows gives 21, which counts as the bottom.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {

                    isBottom = true;
                } else {

                    isBottom = false;
                }
            }
        });
    }

    private void initClickData(int position) {
        // Result rows carry the shop's ID under the "id" key.
        String president_id = adapter.getList().get(position).get("id").toString();
        intentShopProduct(president_id);
    }

    private void intentShopProduct(String president_id) {
        Intent intent = new Intent();
        intent.putExtra("president_id", president_id);
        intent.setClass(this, ShopProductActivity.class);
        startActivity(intent);
    }

    private void initClickHot(int position) {
        KeyBoardUtils.closeKeyboard(editTextSearch, this);
        // Hot-search rows carry the shop's ID under "president_id", not "id".
        String president_id = listName.get(position).get("president_id").toString();

        intentShopProduct(president_id);
    }

    /**
     * name is "" for a new search and "next" for the following page. The task receives it along
     * with the shared views.
     */
    private void initSearchTask(String name) {
        seachrTask = new SeachrTask();
        seachrTask.setContext(this);
        seachrTask.setAdapter(adapter);
        seachrTask.setListAll(listAll);
        seachrTask.setProgressBar(progressBar);
        seachrTask.setFootView(footView);
        seachrTask.setZw(zw);
        seachrTask.setFlagNext(flagNext);
        seachrTask.setName(name);
        // The URL uses the stored keyword, so a next-page load repeats the last submitted search
        // even if the text box has changed.
        seachrTask.execute(initUrl());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (seachrTask != null) {
            // Passing true also interrupts a task that is still running.
            seachrTask.cancel(true);
        }
        OKCity.getRequestQueue().cancelAll("getHotSearch");
    }

    private String initUrl() {
        // Uri.encode percent-encodes the keyword, so "noodle shop" becomes "noodle%20shop". The
        // "&" assumes searchPresident() already ends in a query string.
        return AppMacros.searchPresident() + "&city_id=" + AppMacros.LOCATION_ID + "&search=" + Uri.encode(keyword);
    }

    private void initId() {
        zw = (LinearLayout) findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        listView = (ListView) findViewById(R.id.listViewSearch);
        textViewCancel = (TextView) findViewById(R.id.textViewCancel);
        textViewCancel.setOnClickListener(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        hotGird = (GridView) findViewById(R.id.gridSearchRe);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        // Inflated with no parent, because the ListView becomes its parent through addFooterView.
        footView = LayoutInflater.from(this).inflate(R.layout.next_foot, null);

        initFoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finsh();
                break;
            // The textViewCancel view acts as the search submit button.
            case R.id.textViewCancel:
                KeyBoardUtils.closeKeyboard(editTextSearch, this);
                if (NetworkUtils.isNetworkAvailable(SeachrActivity.this)) {
                    initSure();
                } else {
                    Toast.makeText(SeachrActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void finsh() {
        KeyBoardUtils.closeKeyboard(editTextSearch, this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finsh();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void editSearch() {
        editTextSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    onClick(textViewCancel);
                }
                return false;
            }
        });
    }

    private void search() {
        String searchContext = editTextSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchContext)) {
            Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            initSure();
        } else {
            Toast.makeText(this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }


    }

    private void editSearchTask(String name, String Url) {
        seachrTask = new SeachrTask();
        seachrTask.setContext(this);
        seachrTask.setAdapter(adapter);
        seachrTask.setListAll(listAll);
        seachrTask.setProgressBar(progressBar);
        seachrTask.setFootView(footView);
        seachrTask.setZw(zw);
        seachrTask.setFlagNext(flagNext);
        seachrTask.setName(name);
        seachrTask.execute(Url);
    }


    private void initSure() {
        // Stored here so later next-page loads reuse the same keyword.
        keyword = editTextSearch.getText().toString().trim();
        if (keyword.equals("")) {
            Toast.makeText(SeachrActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
        } else {
            // Hides the hot-search area. listName, which was given to the hot adapter, is cleared,
            // and the grid becomes GONE only if it was INVISIBLE.
            listName.clear();
            tv_hot.setText("");
            if (hotGird.getVisibility() == View.INVISIBLE) {
                hotGird.setVisibility(View.GONE);
            }
            // the hot-search adapter only exists once that request succeeded
            if (gridAdapterSearchRe != null) {
                gridAdapterSearchRe.notifyDataSetChanged();
            }
            // Clears the previous results and resets paging before the new search starts.
            listAll.clear();
            adapter.notifyDataSetChanged();

            flagNext = true;
            adapter.setPage(1);
            initSearchTask("");

        }
    }

}
