/*
 * Drives the main screen's third tab, the signed-in user's own page, through Robolectric against a
 * local TestServer. Each test starts the server, signs in and opens the page with openMyPage, then
 * clicks views and checks the intents, dialogs and stored login that result. Intents come from
 * Robolectric's queue of started activities, so each click's intent must be taken before the next
 * click's intent is checked. Login state is read back from both LoveApplication.sUser and
 * SharedPreferencesUtils, and the tests expect the two to agree.
 */
package com.obvavan.love.fragments;

import static com.obvavan.love.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;
import com.obvavan.love.TestServer;
import com.obvavan.love.activities.AboutActivity_;
import com.obvavan.love.activities.FeedbackSimpleActivity;
import com.obvavan.love.activities.MainActivity;
import com.obvavan.love.activities.UserDetailEditActivity_;
import com.obvavan.love.activities.UserMaopaoActivity;
import com.obvavan.love.activities.WelcomeActivity;
import com.obvavan.love.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Returns only after the page shows the nick n2 from the server's data, so callers can assume
     * the profile has loaded.
     */
    private MainActivity openMyPage() throws Exception {
        TestServer.signIn(2, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(2);
        // Runs the work the tab switch posted to the main looper before the page's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) main.findViewById(R.id.name);
        waitFor(() -> "n2".equals(name.getText().toString()));
        return main;
    }

    /**
     * Takes the next started activity off the shadow's queue, so two calls in a row give two
     * different starts; a click that started nothing makes this throw a NullPointerException.
     */
    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myPageLoadsStoresAndOpensItsScreens() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            MainActivity main = openMyPage();
            // The loaded profile is both saved to shared preferences and copied into the static
            // sUser.
            assertEquals("n2", SharedPreferencesUtils.getUserInfo(main).getNick());
            assertEquals("女", LoveApplication.sUser.getGender());
            main.findViewById(R.id.clickInformation).performClick();
            assertEquals(UserDetailEditActivity_.class.getName(), next(main));
            main.findViewById(R.id.dongTai).performClick();
            Intent posts = shadowOf(main).getNextStartedActivity();
            assertEquals(UserMaopaoActivity.class.getName(), posts.getComponent().getClassName());
            // The posts screen gets the shown account's id, 2, under the key ID; the 0 here is
            // only the default if the extra were missing.
            assertEquals(2, posts.getIntExtra("ID", 0));
            main.findViewById(R.id.feedback).performClick();
            assertEquals(FeedbackSimpleActivity.class.getName(), next(main));
            main.findViewById(R.id.about).performClick();
            assertEquals(AboutActivity_.class.getName(), next(main));
            main.findViewById(R.id.share).performClick();
            // The action is compared as it stands, so sharing must start an ACTION_SEND intent
            // directly and not wrap it in a chooser.
            assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void modeSwitchFlipsTheLoginType() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            MainActivity main = openMyPage();
            // Two confirmed switches in a row: the first must set login type 2 and the second must
            // set it back to 1, in sUser and in preferences alike.
            for (int expected : new int[]{2, 1}) {
                main.findViewById(R.id.mode).performClick();
                AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
                ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Waits until some other alert dialog has been shown after the confirmed one, and
                // only then checks the type.
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
                assertEquals(expected, LoveApplication.sUser.getLoginType());
                assertEquals(expected, SharedPreferencesUtils.getType(main));
            }
        }
    }

    @Test
    public void logOutClearsTheLoginAndRelaunches() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            MainActivity main = openMyPage();
            // Nothing waits here, so the click itself must clear the login, finish the activity
            // and start the welcome screen.
            main.findViewById(R.id.loginOut).performClick();
            assertFalse(LoveApplication.isLogin(main));
            assertTrue(main.isFinishing());
            assertEquals(WelcomeActivity.class.getName(), next(main));
        }
    }
}
