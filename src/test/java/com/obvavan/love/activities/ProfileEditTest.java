/*
 * Tests viewing and editing the user's profile, with ME as the shared user JSON. The first test
 * needs no server and renders ME in UserDetailItemActivity. The second follows the full edit path:
 * from the edit list to SetUserInfoActivity, a post to the server, the result handed back to the
 * edit list, and then a fresh UserDetailActivity that reloads the nick from the server. The third
 * checks that a parse error and a server refusal both keep the edit screen open.
 */
package com.obvavan.love.activities;

import static com.obvavan.love.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;
import com.obvavan.love.TestServer;
import com.obvavan.love.models.love.User;
import com.obvavan.love.user.UserDetailActivity_;
import com.obvavan.love.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    /**
     * Only nick, avatar, height and weight are set. Rows for other fields show the not-filled
     * placeholder, and the weight editor starts at 60.
     */
    private static final String ME = "{\"accountId\": 1, \"nick\": \"n1\", \"avatar\": \"1.png\", \"height\": 175, \"weight\": 60}";

    /**
     * Adapter positions count header views first, so data row r sits at r plus the header count.
     * For example, with one header, row 3 reads position 4. The row's text is read from
     * R.id.second in a freshly inflated view.
     */
    private static String row(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.second)).getText().toString();
    }

    @Test
    public void detailsShowNineteenRowsAndTheAvatarOpens() {
        User user = new Gson().fromJson(ME, User.class);
        Intent intent = UserDetailItemActivity_.intent(RuntimeEnvironment.getApplication()).user(user).get();
        UserDetailItemActivity activity = Robolectric.buildActivity(UserDetailItemActivity_.class, intent).setup().get();
        ListView list = activity.listView;
        // Header views are subtracted so that only the 19 data rows are counted.
        assertEquals(19, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("n1", row(list, 0));
        // Row 1 is a field that ME leaves out, so it shows the placeholder text, as does the last
        // row, 18.
        assertEquals("未填写", row(list, 1));
        assertEquals("175", row(list, 3));
        assertEquals("未填写", row(list, 18));

        // Tapping the avatar fires ACTION_VIEW with a URL built from the avatar file name 1.png.
        activity.icon.performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals(Uri.parse("http://203.0.113.1/upload/1.png"), image.getData());
    }

    @Test
    public void editingTheNickPostsItAndShowsIt() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            TestServer.signIn(1, 1);
            // Stores ME and then logs the application in. The edit screens below depend on this to
            // show n1 as the current nick.
            SharedPreferencesUtils.saveUserInfo(RuntimeEnvironment.getApplication(), ME);
            LoveApplication.login(RuntimeEnvironment.getApplication());
            ActivityController<UserDetailEditActivity_> edit = Robolectric.buildActivity(UserDetailEditActivity_.class).setup();
            ListView list = edit.get().listView;
            // Clicks the first data row, which sits after the headers; this is the nick row, and
            // it opens SetUserInfoActivity with the nick title.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            Intent set = shadowOf(edit.get()).getNextStartedActivity();
            assertEquals(SetUserInfoActivity_.class.getName(), set.getComponent().getClassName());
            assertEquals("昵称", set.getStringExtra("title"));

            SetUserInfoActivity activity = Robolectric.buildActivity(SetUserInfoActivity_.class, set).setup().get();
            assertEquals("n1", activity.value.getText().toString());
            activity.value.setText("新名字");
            // Submits through onOptionsItemSelected with a RoboMenuItem, so no real menu needs to
            // be inflated.
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
            waitFor(activity::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

            // Robolectric does not pass results between separately built activities, so the edit
            // screen is handed the OK result by hand. It then refreshes row 0 and sets its own
            // result.
            shadowOf(edit.get()).receiveResult(set, Activity.RESULT_OK, null);
            assertEquals("新名字", row(list, 0));
            assertEquals(Activity.RESULT_OK, shadowOf(edit.get()).getResultCode());

            // The server has the new nick.
            Intent view = UserDetailActivity_.intent(RuntimeEnvironment.getApplication()).globalKey("1").get();
            TextView name = (TextView) Robolectric.buildActivity(UserDetailActivity_.class, view).setup().get()
                    .findViewById(R.id.name);
            waitFor(() -> name.getText().toString().equals("新名字"));
        }
    }

    @Test
    public void aServerErrorShowsItsMessage() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            // Account 9 is signed in. For it, the server answers with the please-log-in message
            // that the last toast is expected to show.
            TestServer.signIn(9, 1);
            SharedPreferencesUtils.saveUserInfo(RuntimeEnvironment.getApplication(), ME);
            // Sets the user object directly instead of calling login, which is enough for the
            // editor to prefill the weight.
            LoveApplication.sUser = new Gson().fromJson(ME, User.class);
            // Opens the editor for row 9 with the weight title, so the field starts with ME's
            // weight of 60.
            Intent intent = SetUserInfoActivity_.intent(RuntimeEnvironment.getApplication()).title("体重").row(9).get();
            SetUserInfoActivity activity = Robolectric.buildActivity(SetUserInfoActivity_.class, intent).setup().get();
            assertEquals("60", activity.value.getText().toString());
            // A weight that is no number shows the error instead of closing the screen.
            activity.value.setText("");
            // Parsing the empty text fails at once, before any request, so the toast can be
            // checked without waiting.
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
            assertEquals(true, ShadowToast.getTextOfLatestToast().contains("NumberFormatException"));
            // Clears the earlier toast so the waitFor below only stops on the toast from the
            // server reply.
            ShadowToast.reset();
            activity.value.setText("60");
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertEquals(false, activity.isFinishing());
        }
    }
}
