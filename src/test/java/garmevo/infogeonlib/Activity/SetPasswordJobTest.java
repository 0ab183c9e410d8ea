/*
 * Covers setting a password with a verification code, for an invited user and after "forgot
 * password", with server.Server started before each test. passwordScreen requests a code, reads it
 * back with Server.lastOtp, verifies it and returns the password screen. type reports whether
 * confirm is enabled for two entries. setPassword chains both and confirms. The final checks go to
 * the server: the stored password, or a fresh sign-in with the new one.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;
import server.Server;

/** Set a password from an invite, and after "forgot password". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class SetPasswordJobTest {

    @Before
    public void backend() {
        // Each test then boots the app or signs in on its own, against this server.
        StandIn.startBackend();
    }

    /** On the code screen: asks for a code and enters the one sent; answers the password screen. */
    static Activity passwordScreen(Activity codeScreen) {
        codeScreen.findViewById(R.id.get_code).performClick();
        // settle lets the code request reach server.Server before lastOtp is read.
        AndroidSystem.settle();
        ((EditText) codeScreen.findViewById(R.id.etOtp)).setText(Server.lastOtp());
        codeScreen.findViewById(R.id.verify_code).performClick();
        Activity set = AndroidSystem.next();
        assertTrue(set instanceof InviteActivitySetPassword);
        return set;
    }

    /** Types the two passwords; answers whether "Confirm" can be tapped. */
    static boolean type(Activity set, String password, String again) {
        ((EditText) set.findViewById(R.id.password)).setText(password);
        ((EditText) set.findViewById(R.id.tilConfirmPass)).setText(again);
        // The confirm button's enabled state is the app's verdict on the pair, read without
        // tapping it.
        return set.findViewById(R.id.confirm).isEnabled();
    }

    /** On the code screen: gets through to the password screen and sets the new password; answers the next screen. */
    static Activity setPassword(Activity codeScreen, String password) {
        Activity set = passwordScreen(codeScreen);
        assertTrue(type(set, password, password));
        set.findViewById(R.id.confirm).performClick();
        return AndroidSystem.next();
    }

    @Test
    public void anInvitedUserSetsAPasswordAndIsSignedIn() {
        AndroidSystem.boot();
        AndroidSystem.launch();
        AndroidSystem.next().findViewById(R.id.invite).performClick();
        Activity invite = AndroidSystem.next();
        ((EditText) invite.findViewById(R.id.etmobileNo)).setText("9000000001");
        Activity set = passwordScreen(invite);
        // Mismatched entries keep confirm disabled.
        assertFalse(type(set, "Fresh@2026", "Fresh@2027"));
        // "fresh" typed twice also stays disabled though both match, so the app checks more than
        // equality.
        assertFalse(type(set, "fresh", "fresh"));
        assertTrue(type(set, "Fresh@2024", "Fresh@2024"));
        set.findViewById(R.id.confirm).performClick();
        assertTrue(AndroidSystem.next() instanceof HomePageActivity);
        // The server now holds the new password for the invited user's number.
        assertEquals("Fresh@2024", Server.password(StandIn.ASHA));
    }

    @Test
    public void afterForgotPasswordTheNewPasswordWorksAtTheNextLogin() {
        Activity home = StandIn.home();
        StandIn.tap(home, "Change password");
        Activity forgot = AndroidSystem.next();
        assertTrue(forgot instanceof ForgotPassword);
        // ForgotPassword opens with the signed-in user's number already filled in.
        assertEquals(StandIn.ASHA, ((EditText) forgot.findViewById(R.id.etmobileNo)).getText().toString());
        Activity login = setPassword(forgot, "Fresh@2024");
        assertTrue(login instanceof LoginActivity);
        assertEquals("Password changed\nPassword has been changed successfully.", ShadowToast.getTextOfLatestToast());
        // Signing in again with the new password reaches the home page, so the change took effect
        // on the server.
        assertTrue(StandIn.logIn(login, StandIn.ASHA, "Fresh@2024") instanceof HomePageActivity);
    }
}
