package garmevo.infogeonlib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

    /** Asha signs in from the start and skips the picture: the home screen. */
    public static Activity homeAsAsha() {
        Activity picture = logIn(loginScreen(), ASHA, ASHA_PASSWORD);
        picture.findViewById(R.id.next_button).performClick();
        return AndroidSystem.next();
    }

    /** From the home screen's prompt about critical modules, opens the critical module named. */
    public static Activity criticalModule(String name) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.gotoCriticalMods).performClick();
        Activity critical = AndroidSystem.next();
        tap(critical, name);
        return AndroidSystem.next();
    }

    /** The shown view whose text is text, or null. */
    public static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text a user sees on the screen: its view, or the nearest clickable one holding it. */
    public static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
