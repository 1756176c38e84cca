/*
 * Wraps one shared async HTTP client for GET and POST requests and signs request parameters.
 * setRequestParams adds the client type, the stored login token and an MD5 of client type, token
 * and secret key joined in that order.
 */
package com.obvavan.love.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Http请求帮助类
 */
public class HttpHelper {
    public static final String CT = "client";
    public static final String HOST = "http://www.lovehost.example";
    public static final String HOST_IMAGE = "http://203.0.113.1/upload/";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * One %s for the phone number.
     */
    public static final String URL_VERIFY_CODE = HOST + "/public/verifycode?phone=%s";

    /**
     * Static and shared by every caller, so the 10-second timeout set in the static block applies
     * to every request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(10000);
    }

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    public static void setRequestParams(Context context, RequestParams params) {
        String token = SharedPreferencesUtils.getToken(context);

        params.put("_ct", CT);
        params.put("_token", token);
        params.put("_m", Utils.md5(CT + token + SECRET_KEY));
    }
}
