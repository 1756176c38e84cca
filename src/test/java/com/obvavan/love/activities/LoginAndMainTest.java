/*
 * Exercises login and the main screen under Robolectric, against a TestServer started with
 * TestServer.DATA inside each test. The login helper fills the LoginActivity form and clicks
 * login, then the tests poll with waitFor, because the server reply is handled asynchronously and
 * later finishes the activity or shows a toast. One test checks what a good login stores,
 * broadcasts and starts, and another that a wrong password leaves the screen open. A third checks
 * that MainActivity switches its three tab fragments by hiding and showing them, so each keeps its
 * instance.
 */
package com.obvavan.love.activities;

import static com.obvavan.love.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;
import com.obvavan.love.TestServer;
import com.obvavan.love.fragments.DestinyFragment_;
import com.obvavan.love.fragments.DestinysFragment_;
import com.obvavan.love.fragments.FriendsFragment_;
import com.obvavan.love.fragments.MyFragment_;
import com.obvavan.love.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginAndMainTest {

    /**
     * Builds and fully sets up a LoginActivity, types both credentials and clicks login. It
     * returns right after the click, before any reply, so callers must wait for the outcome
     * themselves.
     */
    private LoginActivity login(String userId, String password) {
        // The first test reads this user_type back as the stored account type 2;
        // WelcomeActivityTest shows the second welcome button passing this value.
        Intent intent = new Intent().putExtra("user_type", 2);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.userId)).setText(userId);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void loginStoresItOpensMainAndBroadcasts() throws Exception {
        // A one-element array lets the anonymous receiver set a flag the test reads afterwards; a
        // plain local boolean could not be assigned from inside the inner class.
        final boolean[] broadcast = {false};
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            LoginActivity activity = login("u3", "p3");
            // The receiver is registered only after the click, which works because the reply is
            // handled later, while waitFor is polling.
            LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcast[0] = true;
                }
            }, new IntentFilter("action_login"));
            // Finishing marks the end of a successful login, so every assertion below depends on
            // this wait.
            waitFor(activity::isFinishing);
            assertTrue(broadcast[0]);
            // For the account logged in as u3 with p3, the server data gives account id 3 and
            // token t3.
            assertEquals(3, SharedPreferencesUtils.getAccountId(activity));
            assertEquals("t3", SharedPreferencesUtils.getToken(activity));
            assertEquals(2, SharedPreferencesUtils.getType(activity));
            assertEquals(3, LoveApplication.sUser.getAccountId());
            // getNextStartedActivity removes the intent it returns, so a second call here would
            // not see MainActivity again.
            assertEquals(MainActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void wrongPasswordSaysSoAndStays() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            LoginActivity activity = login("u3", "wrong");
            // The toast only appears once the reply is handled, so poll until it exists before
            // comparing its text.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // A refused login must leave nothing stored that counts as being logged in.
            assertFalse(LoveApplication.isLogin(activity));
        }
    }

    @Test
    public void mainHostsThreeTabsThatKeepTheirState() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            // Signs in before MainActivity is built, so the main screen starts as a logged-in
            // user.
            TestServer.signIn(1, 1);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // At start the friends tab sits in R.id.container. Its instance is kept so later steps
            // can check that the same object comes back.
            Fragment friends = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(friends instanceof FriendsFragment_);

            main.findViewById(R.id.tabDestinys).performClick();
            // Idling the main looper runs the fragment transaction posted by the tab click before
            // the fragment is looked up.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment destinys = main.getSupportFragmentManager().findFragmentByTag("destinys");
            assertTrue(destinys instanceof DestinysFragment_);
            // Friends is hidden rather than removed, which is what lets it keep its state.
            assertTrue(friends.isHidden());
            // Destinies: a tab per destinys_title entry, pages of DestinyFragment_.
            ViewPager pager = (ViewPager) destinys.getView().findViewById(R.id.pagerFragmentProgram);
            String[] titles = main.getResources().getStringArray(R.array.destinys_title);
            assertEquals(titles.length, pager.getAdapter().getCount());
            assertEquals(titles.length, ((ViewGroup) destinys.getView().findViewById(R.id.tabs)).getChildCount());
            // The first child fragment of the pager is checked for its type.
            assertTrue(destinys.getChildFragmentManager().getFragments().get(0) instanceof DestinyFragment_);

            main.findViewById(R.id.tabMy).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("my") instanceof MyFragment_);
            main.findViewById(R.id.tabFriends).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // assertSame proves that going back to the friends tab shows the original instance,
            // not a new fragment.
            assertSame(friends, main.getSupportFragmentManager().findFragmentByTag("friends"));
            assertFalse(friends.isHidden());
            assertTrue(destinys.isHidden());
        }
    }
}
