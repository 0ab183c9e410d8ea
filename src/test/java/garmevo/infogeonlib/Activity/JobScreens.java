package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.AppStart;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

/** What the profile and notification job tests share: Asha signed in on the home screen, and reading screens as a user does. */
final class JobScreens {

    private JobScreens() {}

    /** Asha's points per module on the stand-in (module_points she uploaded earlier), and Ravi's. */
    static Map<String, Object> seedWithPoints(int ashaOn201, int raviOn201) {
        Map<String, Object> seed = StandIn.seed();
        StandIn.table(seed, "_points").add(points("12", "201", ashaOn201));
        StandIn.table(seed, "_points").add(points("13", "201", raviOn201));
        return seed;
    }

    static Map<String, Object> points(String uid, String mid, int points) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_uid", uid);
        row.put("mid", mid);
        row.put("user_points", String.valueOf(points));
        row.put("pass_status", "1");
        row.put("completed_date", String.valueOf(System.currentTimeMillis() / 1000));
        return row;
    }

    /** From the app's start: Asha signs in, skips the picture and lands on the home screen. */
    static Activity home(Map<String, Object> seed) {
        StandIn.startBackend(seed);
        Activity picture = StandIn.logIn(StandIn.loginScreen(), StandIn.ASHA, StandIn.ASHA_PASSWORD);
        picture.findViewById(R.id.next_button).performClick();
        Activity home = AndroidSystem.next();
        moment();
        return home;
    }

    /** The user opens the app again later: from the launcher straight to the home screen. */
    static Activity reopen() {
        AndroidSystem.launch();
        Activity home = AndroidSystem.next();
        moment();
        return home;
    }

    /** Taps a bottom tab of the home screen (0 Profile, 1 Home, 2 Modules, 3 Forms). */
    static void tab(Activity home, int position) {
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        AndroidSystem.settle();
    }

    /** A moment passes: the tasks the app delayed by up to two seconds run. */
    static void moment() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        AndroidSystem.settle();
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppStart.collect(view, texts);
        return texts;
    }

    /** The shown view under root whose text is the given one, or null. */
    static View find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static List<String> texts(Activity activity) {
        return StandIn.texts(activity);
    }

    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Row i of a list, laid out on a phone-sized screen. */
    static View row(View list, int i) {
        if (((RecyclerView) list).getLayoutManager() == null) {
            AndroidSystem.waitFor(() -> ((RecyclerView) list).getLayoutManager() != null);
        }
        layout(list);
        return ((RecyclerView) list).getLayoutManager().findViewByPosition(i);
    }

    /** Lays a view out on a phone-sized screen, as the next frame would. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
