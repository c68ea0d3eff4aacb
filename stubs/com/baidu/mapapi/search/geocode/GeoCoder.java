// Stand-in for the Baidu Map SDK's GeoCoder. A geocode asks the server stand-in (at the app's
// server_address setting, /map/geocode), which looks the address up among its stored places and
// stores; a reverse geocode answers "no result" (RESULT_NOT_FOUND). Answers arrive on the main
// looper as the SDK's do.
package com.baidu.mapapi.search.geocode;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeoCodeResult result = lookup(option);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    private static GeoCodeResult lookup(GeoCodeOption option) {
        GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        // Every failure here (no server_address string, no connection, unreadable JSON) leaves
        // RESULT_NOT_FOUND, whereas the real SDK reports network and key errors with their own
        // codes.
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            String base = app.getString(app.getResources().getIdentifier("server_address", "string", app.getPackageName()));
            Uri uri = Uri.parse(base + "/map/geocode").buildUpon()
                    .appendQueryParameter("city", option.city == null ? "" : option.city)
                    .appendQueryParameter("address", option.address == null ? "" : option.address).build();
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            if (answer.has("lat")) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.location = new LatLng(answer.getDouble("lat"), answer.getDouble("lng"));
                result.address = answer.getString("address");
            }
        } catch (Exception ignored) {
            // no service: no result
        }
        return result;
    }

    /**
     * The location is never read, whereas the real SDK looks up an address for it.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the coder: answers still pending are dropped. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
