package garmevo.infogeonlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The start command (not a test; the suite doesn't run it): mvn -q test -Dtest=AppStart
 * Starts the stand-in backend, launches the app from its launcher intent and follows each screen
 * it opens, printing the screen's class and texts and saving a PNG under target/screens/.
 * When the app waits for the user, it taps the views named by -Dtaps (ids, comma-separated;
 * default: the onboarding's "get started").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIn.startBackend();
        AndroidSystem.boot();
        Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("taps", "get_login").split(",")));
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity screen = AndroidSystem.launch();
        int n = 0;
        while (screen != null && n < 20) {
            show(screen, new File(dir, String.format("%02d-%s.png", ++n, screen.getClass().getSimpleName())));
            Activity next = AndroidSystem.next();
            while (next == null && !taps.isEmpty()) {
                int id = screen.getResources().getIdentifier(taps.poll(), "id", screen.getPackageName());
                View view = id == 0 ? null : screen.findViewById(id);
                if (view != null) {
                    view.performClick();
                    next = AndroidSystem.next();
                }
            }
            screen = next;
        }
    }

    static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + " " + texts);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Adds the texts shown under a view, in order; a view not attached to anything counts as shown. */
    public static void collect(View view, List<String> texts) {
        if (!view.isShown() && view.getParent() != null) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
