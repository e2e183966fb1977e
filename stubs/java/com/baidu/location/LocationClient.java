package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (a device service, not served): c() starts it and
 * reports the platform's last known position (GPS first, then network) to the listeners registered
 * with b(listener), then again every scan span of the option; b() tells whether it was started.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started = false;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void b(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean b() {
        return started;
    }

    public void c() {
        started = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = lastKnown();
                for (BDLocationListener l : listeners) {
                    l.a(location);
                }
                // A scan span of 1000 ms or more reports again after each span; a shorter one reports once.
                if (option != null && option.scanSpan >= 1000) {
                    handler.postDelayed(this, option.scanSpan);
                }
            }
        });
    }

    private BDLocation lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (fix == null && (provider.equals(LocationManager.NETWORK_PROVIDER) || option == null || option.openGps)) {
                fix = lm.getLastKnownLocation(provider);
            }
        }
        return fix == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE)
                : new BDLocation(fix.getLatitude(), fix.getLongitude());
    }
}
