/*
 * Robolectric tests of the settings screen and the help pager. The first test builds settings for
 * a fresh user and checks the name, email and profile link. It then follows the help link, sends
 * feedback through FgmtFeedback, and reads the about toast. The second test walks the help pages
 * one tap at a time until the screen closes. It then checks that the tutorial flag was saved.
 */
package com.ixnonix.taree2y.activities;

import static com.ixnonix.taree2y.TestUtils.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import elderia.trafficdey.ui.R;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    @Test
    public void showsTheUserOpensHelpSendsFeedbackAndShowsTheVersion() throws Exception {
        LoginResult user = Accounts.newUser("Sami Settings");
        // The user is placed in LoginConst before the activity is built, so create sees it.
        LoginConst.loginResult = user;
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertEquals("Sami Settings", ((TextView) settings.findViewById(R.id.txtCompetitionType)).getText().toString());
        // For an email account, txtCompetitionTime shows the email address.
        assertEquals(user.User.email, ((TextView) settings.findViewById(R.id.txtCompetitionTime)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.showProfile).getVisibility());

        settings.findViewById(R.id.txtViewHelp).performClick();
        // Only the started intent is checked; ActivityHelp itself is not built here.
        assertEquals(ActivityHelp.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.txtSendFeedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FgmtFeedback feedback = (FgmtFeedback) settings.getSupportFragmentManager().findFragmentByTag("Tag_feedback_dialog");
        ((EditText) feedback.getView().findViewById(R.id.editText1)).setText("Very useful");
        feedback.getView().findViewById(R.id.button1).performClick();
        // The thanks toast appears as soon as the button is clicked, before the server answers;
        // the answer is then awaited in the "feedback" log tag.
        assertEquals(settings.getString(R.string.thanks_we_send_feedback), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> ShadowLog.getLogsForTag("feedback").stream().anyMatch(l -> l.msg.contains("Thank you for your feedback")));

        settings.findViewById(R.id.txtAbout).performClick();
        // The about toast joins the app name and the version with " - ".
        assertEquals("Taree2y - 1.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPagesMoveOnAndTheEmptyLastPageClosesAndRemembersTheTutorial() {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        // Pages 0 to 4: page 0 is left by btnStartTutorial and each later page by imageView1, and
        // every tap must advance the pager by exactly one.
        for (int page = 0; page < 5; page++) {
            assertFalse(help.isFinishing());
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
            // page fragments.
            View view = help.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
            view.findViewById(page == 0 ? R.id.btnStartTutorial : R.id.imageView1).performClick();
            assertEquals(page + 1, pager.getCurrentItem());
        }
        // The tap on page 4 reaches the empty last page, which finishes the activity and sets
        // isShownTutorial in the "settings" preferences.
        assertTrue(help.isFinishing());
        assertTrue(help.getSharedPreferences("settings", 0).getBoolean("isShownTutorial", false));
    }
}
