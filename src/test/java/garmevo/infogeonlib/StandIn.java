package garmevo.infogeonlib;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /** The seed (stubs/server/seed.json) as data, for a test to add its own rows to before startBackend(seed). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> seed() {
        try {
            return (Map<String, Object>) server.Json.parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table of the seed's first company (created empty when absent). */
    @SuppressWarnings("unchecked")
    public static List<Object> table(Map<String, Object> seed, String name) {
        Map<String, Object> company = (Map<String, Object>) ((List<Object>) seed.get("companies")).get(0);
        return (List<Object>) ((Map<String, Object>) company.get("tables")).computeIfAbsent(name, k -> new java.util.ArrayList<>());
    }

    public static void startBackend(Map<String, Object> seed) {
        try {
            server.Server.start(server.Json.write(seed));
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

    /** From the home screen's prompt about critical modules, opens the critical module named. */
    public static Activity criticalModule(String name) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.gotoCriticalMods).performClick();
        Activity critical = AndroidSystem.next();
        tap(critical, name);
        return AndroidSystem.next();
    }

    /** Whether the screen shows a view with this text. */
    public static boolean shows(Activity screen, String text) {
        return texts(screen).contains(text);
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

    /** The texts the screen shows, in order. */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        AppStart.collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the home screen's bottom tab of that name. */
    public static void tab(Activity home, String name) {
        ArrayList<View> found = new ArrayList<>();
        home.findViewById(R.id.bottom_navigation).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AndroidSystem.settle();
    }
}
