package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.ContentScreens.frames;
import static garmevo.infogeonlib.Activity.ContentScreens.received;
import static garmevo.infogeonlib.Activity.ContentScreens.tap;
import static garmevo.infogeonlib.Activity.ContentScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import garmevo.infogeonlib.AndroidSystem;

/**
 * An HTML5 lesson and a SCORM course streamed and an LTI lesson, in a module of two sections (the second opens once the
 * first section's lesson is passed). Each loads its content; the score it reports reaches the module after the next pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "w400dp-h2400dp")
public class TrainingJobTest {

    @Test
    public void streamedTrainingScoresReachTheModule() throws Exception {
        Activity home = ContentScreens.home();
        tap(home, "Modules");
        tap(home, "Greeting Customers");
        Activity module = AndroidSystem.next();
        assertTrue(texts(module).containsAll(List.of("Lesson", "Greeting Lesson", "Practice", "Greeting SCORM Course", "Live Greeting Lab")));
        tap(module, "Greeting SCORM Course");
        assertEquals("Please complete the previous section.", ShadowToast.getTextOfLatestToast());
        assertNull(AndroidSystem.next());

        // the lesson plays from the content host with the signed cookies; it reports 4 of 10: below the pass mark of 50 %
        lesson(module, 4);
        assertTrue(texts(module).containsAll(List.of("4", "33%")));
        tap(module, "Greeting SCORM Course");
        assertEquals("Please pass the quiz - Greeting Lesson", ShadowToast.getTextOfLatestToast());
        lesson(module, 8);

        // the SCORM course runs in the SCORM player; its tracking data is stored as the score and queued
        tap(module, "Greeting SCORM Course");
        Activity scorm = AndroidSystem.next();
        Uri player = Uri.parse(loaded(scorm));
        assertEquals("/android_asset/scorm/viewer_scorm.html", player.getPath());
        assertEquals("https://content.vendor.example/apps.vendor.example/1469/modules-document-files/scorm-511/index.html", player.getQueryParameter("file"));
        scormReports(scorm, "511");
        Thread.sleep(1000);
        AndroidSystem.back(scorm, module);
        frames(0);
        assertTrue(texts(module).containsAll(List.of("14", "66%")));

        // the LTI tool gets the session cookie, takes the score itself, and ends on its score page
        tap(module, "Live Greeting Lab");
        Activity lti = AndroidSystem.next();
        assertEquals("https://apps.learning.example/lti/newlaunch/GREET-1/203/514/1", loaded(lti));
        String cookie = CookieManager.getInstance().getCookie("https://apps.learning.example/");
        assertEquals(200, post("https://apps.learning.example/lti/score", cookie, "mid=203&docid=514&score=7&max=10"));
        Thread.sleep(1000);
        WebView page = web(lti.getWindow().getDecorView());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://apps.learning.example/lti/score");
        AndroidSystem.close(lti, module);
        frames(1);
        // points: 5 for the whole module, 8 + 6 + 7 from the three scores
        assertTrue(texts(module).containsAll(List.of("26", "100%", "Passed")));

        AndroidSystem.back(module, home);
        Map<?, ?> sco = (Map<?, ?>) server.Json.parse((String) ((Map<?, ?>) received("store_sco_data/upload").get(0)).get("data"));
        assertEquals(List.of("511", "completed", "90"), List.of(sco.get("docid"), sco.get("completion_status"), sco.get("score_raw")));
        assertEquals("1", ((Map<?, ?>) ((List<?>) ((Map<?, ?>) received("module_points/upload").get(0)).get("data")).get(0)).get("pass_status"));
        List<Object> viewed = received("document_metrics/upload").stream().flatMap(b -> ((List<?>) ((Map<?, ?>) b).get("data")).stream())
                .map(r -> ((Map<?, ?>) r).get("entity_id")).collect(Collectors.toList());
        assertEquals(List.of("510", "510", "511", "514"), viewed);
    }

    @Test
    public void anLtiLessonLeftBeforeItsMinimumTimeIsNotCountedViewed() throws Exception {
        Activity home = ContentScreens.home(new String[]{"=pull_documents", "mdid=414", "time_limit_sec", "4"});
        tap(home, "Modules");
        tap(home, "Greeting Customers");
        Activity module = AndroidSystem.next();
        lesson(module, 8);
        tap(module, "Live Greeting Lab");
        Activity lti = AndroidSystem.next();
        Thread.sleep(1200);
        AndroidSystem.back(lti, module);

        AndroidSystem.back(module, home);
        List<Object> viewed = received("document_metrics/upload").stream().flatMap(b -> ((List<?>) ((Map<?, ?>) b).get("data")).stream())
                .filter(r -> "514".equals(((Map<?, ?>) r).get("entity_id"))).map(r -> ((Map<?, ?>) r).get("viewed")).collect(Collectors.toList());
        assertEquals(List.of(0L), viewed);
    }

    @Test
    public void aLessonWithAPassMarkOfZeroLeavesTheModuleOpen() {
        // the lesson asks to be passed, with a pass mark of 0 and no score yet, outside a completed section
        Activity home = ContentScreens.home(new String[]{"=pull_documents", "mdid=412", "is_completed", "0"},
                new String[]{"=pull_documents", "mdid=410", "min_pass_score", "0"});
        tap(home, "Modules");
        tap(home, "Greeting Customers");
        Activity module = AndroidSystem.next();
        assertTrue(texts(module).containsAll(List.of("Greeting Lesson", "Practice", "Greeting SCORM Course")));
    }

    @Test
    public void theBackKeyLeavesTheLessonOnce() {
        Activity home = ContentScreens.home();
        tap(home, "Modules");
        tap(home, "Greeting Customers");
        Activity module = AndroidSystem.next();
        tap(module, "Greeting Lesson");
        Activity lesson = AndroidSystem.next();
        int toasts = ShadowToast.shownToastCount();
        lesson.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lesson.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AndroidSystem.waitFor(lesson::isFinishing);
        AndroidSystem.settle();
        // one points fetch, one answer
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** Opens the HTML5 lesson, which reports the given score out of 10 to its host, and goes back. */
    private static void lesson(Activity module, int score) throws Exception {
        tap(module, "Greeting Lesson");
        Activity lesson = AndroidSystem.next();
        String url = loaded(lesson);
        assertEquals("https://content.vendor.example/apps.vendor.example/1469/modules-document-files/html5-510/index.html", url.replaceFirst("\\?.*", ""));
        // the signed cookies are set for the whole .vendor.example domain (the emulated cookie store keeps them under the app's host)
        assertEquals(200, post(url.replaceFirst("index\\.html\\?.*", "result"), CookieManager.getInstance().getCookie("https://apps.vendor.example/"),
                "userid=" + Uri.parse(url).getQueryParameter("userid") + "&score=" + score + "&max=10"));
        Thread.sleep(1000);
        AndroidSystem.back(lesson, module);
        frames(0);
    }

    /** The SCORM player page hands the course's tracking data to the app, as AndroidFunction.showToast(JSON quoted once more). */
    static void scormReports(Activity player, String docid) throws Exception {
        JSONObject data = new JSONObject().put("uid", "12").put("mid", "203").put("docid", docid).put("completion_status", "completed")
                .put("success_status", "passed").put("score_raw", "90").put("interactions", new JSONArray()
                        .put(new JSONObject().put("id", "q1").put("result", "correct").put("weighting", "6"))
                        .put(new JSONObject().put("id", "q2").put("result", "wrong").put("weighting", "4")));
        Object bridge = shadowOf(web(player.getWindow().getDecorView())).getJavascriptInterface("AndroidFunction");
        bridge.getClass().getMethod("showToast", String.class).invoke(bridge, JSONObject.quote(data.toString()));
    }

    /** A form post to the stand-in, as a page in the web view sends it; answers the status. */
    private static int post(String url, String cookie, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", cookie);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /** The page the screen's web view was last asked to load. */
    static String loaded(Activity screen) {
        return shadowOf(web(screen.getWindow().getDecorView())).getLastLoadedUrl();
    }

    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
