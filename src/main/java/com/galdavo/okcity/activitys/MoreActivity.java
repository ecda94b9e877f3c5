/*
 * Shows a paged list for the level and title taken from the starting Intent, loaded with Volley
 * from AppMacros.indexAdMore() plus the level and page. The response status decides what happens.
 * Status "1" with rows appends them to listAll, refreshes the adapter and moves the URL to the
 * next page; status "0" shows the placeholder; status "2" stops paging. flagNext gates paging: it
 * is true while a request is pending or after status "2". A bottom scroll that settles while it is
 * false fetches the next page. Tapping a row opens ShopProductActivity with that row's
 * president_id.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterMore;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//更多界面 点击更多出来的界面 点击俱乐部出来的界面
public class MoreActivity extends AppCompatActivity {
    //请求参数
    private String url;
    /**
     * level and name come from the Intent; a missing extra is null, and a null level appears as
     * "null" in the URL through string concatenation.
     */
    private String level;
    private String name;
    //适配器
    private ListAdapterMore adapter;
    //控件
    private ListView listView;
    private ProgressBar progressBar;
    private LinearLayout zw;
    //判断是否到底  判断页数  数据List
    private boolean isBottom;
    /**
     * Holds every row loaded so far, in page order; list positions index into it.
     */
    private List<Map<String, Object>> listAll = new ArrayList<Map<String, Object>>();
    /**
     * The page is advanced only after a response with status "1" that holds at least one row.
     */
    private int page = 1;

    /**
     * Starts true, so scrolling cannot start a load until the first response has been handled.
     */
    private boolean flagNext = true;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // initToolbar must run before initData, because initLeve sets the title on the support
        // action bar, which exists only after setSupportActionBar.
        initToolbar();
        initId();
        initData();
        // initSet needs the listView that initId found.
        initSet();
    }

    //数据初始化
    private void initData() {
        //初始化等级
        initLeve();
        //url
        initUrl();
        //Volley执行任务
        initTask();
    }

    private void initLeve() {
        //从Intent中获取级别名字
        Intent intent = getIntent();
        level = intent.getStringExtra("level");
        name = intent.getStringExtra("name");
        getSupportActionBar().setTitle(name);
    }

    private void initUrl() {
        // For example, level "3" on page 1 gives indexAdMore() + "3&page=1".
        url=AppMacros.indexAdMore()+level+"&page="+page;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // The up button finishes the activity, and the item is still passed on to super.
        return super.onOptionsItemSelected(item);
    }

    //初始化设置Listen
    private void initSet() {
        //超作list的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is opened only when a network is available; otherwise a check-wifi toast
                // is shown.
                if (NetworkUtils.isNetworkAvailable(MoreActivity.this)) {
                    //根据点击获取 president_id
                    initClickData(position);
                } else {
                    AppUtils.toToast(MoreActivity.this, getResources().getString(R.string.check_wifi));
                }
            }
        });
        //List滑动的listen
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when the last row is visible, scrolling has settled and
                // flagNext is false.
                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && flagNext == false) {
                    progressBar.setVisibility(View.VISIBLE);
                    initTask();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the visible range ends at the last item. An empty
                // list also counts, since 0 equals 0 + 0.
                if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });
    }

    //点击获取了president_id
    private void initClickData(int position) {
        // Each row map is expected to hold a president_id, which is passed as a string extra.
        String president_id = listAll.get(position).get("president_id").toString();
        Intent intent = new Intent();
        intent.putExtra("president_id", president_id);
        intent.setClass(MoreActivity.this, ShopProductActivity.class);
        startActivity(intent);
    }

    //初始化任务
    private void initTask() {
        // Setting the flag before sending blocks a second scroll-triggered request while this one
        // is pending.
        flagNext=true;
        // The request uses the current url, so it fetches whatever page initUrl last built.
        StringRequest stringRequest = new StringRequest( url,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //执行List数据的初始化
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the progress bar is hidden, the placeholder shown and a toast
                // raised. Clearing flagNext lets the next bottom scroll retry the same page.
                AppUtils.initBar(progressBar);
                AppUtils.initZanWei(zw);
                Toast.makeText(MoreActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                flagNext = false;
            }
        });
        // This tag matches the cancelAll call in onDestroy.
        stringRequest.setTag("volleyGetMore");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending requests keeps their callbacks from touching this activity's
        // views after it is destroyed.
        OKCity.getRequestQueue().cancelAll("volleyGetMore");
    }

    private void initListData(String s) {
        // An empty body is ignored and flagNext stays true. A JSON error hides the progress bar,
        // shows a toast and lets the next scroll retry the same page.
        if (s != null && !s.equals("")) {
            try {
                // Both status and err_msg must be present. A missing key throws a JSON error,
                // which the catch below handles.
                String status = new JSONObject(s).getString("status");
                String msg = new JSONObject(s).getString("err_msg");
                //初始化json数据
                initJsonData(s, status, msg);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.initBar(progressBar);
                AppUtils.toToast(this, "request error");
                flagNext = false;
            }
        }
    }

    /**
     * Every status other than "1" toasts err_msg. After the status-specific steps, flagNext is
     * cleared, and only status "2" sets it true again. So an unknown status such as "3" still
     * allows a retry of the same page.
     */
    private void initJsonData(String s, String status, String msg) {
        //代表错误
        if (!status.equals("1")) {
            AppUtils.toToast(this, msg);
        }
        //返回值为1的情况
        initstatusOne(s, status);
        //返回值为0的情况
        initStatusZero(status);
        //初始化进度条
        AppUtils.initBar(progressBar);
        flagNext = false;
        //如果返回值为2
        initStatusTwo(status);

    }

    //如果返回值为2证明没有数据了，停止下一页任务的继续是展现
    private void initStatusTwo(String status) {
        if (status.equals("2")) {
            flagNext = true;
        }
    }

    //返回值为1的情况
    private void initstatusOne(String s, String status) {
        // With status "1" but no rows, nothing changes: the page stays the same, so the next
        // bottom scroll asks for it again.
        List<Map<String, Object>> list = new ArrayList<>();
        if (status.equals("1")) {
            //返回值为1的情况
            list = JsonUtils.getJsonLoveList(s);
            if (list.size() > 0) {
                //返回值大于0的时候 js加入ALL的List
                listAll.addAll(list);
                //List数据适配
                initAdapter(listAll);
                // For example, after rows arrive for page 1, page becomes 2 and the url now ends
                // with "&page=2".
                page++;
                initUrl();
            }
        }
    }

    //返回值为0的情况
    private void initStatusZero(String status) {
        if (status.equals("0")) {
            //如果返回值为0 展现站位
            AppUtils.initZanWei(zw);
        }
    }

    //List数据适配
    private void initAdapter(List<Map<String, Object>> listAll) {
        // The adapter is created once; later pages give it the grown list and notify it of the
        // change.
        if (adapter == null) {
            adapter = new ListAdapterMore(this);
            adapter.setList(listAll);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(listAll);
            adapter.notifyDataSetChanged();
        }
    }


    private void initId() {
        zw = (LinearLayout) findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.list_love);
    }
}
