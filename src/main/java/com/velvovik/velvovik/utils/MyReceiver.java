/*
 * A broadcast receiver with an empty onReceive, so any incoming intent is dropped unless a
 * subclass overrides the method.
 */
package com.velvovik.velvovik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base for the incoming-SMS receiver of the OTP screen, which reads the code in its override.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
