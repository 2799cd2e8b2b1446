/*
 * Wraps one private SharedPreferences file opened in the constructor. Writes are queued with
 * apply, so putString returns before the disk write, while later reads already see the new value.
 */
package com.velvovik.velvovik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key/value store kept in the app's SharedPreferences. A missing key reads as "".
 */
public class MyPreferenceManager {

    private final SharedPreferences pref;

    public MyPreferenceManager(Context context) {
        pref = context.getSharedPreferences("velvovik", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }
}
