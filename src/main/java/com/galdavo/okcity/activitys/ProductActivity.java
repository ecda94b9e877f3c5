/*
 * Shows one product from a list handed over by the caller. It picks the entry at the index passed
 * as an intent extra and fills in the name, description, price and shop details. onCreate runs
 * toolbar setup, view lookup, data loading and listener setup in that order, because the data step
 * needs the action bar and the looked-up views. Images come either from an "img_arr" list or from
 * single "img1" to "img3" keys. Two or more images go into a paging gallery with indicator dots,
 * and exactly one goes into a single square image. The phone icon opens a confirmation dialog and
 * then the system dialer.
 */
package com.galdavo.okcity.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.adapters.ViewPagerAdapterImage;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView p_description, p_name, p_price, shop_name_tv, shop_address_tv;
    private LinearLayout llPoint;
    private RelativeLayout relativeLayoutVp;
    private SimpleDraweeView iv, //单张图片
            mobile_iv;//电话
    /**
     * Starts as an empty mutable list so initGetImg can append to it; initListImage may replace it
     * with the list stored under "img_arr".
     */
    private List<String> listImage = new ArrayList<>();
    /**
     * Index of the dot currently drawn as checked; it starts at 0 because initLlPoint checks the
     * first dot.
     */
    private int prePosition = 0;
    private ViewPager viewPager;
    private ViewPagerAdapterImage adapterImage;
    private List<Map<String, Object>> list;
    private String mobile, shop_name, shop_address;
    /**
     * Index into list chosen by the caller, parsed from the "p" extra; every lookup in list uses
     * it.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        initToolbar();
        initId();
        initData();
        initSet();
    }

    private void initSet() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Repaints only two dots per page change: the newly selected one and the one
                // recorded in prePosition. It then records the new index. Dot i matches page i
                // because initLlPoint adds one dot per image in order.
                llPoint.getChildAt(position).setBackgroundResource(R.drawable.guide_indicator_checked);
                llPoint.getChildAt(prePosition).setBackgroundResource(R.drawable.guide_indicator_normal);
                prePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initId() {
        mobile_iv = (SimpleDraweeView) findViewById(R.id.imageViewCall);
        mobile_iv.setOnClickListener(this);
        shop_name_tv = (TextView) findViewById(R.id.name);
        shop_address_tv = (TextView) findViewById(R.id.address);
        //viewpager addView
        llPoint = (LinearLayout) findViewById(R.id.ll_point);
        viewPager = (ViewPager) findViewById(R.id.vp_shou_ye);
        //height
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(AppMacros.SCREEN_WIDTH, AppMacros.SCREEN_WIDTH));
        //text
        p_name = (TextView) findViewById(R.id.dianName);
        p_description = (TextView) findViewById(R.id.activity);
        p_price = (TextView) findViewById(R.id.now_price);

        relativeLayoutVp = (RelativeLayout) findViewById(R.id.r);
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(AppMacros.SCREEN_WIDTH, AppMacros.SCREEN_WIDTH));
    }

    private void initData() {
        // The adapter is attached before any data exists so initListImage can later swap in the
        // image list and notify it. initStringData must run before initListImage because it sets
        // list and position.
        initVpAdapter();
        initStringData();
        initListImage();
        // With two or more images the pager is shown and the single image hidden. With exactly
        // one, only the single image gets a URL. With none, neither branch runs and the views keep
        // their layout state.
        if (listImage.size() > 1) {
            //viewpager
            initVpData();
            relativeLayoutVp.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        } else if (listImage.size() == 1) {
            AppUtils.setImage(iv, listImage.get(0).toString());
        }
        initSetData();
    }

    private void initVpData() {
        if (listImage != null && !listImage.isEmpty() && listImage.size() > 1) {
            initLlPoint();
        }
    }

    //添加点
    private void initLlPoint() {
        for (int i = 0; i < listImage.size(); i++) {
            ImageView ivPoint = new ImageView(this);
            // Each dot is 4 dp square with an 8 dp left gap and a 4 dp bottom gap, converted to
            // pixels by density and truncated to int; at density 2.0 that gives 8 px dots and 16
            // px gaps.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (4 * AppMacros.density), (int) (4 * AppMacros.density));
            layoutParams.setMargins((int) (8 * AppMacros.density), 0, 0, (int) (4 * AppMacros.density));
            ivPoint.setLayoutParams(layoutParams);
            ivPoint.setBackgroundResource(R.drawable.guide_indicator_normal);
            llPoint.addView(ivPoint);
        }

        // The first page starts selected, matching prePosition's initial 0.
        llPoint.getChildAt(0).setBackgroundResource(R.drawable.guide_indicator_checked);
    }

    private void initVpAdapter() {
        adapterImage = new ViewPagerAdapterImage(this);
        adapterImage.setData(listImage);
        viewPager.setAdapter(adapterImage);

    }

    private void initListImage() {
        if (list.get(position).get("img_arr") != null) {
            // The map's own list object becomes listImage; no copy is made.
            listImage = (List<String>) list.get(position).get("img_arr");
        } else {
            // Without "img_arr", the three single image keys are tried in order and each present
            // one is appended, so the gallery holds 0 to 3 images.
            initGetImg("img1");
            initGetImg("img2");
            initGetImg("img3");
        }
        // Set again because the line above may have replaced listImage with a different list
        // object than the one given in initVpAdapter.
        adapterImage.setData(listImage);
        adapterImage.notifyDataSetChanged();
    }

    private void initGetImg(String name) {
        if (list.get(position).get(name) != null) {
            String url = list.get(position).get(name).toString();
            listImage.add(url);
        }
    }

    private void initSetData() {
        // Each of these keys must be present in the chosen map, since toString is called on the
        // looked-up value directly. The price text gets a currency suffix appended.
        p_name.setText(list.get(position).get("item_name").toString());
        p_description.setText(list.get(position).get("description").toString());
        p_price.setText(list.get(position).get("now_price").toString() + "元");

        shop_name_tv.setText(shop_name);
        shop_address_tv.setText(shop_address);
    }

    private void initStringData() {
        Intent intent = getIntent();
        String p = intent.getStringExtra("p");
        // The caller sends the position as a decimal string such as "3". parseInt turns it into
        // the list index and throws NumberFormatException if the extra is not a number.
        position = Integer.parseInt(p);
        list = (List<Map<String, Object>>) intent.getSerializableExtra("list");
        shop_address = intent.getStringExtra("s_address");
        shop_name = intent.getStringExtra("s_name");
        mobile = intent.getStringExtra("s_call");

        // Needs initToolbar to have run first, since the support action bar only exists after
        // setSupportActionBar.
        getSupportActionBar().setTitle(list.get(position).get("item_name").toString());
    }

    /*
     * ToolBar
     */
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
                // The up arrow closes the screen; super still receives the item.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewCall:
                initCall();
                break;
        }
    }

    //call
    private void initCall() {
        // Shows the shop number and waits for confirmation; the negative button has an empty
        // handler, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("联系电话")
                .setMessage(mobile)
                .setPositiveButton("拨打",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                initToCall();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    @SuppressWarnings("deprecation")
    private void initToCall() {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but leaves placing the call
            // to the user.
            Intent _Intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + mobile));
            _Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(_Intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "没有相关应用", Toast.LENGTH_SHORT).show();
        }
    }
}
