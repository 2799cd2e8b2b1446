// Stand-in for OneSignal (a push-notification service, not rebuilt here): init() keeps the handlers, and
// deliver() stands for the push service, handing a notification to them.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class OneSignal {
    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** The push service's part: a notification arrives, and, when opened is true, the user taps it a second later. */
    public static void deliver(String title, String body, JSONObject additionalData, boolean opened) {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.title = title;
        notification.payload.body = body;
        notification.payload.additionalData = additionalData;
        if (receivedHandler != null) receivedHandler.notificationReceived(notification);
        if (opened && openedHandler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = notification;
            new Handler(Looper.getMainLooper()).postDelayed(() -> openedHandler.notificationOpened(result), 1000);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        /**
         * Ignored, as is unsubscribeWhenNotificationsAreDisabled; OneSignal uses this option to
         * pick how notifications show while the app is in front.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public void init() {
            receivedHandler = received;
            openedHandler = opened;
        }
    }
}
