/*
 * Smoke tests for several smaller screens. They cover sending feedback with and without a sign-in,
 * styled text on the about and protocol screens, and the chat list with its detail screen. They
 * also cover the posts screen's empty state with a task preview fragment, and copying a link
 * through a CustomMoreActivity subclass. Only the feedback tests talk to the TestServer and poll
 * with waitFor; the rest run synchronously on the main looper.
 */
package com.obvavan.love.activities;

import static com.obvavan.love.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavan.love.R;
import com.obvavan.love.TestServer;
import com.obvavan.love.fragments.TaskDespPreviewFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Sets up a feedback screen, types the text and triggers save through a RoboMenuItem. It
     * returns before any reply arrives.
     */
    private static FeedbackSimpleActivity sendFeedback(String text) {
        FeedbackSimpleActivity activity = Robolectric.setupActivity(FeedbackSimpleActivity.class);
        ((EditText) activity.findViewById(R.id.edit)).setText(text);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        return activity;
    }

    @Test
    public void feedbackIsSentAndCloses() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            TestServer.signIn(1, 1);
            FeedbackSimpleActivity activity = sendFeedback("很好用");
            // The screen finishes once the server accepts the feedback, so the toast is read only
            // after that.
            waitFor(activity::isFinishing);
            assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

            // Empty feedback must send nothing. The toast is still the earlier success text, and
            // this screen stays open.
            FeedbackSimpleActivity empty = sendFeedback("");
            // The sleep and idle give any reply time to arrive and run on the main looper, so that
            // "nothing happened" is actually tested.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
            assertFalse(empty.isFinishing());
        }
    }

    @Test
    public void failedFeedbackStays() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            // No signIn here, so the server refuses the feedback. The failure toast shows and the
            // screen does not close.
            FeedbackSimpleActivity activity = sendFeedback("很好用");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    /**
     * The text must be a Spanned with HTML already rendered: no literal tag left, and at least one
     * StyleSpan in the whole range.
     */
    private static void assertStyled(TextView content) {
        Spanned text = (Spanned) content.getText();
        assertFalse(text.toString().contains("<b>"));
        assertTrue(text.getSpans(0, text.length(), StyleSpan.class).length > 0);
    }

    @Test
    public void aboutAndProtocolShowStyledText() {
        assertStyled(((AboutActivity) Robolectric.setupActivity(AboutActivity_.class)).content);
        assertStyled((TextView) Robolectric.setupActivity(UserProtocolActivity.class).findViewById(R.id.content));
    }

    @Test
    public void chatShowsTenMessagesAndOpensItsDetail() {
        // A phone starts a screen in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The chat screen is filled from data on the device, without the server, with ten
        // messages.
        ChatActivity chat = Robolectric.setupActivity(ChatActivity.class);
        ListView list = (ListView) chat.findViewById(R.id.chatListView);
        assertEquals(10, list.getAdapter().getCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the looper idles, the list has laid out and scrolled so that the last of the ten
        // rows, index 9, is visible.
        assertEquals(9, list.getLastVisiblePosition());
        // Row 0 shows the own-message layout and row 1 hides it.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.myRelativeLayout).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.myRelativeLayout).getVisibility());
        // The chat_detail menu item starts ChatDetailActivity, which is built from that very
        // intent; its home button then finishes it.
        shadowOf(chat).clickMenuItem(R.id.chat_detail);
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void postsAndTaskPreviewOpenWithTheirLayouts() {
        UserMaopaoActivity posts = Robolectric.setupActivity(UserMaopaoActivity.class);
        // The posts screen's first content child is the text view that shows the empty message.
        TextView empty = (TextView) ((ViewGroup) posts.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(posts.getString(R.string.empty_maopao), empty.getText().toString());
        TaskDespPreviewFragment_ preview = new TaskDespPreviewFragment_();
        // commitNow attaches the fragment at once, so its view exists for the assertion that
        // follows.
        posts.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
        assertEquals(posts.getString(R.string.task_desp_preview), ((TextView) preview.getView()).getText().toString());
    }

    /**
     * Lets the test set the link CustomMoreActivity copies; it starts empty. It is a static nested
     * class so it can be created without an outer test instance.
     */
    static class LinkActivity extends CustomMoreActivity {
        String link = "";

        @Override
        protected String getLink() {
            return link;
        }
    }

    @Test
    public void copyLinkPutsItOnTheClipboard() {
        LinkActivity activity = Robolectric.setupActivity(LinkActivity.class);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // With an empty link, copying fails with a toast and leaves the clipboard without a
        // primary clip.
        activity.action_copy();
        assertEquals("复制链接失败", ShadowToast.getTextOfLatestToast());
        assertNull(clipboard.getPrimaryClip());
        activity.link = "http://www.app.example/u/1";
        activity.action_copy();
        // A non-empty link is put on the clipboard as plain text, and the toast repeats it after
        // its prefix.
        assertEquals("http://www.app.example/u/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制链接 http://www.app.example/u/1", ShadowToast.getTextOfLatestToast());
    }
}
