package elderia.trafficdey.ui;

import android.os.Bundle;

import com.ixnonix.taree2y.activities.FgmtNotifications;
import com.ixnonix.taree2y.activities.SmartActivity;

/**
 * Hosts the notifications list.
 */
public class ActivityNotifications extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_notifications);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.notifications);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.lytContainer, new FgmtNotifications()).commit();
		}
	}
}
