/*
 * Shows a category grid above a list of channel-ad shops, and opens a filtered category screen or
 * a shop's product screen when an entry is tapped. onCreateView inflates a header layout holding
 * the grid and a hidden ad section, plus a main layout holding the list, adds the header to the
 * list and starts loading before it returns. The first load fetches the categories; a good reply
 * starts the ad request and fills the grid, and the ad reply later fills the list and reveals the
 * ad section. When the view is built again while the adapters still exist, they are reattached,
 * and ads are fetched only if no ad adapter was ever made.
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

public class ClassfiyContentFragment extends Fragment {

    private View view;
    private GridAdapterClassfiyContent gridAdapterClassfiyContent;
    private MyGridView myGridView;
    /**
     * Holds the parsed category entries. Each grid position indexes this list directly, and each
     * entry needs name, id and pid values.
     */
    private List<Map<String, Object>> listClassfiyContent = new ArrayList<Map<String, Object>>();
    private LinearLayout ll_to_you;
    /**
     * Parsed ad entries; list position n maps to entry n-1 because of the header row.
     */
    private List<Map<String, Object>> listClassfiyContentAd = new ArrayList<Map<String, Object>>();
    private ListView listView;
    private ListAdapterChannelAd adapter;
    private View viewMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent because it is attached to the list later through
        // addHeaderView.
        view = inflater.inflate(R.layout.fragment_classfiy_content, null);
        viewMain = inflater.inflate(R.layout.fragment_classfiy_content_main,
                container, false);
        // Runs here rather than in onViewCreated, since the views are looked up in the two freshly
        // inflated trees and not in the returned view.
        initId();
        initData();
        return viewMain;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A grid adapter left from an earlier view means the categories are already loaded, so only
     * the adapters are reattached; otherwise the category request starts.
     */
    private void initData() {
        if (gridAdapterClassfiyContent != null) {
            initAdapter();
            initChannelAd();
        } else {
            initTaskData();
        }
    }

    private void initChannelAd() {
        if (adapter != null) {
            initListAdapter();
        } else {
            initToYouShop();
        }
    }

    /**
     * Without a network only a toast appears and nothing is requested.
     */
    private void initTaskData() {
        if (NetworkUtils.isNetworkAvailable(getActivity()
                .getApplicationContext())) {
            initTask();
        } else {
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    private void initSet() {
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                initToScreen(position);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                initToShop(position);
            }
        });
    }

    private void initToShop(int position) {
        // position 0 is the header view
        if (position != 0) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // For example, the first ad row is position 1 and opens
                // listClassfiyContentAd.get(0).
                String president_id = listClassfiyContentAd.get(position - 1).get("president_id").toString();
                Intent intent = new Intent();
                intent.putExtra("president_id", president_id);
                intent.setClass(getActivity(), ShopProductActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cancels both tagged requests so their callbacks do not reach views or toasts after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyClassfiyContent");
        OKCity.getRequestQueue().cancelAll("volleyToYouShop");
    }

    private void initToScreen(int position) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            initToIntent(position);
        } else {
            Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A missing name, id or pid value in the tapped entry throws on toString.
     */
    private void initToIntent(int position) {
        Intent intent = new Intent(getActivity(), DaoHangShaXuanActivity.class);
        intent.putExtra("name", listClassfiyContent.get(position).get("name")
                .toString());
        intent.putExtra("id", listClassfiyContent.get(position).get("id")
                .toString());
        intent.putExtra("classfiy_id", listClassfiyContent.get(position).get(
                "pid").toString());
        startActivity(intent);
    }

    private void initId() {
        myGridView = (MyGridView) view.findViewById(R.id.gridClassfiy);
        ll_to_you = (LinearLayout) view.findViewById(R.id.ll_to_you);
        listView = (ListView) viewMain.findViewById(R.id.list_classfiy);
        listView.addHeaderView(view);
    }

    private void initTask() {
        // The category list is requested by appending "1" to the subList base URL.
        StringRequest stringRequest = new StringRequest(AppMacros.subList()
                + "1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                initListData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.check_wifi,Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setTag("volleyClassfiyContent");
        OKCity.getRequestQueue().add(stringRequest);
    }

    /**
     * An empty or null reply is ignored silently. On status "1" the ad request is sent before the
     * grid is filled. Any exception while reading or parsing shows the connection toast, and any
     * other status shows the server's err_msg.
     */
    private void initListData(String response) {
        if (response != null && !response.equals("")) {
            try {
                String message = new JSONObject(response).getString("err_msg");
                String status = new JSONObject(response).getString("status");
                if (status.equals("1")) {
                    initToYouShop();
                    listClassfiyContent = JsonUtils.getJsonClassfiyContent(response);
                    initAdapter();
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initToYouShop() {
        String url = AppMacros.getChannelAd().replace("{cid}",
                AppMacros.LOCATION_ID).replace("{type}", "1");
        StringRequest req = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Reading err_msg makes a reply without it throw. A failed parse or a status
                    // other than "1" leaves the ad section hidden with no message.
                    new JSONObject(response).getString("err_msg");
                    String status = new JSONObject(response).getString("status");
                    if (status.equals("1")) {
                        listClassfiyContentAd = JsonUtils.getJsonChannelAd(response);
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
        req.setTag("volleyToYouShop");
        OKCity.getRequestQueue().add(req);
    }

    /**
     * The ad adapter is built and given its list only on the first call; later calls reattach the
     * same adapter without passing the current listClassfiyContentAd.
     */
    private void initListAdapter() {
        initLlShow();
        if (adapter == null) {
            adapter = new ListAdapterChannelAd(getActivity());
            adapter.setList(listClassfiyContentAd);
        }
        listView.setAdapter(adapter);
    }

    private void initLlShow() {
        if (ll_to_you.getVisibility() != View.VISIBLE) {
            ll_to_you.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The grid adapter follows the same pattern: it is built once with the list current at that
     * time, then reattached. initSet runs on every call and replaces both item-click listeners.
     */
    private void initAdapter() {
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
        initSet();
    }

}
