/*
 * Opens another user's profile screen, addressed by global key, with Robolectric against a local
 * TestServer. It checks what the screen shows, where its buttons lead and how the follow button
 * moves between states. The viewer is set by TestServer.signIn before each screen is built. The
 * profile fills in asynchronously, so each test first waits for the name view to get text. Icons
 * are compared by the drawable resource they were created from, and started screens by the class
 * named in their intents.
 */
package com.obvavan.love.user;

import static com.obvavan.love.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obvavan.love.R;
import com.obvavan.love.TestServer;
import com.obvavan.love.activities.MessageListActivity_;
import com.obvavan.love.activities.UserDetailItemActivity_;
import com.obvavan.love.activities.UserMaopaoActivity;
import com.obvavan.love.models.love.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    /**
     * Builds the screen through its generated intent builder with only the global key set, then
     * runs it through create, start and resume so its views exist.
     */
    private static ActivityController<UserDetailActivity_> open(String globalKey) {
        Intent intent = UserDetailActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication())
                .globalKey(globalKey).get();
        return Robolectric.buildActivity(UserDetailActivity_.class, intent).setup();
    }

    /**
     * Returns the drawable resource the follow button's background was created from; this is how
     * the tests tell its fans, follow and mutual states apart.
     */
    private static int button(Activity activity) {
        return shadowOf(activity.findViewById(R.id.followCheckbox).getBackground()).getCreatedFromResId();
    }

    /**
     * Reads the TextView with id second inside the row view with the given id; rows pos0 to pos2
     * hold the profile's detail values.
     */
    private static String second(Activity activity, int pos) {
        return ((TextView) activity.findViewById(pos).findViewById(R.id.second)).getText().toString();
    }

    @Test
    public void profileLoadsAndOpensItsScreens() throws Exception {
        // The state value in the server data is emptied, so one detail row has nothing to show,
        // and the test expects pos2 to read 未填写 (not filled in).
        try (TestServer server = TestServer.start(TestServer.DATA.replace("\"state\": \"未婚\"}]", "\"state\": \"\"}]"))) {
            TestServer.signIn(1, 1);
            ActivityController<UserDetailActivity_> controller = open("5");
            UserDetailActivity_ activity = controller.get();
            waitFor(() -> ((TextView) activity.findViewById(R.id.name)).length() > 0);
            assertEquals("n5", ((TextView) activity.findViewById(R.id.name)).getText().toString());
            // The sex icon is the shown user's, not the viewer's.
            assertEquals(R.drawable.ic_sex_girl,
                    shadowOf(((android.widget.ImageView) activity.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
            assertEquals("1995-11-11", second(activity, R.id.pos0));
            assertEquals("158", second(activity, R.id.pos1));
            assertEquals("未填写", second(activity, R.id.pos2));
            assertEquals(R.drawable.checkbox_follow_fans_big, button(activity));

            // Leaving the screen saves the loaded profile in a form that can be written out.
            Bundle state = new Bundle();
            // Runs the save-state step as on leaving the screen; the saved user is then written
            // with Java serialization, which throws NotSerializableException, failing the test, if
            // anything it holds is not serializable.
            controller.saveInstanceState(state);
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(state.getSerializable("mUserObject"));

            activity.findViewById(R.id.sendMessage).performClick();
            Intent message = shadowOf(activity).getNextStartedActivity();
            assertEquals(MessageListActivity_.class.getName(), message.getComponent().getClassName());
            // The message screen gets the whole User object under the key mUser, not just an id.
            assertEquals(5, ((User) message.getSerializableExtra("mUser")).getAccountId());
            activity.findViewById(R.id.clickDetail).performClick();
            assertEquals(UserDetailItemActivity_.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.findViewById(R.id.clickMaopao).performClick();
            assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("ID", 0));
            // clickMenuItem gives true only when the activity handled the item, so the screen's
            // menu must contain action_edit.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.action_edit));
        }
    }

    @Test
    public void followThenAgreeChangesTheButtonAndBackReturnsTheUser() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            TestServer.signIn(1, 1);
            UserDetailActivity_ mine = open("4").get();
            waitFor(() -> ((TextView) mine.findViewById(R.id.name)).length() > 0);
            // Viewing user 4 as viewer 1, one click must move the button to the follow state and
            // show the follow_success toast.
            mine.findViewById(R.id.followCheckbox).performClick();
            waitFor(() -> button(mine) == R.drawable.checkbox_follow_follow_big);
            assertEquals(mine.getString(R.string.follow_success), ShadowToast.getTextOfLatestToast());
            // Going back must return RESULT_OK and put the shown User under the extra data.
            mine.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
            assertEquals(4, ((User) shadowOf(mine).getResultIntent().getSerializableExtra("data")).getAccountId());

            // From the other side, viewer 4 sees user 1 in the fans state, and following back must
            // make the relation mutual.
            TestServer.signIn(4, 1);
            UserDetailActivity_ theirs = open("1").get();
            waitFor(() -> ((TextView) theirs.findViewById(R.id.name)).length() > 0);
            assertEquals(R.drawable.checkbox_follow_fans_big, button(theirs));
            theirs.findViewById(R.id.followCheckbox).performClick();
            waitFor(() -> button(theirs) == R.drawable.checkbox_follow_mutual_big);
            // Once the relation is mutual, the button no longer takes clicks.
            assertEquals(false, theirs.findViewById(R.id.followCheckbox).isClickable());
        }
    }

    @Test
    public void unknownUserToastsAndGoesBack() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            TestServer.signIn(1, 1);
            // The test expects key 99 to match no user; the screen must show the toast 获取用户信息错误
            // (error getting user info) and finish.
            UserDetailActivity_ activity = open("99").get();
            waitFor(activity::isFinishing);
            assertEquals("获取用户信息错误", ShadowToast.getTextOfLatestToast());
        }
    }
}
