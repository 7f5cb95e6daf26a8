/*
 * Gives a stable device id kept in private preferences, so every later call returns the same
 * string.
 */
package com.garrania.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUuidFactory {
    private static final String PREFS = "device_id.xml";
    private static final String KEY = "device_id";

    /**
     * Made once, from ANDROID_ID or else a random UUID, and kept in preferences.
     */
    public static synchronized String getIMEI(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        // Runs only on the first call: a name-based UUID of ANDROID_ID stays the same for that id,
        // and a random UUID is used when ANDROID_ID is null.
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes()).toString()
                    : UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
