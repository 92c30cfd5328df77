/*
 * Robolectric tests of the notifications screen. The first raises the stored unread count to 1
 * with a pushed notification, opens the screen, and checks that the count is back to 0 and that
 * the list fills to three rows, the first with the expected message. The second puts an empty
 * fragment over the list before the screen has been resumed, waits for a request on the
 * application's queue to finish, then pops the back stack and checks that the list still fills to
 * three rows.
 */
package elderia.trafficdey.ui;

import static com.ixnonix.taree2y.TestUtils.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonix.taree2y.push.ReceiverPushNotificationTest;
import com.ixnonix.taree2y.services.utils.ServiceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationsTest {

    @Test
    public void notificationsLoadFromTheServerAndTheUnreadCountResets() throws Exception {
        // The payload is a JSON notification with an ID, a message and a time. The assertion that
        // follows shows that delivering it brings the stored count to 1.
        ReceiverPushNotificationTest.push(RuntimeEnvironment.getApplication(), "{\"ID\":9,\"Message\":\"Pushed\",\"DateTimeLong\":1700000000}");
        assertEquals(1, ServiceParser.getNotificationCount(RuntimeEnvironment.getApplication()));

        // setup() drives the activity through create, start, resume and visible, so the count
        // below is read after the screen has resumed.
        ActivityNotifications screen = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
        assertEquals(0, ServiceParser.getNotificationCount(screen));
        ListView list = (ListView) screen.findViewById(R.id.listViewCompetitions);
        // The adapter fills only after the reply arrives, so the test waits on a condition instead
        // of asserting at once.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // Passing a null convertView makes the adapter build a fresh row for position 0, so the
        // check does not depend on the list having been laid out.
        TextView message = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtCompetitionType);
        assertEquals("Accident on Salah Salem Road near Abbasiya", message.getText().toString());
    }

    @Test
    public void aReplyArrivingWhileTheListIsOnTheBackStackLeavesItWorkingForTheReturn() throws Exception {
        // started, not yet idled: the list goes onto the back stack before its reply is handed over
        ActivityNotifications screen = Robolectric.buildActivity(ActivityNotifications.class).create().start().get();
        AtomicBoolean replied = new AtomicBoolean();
        // The listener is on the whole queue, so it fires on the first finished request of any
        // kind, and the test takes that request to be the list's reply.
        Taree2yApplication.getApplication().getRequestQueue().addRequestFinishedListener(r -> replied.set(true));
        FragmentManager fm = screen.getSupportFragmentManager();
        // commit() only schedules the replace. executePendingTransactions runs it now, so the list
        // is already on the back stack when the looper hands over the reply.
        fm.beginTransaction().replace(R.id.lytContainer, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        waitUntil(replied::get);

        // popBackStack is scheduled like a commit, so it too is run at once before the list is
        // looked up.
        fm.popBackStack();
        fm.executePendingTransactions();
        ListView list = (ListView) screen.findViewById(R.id.listViewCompetitions);
        waitUntil(() -> list.getAdapter().getCount() == 3);
    }
}
