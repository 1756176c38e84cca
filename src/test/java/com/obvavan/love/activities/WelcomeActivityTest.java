/*
 * Launches WelcomeActivity through the package's launch intent and records the text of every
 * visible TextView in tree order. When signed out, the screen must show just the two choice
 * buttons. Each button starts LoginActivity with user_type 1 or 2. When signed in, the options are
 * hidden, the app logs in again against the TestServer, finishes, and starts MainActivity.
 */
package com.obvavan.love.activities;

import static com.obvavan.love.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvavan.love.R;
import com.obvavan.love.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Builds and sets up the activity from the launcher intent, then records the screen right
     * after setup. The text therefore reflects the first state, before any reply.
     */
    private ActivityController<WelcomeActivity> launch(StringBuilder screen) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obvavan.love");
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        collect(controller.get().getWindow().getDecorView(), screen);
        return controller;
    }

    /**
     * Walks the view tree depth first. Any view that is not VISIBLE is skipped along with its
     * whole subtree. Each visible TextView, buttons included, adds its text and a newline. For
     * example, two visible buttons labelled A and B give "A\nB\n".
     */
    private static void collect(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            screen.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    /** Starts the app from its launcher, signed out, and prints what the screen shows. */
    @Test
    public void launch() {
        StringBuilder screen = new StringBuilder();
        WelcomeActivity welcome = launch(screen).get();
        System.out.println("Screen of " + welcome.getClass().getSimpleName() + ":\n" + screen);
        // Exactly two lines means no other visible text is anywhere on the signed-out screen.
        assertEquals("自己找对象\n帮人找对象\n", screen.toString());
        assertEquals(0x7f02017b, R.drawable.bg_welcome_1);
        assertEquals(0x7f02017c, R.drawable.bg_welcome_2);

        welcome.findViewById(R.id.myselfButton).performClick();
        // getNextStartedActivity removes the intent, so the next call returns only what the second
        // button started.
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("user_type", 0));
        welcome.findViewById(R.id.helpPeopleButton).performClick();
        assertEquals(2, shadowOf(welcome).getNextStartedActivity().getIntExtra("user_type", 0));
    }

    @Test
    public void signedInLogsInAgainAndCloses() throws Exception {
        try (TestServer server = TestServer.start(TestServer.DATA)) {
            // Signs in before launch, so the welcome screen takes its signed-in branch.
            TestServer.signIn(2, 1);
            WelcomeActivity welcome = launch(new StringBuilder()).get();
            // The options are hidden at once, before the login reply, so the signed-in user never
            // sees the choice buttons.
            assertEquals(View.GONE, welcome.findViewById(R.id.optionsLinearLayout).getVisibility());
            // Finishing marks the end of the repeated login. Only then are the started
            // MainActivity and the login state checked.
            waitFor(welcome::isFinishing);
            Intent main = shadowOf(welcome).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(com.obvavan.love.LoveApplication.isLogin(welcome));
        }
    }
}
