// Stand-in for the Baidu location SDK: started clients report the position set with setLocation (the "device").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> started = new ArrayList<LocationClient>();
    private static BDLocation current;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    // Sets the device position; every started client reports it.
    public static synchronized void setLocation(BDLocation location) {
        current = location;
        for (LocationClient client : started)
            client.report(location);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Only stored: fixes come when setLocation is called, not every scan span as in the Baidu SDK.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (!started.contains(this))
                started.add(this);
            if (current != null)
                report(current);
        }
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started.remove(this);
        }
    }

    public boolean isStarted() {
        synchronized (LocationClient.class) {
            return started.contains(this);
        }
    }

    private void report(final BDLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isStarted())
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
                        listener.onReceiveLocation(location);
            }
        });
    }
}
