/*
 * Shows one type of order as a pull-to-refresh list and fetches it from the server whatever the
 * tab's visibility. onViewCreated binds the views and the row click, and both onResume and a pull
 * call initTaskData. Its Volley reply is parsed for status and err_msg, replaces the list field
 * and hands it to the adapter. A row click opens OrderMoreActivity with that row's order_num. All
 * requests share one tag and are cancelled on stop and destroy.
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
import com.galdavo.okcity.activitys.OrderMoreActivity;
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

/**
 * Lists orders of one type. It reloads on every resume, and the adapter is created on the first
 * reply with status 1 or 2.
 */
public class AcessedOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private LinearLayout zw;
    private ListView listView;
    private ListAdapterOrder adapterOrider;
    private View view;
    private ProgressBar progressBar;
    /**
     * Public field; it stays null until initId runs from onViewCreated.
     */
    public SwipeRefreshLayout swipeRefreshLayoutHome;
    private String type;
    /**
     * The adapter holds this same object, so a clicked position indexes the displayed row; the
     * field is reassigned on each status 1 or 2 reply.
     */
    private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();

    public void setType(String type){
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_acessd_order, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initId();
        iniset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume before any reply sends another request; the progress bar is never explicitly
        // shown here, only settled in the callbacks.
        initData();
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
        intent.putExtra("order_num",list.get(position).get("order_num").toString());
        // Only order_num is read, so a row map without it throws when toString is called.
        startActivity(intent.setClass(getActivity(), OrderMoreActivity.class));
    }

    private void initData() {
        initTaskData();
    }

    private void initTaskData(){
        // type must already be set through setType, since String.replace throws
        // NullPointerException on a null replacement.
        StringRequest stringRequest = new StringRequest(AppMacros.orderList()
                .replace("{uid}", AppMacros.loginStatus.get(0).get("id").toString())
                .replace("{type}", type)

                , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AppUtils.initBar(progressBar);
                initListData(s);
                // initId starts pulling disabled, so it is enabled here and in the error path;
                // initSwipeRefreshLayoutFalse in this class only stops the spinner.
                swipeRefreshLayoutHome.setEnabled(true);
                initSwipeRefreshLayoutFalse();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                // Keyed on the adapter rather than the list: once any status 1 or 2 reply has
                // built it, a failure leaves the shown rows and placeholder alone.
                if (adapterOrider == null){
                    AppUtils.initZanWei(zw);
                }
                Toast.makeText(getActivity(), "请检查网络，然后试试下拉刷新哦", Toast.LENGTH_SHORT).show();
                swipeRefreshLayoutHome.setEnabled(true);
                initSwipeRefreshLayoutFalse();
            }
        });
        // The tag lets onStop and onDestroy cancel pending requests, and Volley delivers no
        // callback for a cancelled request.
        stringRequest.setTag("volleyGetAcessedOrderFragment");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetAcessedOrderFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        OKCity.getRequestQueue().cancelAll("volleyGetAcessedOrderFragment");
    }

    /**
     * Does not call super and ignores visibility, so loading depends only on onResume and pulls.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    private void initListData(String s) {
        if (s!= null && !s.equals("")){
            String status;
            String message;
            try {
                // getString throws when status or err_msg is missing, so such a reply is only
                // logged and nothing on screen changes.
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
        // shown; any other status besides 1 or 2 only toasts err_msg.
        if (status.equals("1")) {
            AppUtils.initZanWeiGone(zw);
            //如果有新数据
            list = JsonUtils.getJsonOrder(s);
            // A status 1 reply with zero rows empties the list as well.
            initListAdapterOrider();
        }else if (status.equals("2")) {
            //如果没有新数据
            list = new ArrayList<Map<String, Object>>();
            initListAdapterOrider();
            AppUtils.initZanWei(zw);
        }
        //如果请求出错
        else{
            if (adapterOrider == null){
                AppUtils.initZanWei(zw);
            }
            Toast.makeText(getActivity(), message + ",过会试试下拉刷新吧", Toast.LENGTH_SHORT).show();
        }
    }

    private void initListAdapterOrider() {
        // The first status 1 or 2 reply attaches the adapter to the listView; later ones pass in
        // the newly assigned list and redraw.
        if (adapterOrider == null){
            adapterOrider = new ListAdapterOrder(getActivity());
            adapterOrider.setList(list);
            adapterOrider.setType(type);
            listView.setAdapter(adapterOrider);
        }else {
            adapterOrider.setList(list);
            adapterOrider.setType(type);
            adapterOrider.notifyDataSetChanged();
        }

    }

    private void initSwipeRefreshLayoutFalse() {
        if (swipeRefreshLayoutHome != null){
            // Null only if called before initId, which cannot happen on the paths shown since
            // requests start from onResume.
            swipeRefreshLayoutHome.setRefreshing(false);
        }
    }

    private void initId() {
        zw = (LinearLayout) view.findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        listView = (ListView) view.findViewById(R.id.listView_shouYe);
        swipeRefreshLayoutHome = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutOrder);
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
        // A pull sends the same request as a resume.
        initData();
    }
}
