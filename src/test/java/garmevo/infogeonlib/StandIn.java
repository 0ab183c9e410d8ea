package garmevo.infogeonlib;

import android.app.Activity;
import android.widget.EditText;

/**
 * Test helper: the stand-in backend (stubs/server) on this machine, and a user who signs in
 * through the app's own screens, from its start.
 */
public final class StandIn {

    public static final String ASHA = "asha@demo.example";
    public static final String ASHA_PASSWORD = "Asha@1234";

    private StandIn() {}

    public static void startBackend() {
        try {
            server.Server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the launcher through the onboarding to the login screen. */
    public static Activity loginScreen() {
        AndroidSystem.boot();
        AndroidSystem.launch();
        Activity onboarding = AndroidSystem.next();
        onboarding.findViewById(R.id.get_login).performClick();
        return AndroidSystem.next();
    }

    /** Types the email and password on the login screen and taps "Log in"; answers the next screen. */
    public static Activity logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.get_login).performClick();
        return AndroidSystem.next();
    }
}
