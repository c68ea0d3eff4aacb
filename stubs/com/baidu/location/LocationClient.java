// Stand-in for the Baidu Location SDK's LocationClient: the device's location is a setting, the
// string resources location_latitude, location_longitude, location_province, location_city,
// location_district and location_address. start() delivers one fix built from them to the
// registered listeners on the main looper; without usable coordinates the fix fails
// (TypeCriteriaException).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.post(deliver);
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }

    private String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    private BDLocation locate() {
        String latitude = setting("location_latitude");
        String longitude = setting("location_longitude");
        try {
            if (latitude != null && longitude != null) {
                return new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
                        setting("location_province"), setting("location_city"),
                        setting("location_district"), setting("location_address"));
            }
        } catch (NumberFormatException ignored) {
        }
        return new BDLocation(BDLocation.TypeCriteriaException);
    }
}
