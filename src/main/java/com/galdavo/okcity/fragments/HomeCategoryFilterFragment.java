/*
 * Drives the filter panels of the shop list and hands each choice to HomeCategoryDrawerFragment.
 * showFilterView shows one panel at a time: a level list, a coupon-type list, or a third panel
 * with an extra filter list and a district and street picker whose data is fetched when that panel
 * is shown. A click writes any address parameters into the drawer's shared hashMap, calls its
 * filter with the row index and label, and then calls its showFilter. The drawer reaches this
 * fragment through the static instance set in onCreateView.
 */
package com.galdavo.okcity.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.beans.District;
import com.galdavo.okcity.beans.Street;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家列表的筛选面板（热度、优惠券、其他），由 HomeCategoryDrawerFragment 的布局以 fragment 标签创建。
 */
public class HomeCategoryFilterFragment extends Fragment {

    /**
     * Set to the fragment whose view was created most recently; it stays null until the first
     * onCreateView.
     */
    private static HomeCategoryFilterFragment instance;
    private View rootView;
    /**
     * Indexed as in showFilterView: the level list, the coupon-type list, and the layout holding
     * the remaining lists.
     */
    private View[] panels;
    private ListView lv_level, lv_card_type, lv_filter, lv_district, lv_street;
    private String[] levels = {"全部", "精", "热", "质", "优"};
    private String[] cardTypes = {"全部", "折扣", "满减", "限时", "储值"};
    private String[] filters = {"全部", "其他"};
    /**
     * Remembers, as a string, the row last picked in the third panel's filter list, so district
     * and street clicks can resend it; it starts at "0".
     */
    private String filter = "0";
    /**
     * districtList holds the fetched districts, and districtNames and streetNames back the two
     * adapters. Once filled, each names list starts with "全部", so row i of a names list maps to
     * entry i-1 of its data list.
     */
    private List<District> districtList = new ArrayList<District>();
    private List<String> districtNames = new ArrayList<String>();
    private List<String> streetNames = new ArrayList<String>();
    private ArrayAdapter<String> districtAdapter, streetAdapter;
    /**
     * The district currently chosen, or null when "全部" is chosen or nothing has been picked yet;
     * the street list reads its streets from it.
     */
    private District district;

