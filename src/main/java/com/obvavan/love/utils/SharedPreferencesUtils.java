/*
 * Stores login state and a cached profile in one private preferences file. saveLogin writes the
 * account id, password, user id, avatar, token and type together, then updates LoveApplication's
 * account id and login. The getters read these back, each with its own default. The profile is
 * kept as a raw JSON string, returned as it is or parsed into a User. clear removes every key, the
 * profile included.
 */
package com.obvavan.love.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvavan.love.LoveApplication;
import com.obvavan.love.models.love.User;

/**
 * 简单封装sharedpreferences
 */
public class SharedPreferencesUtils {
    private static final String PREF_NAME = "love";

    private static final String PREF_TYPE = "type";
    private static final String PREF_ACCOUNTID = "accountId";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_TOKEN = "token";
    private static final String PREF_USERID = "userId";
    private static final String PREF_AVATAR = "avatar";

    private static final String PREF_USER_INFO = "userInfo";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存登录结果
     */
    public static void saveLogin(Context context, int accountId, String password, String userId, String avatar, String token, int type) {
        // apply writes to disk in the background, but the in-memory values change at once, so
        // getters called right after this see the new login.
        getPreferences(context).edit()
                .putInt(PREF_ACCOUNTID, accountId)
                .putString(PREF_PASSWORD, password)
                .putString(PREF_USERID, userId)
                .putString(PREF_AVATAR, avatar)
                .putString(PREF_TOKEN, token)
                .putInt(PREF_TYPE, type)
                .apply();
        LoveApplication.setAccountId(accountId);
        LoveApplication.login(context);
    }

    /**
     * 清除登录和用户信息
     */
    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    public static void saveType(Context context, int type) {
        getPreferences(context).edit()
                .putInt(PREF_TYPE, type)
                .apply();
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context, String info) {
        getPreferences(context).edit()
                .putString(PREF_USER_INFO, info)
                .apply();
    }

    /**
     * 获取用户信息
     */
    public static User getUserInfo(Context context) {
        // With no profile stored, the empty-string default makes Gson return null instead of a
        // User, so callers must handle null.
        return new Gson().fromJson(getPreferences(context).getString(PREF_USER_INFO, ""), User.class);
    }

    /**
     * 获取用户信息json
     */
    public static String getUserInfoJson(Context context) {
        return getPreferences(context).getString(PREF_USER_INFO, "");
    }

    /**
     * 获取缓存的帐号信息
     */
    public static User getLoginUser(Context context) {
        // Builds a partial User from the login keys only, without the token or password; missing
        // values become account id -1, a null user id and avatar, and login type 1.
        User user = new User();
        user.setAccountId(getPreferences(context).getInt(PREF_ACCOUNTID, -1));
        user.setUserid(getPreferences(context).getString(PREF_USERID, null));
        user.setAvatar(getPreferences(context).getString(PREF_AVATAR, null));
        user.setLoginType(getPreferences(context).getInt(PREF_TYPE, 1));
        return user;
    }

    /**
     * 获取当前用户userId
     */
    public static String getUserId(Context context) {
        // Defaults differ between getters: this returns an empty string for a missing user id,
        // while getLoginUser sets null.
        return getPreferences(context).getString(PREF_USERID, "");
    }

    /**
     * 获取当前用户accountId
     */
    public static int getAccountId(Context context) {
        // -1 means no account has been saved, the same default getLoginUser uses.
        return getPreferences(context).getInt(PREF_ACCOUNTID, -1);
    }

    /**
     * 获取当前用户password
     */
    public static String getPassword(Context context) {
        return getPreferences(context).getString(PREF_PASSWORD, null);
    }

    /**
     * 获取当前用户token
     */
    public static String getToken(Context context) {
        // Null until saveLogin runs; HttpHelper.setRequestParams sends this value as the request
        // token.
        return getPreferences(context).getString(PREF_TOKEN, null);
    }

    /**
     * 获取登录类型
     */
    public static int getType(Context context) {
        // Default 1 matches the login-type fallback in getLoginUser.
        return getPreferences(context).getInt(PREF_TYPE, 1);
    }
}
