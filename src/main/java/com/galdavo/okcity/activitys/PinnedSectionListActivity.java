/*
 * City picker. onCreate restores four display flags from saved state, then fetches the city list
 * with a Volley request tagged "volleyGetCity". On status "1", JsonUtils.getJsonCityList returns
 * one inner list per section, and a fast-scroll or simple adapter is built over it. Tapping a city
 * maps the flat list position to a section and row, stores that city in AppMacros.listMylocation
 * and LOCATION_ID, refreshes HomePageFragment's location button and data, and closes the screen.
 */
package com.galdavo.okcity.activitys;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.MyFastScrollAdapter;
import com.galdavo.okcity.adapters.MySimpleAdapter;
import com.galdavo.okcity.fragments.HomePageFragment;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ 类描述：城市列表界面，选择城市;
 */
public class PinnedSectionListActivity extends ListActivity implements View.OnClickListener {

    /**
     * Starts empty rather than null so click handling and adapters see a valid list before the
     * response arrives. Each inner list is one section's cities as maps.
     */
    private List<List<Map<String, Object>>> list = new ArrayList<List<Map<String, Object>>>();

    /**
     * These flags start as false, false, true and false. They change only when restored from
     * savedInstanceState.
     */
    private boolean isFastScroll;
    private boolean addPadding;
    private boolean isShadowVisible = true;
    private boolean hasHeaderAndFooter;

    private ImageView imageView;
    private RelativeLayout relativeLayoutBack;
    private ProgressBar progressBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        initId();

        // Flags are restored before the request is sent, so the adapter later built from the
        // response uses them.
        if (savedInstanceState != null) {
            isFastScroll = savedInstanceState.getBoolean("isFastScroll");
            addPadding = savedInstanceState.getBoolean("addPadding");
            isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
            hasHeaderAndFooter = savedInstanceState.getBoolean("hasHeaderAndFooter");
        }
        initTask();
    }

    private void initJsonData(int section, int row) {
        // clear() empties the previous list object in place, so any other holder of that object
        // sees it empty. The field then refers to the tapped city (a one-row view of its section).
        List<Map<String, Object>> city = list.get(section).subList(row, row + 1);
        AppMacros.listMylocation.clear();
        AppMacros.listMylocation = city;
        // initCityId reads element 0 of listMylocation, so it must run after the assignment above.
        initCityId();
        initMainUi();
    }

    private void initMainUi() {
        // buttonLocation is static and may be null when no home fragment has set it. The size
        // check keeps get(0) from throwing.
        if (HomePageFragment.buttonLocation != null) {
            if (AppMacros.listMylocation.size() > 0) {
                HomePageFragment.buttonLocation.setText(AppMacros.listMylocation.get(0).get("name").toString());
            }
        }
    }

    private void initCityId() {
        // LOCATION_ID is updated before HomePageFragment reloads its data.
        AppMacros.LOCATION_ID = AppMacros.listMylocation.get(0).get("id").toString();
        if (HomePageFragment.getInstance()!=null) {
            HomePageFragment.getInstance().initListData();
        }
    }

    private void initId() {
        imageView = (ImageView) findViewById(R.id.bcak);
        imageView.setOnClickListener(this);

        relativeLayoutBack = (RelativeLayout) findViewById(R.id.relativeLayoutBack);
        relativeLayoutBack.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initTask() {
        StringRequest stringRequest = new StringRequest(AppMacros.cityList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                Toast.makeText(PinnedSectionListActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setTag("volleyGetCity");
        OKCity.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetCity");
    }

    private void initListData(String s) {
        if (s != null) {
            if (!s.equals("")) {
                try {

                    String status = new JSONObject(s).getString("status");
                    String message = new JSONObject(s).getString("err_msg");
                    initJson(s, status, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.initBar(progressBar);
                    Toast.makeText(this, "request error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void initJson(String s, String status, String message) {
        if (status.equals("1")) {
            // The whole sectioned list is replaced; the click mapping and the new adapter both
            // read this same object.
            list = JsonUtils.getJsonCityList(s);

            initializeHeaderAndFooter();
            initializeAdapter();
            initializePadding();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        // Reached on both success and error status. An empty body skips this line; a parse
        // exception hides the bar in initListData.
        AppUtils.initBar(progressBar);
    }

    /**
     * The flags are saved so a recreated activity, such as after rotation, builds the list the
     * same way.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isFastScroll", isFastScroll);

        outState.putBoolean("addPadding", addPadding);
        outState.putBoolean("isShadowVisible", isShadowVisible);

        outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        try {
            // Any exception while applying the selection is caught and logged. finish() is then
            // skipped and the list stays open.
            // position counts the letter headers too: step over each section (header + cities)
            // to find the tapped one; a header gives row -1, which throws before anything changes.
            int section = 0;
            while (position > list.get(section).size()) position -= list.get(section++).size() + 1;
            // Sections of sizes 3 and 2 give flat positions 0 (header), 1–3, 4 (header) and 5–6.
            // Tapping 5: 5 > 3, so subtract 4 to get 1 in section 1, then row 0. Tapping 4 gives
            // row -1, and subList throws.
            initJsonData(section, position - 1);
            // Reached only if the selection was applied without an exception.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializePadding() {
        float scale = getResources().getDisplayMetrics().density;
        // 16 is in dp and converted with the screen density. At density 2.0 the padding is 32 px
        // on each side, or 0 when addPadding is false.
        int padding = addPadding ? (int) (16 * scale) : 0;
        getListView().setPadding(padding, padding, padding, padding);
    }

    private void initializeHeaderAndFooter() {
        // The adapter is cleared first because older ListView versions reject addHeaderView after
        // an adapter has been set.
        setListAdapter(null);
        if (hasHeaderAndFooter) {
            final ListView listView = getListView();
            LayoutInflater inflater = LayoutInflater.from(this);
            TextView header1 = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
            header1.setText("First header");
            listView.addHeaderView(header1);
            TextView header2 = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
            header2.setText("Second header");
            listView.addHeaderView(header2);
            TextView footer = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
            footer.setText("Single foolter");
            listView.addFooterView(footer);
        }
        initializeAdapter();
    }

    @SuppressLint("NewApi")
    private void initializeAdapter() {
        getListView().setFastScrollEnabled(isFastScroll);
        if (isFastScroll) {
            // setFastScrollAlwaysVisible exists only from API 11, hence the version check and the
            // lint suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getListView().setFastScrollAlwaysVisible(true);
            }
            setListAdapter(new MyFastScrollAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, list));
        } else {
            setListAdapter(new MySimpleAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, list));
        }
    }


    @Override
    public void onClick(View v) {
        // The back icon and its surrounding layout both just close the picker without changing the
        // selected city.
        switch (v.getId()) {
            case R.id.bcak:
            case R.id.relativeLayoutBack:
                finish();
                break;
        }
    }
}
