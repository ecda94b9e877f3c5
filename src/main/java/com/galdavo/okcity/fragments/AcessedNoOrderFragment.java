/*
 * Shows one type of order as a pull-to-refresh list inside a pager tab, and fetches it from the
 * server only once the tab is visible and its view exists. onCreateView keeps the inflated root,
 * and onViewCreated binds the views and the row click. The first visible moment builds the
 * adapter, shows the progress bar and sends a tagged Volley request. That moment is
 * setUserVisibleHint, or onResume for a tab already marked visible. The reply replaces the list
 * field, which the adapter and the row click share, and toggles the placeholder. Later resumes and
 * pulls resend the request, and onStop and onDestroy cancel pending ones by tag.
 */
package com.galdavo.okcity.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.activitys.OrderNoMoreActivity;
import com.galdavo.okcity.adapters.ListAdapterOrder;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AcessedNoOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private LinearLayout zw;
    private ListView listView;
    private ListAdapterOrder adapterOrider;
    private View view;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayoutHome;
    /**
     * Substituted for {type} in the request URL, so setType must be called before the first load;
     * String.replace throws NullPointerException on a null replacement.
     */
    private String type;
    /**
     * The adapter is handed this same object, so a clicked row position indexes the entry it
     * displays; the field is replaced, not filled, on initAdapter and on each status 1 or 2 reply.
     */
    private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();

    public void setType(String type){
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initId looks every child view up through it.
        view = inflater.inflate(R.layout.fragment_acessd_no_order, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initId must run first, since iniset attaches the click listener to the listView it
        // finds.
        initId();
        iniset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter only exists after the first visible load, so tabs that were never opened do
        // not fetch when resumed. A pager marks its first tab visible before the view exists, so
        // that tab's first load runs here.
        if (adapterOrider != null){
            initData();
        } else if (getUserVisibleHint()){
            setUserVisibleHint(true);
        }
    }



    private void iniset() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    initToOrderMore(position);
                } else {

                    AppUtils.toToast(getActivity(), getResources().getString(R.string.check_wifi));
                }
            }
        });
    }

    private void initToOrderMore(int position) {
        Intent intent = new Intent();
        // The row map needs all three keys, as toString is called on each value directly.
        intent.putExtra("order_num",list.get(position).get("order_num").toString());
        intent.putExtra("client_add",list.get(position).get("client_add").toString());
        intent.putExtra("president_id",list.get(position).get("president_id").toString());
        startActivity(intent.setClass(getActivity(), OrderNoMoreActivity.class));
    }

    private void initData() {
        initTaskData();
    }

    private void initTaskData(){
        // Every {uid} becomes the logged-in user's id and every {type} the tab's type, so with id
        // 42 and type 3 both placeholders in the template are filled with 42 and 3.
        StringRequest stringRequest = new StringRequest(AppMacros.orderList()
                .replace("{uid}", AppMacros.loginStatus.get(0).get("id").toString())
                .replace("{type}", type)
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Runs whether or not the body parses, because initListData swallows JSON errors;
                // pulling is then enabled and the spinner stopped.
                AppUtils.initBar(progressBar);
                initListData(s);
                initSwipeRefreshLayoutFalse();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                // A failed refresh keeps rows already shown; the placeholder appears only when
                // nothing has been loaded.
                if (list.size() == 0){
                    AppUtils.initZanWei(zw);
                }
                Toast.makeText(getActivity(), "请检查网络，然后试试下拉刷新哦", Toast.LENGTH_SHORT).show();
                initSwipeRefreshLayoutFalse();
            }
        });
        // The tag lets onStop and onDestroy cancel pending requests, and Volley delivers no
        // callback for a cancelled request.
        stringRequest.setTag("volleyGetAcessedNoOrderFragment");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private void initShowBar() {
        if (progressBar != null){
            AppUtils.initBarShow(progressBar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetAcessedNoOrderFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        OKCity.getRequestQueue().cancelAll("volleyGetAcessedNoOrderFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapterOrider doubles as the loaded-once flag, so the initial load runs on the first
        // visible call only; a call before the view exists leaves it to onResume.
        if (isVisibleToUser && adapterOrider == null && getView() != null){
            // initAdapter must run before initData so that the reply's initListAdapterOrider finds
            // an adapter to update.
            initAdapter();
            initShowBar();
            initData();
        }
    }

    private void initAdapter() {
        list = new ArrayList<Map<String,Object>>();
        adapterOrider = new ListAdapterOrder(getActivity());
        adapterOrider.setList(list);
        adapterOrider.setType(type);
        listView.setAdapter(adapterOrider);
    }

    private void initListData(String s) {
        if (s!= null && !s.equals("")){
            String status;
            String message;
            try {
                // getString throws when status or err_msg is missing, so such a reply is only
                // logged and the list and adapter stay as they were.
                status = new JSONObject(s).getString("status");
                message = new JSONObject(s).getString("err_msg");
                initJsonData(s, status, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initJsonData(String s,String status,String message) {
        // For a reply like {"status":"2","err_msg":"..."} the list is emptied and the placeholder
        // shown; any status other than 1 or 2 only toasts err_msg.
        if (status.equals("1")) {
            AppUtils.initZanWeiGone(zw);
            //如果有新数据
            list = JsonUtils.getJsonOrder(s);
            initListAdapterOrider();
        }else if (status.equals("2")) {
            //如果没有新数据
            list = new ArrayList<Map<String, Object>>();
            initListAdapterOrider();
            AppUtils.initZanWei(zw);
        }
        //如果请求出错
        else{
            if (list.size() == 0){
                AppUtils.initZanWei(zw);
            }
            Toast.makeText(getActivity(), message + ",过会试试下拉刷新吧", Toast.LENGTH_SHORT).show();
        }
    }

    private void initSwipeRefreshLayoutFalse() {
        if (swipeRefreshLayoutHome != null){
            // initId starts pulling disabled, so this first enabling after a reply or error keeps
            // a pull from racing the initial load.
            swipeRefreshLayoutHome.setEnabled(true);
            swipeRefreshLayoutHome.setRefreshing(false);
        }
    }

    private void initListAdapterOrider() {
        // The new list object must be passed again because initJsonData reassigns the field rather
        // than filling the old list.
        adapterOrider.setList(list);
        adapterOrider.setType(type);
        adapterOrider.notifyDataSetChanged();
    }

    private void initId() {
        zw = (LinearLayout) view.findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        listView = (ListView) view.findViewById(R.id.listView_shouYe);

        swipeRefreshLayoutHome = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutNoOrder);
        //设置下拉进度圈圈颜色
        swipeRefreshLayoutHome.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //设置下拉加载位置
        swipeRefreshLayoutHome.setDistanceToTriggerSync(400);
        //设置下拉背景颜色为透明
        swipeRefreshLayoutHome.setBackgroundColor(Color.TRANSPARENT);
        //设置下拉圈圈大小
        swipeRefreshLayoutHome.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayoutHome.setOnRefreshListener(this);
        swipeRefreshLayoutHome.setEnabled(false);
    }

    @Override
    public void onRefresh() {
        // Sends the same request as the first load; both callbacks clear the spinner.
        initData();
    }
}
