// Stand-in for Fast Android Networking's entry point (the library is not served here). Requests
// go through the served OkHttp 3 client, off the main thread; see ANRequest.
package com.androidnetworking;

import android.content.Context;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client;

    private AndroidNetworking() {
    }

    /** Builds the shared HTTP client. Requests made before this call build it themselves. */
    public static void initialize(Context context) {
        getClient();
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** Cancels the queued and running requests set with this tag; their listeners get onError. */
    public static void cancel(Object tag) {
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
