/*
 * Wraps the private "driverid.pref" SharedPreferences file as string key-value storage. setSession
 * writes asynchronously through apply, and the one-argument getSession returns "" for missing
 * keys.
 */
package com.JalriVio.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefer {
    private SharedPreferences settings;

    public Prefer(Context context) {
        settings = context.getSharedPreferences("driverid.pref", Context.MODE_PRIVATE);
    }

    public void setSession(String key, String value) {
        settings.edit().putString(key, value).apply();
    }

    public String getSession(String key) {
        return settings.getString(key, "");
    }

    public String getSession(String key, String def) {
        return settings.getString(key, def);
    }
}
