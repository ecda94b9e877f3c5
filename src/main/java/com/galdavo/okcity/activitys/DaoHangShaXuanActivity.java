/*
 * Shows a screen titled from the "name" extra. Once the Baidu location client reports a usable
 * fix, it passes the "classfiy_id" and "id" extras with that location to
 * HomeCategoryDrawerFragment.filter. onCreate sets up the toolbar, builds and configures the
 * client, reads the extras, starts the client and sets the title, in that order. The listener
 * stops the client after the first accepted fix. onDestroy cancels Volley requests tagged
 * "volleyGet", clears the fragment through initNull and stops the client.
 */
package com.galdavo.okcity.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.galdavo.okcity.R;
import com.galdavo.okcity.fragments.HomeCategoryDrawerFragment;

public class DaoHangShaXuanActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private LocationClient locationClientCategoryHome;
    private HomeCategoryLocation locationListener;

    private String name = "", id = "", classfiy_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dao_hang_sha_xuan);
        initToolbar();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKCity.getRequestQueue().cancelAll("volleyGet");
        try {
            if (HomeCategoryDrawerFragment.getInstance() != null) {
                HomeCategoryDrawerFragment.getInstance().initNull();
            }
            stopDw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks both null and isStarted, so it can be called from the listener and again from
     * onDestroy, and it stops the client only if it is running.
     */
    private void stopDw() {
        if (locationClientCategoryHome != null) {
            if (locationClientCategoryHome.isStarted()) {
                locationClientCategoryHome.stop();
            }
        }
    }

    /**
     * The client must exist before initIntentData, which calls start() on it. initTile relies on
     * the action bar that initToolbar installed earlier in onCreate.
     */
    private void initData() {
        initCategoryLocationClient();
        initIntentData();
        initTile();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        classfiy_id = intent.getStringExtra("classfiy_id");
        id = intent.getStringExtra("id");
        // start runs once per onCreate, after the extras are stored, so the listener can read
        // classfiy_id and id.
        locationClientCategoryHome.start();
    }

    private void initTile() {
        getSupportActionBar().setTitle(name);
    }

    private void initToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() ==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initCategoryLocationClient() {
        locationListener = new HomeCategoryLocation();
        locationClientCategoryHome = new LocationClient(this);
        locationClientCategoryHome.registerLocationListener(locationListener); //注册监听函数

        locationClientCategoryHome.setLocOption(OKCity.getLocationClientOption());

    }
    public class HomeCategoryLocation implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Drops null results and fixes whose getLocationWhere() or latitude is 0, leaving the
            // client running so it can deliver another.
            if (bdLocation == null || bdLocation.getLocationWhere() == 0 ||
                    bdLocation.getLatitude() == 0) {
                return;
            }
            Log.e("LocationListener", "lng" + bdLocation.getLongitude());
            Log.e("LocationListener", "lat" + bdLocation.getLatitude());
            // Stopping before filtering means one accepted fix drives the filter.
            stopDw();
            try {
                if (HomeCategoryDrawerFragment.getInstance() != null) {
                    HomeCategoryDrawerFragment.getInstance().filter(classfiy_id, id, bdLocation);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
