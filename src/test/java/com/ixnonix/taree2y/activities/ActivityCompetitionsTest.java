/*
 * Robolectric tests for the competitions screen. Each test opens it with open(), waits until the
 * list adapter has its rows, then checks row text, rank bars, pull to refresh, the guest sign-in
 * round trip and the screens a row click starts. setUp resets the static login and the stored city
 * before every test, so each case starts as a guest. A test that needs a user sets
 * LoginConst.loginResult before open(). The helpers rankBar, row and click read the list field
 * that open() fills, so they only work after it.
 */
package com.ixnonix.taree2y.activities;

import static com.ixnonix.taree2y.TestUtils.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.tools.PrefsHelper;
import com.ixnonix.taree2y.views.CustomCompetitionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import elderia.servicesmodels.CompetitionResult;
import elderia.servicesmodels.CompetitionsResponse;
import elderia.trafficdey.ui.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityCompetitionsTest {

    /**
     * Set by open() and read by every helper. Each test replaces both.
     */
    private ActivityCompetitions comps;
    private ListView list;

    @Before
    public void setUp() {
        LoginConst.loginResult = null;
        // The refresh test later stores "2", so this puts the city back to the same starting value
        // for each test.
        PrefsHelper.storeCurrentCity("-1");
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its first load is
        // already under way when this returns.
        comps = Robolectric.buildActivity(ActivityCompetitions.class).setup().get();
        list = (ListView) comps.findViewById(R.id.listViewCompetitions);
    }

    private CompetitionsResponse row(int position) {
        return (CompetitionsResponse) list.getAdapter().getItem(position);
    }

    /** The row's rank bar once the competition's standings have arrived (the adapter redraws). */
    private CustomCompetitionBar rankBar(int position) throws Exception {
        // getChildAt counts from the first visible row, so the index matches the adapter position
        // only while the list sits at its top, as it does here. The wait ends only when the row is
        // laid out and its bar has received at least one progress.
        waitUntil(() -> {
            View row = list.getChildAt(position);
            return row != null && ((CustomCompetitionBar) row.findViewById(R.id.progressCompetitionRank)).getProgresses().length > 0;
        });
        return (CustomCompetitionBar) list.getChildAt(position).findViewById(R.id.progressCompetitionRank);
    }

    @Test
    public void registeredUserSeesRunningAndFinishedCompetitionsWithRankBarAndPullsToRefresh() throws Exception {
        // Logging in before open() means the screen starts no sign-in and loads the list straight
        // away.
        LoginConst.loginResult = Accounts.login("ahmed@example.com", "secret123");
        open();
        // With no city chosen, the list holds three competitions: two running and one finished at
        // position 2.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Cairo Drive Challenge", row(0).getNameEn());
        assertEquals("Ramadan Commuter Cup", row(2).getNameEn());
        // A null convertView builds a fresh row for position 2, whether or not that row is on
        // screen.
        View finished = list.getAdapter().getView(2, null, list);
        assertEquals(comps.getString(R.string.contest_finished),
                ((TextView) finished.findViewById(R.id.txtCompetitionTime)).getText().toString());
        CustomCompetitionBar bar = rankBar(0);
        // The distances arrive sorted in ascending order, 12 then 30, which is the order the
        // avatar test relies on.
        assertArrayEquals(new int[] {12, 30}, bar.getProgresses());
        assertEquals(1, bar.getCurrentIndex());

        // pull to refresh, now with a city saved: Cairo's competitions only
        PrefsHelper.storeCurrentCity("2");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) comps.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout offers a setter for its listener but no getter, so the private field
        // is read by reflection to fire the refresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a real pull does, so the later wait can see the
        // screen switch it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The old rows are cleared at once, before any reply. After the reply, city "2" leaves two
        // rows and the spinner stopped.
        assertEquals(0, list.getAdapter().getCount());
        waitUntil(() -> list.getAdapter().getCount() == 2 && !swipe.isRefreshing());
    }

    @Test
    public void aGuestSignsInFirstAndComesBackToTheList() throws Exception {
        open();
        // For a guest, opening the screen starts the sign-in screen for a result.
        ShadowActivity.IntentForResult sign = shadowOf(comps).getNextStartedActivityForResult();
        assertEquals(ActivitySign.class.getName(), sign.intent.getComponent().getClassName());

        ActivitySign signIn = Robolectric.buildActivity(ActivitySign.class, sign.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.editText1)).setText("ahmed@example.com");
        ((EditText) signIn.findViewById(R.id.editText2)).setText("secret123");
        signIn.findViewById(R.id.actionProcessButton1).performClick();
        // The click alone does not log in. The login service must run before the sign-in screen
        // finishes.
        Accounts.runLoginService();
        waitUntil(signIn::isFinishing);

        // The result code is CANCELED, yet the screen stays open and loads, because a login now
        // exists.
        shadowOf(comps).receiveResult(sign.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertFalse(comps.isFinishing());
    }

    @Test
    public void aGuestWhoDoesNotSignInClosesTheScreen() {
        open();
        ShadowActivity.IntentForResult sign = shadowOf(comps).getNextStartedActivityForResult();
        // With no login behind it, a cancelled sign-in closes the screen.
        shadowOf(comps).receiveResult(sign.intent, Activity.RESULT_CANCELED, null);
        assertTrue(comps.isFinishing());
    }

    @Test
    public void theRankBarPutsEachAvatarAtItsOwnDistance() throws Exception {
        LoginConst.loginResult = Accounts.login("ahmed@example.com", "secret123");
        open();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        CustomCompetitionBar bar = rankBar(0);
        // ascending: Ahmed (user 1, 12 km), then the leader (user 2, 30 km)
        assertTrue(bar.getUserIcons()[0], bar.getUserIcons()[0].endsWith("avatar-1.png"));
        assertTrue(bar.getUserIcons()[1], bar.getUserIcons()[1].endsWith("avatar-2.png"));
    }

    private Intent click(int position) {
        // The row id passed is the position. getNextStartedActivity consumes the intent, so each
        // click reads only its own start.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(comps).getNextStartedActivity();
    }

    @Test
    public void aRowOpensTheStandingsOrTheWinnerWhenFinished() throws Exception {
        LoginConst.loginResult = Accounts.login("ahmed@example.com", "secret123");
        open();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // rankBar(0) and the forced view of row 2 make the adapter hold standings for both rows
        // before any click, so both screens get them from the list.
        rankBar(0);
        AdapterCompetitions adapter = (AdapterCompetitions) list.getAdapter();
        list.getAdapter().getView(2, null, list);
        waitUntil(() -> adapter.getCompResults(2) != null);

        ActivityCurrentCompetition running = Robolectric.buildActivity(ActivityCurrentCompetition.class, click(0)).setup().get();
        assertEquals("Cairo Drive Challenge", ((TextView) running.findViewById(R.id.txtCompetitionName)).getText().toString());
        ListView standings = (ListView) running.findViewById(R.id.listView1);
        assertEquals(2, standings.getAdapter().getCount());
        assertEquals("Ahmed Hassan", ((CompetitionResult) standings.getAdapter().getItem(1)).getUserName());

        // A finished row opens the same activity class, which then fills the winner fields instead
        // of the standings list.
        ActivityCurrentCompetition finished = Robolectric.buildActivity(ActivityCurrentCompetition.class, click(2)).setup().get();
        assertEquals("Ramadan Commuter Cup", ((TextView) finished.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Ahmed Hassan", ((TextView) finished.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Fuel vouchers", ((TextView) finished.findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void standingsNotLoadedByTheListAreFetchedByTheCompetitionId() throws Exception {
        // A new user is clicked through before any rank bar has loaded, so the opened screen must
        // fetch the two standings itself.
        LoginConst.loginResult = Accounts.newUser("Newcomer");
        open();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        ActivityCurrentCompetition running = Robolectric.buildActivity(ActivityCurrentCompetition.class, click(0)).setup().get();
        ListView standings = (ListView) running.findViewById(R.id.listView1);
        waitUntil(() -> standings.getAdapter().getCount() == 2);
        assertEquals("Cairo Drive Challenge", ((TextView) running.findViewById(R.id.txtCompetitionName)).getText().toString());
    }
}
