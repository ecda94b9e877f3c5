/*
 * Lists a shop's products. It reads the shop id and contact details from the starting intent,
 * shows an empty list at once, then fetches the products over Volley and fills the list when the
 * reply arrives. The reply's "status" decides whether to fill the list, show the empty-state view,
 * or show the server's message along with that view. Tapping a row opens ProductActivity with the
 * tapped index, the parsed product list and the shop details, using the extra keys that screen
 * reads.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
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
import com.galdavo.okcity.adapters.ListAdapterProduct;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends AppCompatActivity {

    /**
     * Returns the list currently held for the adapter; the field is replaced, not updated in
     * place, when a reply arrives.
     */
    public List<Map<String, Object>> getList() {
        return list;
    }

    //widget
    private ListView listView;
    private LinearLayout zw;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * list feeds the adapter while listProduct is handed to ProductActivity; both are parsed
     * separately from the same reply.
     */
    private List<Map<String, Object>> list, listProduct;
    private ListAdapterProduct adapterProduct;

    private String shopPid, s_call, s_name, s_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product_deatil);
        initToolbar();
        initId();
        initData();
        initset();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    //点击事件
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initset() {
        //Item listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initIntent(position);
            }
        });
    }

    private void initIntent(int p) {
        Intent intent = new Intent();
        // The index goes as a string because ProductActivity reads it with getStringExtra and
        // parses it.
        intent.putExtra("p", p + "");
        // Passed as a Serializable extra, so the list's runtime type must implement Serializable.
        // Rows only exist after a successful reply, which is also when this list is set.
        intent.putExtra("list", (Serializable) listProduct);
        intent.putExtra("s_call", s_call);
        intent.putExtra("s_name", s_name);
        intent.putExtra("s_address", s_address);
        startActivity(intent.setClass(this, ProductActivity.class));
    }

    private void initData() {
        // Order matters: shopPid must be read before the request URL is built, and the adapter
        // must exist before a reply reaches initSetAdapter.
        initGetPid();

        initadapter();

        initRequstShopData();
    }

    private void initadapter() {
        list = new ArrayList<>();
        adapterProduct = new ListAdapterProduct(this);
        adapterProduct.setList(list);
        listView.setAdapter(adapterProduct);
    }

    private void initGetPid() {
        Intent intent = getIntent();
        shopPid = intent.getStringExtra("pid");
        s_call = intent.getStringExtra("s_call");
        s_name = intent.getStringExtra("s_name");
        s_address = intent.getStringExtra("s_address");

        getSupportActionBar().setTitle(s_name);
    }

    private void initSetAdapter() {
        adapterProduct.setList(list);
        adapterProduct.notifyDataSetChanged();
    }

    private void initId() {
        listView = (ListView) findViewById(R.id.listView_shouYe);
        zw = (LinearLayout) findViewById(R.id.zan_wei);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initRequstShopData() {
        initBarShow();

        // The shop id is appended directly to the goods list URL; Volley delivers the reply on the
        // main thread, so the listeners can touch views.
        StringRequest stringRequest = new StringRequest(AppMacros.goodsList() + shopPid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                initListData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppUtils.initBar(progressBar);
                Toast.makeText(ProductDetailActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
                AppUtils.initZanWei(zw);
            }
        });

        // Tagged so onDestroy can cancel it; a cancelled Volley request delivers no callback, so a
        // late reply never reaches a destroyed screen.
        stringRequest.setTag("volleyGetProductDetailFragment");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private void initBarShow() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void initListData(String s) {
        //非空判断
        if (s != null && !s.equals("")) {
            try {
                // Both "status" and "err_msg" must exist; a missing key or malformed body throws
                // JSONException and lands in the catch below.
                String status = new JSONObject(s).getString("status");
                String message = new JSONObject(s).getString("err_msg");

                //json解析
                initJsonData(s, status, message);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.initBar(progressBar);
                Toast.makeText(this, "request error", Toast.LENGTH_SHORT).show();
                AppUtils.initZanWei(zw);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGetProductDetailFragment");
    }

    private void initJsonData(String s, String status, String message) {
        // Status "1" means products came back, "2" is treated as no products, and any other value
        // shows err_msg; initBar runs on all three paths.
        if (status.equals("1")) {
            list = JsonUtils.getJsonProduct(s);
            listProduct = JsonUtils.getJsonProduct(s);
            initSetAdapter();
        } else if (status.equals("2")) {
            AppUtils.initZanWei(zw);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            AppUtils.initZanWei(zw);
        }
        AppUtils.initBar(progressBar);
    }
}
