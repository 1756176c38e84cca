/*
 * Drives the strangers search form against the stub server and checks what the results screen then
 * lists. search() fills two spinners by their item text, taps search and returns the intent the
 * form started. The test builds the results screen from that intent. It waits for the expected row
 * count, checks a row, and then delivers a second, unrestricted search to the same controller.
 */
package com.obvavan.love.activities;

import static com.obvavan.love.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvavan.love.R;
import com.obvavan.love.TestServer;
import com.obvavan.love.fragments.FriendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric runs the activities on the JVM with a paused main looper, which TestServer.waitFor
 * pumps.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {

    private static Intent search(String gender, String minHeight) {
        // The form is opened for the strangers list.
        Intent start = new Intent().putExtra("mType", FriendFragment.Type.strangers);
        FriendSearchActivity form = Robolectric.buildActivity(FriendSearchActivity.class, start).setup().get();
        select(form, R.id.gender, gender);
        select(form, R.id.minHeight, minHeight);
        form.findViewById(R.id.search).performClick();
        // The form finishes itself once it has started the results screen.
        assertTrue(form.isFinishing());
        // getNextStartedActivity returns the intent the form launched and takes it off the queue.
        return shadowOf(form).getNextStartedActivity();
    }

    private static void select(FriendSearchActivity form, int id, String value) {
        Spinner spinner = (Spinner) form.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The value must equal an item exactly. When no item matches, the spinner keeps its
            // current selection.
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
            }
        }
    }

    private static int rows(ListView list) {
        // getCount includes footer views, so they are subtracted to count only the user rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void filtersListOnlyMatchingUsersAndSearchAgainRefreshes() throws Exception {
        // This uses FriendListsTest's data, not TestServer.DATA, and the strangers counted below
        // come from there.
        try (TestServer server = TestServer.start(com.obvavan.love.fragments.FriendListsTest.DATA)) {
            TestServer.signIn(1, 1);
            Intent results = search("女", "175");
            assertEquals(FriendResultActivity.class.getName(), results.getComponent().getClassName());
            // search() never sets maxAge, so it arrives with the text 不限.
            assertEquals("不限", results.getStringExtra("maxAge"));
            // The second search below reaches this same results screen through
            // controller.newIntent, which delivers it as a new intent.
            assertTrue((results.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            ActivityController<FriendResultActivity> controller =
                    Robolectric.buildActivity(FriendResultActivity.class, results).setup();
            ListView list = (ListView) controller.get().findViewById(R.id.listView);
            // Women of 175 cm and more among the strangers: ids 26, 28, 30, 32 and 34.
            waitFor(() -> rows(list) == 5);
            // getView with no recycled view builds the first row from scratch. Its information
            // text ends with age, gender and height.
            TextView information = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.information);
            assertTrue(information.getText().toString().endsWith("岁 女 176cm"));
            // The row is built a second time, since each getView call makes a new row.
            assertEquals(android.view.View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.paths).getVisibility());

            // Searching again from the results screen with no restriction lists all 26 strangers.
            controller.newIntent(search("不限", "不限"));
            // The count must reach exactly 26 before the ten-second limit, so the five earlier
            // rows must be replaced, not kept alongside the new ones.
            waitFor(() -> rows(list) == 26);
        }
    }
}
