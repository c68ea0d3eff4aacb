// Stand-in for the red-packet SDK's core JrmfManager: the device id is a random UUID kept in
// preferences, and a red-packet page is shown by viewing its URL.
package com.velnetor.dbo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.UUID;

public class JrmfManager {
    private static final String PREFS = "jrmf_sdk";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    public static String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }

    public static void openRedEnvelope(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
