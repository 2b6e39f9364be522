// Stand-in for Firebase Cloud Messaging's RemoteMessage (Firebase is a host service absent here):
// the message FirebaseMessagingService builds from the extras of the Intent that starts it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    /** The extra that names the sender; every other extra is a data entry. */
    static final String EXTRA_FROM = "from";

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    RemoteMessage(Bundle extras) {
        from = extras.getString(EXTRA_FROM);
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!EXTRA_FROM.equals(key) && value != null) {
                data.put(key, String.valueOf(value));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
