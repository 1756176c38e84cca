package com.obvavan.love;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvavan.love.models.love.User;
import com.obvavan.love.utils.BitmapUtils;
import com.obvavan.love.utils.SharedPreferencesUtils;

/**
 * The app's start: sets up the image loader and the signed-in user from the stored login.
 */
public class LoveApplication extends Application {
    /**
     * The signed-in user; an accountId of -1 when nobody is signed in.
     */
    public static User sUser;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(BitmapUtils.getImageOptions())
                .build());
        login(this);
    }

    public static boolean isLogin(Context context) {
        return SharedPreferencesUtils.getAccountId(context) != -1;
    }

    /**
     * Takes sUser from the stored profile when it is this account's, else from the stored login.
     */
    public static void login(Context context) {
        User user = SharedPreferencesUtils.getUserInfo(context);
        if (user == null || user.getAccountId() != SharedPreferencesUtils.getAccountId(context)) {
            user = SharedPreferencesUtils.getLoginUser(context);
        }
        sUser = user;
    }

    public static void loginOut(Context context) {
        SharedPreferencesUtils.clear(context);
        login(context);
    }

    public static void setAccountId(int accountId) {
        sUser.setAccountId(accountId);
    }
}
