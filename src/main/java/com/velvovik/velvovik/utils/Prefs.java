/*
 * Holds one private SharedPreferences file, opened in the constructor; the field is
 * package-private and has no accessors, so only same-package code reads it.
 */
package com.velvovik.velvovik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file, opened once when the application starts.
 */
public class Prefs {

    final SharedPreferences prefs;

    public Prefs(Context context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }
}
