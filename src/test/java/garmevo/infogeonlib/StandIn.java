package garmevo.infogeonlib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

    /** Asha signs in from the app's start and skips the picture: the home screen (a first run). */
    public static Activity ashaHome() {
        Activity picture = logIn(loginScreen(), ASHA, ASHA_PASSWORD);
        picture.findViewById(R.id.next_button).performClick();
        return AndroidSystem.next();
    }

    /** The texts shown on a screen, in order. */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        AppStart.collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps what shows the text (the view or its nearest parent that takes taps); false when nothing shows it. */
    public static boolean tap(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
