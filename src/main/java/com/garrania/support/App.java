/*
 * Application entry. On create it stores itself for static access, records the data directory with
 * a trailing separator in Config, and initialises FastSdk. This runs before any activity starts,
 * so activities can read the channel.
 */
package com.garrania.support;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belrevex.open.fastaccess.channel.FastSdk;

import java.io.File;

public class App extends Application {
    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Config.APP_DATA_PATH = getApplicationInfo().dataDir + File.separator;
        FastSdk.init(this);
    }

    public static Context getContext() {
        return app;
    }

    /**
     * A string from the application's meta-data, null when it has none under that key.
     */
    public static String getMetaStr(String key) {
        // Reads the meta-data of this app's own package; an unknown package name gives null.
        try {
            return app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
