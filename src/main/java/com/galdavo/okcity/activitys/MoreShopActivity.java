/*
 * Loads one image into big_img from the URL in the "big_img" extra during onCreate, and the
 * toolbar's up arrow finishes the screen. initId must run before initData so that big_img is
 * already bound when AppUtils.setImage receives it.
 */
package com.galdavo.okcity.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppUtils;

/**
 * Shows the big advert image of a home-page entry that has no shop (the "big_img" extra, a URL).
 */
public class MoreShopActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SimpleDraweeView big_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_shop);
        initToolbar();
        initId();
        initData();
    }

    private void initData() {
        // The extra is read once; if it is missing, getStringExtra returns null and that null is
        // what AppUtils.setImage gets.
        AppUtils.setImage(big_img, getIntent().getStringExtra("big_img"));
    }

    private void initId() {
        big_img = (SimpleDraweeView) findViewById(R.id.big_img);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
