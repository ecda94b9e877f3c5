// Stand-in for the phone's location service (Baidu location SDK): fixes come from the settings
// okcity.location.lat / okcity.location.lng / okcity.location.city (System properties); none when unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix();
            // Unset or unparsable properties give the listeners no call at all, whereas the real
            // SDK also hands them failed fixes that carry an error type.
            if (location == null) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            // With a scan span of 1000 ms or more the fixes repeat while the client runs.
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(request);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(request);
    }

    public boolean isStarted() {
        return started;
    }

    private static BDLocation readFix() {
        String lat = System.getProperty("okcity.location.lat");
        String lng = System.getProperty("okcity.location.lng");
        if (lat == null || lng == null) {
            return null;
        }
        try {
            BDLocation location = new BDLocation();
            location.setLatitude(Double.parseDouble(lat.trim()));
            location.setLongitude(Double.parseDouble(lng.trim()));
            location.setCity(System.getProperty("okcity.location.city"));
            // Every fix is marked as inside China whatever its coordinates; the real SDK reports
            // where the fix actually lies.
            location.setLocationWhere(1);
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
