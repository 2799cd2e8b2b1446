// Stand-in for OneSignal's OSNotificationOpenResult (push service, not rebuilt here).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
