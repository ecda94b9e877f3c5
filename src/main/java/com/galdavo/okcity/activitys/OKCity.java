/*
 * Sets up process-wide state when the application starts. It stores itself in a static field, adds
 * one city entry to AppMacros.listMylocation, initialises Fresco, creates the shared Volley queue
 * and builds Baidu location options. Other classes reach the queue and the options through static
 * getters, which return null until onCreate has run. The remaining lifecycle overrides only call
 * super.
 */
package com.galdavo.okcity.activitys;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Vibrator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galdavo.okcity.utils.AppMacros;

import java.util.HashMap;
import java.util.Map;

public class OKCity extends Application{

    /**
     * Set to the running application in onCreate.
     */
    private static OKCity okCity;
    /**
     * The single Volley queue that activities add tagged requests to and cancel by tag.
     */
    private static RequestQueue requestQueue;

    /**百度相关声明*/
    private static LocationClientOption locationClientOption;
    public Vibrator vibrator;
    private LocationClientOption.LocationMode locationMode;
    private String coordinateSystem;

    public static LocationClientOption getLocationClientOption(){
        return locationClientOption;
    }

    public static RequestQueue getRequestQueue(){
        return requestQueue;
    }
    /**
     * After onCreate this returns the instance stored there. If called earlier, it creates one
     * under a class lock, and the second null check stops concurrent callers from each making
     * their own.
     */
    public static OKCity getInstance(){
        if(okCity==null){
            synchronized (OKCity.class){
                if(okCity==null){
                    okCity=new OKCity();
                }
            }
        }
        return okCity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance returns the running application during the rest of
        // onCreate.
        okCity = this;
        initCity();
        Fresco.initialize(getApplicationContext());
        // Built on the application context, so the queue is not tied to any activity's lifetime.
        requestQueue= Volley.newRequestQueue(getApplicationContext());


        /**精确定位*/
        initDingWei();

    }

    private void initCity(){//添加大连的城市
        final Map<String,Object> map=new HashMap<>();
        map.put("id","1");
        map.put("full_name","dalian");
        map.put("name","大连");
        // Each call adds one more entry; onCreate calls it once per process start.
        AppMacros.listMylocation.add(map);
    }

    /**精确定位*/
    private void initDingWei() {
        /**震动器*/
        vibrator= (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Mode and coordinate system are stored in fields before initLocation, which reads them.
        locationMode= LocationClientOption.LocationMode.Hight_Accuracy;/**设置定位模式：高精度*/
        coordinateSystem="gcj02";/**设置返回的定位结果坐标系*/
        initLocation();

    }
    private void initLocation() {
        // Built once per process and shared through getLocationClientOption.
        locationClientOption=new LocationClientOption();
        locationClientOption.setLocationMode(locationMode);
        locationClientOption.setCoorType(coordinateSystem);
        locationClientOption.setScanSpan(1000);/**设置发起定位请求的间隔，单位ms*/
        locationClientOption.setIsNeedAddress(true);/**需要地址信息*/
        locationClientOption.setOpenGps(true);/**使用gps*/
        locationClientOption.setLocationNotify(true);/**GPS有效时输出GPS结果*/
        // setScanSpan(1000) above asks for a location request every second.
        locationClientOption.setIgnoreKillProcess(true);/**stop的时候不杀死定位进程*/

        locationClientOption.setEnableSimulateGps(false);/**过滤gps仿真结果*/

        /**需要位置描述*/
        locationClientOption.setIsNeedLocationDescribe(true);
        /**需要附近点*/
        locationClientOption.setIsNeedLocationPoiList(true);

    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.registerOnProvideAssistDataListener(callback);
    }

    @Override
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.unregisterOnProvideAssistDataListener(callback);
    }
}
