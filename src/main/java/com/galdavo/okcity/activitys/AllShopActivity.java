/*
 * Shows a paged list of shops around the device's position and opens one when tapped. onCreate
 * inflates and attaches a footer row, then starts a Baidu LocationClient. The first usable fix
 * stores longitude and latitude, builds the page 1 URL and starts the first load. Each non-empty
 * reply appends rows to listAll, increments page and rebuilds url, so the next request already
 * points at the following page. Scroll callbacks track whether the bottom is visible. When
 * scrolling stops there with flagNext clear, the footer is shown and another page is requested.
 * The name passed to initTask separates a first load ("") from paging ("next").
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ListAdapterAllShop;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AllShopActivity extends AppCompatActivity {
    private ListView listView;
    private ProgressBar progressBar;
    private ListAdapterAllShop adapter;
    private List<Map<String, Object>> listAll = new ArrayList<>();
    private LinearLayout zw;
    private SimpleDraweeView sd_zw;

    private String lng;
    private String lat;
    private View footView;
    /**
     * Page number already built into url. It rises only after a non-empty page, so a value of 1
     * means nothing has loaded yet.
     */
    private int page = 1;
    private String url;
    private LocationClient locationClientCategoryHome;
    private HomeCategoryLocation locationListener;
    /**
     * True when the last adapter row, footer included, is on screen; onScroll sets it and it is
     * read when scrolling stops.
     */
    private boolean isBottom;
    /**
     * While true, scrolling cannot request another page. It starts true so nothing pages before
     * the first result. It is reset only after a non-empty page, a network error or an unreadable
     * reply.
     */
    private boolean flagNext = true;
    /**
     * Guards initFoot so the footer is attached at most once.
     */
    private boolean flagNextFoot = false;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_have_card_shop);
        initToolbar();
        initId();
        initData();
        initSet();
    }

    private void initData() {
        initCategoryLocationClient();//定位
    }

    private void initUrl() {
        // lng and lat must be set first, because String.replace throws on a null replacement; this
        // runs only after a location fix has stored them.
        url = AppMacros.getCardPresidentList()
                .replace("{cid}", AppMacros.LOCATION_ID).replace("{page}", page + "").replace("{lng}", lng).replace("{lat}", lat);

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
        return super.onOptionsItemSelected(item);
    }

    private void initSet() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkUtils.isNetworkAvailable(AllShopActivity.this)) {
                    // The footer comes after the data rows, so its position equals listAll.size().
                    // With 10 shops, a tap at position 10 is the footer and is ignored.
                    if (position != listAll.size()) {
                        initClickData(position);
                    }
                } else {
                    AppUtils.toToast(AllShopActivity.this, getResources().getString(R.string.check_wifi));
                }

            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acting only when scrolling becomes idle, not on every onScroll call, sends at
                // most one request per stop at the bottom.
                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!flagNext) {
                        initShowFoot();
                        initTask("next");
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 11 items (10 shops plus the footer), first visible 4 and 7 visible
                // gives 4 + 7 = 11, so the bottom has been reached.
                if ((totalItemCount == firstVisibleItem + visibleItemCount)) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            }
        });

    }

    private void initGone() {
        if (footView.getVisibility() == View.VISIBLE) {
            footView.setVisibility(View.GONE);
        }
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

    private void initClickData(int position) {
        String president_id = listAll.get(position).get("president_id").toString();
        String shopName = listAll.get(position).get("real_name").toString();
        Intent i = new Intent(AllShopActivity.this, SelectUserCadToShopActivity.class);
        i.putExtra("pid", president_id);
        i.putExtra("shopName", shopName);
        startActivity(i);

    }


    private void initTask(final String name) {
        // Raised before sending so that further stops at the bottom cannot queue a duplicate while
        // this request is pending. The error path and the parse-failure path below lower it again.
        flagNext = true;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    try {
                        String status = new JSONObject(response).getString("status");
                        String message = new JSONObject(response).getString("err_msg");
                        initJsonData(response, status, message, name);
                    } catch (Exception e) {
                        e.printStackTrace();
                        initGone();
                        AppUtils.initBar(progressBar);
                        // page is still 1 only when no page has loaded, so zw is used only while
                        // the list is empty.
                        if (page == 1) {
                            AppUtils.initZanWei(zw);
                        }
                        AppUtils.toToast(AllShopActivity.this, "request error");
                        flagNext = false;
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                initGone();
                AppUtils.initBar(progressBar);
                if (page == 1) {
                    AppUtils.initZanWei(zw);
                }

                AppUtils.toToast(AllShopActivity.this, getResources().getString(R.string.check_wifi));
                flagNext = false;
            }
        });
        stringRequest.setTag("volleyGetAllShop");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toStop();

    }

    private void toStop() {
        OKCity.getRequestQueue().cancelAll("volleyGetAllShop");
        // An exception while stopping the location client is printed so it cannot escape
        // onDestroy.
        try {
            stopDwAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopDwAll() {
        if (locationClientCategoryHome != null) {
            if (locationClientCategoryHome.isStarted()) {
                locationClientCategoryHome.stop();
            }
        }
    }


    private void initJsonData(String result, String status, String message, String name) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (status.equals("1")) {
            list = JsonUtils.getJsonHaveCardShop(result);
            if (list.size() > 0) {
                // Rows accumulate in listAll, and the same list object is handed to the adapter
                // each time.
                listAll.addAll(list);
                initAdapter(listAll);
                // For example, after page 3 loads, page becomes 4 and url is rebuilt for page 4
                // before paging is re-enabled.
                page = page + 1;
                initUrl();
                flagNext = false;
            } else {
                // An empty first load shows zw. An empty later page hides the footer and shows
                // next_msg instead.
                if (name.equals("")) {
                    AppUtils.initZanWei(zw);
                } else {
                    initGone();
                    AppUtils.toToast(AllShopActivity.this, getResources().getString(R.string.next_msg));
                }

            }

        } else if (status.equals("0")) {
            initGone();
            AppUtils.initZanWei(zw);
            AppUtils.toToast(this, message);
        }

        AppUtils.initBar(progressBar);

    }

    private void initAdapter(List<Map<String, Object>> list) {
        // The adapter is created on the first non-empty page; later pages reuse it and only
        // refresh.
        if (adapter == null) {
            adapter = new ListAdapterAllShop(this);
            adapter.setList(list);
            listView.setAdapter(adapter);
        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

    }


    private void initId() {
        // Inflated with no parent, then attached by initFoot before any adapter is set.
        footView = LayoutInflater.from(this).inflate(R.layout.next_foot, null);
        zw = (LinearLayout) findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.list_love);
        initFoot();
        sd_zw = (SimpleDraweeView) findViewById(R.id.sd_zan_wei);
        AppUtils.setImage(sd_zw, AppMacros.res + R.drawable.shop_list_empty);

    }

    private void initCategoryLocationClient() {
        locationListener = new HomeCategoryLocation();
        locationClientCategoryHome = new LocationClient(this);
        locationClientCategoryHome.registerLocationListener(locationListener);
        locationClientCategoryHome.setLocOption(OKCity.getLocationClientOption());
        locationClientCategoryHome.start();
    }

    public class HomeCategoryLocation implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                Log.e("LocationListener", "lng" + location.getLongitude());
                Log.e("LocationListener", "lat" + location.getLatitude());
            }
            // 非空判断
            if (location != null && location.getLocationWhere() != 0 && location.getLatitude() != 0.0) {
                // The client is stopped before loading so later fixes do not start another
                // first-page load.
                stopDwAll();
                lng = location.getLongitude() + "";
                lat = location.getLatitude() + "";
                initUrl();
                initTask("");


            }

        }

    }

}
