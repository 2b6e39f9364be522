// Stand-in for Fast Android Networking's request and its POST builder (the library is not served
// here). The request is a real HTTP POST of the string body through OkHttp 3, run on OkHttp's own
// threads; the reply is parsed with org.json and handed to the listener on the main thread. A
// failed connection, an HTTP status that is not 2xx or a body that is not a JSON object goes to
// onError instead.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final String url;
    private final String stringBody;
    private final Object tag;

    ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        stringBody = builder.stringBody;
        tag = builder.tag;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request.Builder request = new Request.Builder()
                .post(RequestBody.create(TEXT, stringBody == null ? "" : stringBody))
                .tag(tag);
        try {
            request.url(url);
        } catch (IllegalArgumentException e) {
            deliverError(mainHandler, listener, new ANError("bad URL: " + url, null, e));
            return;
        }
        AndroidNetworking.getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(mainHandler, listener, new ANError("connection failed: " + e, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(mainHandler, listener, new ANError("reading the reply failed: " + e, null, e));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverError(mainHandler, listener, new ANError("HTTP " + response.code(), body, null));
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    deliverError(mainHandler, listener, new ANError("reply is not a JSON object", body, e));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }
        });
    }

    private static void deliverError(Handler mainHandler, final JSONObjectRequestListener listener,
                                     final ANError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static class PostRequestBuilder {

        private final String url;
        private String stringBody;
        private Object tag;

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addStringBody(String body) {
            stringBody = body;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Every request runs as soon as OkHttp's dispatcher has a free thread. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
