// Stand-in for OneSignal's OSNotification (push service, not rebuilt here).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
