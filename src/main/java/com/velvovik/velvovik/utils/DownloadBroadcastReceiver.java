/*
 * A receiver whose onReceive does nothing, so an instance of this class itself ignores every
 * broadcast; any behaviour must come from overriding it.
 */
package com.velvovik.velvovik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base for the download-complete receiver of the PDF screen, which opens the file in its override.
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
