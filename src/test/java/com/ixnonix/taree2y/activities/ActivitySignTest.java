/*
 * Robolectric tests of the sign-in screen covering email and password, Facebook, Twitter and
 * sign-up. Each test starts signed out: setUp clears LoginConst and both social test sessions,
 * then builds the screen from an explicit Intent. Successful paths go through signedInAs, which
 * runs the login service through Accounts and waits for the screen to finish. Unique values from
 * System.nanoTime keep accounts, emails and device ids new on every run. closeSign tears the
 * screen down after every test.
 */
package com.ixnonix.taree2y.activities;

import static com.ixnonix.taree2y.TestUtils.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.ixnonix.taree2y.login.LoginConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import elderia.trafficdey.ui.R;
import elderia.twitter.TwitterFreshImpl;

@RunWith(RobolectricTestRunner.class)
public class ActivitySignTest {

    private Application app;
    private ActivityController<ActivitySign> controller;
    private ActivitySign sign;

    @Before
    public void setUp() {
        LoginConst.loginResult = null;
        // Both social logins are reset with nulls here; the social tests later sign in with a
        // unique id.
        Session.signInForTest(null, null);
        TwitterFreshImpl.signInForTest(null, null);
        app = RuntimeEnvironment.getApplication();
        // as the drawer starts it
        controller = Robolectric.buildActivity(ActivitySign.class, new Intent(app, ActivitySign.class)).setup();
        sign = controller.get();
    }

    @After
    public void closeSign() {
        // unregisters its login receiver: the broadcast manager outlives the test's application
        controller.pause().stop().destroy();
    }

    private void type(int id, String text) {
        ((EditText) sign.findViewById(id)).setText(text);
    }

    /**
     * Runs the login service through Accounts, then waits for the screen to finish, and checks the
     * stored user's name and that isRegistered is set.
     */
    private void signedInAs(String name) throws Exception {
        Accounts.runLoginService();
        waitUntil(sign::isFinishing);
        assertEquals(name, LoginConst.loginResult.User.name);
        assertTrue(LoginConst.loginResult.isRegistered);
    }

    @Test
    public void emailAndPasswordSignInClosesTheScreen() throws Exception {
        // editText1 takes the email, editText2 the password, and actionProcessButton1 submits.
        type(R.id.editText1, "ahmed@example.com");
        type(R.id.editText2, "secret123");
        sign.findViewById(R.id.actionProcessButton1).performClick();
        signedInAs("Ahmed Hassan");
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndAnEmptyFieldItsMessage() throws Exception {
        type(R.id.editText1, "ahmed@example.com");
        sign.findViewById(R.id.actionProcessButton1).performClick();
        // With the password empty, only the passwordrequired toast shows; no started service
        // proves that no request went out.
        assertEquals(sign.getString(R.string.passwordrequired), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedService());

        type(R.id.editText2, "wrong");
        sign.findViewById(R.id.actionProcessButton1).performClick();
        // The wrong password does start the service; its reply must surface as the server's own
        // error text.
        Accounts.runLoginService();
        waitUntil(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ShadowToast.shownToastCount()); // the field's message and the server's error only
        assertFalse(sign.isFinishing());
        assertNull(LoginConst.loginResult);
    }

    @Test
    public void facebookSignInReachesSocialLogin() throws Exception {
        // The nanoTime-based id makes each run a new Facebook account.
        Session.signInForTest("fb" + System.nanoTime(), "Farida Facebook");
        sign.findViewById(R.id.facebookLogin).performClick();
        signedInAs("Farida Facebook");
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // A Facebook user sees "Signed in with Facebook" in the field that shows the email for
        // email accounts.
        assertEquals("Signed in with Facebook", ((TextView) settings.findViewById(R.id.txtCompetitionTime)).getText().toString());
    }

    @Test
    public void twitterSignInReachesSocialLogin() throws Exception {
        TwitterFreshImpl.signInForTest("tw" + System.nanoTime(), "Tarek Twitter");
        sign.findViewById(R.id.twitterLogin).performClick();
        signedInAs("Tarek Twitter");
    }

    private void signUp(String email, String name) {
        // The phone-state permission and a device id unique to this call are set before the
        // sign-up form is used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(app.TELEPHONY_SERVICE)).setDeviceId("dev" + System.nanoTime());
        // radioSignUp switches to the sign-up form; idling runs the switch so the form's fields
        // exist before typing.
        sign.findViewById(R.id.radioSignUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.editText1, email);
        type(R.id.editText2, "pw1234");
        // editText3 takes the name, and button1 submits the sign-up.
        type(R.id.editText3, name);
        sign.findViewById(R.id.button1).performClick();
    }

    @Test
    public void signUpThenLogIn() throws Exception {
        // A new email on each run, so the sign-up never meets an existing account.
        String email = "new" + System.nanoTime() + "@example.com";
        signUp(email, "Nadia New");
        signedInAs("Nadia New");
        assertEquals(email, LoginConst.loginResult.User.email);
    }

    @Test
    public void signUpStillLogsInWhenTheSignInTabIsChosenBeforeTheReply() throws Exception {
        signUp("new" + System.nanoTime() + "@example.com", "Nadia New");
        // The tab changes back to sign-in before the sign-up reply; executePendingTransactions
        // applies the change at once, and the login must still complete.
        sign.findViewById(R.id.radioSignIn).performClick();
        sign.getSupportFragmentManager().executePendingTransactions();
        signedInAs("Nadia New");
    }

    @Test
    public void signUpTellsAMissingNameAndATakenEmail() throws Exception {
        // An empty name stops the sign-up with the namerequired toast.
        signUp("x" + System.nanoTime() + "@example.com", "");
        assertEquals(sign.getString(R.string.namerequired), ShadowToast.getTextOfLatestToast());

        type(R.id.editText1, "mona@example.com");
        type(R.id.editText3, "Mona Again");
        sign.findViewById(R.id.button1).performClick();
        waitUntil(() -> ShadowToast.showedToast("This email is already registered"));
        assertNull(shadowOf(app).peekNextStartedService());
        assertFalse(sign.isFinishing());
    }
}
