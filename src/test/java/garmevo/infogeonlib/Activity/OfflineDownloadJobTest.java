/*
 * Follows files through download, offline use and deletion: a PDF document in one module, then an
 * HTML5 package and a SCORM package in another. Going offline is simulated by clearing the
 * ConnectivityManager shadow's active network, and the saved NetworkInfo is restored afterwards.
 * loaded finds the first WebView in a screen depth-first and reads the URL it was last asked to
 * load, which shows whether a player opened a local file. Downloaded files are checked on disk
 * under the app's external Garmevo folder.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.ContentScreens.answer;
import static garmevo.infogeonlib.Activity.ContentScreens.frames;
import static garmevo.infogeonlib.Activity.ContentScreens.tap;
import static garmevo.infogeonlib.Activity.ContentScreens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import garmevo.infogeonlib.AndroidSystem;

/** A document, an HTML5 and a SCORM package downloaded, opened offline, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "w400dp-h2400dp")
public class OfflineDownloadJobTest {

    @Test
    public void downloadOpenOfflineAndDelete() throws Exception {
        // no section lock and no pass mark in Greeting Customers for this job
        Activity home = ContentScreens.home(new String[]{"=pull_documents", "mdid=412", "is_completed", "0"},
                new String[]{"=pull_documents", "mdid=410", "is_pass", "0"});
        // The current network is saved so it can be restored after the offline steps.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();

        tap(home, "Modules");
        tap(home, "Washer Basics");
        Activity washer = AndroidSystem.next();
        tap(washer, "Download");
        ContentScreens.waitFor(washer, "Delete");
        File pdf = new File(washer.getExternalFilesDir("Garmevo"), "Files/7001.pdf");
        // The downloaded file must match the server's file byte for byte.
        assertArrayEquals(server.Server.file("/sites/default/files/doc.pdf"), Files.readAllBytes(pdf.toPath()));
        shadowOf(network).setActiveNetworkInfo(null);
        tap(washer, "Washer Manual");
        Activity reader = AndroidSystem.next();
        // The reader loads a viewer page whose file query parameter is the local PDF's URI; its
        // path must be the downloaded file.
        assertEquals(pdf.getPath(), Uri.parse(Uri.parse(loaded(reader)).getQueryParameter("file")).getPath());
        Thread.sleep(2100);
        AndroidSystem.back(reader, washer);
        tap(washer, "Delete");
        answer("Yes");
        assertEquals("File deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(pdf.exists());
        AndroidSystem.back(washer, home);

        shadowOf(network).setActiveNetworkInfo(online);
        tap(home, "Greeting Customers");
        Activity module = AndroidSystem.next();
        tap(module, "Download");
        ContentScreens.waitFor(module, "Delete");
        tap(module, "Download");
        // Polls, drawing a frame each time, until both package rows show Delete, which means both
        // downloads finished.
        AndroidSystem.waitFor(() -> {
            frames(0);
            return texts(module).stream().filter("Delete"::equals).count() == 2;
        });
        // the packages are unpacked where the players look; the zips are gone
        File html5 = new File(module.getExternalFilesDir("Garmevo"), "HTML5");
        // Each zip is unpacked into a folder named by its id plus _unZipped; File.list gives no
        // fixed order, hence the sort.
        assertEquals(List.of("7010_unZipped", "7011_unZipped"), List.of(html5.list()).stream().sorted().toList());
        assertTrue(new File(html5, "7011_unZipped/imsmanifest.xml").exists());

        shadowOf(network).setActiveNetworkInfo(null);
        tap(module, "Greeting Lesson");
        Activity lesson = AndroidSystem.next();
        // The lesson opens with a dialog, which is dismissed with Ok before its page is checked.
        answer("Ok");
        assertEquals(new File(html5, "7010_unZipped/index.html"), new File(Uri.parse(loaded(lesson)).getPath()));
        AndroidSystem.back(lesson, module);
        tap(module, "Greeting SCORM Course");
        Activity scorm = AndroidSystem.next();
        Uri player = Uri.parse(loaded(scorm));
        // The SCORM course runs in the bundled asset player, which receives the local index.html
        // as its file parameter.
        assertEquals("/android_asset/scorm/viewer_scorm.html", player.getPath());
        assertEquals(new File(html5, "7011_unZipped/index.html"), new File(Uri.parse(player.getQueryParameter("file")).getPath()));
        // the course reports offline: the score is kept and its tracking data waits for the network
        TrainingJobTest.scormReports(scorm, "511");
        AndroidSystem.back(scorm, module);
        frames(0);
        assertTrue(texts(module).contains("Seen"));

        tap(module, "Delete");
        answer("Yes");
        // Deleting the HTML5 lesson removes only its folder; the SCORM folder stays.
        assertEquals(List.of("7011_unZipped"), List.of(html5.list()));
        assertTrue(texts(module).contains("Download"));
        shadowOf(network).setActiveNetworkInfo(online);
        AndroidSystem.back(module, home);
        // Once the network is back and the module is left, the tracking data is sent as a JSON
        // string whose score_raw is 90.
        assertTrue(((String) ((java.util.Map<?, ?>) ContentScreens.received("store_sco_data/upload").get(0)).get("data")).contains("\"score_raw\":\"90\""));
    }

    /** The page the screen's web view was last asked to load. */
    private static String loaded(Activity screen) {
        return shadowOf(web(screen.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        // The loop only runs for ViewGroups; any other view that is not a WebView gives null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
