package com.galdavo.okcity.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galdavo.okcity.R;
import com.galdavo.okcity.fragments.AcessedNoOrderFragment;
import com.galdavo.okcity.fragments.AcessedOrderFragment;

/**
 * 我的订单: two tabs, unpaid orders (AcessedNoOrderFragment, type "1") and paid orders
 * (AcessedOrderFragment, type "2"). Both fragments sit in one container and the tabs show one and
 * hide the other.
 */
public class OrderActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView tv_no_order, tv_order;
    private AcessedNoOrderFragment noOrderFragment;
    private AcessedOrderFragment orderFragment;
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initToolbar();
        initId();
        initFragment();
    }

    private void initId() {
        tv_no_order = (TextView) findViewById(R.id.tv_no_order);
        tv_no_order.setOnClickListener(this);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_order.setOnClickListener(this);
    }

    private void initFragment() {
        // setType must run before the fragments load, since both put the type into the URL.
        noOrderFragment = new AcessedNoOrderFragment();
        noOrderFragment.setType("1");
        orderFragment = new AcessedOrderFragment();
        orderFragment.setType("2");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_order, noOrderFragment)
                .add(R.id.fl_order, orderFragment)
                .hide(orderFragment)
                .commit();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The fragments' views exist from here on. AcessedNoOrderFragment makes its first load
        // when it is told it is visible; later calls are ignored by it.
        initTab(index);
    }

    private void initTab(int i) {
        index = i;
        Fragment show = i == 0 ? noOrderFragment : orderFragment;
        Fragment hide = i == 0 ? orderFragment : noOrderFragment;
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
        show.setUserVisibleHint(true);
        tv_no_order.setTextColor(getResources().getColor(i == 0 ? R.color.title : R.color.c94));
        tv_order.setTextColor(getResources().getColor(i == 1 ? R.color.title : R.color.c94));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_order:
                initTab(0);
                break;
            case R.id.tv_order:
                initTab(1);
                break;
            default:
                break;
        }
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
