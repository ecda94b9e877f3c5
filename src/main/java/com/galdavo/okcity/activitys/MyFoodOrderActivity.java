/*
 * Lists the signed-in user's takeout orders, fetched with Volley on every resume and on
 * pull-to-refresh. Each response is parsed into two parallel lists, one map per order and one item
 * list per order. Both lists go to a single adapter, which is created on first data and refreshed
 * in place after that. Tapping a row opens the order detail with that row's fields and items.
 * Long-pressing asks for confirmation and then runs DeleteFoodOrderTask, which is handed the
 * adapter, progress bar and empty-state view. Requests carry the "foodOrder" tag so onStop and
 * onDestroy can cancel them. onDestroy also cancels a running delete task.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterFoodOrder;
import com.galdavo.okcity.tasks.DeleteFoodOrderTask;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的外卖订单页
 */

public class MyFoodOrderActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayoutHome;

    private ListView listView;
    private ProgressBar progressBar;
    private LinearLayout zw;

    private ListAdapterFoodOrder adapterFoodOrider;
    /**
     * One map per order, in the same order as the ListView rows, so a row position indexes it
     * directly.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Per-order item lists, parallel to list.
     */
    private List<List<Map<String, Object>>> listContent = new ArrayList<>();
    /**
     * Holds the most recent delete task so it can be cancelled. Each confirmed delete replaces it.
     */
    private DeleteFoodOrderTask deleteFoodOrderTask;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clink_order);

        initBar();
        initId();
        initSet();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the orders on first start and on every
        // return from another page.
        initData();
    }

    private void initSet() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (NetworkUtils.isNetworkAvailable(MyFoodOrderActivity.this)) {
                    AppUtils.initBar(progressBar);
                    // Cancels any running delete task before the detail page opens.
                    initToCencalDelete();
                    initToMore(position);
                } else {
                    Toast.makeText(MyFoodOrderActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                if (NetworkUtils.isNetworkAvailable(MyFoodOrderActivity.this)) {
                    initDeleteFoodorder(position);
                } else {
                    Toast.makeText(MyFoodOrderActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }

                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });

    }

    private void initToMore(int position) {
        Intent intent = new Intent();
        intent.putExtra("real_name", list.get(position).get("real_name").toString());
        intent.putExtra("add_time_str", list.get(position).get("add_time_str").toString());
        intent.putExtra("order_price", list.get(position).get("order_price").toString());
        intent.putExtra("client_menu_id", list.get(position).get("id").toString());
        intent.putExtra("president_id", list.get(position).get("president_id").toString());
        // The items come from the adapter, which holds the listContent passed in the last
        // initListAdapterOrider call. The cast is needed for putExtra, so the runtime list must be
        // serializable.
        intent.putExtra("listContent", (Serializable) adapterFoodOrider.getListContent().get(position));
        startActivity(intent.setClass(this, MoreFoodOrderActivity.class));
    }

    private void initDeleteFoodorder(final int position) {

        // setCancelable(false) is applied to the dialog returned by show(), so only the two
        // buttons close it. The negative button does nothing beyond closing.
        new AlertDialog.Builder(this).setTitle("删除此订单")
                .setMessage("确定要删除此订单？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        initDeteteTask(position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                }).show().setCancelable(false);
    }

    private void initData() {
        initTaskData();
    }

    private void initDeteteTask(int position) {
        deleteFoodOrderTask = new DeleteFoodOrderTask();
        deleteFoodOrderTask.setContext(this);
        deleteFoodOrderTask.setPosition(position);
        deleteFoodOrderTask.setProgressBar(progressBar);
        deleteFoodOrderTask.setAdapterFoodOrider(adapterFoodOrider);
        // The order id is read from list at the moment of confirmation, using the long-pressed
        // position.
        deleteFoodOrderTask.setClient_menu_id(list.get(position).get("id").toString());
        deleteFoodOrderTask.setZw(zw);
        deleteFoodOrderTask.execute(AppMacros.delClientMenu());
    }

    private void initBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initTaskData() {
        // "{uid}" in the URL is replaced with the id of the first loginStatus entry, so a
        // signed-in entry must exist before this runs.
        StringRequest stringRequest = new StringRequest(AppMacros.getClientMenuList().replace("{uid}", AppMacros.loginStatus.get(0).get("id").toString()), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AppUtils.initBar(progressBar);
                initListData(s);
                // Re-enables the swipe layout, which initId disables, and stops its spinner.
                initSwipeRefreshLayoutFalse();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                // On failure the empty-state view is shown only if nothing has been loaded yet; an
                // existing list stays on screen.
                if (adapterFoodOrider == null) {
                    AppUtils.initZanWei(zw);
                }
                Toast.makeText(MyFoodOrderActivity.this, "请检查网络，" + "然后试试下拉刷新哦", Toast.LENGTH_SHORT).show();
                initSwipeRefreshLayoutFalse();
            }
        });
        // This tag is the one onStop and onDestroy cancel by.
        stringRequest.setTag("foodOrder");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OKCity.getRequestQueue().cancelAll("foodOrder");
    }

    private void initListData(String json) {
        // A null or empty body is ignored. A body missing "status" or "err_msg" throws
        // JSONException, which is logged, and the screen is left unchanged.
        if (json != null && !json.equals("")) {
            try {
                String status = new JSONObject(json).getString("status");
                String msg = new JSONObject(json).getString("err_msg");
                initJsonData(json, status, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void initJsonData(String json, String status, String msg) {
        // "1" means orders were returned, "2" means the user has none, and anything else is an
        // error whose message is shown. With "1" and zero orders, a list already shown is emptied.
        if (status.equals("1")) {
            AppUtils.initZanWeiGone(zw);
            list = JsonUtils.getJsonFoodOrder(json);
            listContent = JsonUtils.getJsonFoodOrderContent(json);
            // With no adapter, an empty result creates nothing. An existing adapter is always
            // updated, so a list that has become empty clears the screen.
            if (list.size() > 0 || adapterFoodOrider != null) {
                initListAdapterOrider();
            }
        } else if (status.equals("2")) {
            // Creates or updates the adapter with an empty order list before showing the empty
            // state.
            list = new ArrayList<>();
            initListAdapterOrider();
            AppUtils.initZanWei(zw);
        } else {
            if (adapterFoodOrider == null) {
                AppUtils.initZanWei(zw);
            }
            Toast.makeText(this, msg + "过会试试下拉刷新吧", Toast.LENGTH_SHORT).show();

        }
    }

    private void initSwipeRefreshLayoutFalse() {
        // Reached only after a response or an error, so refresh is enabled only once the first
        // load has finished.
        if (swipeRefreshLayoutHome != null) {
            swipeRefreshLayoutHome.setEnabled(true);
            swipeRefreshLayoutHome.setRefreshing(false);
        }
    }

    private void initListAdapterOrider() {
        // The first call builds the adapter and attaches it to the ListView. Later calls swap in
        // the new lists and call notifyDataSetChanged, which keeps the same adapter object that
        // initToMore and the delete task use.
        if (adapterFoodOrider == null) {
            adapterFoodOrider = new ListAdapterFoodOrder(this);
            adapterFoodOrider.setList(list);
            adapterFoodOrider.setListContent(listContent);
            listView.setAdapter(adapterFoodOrider);
        } else {
            adapterFoodOrider.setList(list);
            adapterFoodOrider.setListContent(listContent);
            adapterFoodOrider.notifyDataSetChanged();
        }
    }

    private void initId() {
        swipeRefreshLayoutHome = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutMyOrder);
        swipeRefreshLayoutHome.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The user must pull 400 px before a refresh starts.
        swipeRefreshLayoutHome.setDistanceToTriggerSync(400);
        swipeRefreshLayoutHome.setBackgroundColor(Color.TRANSPARENT);
        swipeRefreshLayoutHome.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayoutHome.setOnRefreshListener(this);
        // Stays disabled until the first request completes, so the initial load and a
        // pull-to-refresh cannot overlap.
        swipeRefreshLayoutHome.setEnabled(false);

        zw = (LinearLayout) findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.listView_shouYe);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("foodOrder");
        // Stops a delete task that may still be running, so it does not touch this activity's
        // views after destruction.
        initToCencalDelete();
    }

    private void initToCencalDelete() {
        if (deleteFoodOrderTask != null && !deleteFoodOrderTask.isCancelled()) {
            deleteFoodOrderTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same request as onResume.
        initData();
    }


}
