/*
 * Posts the user id, password and login type to the login URL. On a reply with code 0 it stores
 * the account, opens MainActivity and broadcasts "action_login". The listener, if any, then learns
 * whether the login succeeded. reLaunchLogin repeats the login with what saveLogin stored, so a
 * successful relaunch also opens MainActivity again.
 */
package com.obvavan.love.tasks;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.obvavan.love.LoveApplication;
import com.obvavan.love.activities.MainActivity;
import com.obvavan.love.network.NetworkCallback;
import com.obvavan.love.network.NetworkRequest;
import com.obvavan.love.utils.HttpHelper;
import com.obvavan.love.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in: on success the login is stored, MainActivity opens and "action_login" is broadcast.
 */
public class LoginTask {
    /**
     * Also passed as the request's tag, which comes back as the url argument of parseJson.
     */
    public static final String URL_LOGIN = HttpHelper.HOST + "/public/login";

    public interface OnLoginListener {
        void onLogin(boolean success, String message);
    }

    public static void login(final Context context, String userId, final String password, final int type,
                             final OnLoginListener listener) {
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        params.put("password", password);
        params.put("loginType", type);
        NetworkRequest.post(context, URL_LOGIN, params, new NetworkCallback() {
            @Override
            public void parseJson(int code, JSONObject json, String url, int pos, Object p) throws JSONException {
                if (code == 0) {
                    // getInt and getString throw on a missing field. NetworkRequest catches and
                    // logs that, so MainActivity, the broadcast and the listener are then never
                    // reached. The password is stored as the caller typed it, and the avatar falls
                    // back to an empty string through optString.
                    SharedPreferencesUtils.saveLogin(context, json.getInt("accountId"), password,
                            json.getString("userid"), json.optString("avatar"), json.getString("token"), type);
                    // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity.
                    context.startActivity(new Intent(context, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_login"));
                }
                if (listener != null) {
                    // optString gives an empty message when the reply has no "msg". On a failed
                    // request, the message is the error text that NetworkRequest built.
                    listener.onLogin(code == 0, json.optString("msg"));
                }
            }

            @Override
            public void getNetwork(String url, String host) {
            }
        }, URL_LOGIN, new Runnable() {
            // Left empty because NetworkRequest calls afterReply on every reply and cannot take
            // null.
            @Override
            public void run() {
            }
        });
    }

    /**
     * Logs in again in the background with the stored login; nothing when none is stored.
     */
    public static void reLaunchLogin(Context context) {
        // Without a stored login nothing is sent. The listener is null, so the outcome shows only
        // through the broadcast and MainActivity.
        if (LoveApplication.isLogin(context)) {
            login(context, SharedPreferencesUtils.getUserId(context), SharedPreferencesUtils.getPassword(context),
                    SharedPreferencesUtils.getType(context), null);
        }
    }
}
