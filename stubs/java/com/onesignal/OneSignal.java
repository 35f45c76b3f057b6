package com.onesignal;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push-notification SDK, which is not served here: it only logs the
 * tags that the app sends (tag "OneSignal").
 */
public class OneSignal {

    public static void sendTags(JSONObject tags) {
        Log.i("OneSignal", "sendTags " + tags);
    }
}
