/*
 * Shows the second category tab: a grid of subcategories sits in a header above a list of channel
 * ads, and each part is filled by its own Volley string request. Unlike the third tab, loading is
 * driven by setUserVisibleHint. Each time the tab becomes visible before the ad heading has been
 * shown, it either fetches the categories or rebinds what it already holds. The category request
 * goes first, and only a status of "1" starts the ad request. Grid taps open the filter screen,
 * list taps open a shop, and onDestroy cancels both requests by tag.
 */
package com.galdavo.okcity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.DaoHangShaXuanActivity;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.activitys.ShopProductActivity;
import com.galdavo.okcity.adapters.GridAdapterClassfiyContent;
import com.galdavo.okcity.adapters.ListAdapterChannelAd;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;
import com.galdavo.okcity.views.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级分类
 */
public class ClassfiyContentFragmentTwo extends Fragment {
    //视图
    private View view;
    private MyGridView myGridView;
    //数据
    private List<Map<String, Object>> listClassfiyContent = new ArrayList<>();
    /**
     * Ad rows. List row p maps to entry p - 1 because the header takes row 0.
     */
    private List<Map<String, Object>> listClassfiyContentAd = new ArrayList<>();
    //适配器
    private GridAdapterClassfiyContent gridAdapterClassfiyContent;
    private ListAdapterChannelAd adapter;
    //ListView
    private ListView listView;
    private View viewMain;

    /**
     * Heading block inside the header. Showing it also sets flag.
     */
    private LinearLayout ll_to_you;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent so initId can add it as the list's header view.
        view = inflater.inflate(R.layout.fragment_classfiy_content, null);
        viewMain = inflater.inflate(R.layout.fragment_classfiy_content_main, container, false);
        initId();
        // Nothing is loaded here. Loading waits for the tab to become visible.
        return viewMain;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Becomes true the first time the ad heading is shown. After that, becoming visible no longer
     * reloads or rebinds anything.
     */
    private boolean flag = false;

    /**
     * Reuses the ad adapter when one exists. If the ads never arrived, they are requested again.
     */
    private void initChannelAd() {
        if (adapter != null) {
            initListAdapter();
        } else {
            initToYouShop();
        }
    }

