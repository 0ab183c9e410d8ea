/*
 * Signs in with a one-time code. codeScreen goes from the login screen through the mobile-or-email
 * screen to the code screen, and enterCode spreads a code over the six boxes and submits it.
 * Server.lastOtp reads the code the backend issued, so a test can enter the right code or one that
 * surely differs. A successful entry lands on ProfilePictureUpdate.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

/** Sign-in with a one-time code sent to the mobile number or the email. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class OtpSignInJobTest {

    @Before
    public void backend() {
        // The backend is started before every test, since codeScreen needs it to issue a code.
        StandIn.startBackend();
    }

    /** From the login screen's "login with OTP" to the code screen, for a mobile number or an email. */
    static Activity codeScreen(String mobileOrEmail) {
        StandIn.loginScreen().findViewById(R.id.login_OTPTV).performClick();
        Activity mobile = AndroidSystem.next();
        assertTrue(mobile instanceof LoginMobileNumberActivity);
        ((EditText) mobile.findViewById(R.id.etmobileNo)).setText(mobileOrEmail);
        mobile.findViewById(R.id.get_otp).performClick();
        return AndroidSystem.next();
    }

    static Activity enterCode(Activity otp, String code) {
        int[] boxes = {R.id.opt1Et, R.id.opt2Et, R.id.opt3Et, R.id.opt4Et, R.id.opt5Et, R.id.opt6Et};
        // The code needs at least six characters, one per box; a shorter one makes substring
        // throw.
        for (int i = 0; i < 6; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        otp.findViewById(R.id.get_login).performClick();
        // Returns the next started screen, which is null when the code is refused.
        return AndroidSystem.next();
    }

    @Test
    public void logInWithACodeSentToTheMobile() {
        Activity otp = codeScreen("9000000001");
        assertTrue(otp instanceof LoginOTPActivity);
        assertTrue(enterCode(otp, Server.lastOtp()) instanceof ProfilePictureUpdate);
    }

    @Test
    public void aWrongCodeIsRefusedThenTheRightOneSignsIn() {
        Activity otp = codeScreen("asha@demo.example");
        String code = Server.lastOtp();
        // Picks a wrong code that can never equal the issued one.
        String wrong = code.equals("111111") ? "222222" : "111111";
        assertNull(enterCode(otp, wrong));
        assertEquals("Failed\nInvalid OTP or mobile number.", ShadowToast.getTextOfLatestToast());
        assertTrue(enterCode(otp, code) instanceof ProfilePictureUpdate);
    }

    @Test
    public void anEmailWithCapitalsInItsDomainGetsACode() {
        // A domain written with capitals still reaches the code screen.
        assertTrue(codeScreen("Asha@Demo.Example") instanceof LoginOTPActivity);
    }
}
