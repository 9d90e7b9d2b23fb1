// Stand-in for the Baidu location client: no location service. start() and requestLocation()
// report one fix to the listeners on the main thread (posted through a Handler). The fix comes
// from the Java system property pm.location (System.getProperty), "lat,lon,address"
// (default "22.5431,114.0579,深圳市福田区").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_LOCATION = "22.5431,114.0579,深圳市福田区";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readLocation();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The fix is always the same kind, so the options are ignored.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            handler.post(report);
        }
    }

    private BDLocation readLocation() {
        String[] parts = System.getProperty("pm.location", DEFAULT_LOCATION).split(",", 3);
        if (parts.length < 3) {
            parts = DEFAULT_LOCATION.split(",", 3);
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            parts = DEFAULT_LOCATION.split(",", 3);
            lat = Double.parseDouble(parts[0]);
            lon = Double.parseDouble(parts[1]);
        }
        return new BDLocation(lat, lon, parts[2].trim());
    }
}
