/*
 * Keeps one shared settings object over the private preferences file "data". getInstance creates
 * it on first use, and any later constructor call replaces it. The static getters read through the
 * current instance and return 0 until one exists.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    public static AppSettings instance;
    public SharedPreferences prefs;
    public boolean enabled;
    public boolean miniMode;
    public long roundCount;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Must come before the read below, since getRoundCount reads through instance and would
        // return 0 for a new object.
        instance = this;
        roundCount = AppSettings.getRoundCount();
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public static long getRoundCount() {
        return instance != null ? instance.prefs.getLong("rouncout", 0) : 0;
    }

    public static Integer getTextSize() {
        return instance != null ? instance.prefs.getInt("textSize", 60) : 0;
    }
}
