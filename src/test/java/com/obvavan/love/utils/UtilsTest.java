/*
 * Checks utility code without a server. It covers how HttpHelper signs request parameters with the
 * stored token, how SharedPreferencesUtils and LoveApplication store, read back and clear a login
 * and profile, and how NotifyObject gets its read status from JSON. Login state lives in both
 * shared preferences and the static LoveApplication.sUser, and the assertions check the two
 * together.
 */
package com.obvavan.love.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.obvavan.love.LoveApplication;
import com.obvavan.love.models.NotifyObject;
import com.obvavan.love.models.love.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void requestsAreSignedWithTheStoredToken() {
        // Going by the checks in the next test, the arguments are account id, password, user id, a
        // file name, token and login type; only the token matters here.
        SharedPreferencesUtils.saveLogin(context, 1, "p1", "u1", "1.png", "tok", 1);
        RequestParams params = new RequestParams();
        HttpHelper.setRequestParams(context, params);
        String query = params.toString();
        assertTrue(query, query.contains("_ct=client"));
        assertTrue(query, query.contains("_token=tok"));
        // md5("clienttokYOUR_SECRET_KEY")
        assertTrue(query, query.contains("_m=" + Utils.md5("clienttokYOUR_SECRET_KEY")));
        // This is the well-known MD5 digest of abc, so md5 must return the standard hash as
        // lowercase hexadecimal.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
    }

    @Test
    public void loginAndUserInfoAreStoredAndReadBack() {
        // Robolectric gives each test empty shared preferences, so no one is logged in before
        // saveLogin.
        assertFalse(LoveApplication.isLogin(context));
        SharedPreferencesUtils.saveLogin(context, 7, "p7", "u7", "7.png", "t7", 2);
        assertTrue(LoveApplication.isLogin(context));
        assertEquals(7, LoveApplication.sUser.getAccountId());
        User login = SharedPreferencesUtils.getLoginUser(context);
        assertEquals("u7", login.getUserid());
        assertEquals(2, login.getLoginType());
        assertEquals("p7", SharedPreferencesUtils.getPassword(context));

        SharedPreferencesUtils.saveUserInfo(context, "{\"accountId\": 7, \"nick\": \"n7\", \"height\": 170}");
        assertEquals(170, SharedPreferencesUtils.getUserInfo(context).getHeight());
        // login reads the stored profile into sUser, which then carries the nick n7.
        LoveApplication.login(context);
        assertEquals("n7", LoveApplication.sUser.getNick());

        LoveApplication.loginOut(context);
        assertFalse(LoveApplication.isLogin(context));
        // After loginOut, sUser reads account id -1 instead of 7.
        assertEquals(-1, LoveApplication.sUser.getAccountId());
    }

    @Test
    public void notificationIsUnreadUntilSetRead() throws Exception {
        // Status 0 means unread; the second object, with status 1 and no id, is read from the
        // start.
        NotifyObject notify = new NotifyObject(new JSONObject("{\"id\": 3, \"content\": \"hi\", \"status\": 0}"));
        assertEquals(3, notify.id);
        assertTrue(notify.isUnRead());
        notify.setRead();
        assertFalse(notify.isUnRead());
        assertFalse(new NotifyObject(new JSONObject("{\"status\": 1}")).isUnRead());
    }
}
