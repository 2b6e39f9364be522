// Stand-in for Fast Android Networking's entry point (the library is not served here). Requests
// go through the served OkHttp 3 client, off the main thread; see ANRequest.
package com.androidnetworking;

import android.content.Context;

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

    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