    /**
     * With no network only a toast appears. flag stays false, so the next time the tab becomes
     * visible it tries again.
     */
    private void initTaskData() {
        //关联任务数据
        if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            initTask();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set only after the grid has an adapter, so taps always find a filled category list.
     */
    private void initSet() {
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initToScreen(position);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initToShop(position);
            }
        });
    }

    private void initToShop(int position) {
        // Row 0 is the header that holds the grid and has no ad entry, so a tap on it does
        // nothing.
        if (position == 0) {
        } else {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Example: the first ad row is list position 1 and reads entry 0. Each ad map
                // needs a president_id, or toString throws.
                String president_id = listClassfiyContentAd.get(position - 1)
                        .get("president_id").toString();
                Intent intent = new Intent();
                intent.putExtra("president_id", president_id);
                intent.setClass(getActivity(), ShopProductActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //cancel volley
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tags stops responses from reaching a fragment that is gone.
        OKCity.getRequestQueue().cancelAll("volleyClassfiyContent");
        OKCity.getRequestQueue().cancelAll("volleyToYouShop");
    }

    /**
     * 点击跳转筛选页面
     *
     * @param position
     */
    private void initToScreen(int position) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            initToIntent(position);
        } else {
            Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each grid item map must carry name, id and pid. The pid goes out as classfiy_id, the parent
     * category.
     */
    private void initToIntent(int position) {
        Intent intent = new Intent(getActivity(), DaoHangShaXuanActivity.class);
        intent.putExtra("name", listClassfiyContent.get(position).get("name").toString());
        //分类id
        intent.putExtra("id", listClassfiyContent.get(position).get("id").toString());
        //父级分类id
        intent.putExtra("classfiy_id", listClassfiyContent.get(position).get("pid").toString());
        startActivity(intent);
    }

    /**
     * The grid and heading block are in the header layout, and the list is in the main layout. The
     * header is added before any adapter is set.
     */
    private void initId() {
        myGridView = (MyGridView) view.findViewById(R.id.gridClassfiy);
        ll_to_you = (LinearLayout) view.findViewById(R.id.ll_to_you);
        listView = (ListView) viewMain.findViewById(R.id.list_classfiy);
        listView.addHeaderView(view); // 添加HeaderView
    }

    /**
     * 获取列表数据
     */
    //任务
    private void initTask() {
        // The trailing "2" picks this tab's category list.
        StringRequest stringRequest = new StringRequest(AppMacros.subList() + "2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        initListData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setTag("volleyClassfiyContent");
        OKCity.getRequestQueue().add(stringRequest);
    }

    /**
     * A null or empty body is ignored with no message. Any parse error, including a missing
     * err_msg or status key, shows the network toast.
     */
    private void initListData(String response) {
        if (response != null && !response.equals("")) {
            try {
                String errMsg = new JSONObject(response).getString("err_msg");
                String status = new JSONObject(response).getString("status");
                if (status.equals("1")) {
                    // The ad request starts before the grid list is parsed, so it is already sent
                    // even if the parsing below fails.
                    initToYouShop();
                    listClassfiyContent = JsonUtils.getJsonClassfiyContent(response);
                    //适配器
                    initAdapter();
                } else {
                    Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initToYouShop() {
        // Both placeholders are filled: {cid} with the location id and {type} with "2" for this
        // tab.
        String url = AppMacros.getChannelAd().replace("{cid}", AppMacros.LOCATION_ID).replace("{type}", "2");
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String errMsg = new JSONObject(response).getString("err_msg");
                    String status = new JSONObject(response).getString("status");
                    if (status.equals("1")) {
                        // A status other than "1", or a JSON error, leaves the ads unbound. The
                        // heading stays hidden and flag stays false, so the tab reloads when it is
                        // shown again.
                        listClassfiyContentAd = JsonUtils.getJsonChannelAd(response);
                        //适配器
                        initListAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("volleyToYouShop");
        OKCity.getRequestQueue().add(request);
    }

    private void initListAdapter() {
        initLlShow();
        if (adapter == null) {
            adapter = new ListAdapterChannelAd(getActivity());
            adapter.setList(listClassfiyContentAd);
        }
        listView.setAdapter(adapter);
    }

    private void initLlShow() {
        // The check makes flag turn true only on the first transition to visible.
        if (ll_to_you.getVisibility() != View.VISIBLE) {
            ll_to_you.setVisibility(View.VISIBLE);
            flag = true;
        }
    }

    //适配器
    private void initAdapter() {
        // Built once per fragment instance, then bound to whichever grid the current view holds.
        if (gridAdapterClassfiyContent == null) {
            gridAdapterClassfiyContent = new GridAdapterClassfiyContent(getActivity());
            gridAdapterClassfiyContent.setList(listClassfiyContent);
        }
        myGridView.setAdapter(gridAdapterClassfiyContent);
        // The grid sits in the list's header, which shows only once the list has an adapter: an
        // empty one stands in until the ads arrive, and the grid takes taps from now on.
        if (listView.getAdapter() == null) {
            listView.setAdapter(new ArrayAdapter<Object>(getActivity(), 0));
        }
        // Each call sets fresh listeners that replace the earlier ones.
        initSet();
    }

    /**
     * Makes the same choice as setUserVisibleHint, but without the visibility and flag checks.
     */
    private void initData() {
        if (gridAdapterClassfiyContent != null) {
            //关联分类大图
            initAdapter();
            initChannelAd();
        } else {
            initTaskData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Example: if the tab is shown, the categories arrive, and the ad request then fails, flag
        // is still false. Showing the tab again rebinds the grid and requests the ads again.
        if (isVisibleToUser && !flag) {
            if (gridAdapterClassfiyContent == null) {
                initTaskData();
            } else {
                initAdapter();
                initChannelAd();
            }
        }
    }
}
