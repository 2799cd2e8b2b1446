// Stand-in for Drift (a chat service, not rebuilt here): keeps what it is given.
package drift.com.drift;

import android.content.Context;

public class Drift {
    private static String embedId;
    private static String userId;
    private static int conversationsShown;

    public static void setupDrift(Context context, String embedId) {
        Drift.embedId = embedId;
    }

    public static void registerUser(String userId, String email) {
        // The email is dropped.
        Drift.userId = userId;
    }

    public static void showConversationActivity() {
        // Only counts; Drift opens its conversation screen.
        conversationsShown++;
    }

    public static String getEmbedId() {
        return embedId;
    }

    public static String getUserId() {
        return userId;
    }

    public static int getConversationsShown() {
        return conversationsShown;
    }
}