    public static HomeCategoryFilterFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_category_filter, container, false);
        instance = this;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initId();
        initSet();
    }

    private void initId() {
        panels = new View[]{rootView.findViewById(R.id.lv_level), rootView.findViewById(R.id.lv_card_type),
                rootView.findViewById(R.id.ll_filter)};
        lv_level = (ListView) rootView.findViewById(R.id.lv_level);
        // These adapters wrap the label arrays directly, so a clicked row index is also the index
        // into levels, cardTypes or filters.
        lv_level.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, levels));
        lv_card_type = (ListView) rootView.findViewById(R.id.lv_card_type);
        lv_card_type.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, cardTypes));
        lv_filter = (ListView) rootView.findViewById(R.id.lv_filter);
        lv_filter.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, filters));
        // The district and street adapters wrap the mutable name lists, so changing a list and
        // then calling notifyDataSetChanged refreshes the view.
        districtAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, districtNames);
        lv_district = (ListView) rootView.findViewById(R.id.lv_district);
        lv_district.setAdapter(districtAdapter);
        streetAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, streetNames);
        lv_street = (ListView) rootView.findViewById(R.id.lv_street);
        lv_street.setAdapter(streetAdapter);
    }

    private void initSet() {
        // 行号即 level / card_type / filter 的取值，"0" 为全部
        lv_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The level index goes in the first argument and its label in the fourth; the
                // other conditions are passed as empty strings.
                toFilter(position + "", "", "", levels[position], "", "");
            }
        });
        lv_card_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same pattern applies to coupon type: the index goes in the second argument
                // and its label in the fifth.
                toFilter("", position + "", "", "", cardTypes[position], "");
            }
        });
        lv_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The filter is saved before the call, so later district and street clicks keep
                // it.
                filter = position + "";
                toFilter("", "", filter, "", "", filters[position]);
            }
        });
        // 区：第一行“全部”清除区和街道，其余选中该区并列出它的街道
        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The street list is rebuilt on every district click, and street_id is always
                // cleared below, because a street from the previous district no longer applies.
                streetNames.clear();
                streetNames.add("全部");
                if (position == 0) {
                    district = null;
                    putAddress("district_id", "");
                } else {
                    // Row 3, for example, selects districtList.get(2) and stores "&district_id="
                    // followed by its id.
                    district = districtList.get(position - 1);
                    putAddress("district_id", district.getId());
                    for (Street street : district.getStreetList()) {
                        streetNames.add(street.getName());
                    }
                }
                putAddress("street_id", "");
                streetAdapter.notifyDataSetChanged();
                toFilter("", "", filter, "", "", districtNames.get(position));
            }
        });
        lv_street.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no district chosen, only the "全部" row exists, so a click there clears
                // street_id and labels the tab "全部". Otherwise row 0 clears the street but keeps
                // the district's name as the label.
                if (position == 0 || district == null) {
                    putAddress("street_id", "");
                    toFilter("", "", filter, "", "", district == null ? "全部" : district.getName());
                } else {
                    // Rows after the first map to the chosen district's streets shifted by one, so
                    // row 2 picks getStreetList().get(1).
                    putAddress("street_id", district.getStreetList().get(position - 1).getId());
                    toFilter("", "", filter, "", "", streetNames.get(position));
                }
            }
        });
    }

    /**
     * 显示对应标签页的面板：0 热度，1 优惠券，2 其他
     */
    public void showFilterView(int index) {
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        // The districts are fetched only while districtList is empty, so a failed or empty load is
        // requested again the next time the third panel is shown.
        if (index == 2 && districtList.isEmpty()) {
            initDistrictTask();
        }
    }

    /**
     * 值为空时不加条件（与 HomeCategoryDrawerFragment 的取值约定相同）
     */
    private void putAddress(String key, String id) {
        // A non-empty id is stored as a ready query fragment: key "street_id" with id "7" gives
        // "&street_id=7". An empty id stores an empty string.
        HomeCategoryDrawerFragment.getInstance().hashMap.put(key, id.equals("") ? "" : "&" + key + "=" + id);
    }

    /**
     * 按新条件筛选，然后收起面板
     */
    private void toFilter(String level, String card_type, String filter, String threeTabName, String twoTabName, String oneTabName) {
        // Both calls go through the drawer's static instance, so the drawer fragment must exist
        // before any list row is clicked.
        HomeCategoryDrawerFragment.getInstance().filter(level, card_type, filter, threeTabName, twoTabName, oneTabName);
        HomeCategoryDrawerFragment.getInstance().showFilter();
    }

    private void initDistrictTask() {
        // Volley's three-argument StringRequest is a GET. It asks for the districts of
        // AppMacros.LOCATION_ID and is tagged so onDestroy can cancel it.
        StringRequest stringRequest = new StringRequest(AppMacros.districtList() + AppMacros.LOCATION_ID, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                initDistrictData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setTag("volleyGetHomeCategoryFilterFragment");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private void initDistrictData(String s) {
        try {
            // On status "1", the district list is replaced by the parsed result and the names list
            // is rebuilt with "全部" first; any other status shows err_msg. A JSON error is only
            // printed, and the lists stay as they were.
            String status = new JSONObject(s).getString("status");
            String message = new JSONObject(s).getString("err_msg");
            if (status.equals("1")) {
                districtList = JsonUtils.getAddressList(s);
                districtNames.clear();
                districtNames.add("全部");
                for (District d : districtList) {
                    districtNames.add(d.getName());
                }
                districtAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any district request still in flight, so its listener does not run after the
        // fragment is gone.
        OKCity.getRequestQueue().cancelAll("volleyGetHomeCategoryFilterFragment");
    }
}
