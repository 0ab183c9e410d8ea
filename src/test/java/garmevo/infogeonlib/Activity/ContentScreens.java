package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.StandIn;

/** Test helper for the content jobs: Asha signed in at home, and taps on what the screens show. */
final class ContentScreens {

    private ContentScreens() {}

    /** Backend up, Asha signed in, the picture step skipped: the home screen. */
    static Activity home() {
        StandIn.startBackend();
        return signIn();
    }

    /** The same on the seed with a copy of each given company-1469 row, changed by key/value pairs ("pull_modules", "mid=201", "mid", "204", ...);
     *  a table named "=pull_modules" changes the row itself, "+doc_metrics" adds a row ("+doc_metrics", "mdid", "401", ...). */
    @SuppressWarnings("unchecked")
    static Activity home(String[]... copies) {
        Map<String, Object> seed = StandIn.seed();
        for (String[] c : copies) {
            List<Object> rows = StandIn.table(seed, c[0].replaceAll("[=+]", ""));
            Map<String, Object> row = null;
            for (Object r : rows) {
                if (c[1].equals(c[1].split("=")[0] + "=" + ((Map<String, Object>) r).get(c[1].split("=")[0]))) row = (Map<String, Object>) r;
            }
            Map<String, Object> changed = c[0].startsWith("=") ? row : c[0].startsWith("+") ? new LinkedHashMap<>() : new LinkedHashMap<>(row);
            for (int i = c[0].startsWith("+") ? 1 : 2; i < c.length; i += 2) changed.put(c[i], c[i + 1]);
            if (changed != row) rows.add(changed);
        }
        StandIn.startBackend(seed);
        return signIn();
    }

    private static Activity signIn() {
        Activity home = StandIn.home();
        frames(1);
        return home;
    }

    /** Lets the given seconds pass on the main looper (frames are drawn, delayed tasks run). */
    static void frames(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
        AndroidSystem.settle();
    }

    /** The shown view whose text is exactly the given text. */
    static View find(View root, String text) {
        if (shown(root) && root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text (its nearest clickable parent), as a finger would. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("not shown: " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        frames(0);
    }

    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Every shown text of the screen, in order. */
    static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The view of the screen's fragment of the given class (a tab page). */
    static View page(Activity screen, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Shown to the user: visible, with a size, inside parents that have one, and not off to the side (a pager's other pages). */
    static boolean shown(View v) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return false;
        int left = 0;
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            View p = (View) c.getParent();
            left += c.getLeft() - p.getScrollX();
            if (p.getWidth() == 0 || p.getHeight() == 0 || left + v.getWidth() <= 0 || left >= p.getWidth()) return false;
        }
        return true;
    }

    private static void collect(View v, List<String> out) {
        if (!shown(v)) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The dialog on screen that holds the view with the given id, or null. */
    static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** Taps the button with the given text on the dialog shown last that has one. */
    static void answer(String button) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View b = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), button) : null;
            if (b != null) {
                b.performClick();
                frames(0);
                return;
            }
        }
        throw new AssertionError("no dialog button " + button);
    }

    /** Lets frames pass until the screen shows the text (work on the app's own threads). */
    static void waitFor(Activity screen, String text) {
        AndroidSystem.waitFor(() -> {
            frames(0);
            return texts(screen).contains(text);
        });
    }

    /** The bodies the stand-in received on a path ("document_metrics/upload"), oldest first. */
    static List<Object> received(String path) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> up : server.Server.uploads()) {
            if (path.equals(up.get("path"))) out.add(up.get("body"));
        }
        return out;
    }
}
