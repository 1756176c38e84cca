/*
 * get and post both let HttpHelper.setRequestParams add its fields first. get then folds every
 * parameter into the URL, while post sends them as the body. Both build their reply handler in
 * handler(). Every outcome goes through a single deliver call, so afterReply and the callback run
 * the same way whether the server answered, failed or sent something unreadable.
 */
package com.obvavan.love.network;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obvavan.love.utils.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Sends the screens' signed requests and hands each reply to its NetworkCallback with the reply's
 * "code" and the request's tag. A failed request, or a body that isn't JSON, arrives with code -1
 * and a JSONObject that holds the reason under "msg". afterReply runs once the reply is handled.
 */
public final class NetworkRequest {
    private static final String TAG = "NetworkRequest";

    public static void get(Context context, String url, NetworkCallback callback, String tag, Runnable afterReply) {
        RequestParams params = new RequestParams();
        HttpHelper.setRequestParams(context, params);
        // A GET has no body, so the params, including the ones HttpHelper added, are turned into
        // the URL's query string.
        HttpHelper.get(AsyncHttpClient.getUrlWithQueryString(false, url, params), handler(callback, tag, afterReply));
    }

    public static void post(Context context, String url, RequestParams params, NetworkCallback callback,
                            String tag, Runnable afterReply) {
        // The caller's RequestParams is changed in place and gains HttpHelper's fields.
        HttpHelper.setRequestParams(context, params);
        HttpHelper.post(url, params, handler(callback, tag, afterReply));
    }

    private static AsyncHttpResponseHandler handler(final NetworkCallback callback, final String tag,
                                                    final Runnable afterReply) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    // A body without an integer "code" throws here, as does a null or non-JSON
                    // body. The catch below turns each of these into code -1.
                    JSONObject json = new JSONObject(new String(body, "UTF-8"));
                    deliver(json.getInt("code"), json);
                } catch (Exception e) {
                    // e.toString() gives the exception's class and message, and that text becomes
                    // "msg".
                    deliver(-1, error(e.toString()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                deliver(-1, error(String.valueOf(error)));
            }

            private void deliver(int code, JSONObject json) {
                // afterReply runs before the callback, so it still runs when parseJson throws. A
                // null afterReply would fail here, which is why LoginTask passes an empty
                // Runnable.
                afterReply.run();
                try {
                    // The tag goes in the third argument, which LoginTask's override calls url.
                    // The last two arguments are always 0 and null.
                    callback.parseJson(code, json, tag, 0, null);
                } catch (JSONException e) {
                    // A JSONException from the callback is logged under the tag and not rethrown.
                    Log.w(TAG, tag, e);
                }
            }
        };
    }

    private static JSONObject error(String message) {
        JSONObject json = new JSONObject();
        try {
            // The object has the shape of a server reply, so a callback reads "code" and "msg"
            // from it as it would from a real one.
            json.put("code", -1).put("msg", message);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
