package garmevo.infogeonlib;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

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

    /** Asha signs in, skips the profile picture and answers the home screen. */
    public static Activity home() {
        Activity picture = logIn(loginScreen(), ASHA, ASHA_PASSWORD);
        picture.findViewById(R.id.next_button).performClick();
        return AndroidSystem.next();
    }

    /** Whether the screen shows a view with this text. */
    public static boolean shows(Activity screen, String text) {
        List<String> texts = new ArrayList<>();
        AppStart.collect(screen.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }

    /** Taps the shown view with this text (or the clickable view holding it). */
    public static void tap(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            while (v.isShown() && !v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v.isShown() && v.isClickable()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to tap on " + screen);
    }
}
