/*
 * Tests the friends tab of MainActivity, a ViewPager whose pages are FriendFragments, each showing
 * one list type loaded from a TestServer. The test data adds 25 strangers to TestServer.DATA so
 * the strangers list runs past one page. page switches the pager and waits for the first rows. The
 * tests check each list's content, paging past 20 rows, refresh, and the cached first five once
 * the server is gone. They also check which screens a row and the search menu open.
 */
package com.obvavan.love.fragments;

import static com.obvavan.love.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavan.love.R;
import com.obvavan.love.TestServer;
import com.obvavan.love.activities.FriendSearchActivity;
import com.obvavan.love.activities.MainActivity;
import com.obvavan.love.activities.MessageListActivity_;
import com.obvavan.love.models.AccountInfo;
import com.obvavan.love.models.love.MessageUser;
import com.obvavan.love.user.UserDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendListsTest {
    /** TestServer.DATA with 25 more strangers (ids 10 to 34) for user 1. */
    public static final String DATA;

    static {
        // Appends users 10 to 34. Even ids get one gender and odd ids the other, and height is 150
        // plus the id; for example, user 10 gets height 160.
        StringBuilder more = new StringBuilder();
        for (int id = 10; id < 35; id++) {
            more.append(",").append(TestServer.user(id, id % 2 == 0 ? "女" : "男", 1, "1990-01-01", 150 + id, "北京"));
        }
        // Inserts the extra users just before the contacts key, so they join the array that comes
        // before it. This depends on that exact text being present in TestServer.DATA.
        DATA = TestServer.DATA.replace("], \"contacts\"", more + "], \"contacts\"");
    }

    /**
     * Set by start and read by page; each test must call start before page.
     */
    private MainActivity main;

    /** The FriendFragment of the given page of the friends tab, once its first reply has come. */
    private FriendFragment page(int position) throws Exception {
        // The friends fragment is looked up by tag, and the pager inside it is switched to the
        // requested position.
        Fragment friends = main.getSupportFragmentManager().findFragmentByTag("friends");
        ((ViewPager) friends.getView().findViewById(R.id.pagerFragmentProgram)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        FriendFragment page = null;
        for (Fragment f : friends.getChildFragmentManager().getFragments()) {
            // Maps pager position to list type through {0, 3, 2, 1}. For example, position 1
            // selects Type.values()[3]. Null fragments are skipped, and if several match, the last
            // one wins.
            if (f != null && ((FriendFragment) f).mType == FriendFragment.Type.values()[new int[]{0, 3, 2, 1}[position]]) {
                page = (FriendFragment) f;
            }
        }
        final FriendFragment loaded = page;
        // A final copy lets the lambda poll until the page has at least one row.
        waitFor(() -> rows(loaded) > 0);
        return page;
    }

    private static int rows(FriendFragment page) {
        // The footer views are left out, so only user rows are counted.
        return page.listView.getAdapter().getCount() - page.listView.getFooterViewsCount();
    }

    private static String text(FriendFragment page, int row, int id) {
        ListView list = page.listView;
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private MainActivity start() {
        TestServer.signIn(1, 1);
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachListShowsItsUsers() throws Exception {
        try (TestServer server = TestServer.start(DATA)) {
            start();
            FriendFragment friends = page(0);
            assertEquals(1, rows(friends));
            assertEquals("n2", text(friends, 0, R.id.nick));
            assertEquals("认识途径：手机通讯录", text(friends, 0, R.id.paths));
            FriendFragment friends2 = page(1);
            assertEquals("n4", text(friends2, 0, R.id.nick));
            assertEquals("认识途径：我 - n3 - 她", text(friends2, 0, R.id.paths));
            FriendFragment matchmakers = page(3);
            assertEquals("n3", text(matchmakers, 0, R.id.nick));
            FriendFragment strangers = page(2);
            // The first strangers reply fills one page of 20 rows.
            assertEquals(20, rows(strangers));
        }
    }

    @Test
    public void loadMoreRefreshAndCache() throws Exception {
        try (TestServer server = TestServer.start(DATA)) {
            start();
            FriendFragment strangers = page(2);
            ListView list = strangers.listView;
            // Clicking the footer view at position 20 loads the next page, and the test waits
            // until 26 rows are shown.
            list.getAdapter().getView(20, null, list).performClick();
            waitFor(() -> rows(strangers) == 26);
            // Refreshing drops the extra page and goes back to the first 20 rows.
            strangers.onRefresh();
            waitFor(() -> rows(strangers) == 20);
            // Only five strangers are cached for user 1, and those are what the offline start
            // below shows.
            assertEquals(5, AccountInfo.loadFriend(main, "strangers", 1).size());
        }
        // With the server gone, a new start shows the cached first five.
        start();
        FriendFragment cached = page(2);
        assertEquals(5, rows(cached));
    }

    @Test
    public void rowsOpenProfileConversationAndPaths() throws Exception {
        try (TestServer server = TestServer.start(DATA)) {
            start();
            FriendFragment friends2 = page(1);
            ListView list = friends2.listView;
            // A click on the row view opens the profile with the user id as the string global key.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(UserDetailActivity_.class.getName(), detail.getComponent().getClassName());
            assertEquals("4", detail.getStringExtra("globalKey"));

            list.getAdapter().getView(0, null, list).findViewById(R.id.conversation).performClick();
            Intent conversation = shadowOf(main).getNextStartedActivity();
            assertEquals(MessageListActivity_.class.getName(), conversation.getComponent().getClassName());
            assertEquals(4, ((MessageUser) conversation.getSerializableExtra("mUser")).getAccountId());

            list.getAdapter().getView(0, null, list).findViewById(R.id.paths).performClick();
            // The paths link opens a dialog whose message is the path text followed by a newline.
            assertEquals("我 - n3 - 她\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            // clickMenuItem returns true only when the menu item was handled; here it starts the
            // search screen.
            assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
            Intent search = shadowOf(main).getNextStartedActivity();
            assertEquals(FriendSearchActivity.class.getName(), search.getComponent().getClassName());
        }
    }
}
