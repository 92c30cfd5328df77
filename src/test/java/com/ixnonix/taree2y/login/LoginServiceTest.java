/*
 * Tests LoginService against a fresh device for each test. setUp clears the static login result,
 * grants phone-state permission and gives the telephony shadow a unique device id. It then listens
 * for the local login-received broadcast. The login helper starts the service as the app does and
 * waits for that broadcast. The tests check which identity is used: the device id alone, stored
 * credentials, or an earlier stored result.
 */
package com.ixnonix.taree2y.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.ixnonix.taree2y.TestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    private Application app;
    /**
     * Filled from the receiver's callback and read by the test thread after TestUtils.waitUntil
     * returns.
     */
    private final List<Intent> received = new ArrayList<Intent>();
    private final BroadcastReceiver onLogin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the static result, so an earlier test's login cannot satisfy this one.
        LoginConst.loginResult = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Uses a nanoTime suffix, so each test logs in as a new device and earlier server state
        // for the same id cannot match.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("login-" + System.nanoTime());
        LocalBroadcastManager.getInstance(app).registerReceiver(onLogin, new IntentFilter(LoginConst.BROADCAST_ACTION_LOGIN_RECEIVED));
    }

    @After
    public void tearDown() {
        // Unregisters so the receiver, which holds this test's list, does not stay on the shared
        // LocalBroadcastManager into later tests.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(onLogin);
    }

    /** Starts the service as the app does and waits for its LOGIN_RECEIVED. */
    private Intent login() throws Exception {
        // Cleared first so that the element returned below is this login's broadcast, not an
        // earlier one.
        received.clear();
        LoginService.startLoginService(app);
        Robolectric.buildService(LoginService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestUtils.waitUntil(() -> !received.isEmpty());
        return received.get(0);
    }

    private void storeCredentials(String email, String password) {
        // commit() writes synchronously, so the credentials are already stored when the service
        // starts and reads them.
        app.getSharedPreferences("usernameAndPassword", Context.MODE_PRIVATE).edit()
                .putString("username", email).putString("password", password)
                .putInt("loginType", LoginService.LOGIN_TYPE_NORMAL).commit();
    }

    @Test
    public void logsInByDeviceIdAsAnUnregisteredUser() throws Exception {
        Intent result = login();
        assertTrue(result.getBooleanExtra(LoginService.KEY_ISVALID, false));
        // The user id in the broadcast must equal the one in the static login result, so both come
        // from the same login.
        assertEquals(LoginConst.loginResult.UserId, result.getStringExtra(LoginService.KEY_USER_ID));
        assertFalse(LoginConst.loginResult.isRegistered);
        // A device-id login must not count as a registered user, either in the result or through
        // isRegisteredUser.
        assertFalse(LoginConst.isRegisteredUser(app));
    }

    @Test
    public void storedCredentialsComeBeforeTheDeviceIdAndTheStoredResultBeforeBoth() throws Exception {
        storeCredentials("ahmed@example.com", "secret123");
        assertEquals("1", login().getStringExtra(LoginService.KEY_USER_ID));
        assertTrue(LoginConst.loginResult.isRegistered);

        // Only the static result is cleared here; the test then expects the new credentials to be
        // ignored and the first account returned, so a result stored by the first login comes
        // before stored credentials.
        LoginConst.loginResult = null;
        storeCredentials("mona@example.com", "pass456");
        assertEquals("1", login().getStringExtra(LoginService.KEY_USER_ID));
        assertEquals("ahmed@example.com", LoginConst.loginResult.User.email);
        assertTrue(LoginConst.loginResult.isRegistered);
    }
}
