/*
 * Tests that each document type in the module opens in its expected viewer class with its own
 * content, and that viewing times are sent once the module is left. open taps a document and
 * checks which class was started. loaded and playing read what the web view or player was given.
 * The PDF asks before quitting early. A web link's viewing time survives a page load within the
 * same screen. Each document is viewed for at least a second before Back, which is what makes each
 * document count as viewed.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.ContentScreens.received;
import static garmevo.infogeonlib.Activity.ContentScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;

/** Video, audio, PDF, Word, PowerPoint and a web link open with their content; the viewing time goes out as document metrics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "w400dp-h2400dp")
public class ViewersJobTest {

    /**
     * Base address where the server serves the module's document files.
     */
    private static final String FILES = "https://apps.vendor.example/sites/default/files/";

    @Test
    public void eachDocumentOpensInItsViewerAndItsViewingTimeIsSent() throws Exception {
        Activity home = ContentScreens.home();
        tap(home, "Modules");
        tap(home, "Washer Basics");
        Activity module = AndroidSystem.next();

        // the PDF is fetched and shown in the bundled PDF viewer; it asks for 2 s of reading
        Activity pdf = open(module, "Washer Manual", PDFWebviewActivity.class);
        Uri viewer = Uri.parse(loaded(pdf));
        // The PDF is shown by the bundled pdf.js page, and its file parameter points at a local
        // copy.
        assertEquals("/android_asset/pdfjs/web/viewer.html", viewer.getPath());
        // The local copy must hold the same bytes as the server's file.
        assertArrayEquals(server.Server.file("/sites/default/files/doc.pdf"), Files.readAllBytes(new File(Uri.parse(viewer.getQueryParameter("file")).getPath()).toPath()));
        // Back before the PDF's minimum time opens a dialog instead of finishing the screen.
        AndroidSystem.back(pdf, module);
        // before the minimum time, Back asks first; "No" stays on the document
        AlertDialog early = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ContentScreens.find(early.getWindow().getDecorView(), "Are you sure you want to quit?"));
        // The negative button is "No", which keeps the document open.
        early.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ContentScreens.frames(0);
        assertFalse(pdf.isFinishing());
        // 2100 ms exceeds the 2 s minimum, so this Back finishes the screen without asking.
        Thread.sleep(2100);
        AndroidSystem.back(pdf, module);

        Activity video = open(module, "Washer Demo Video", VideoPlayerActivity.class);
        assertEquals(FILES + "clip.mp4", playing(video));
        close(video, module);
        // Audio opens in the same player class as video.
        Activity audio = open(module, "Washer Podcast", VideoPlayerActivity.class);
        assertEquals(FILES + "talk.mp3", playing(audio));
        close(audio, module);
        // Word and PowerPoint are rendered by the online document viewer
        Activity word = open(module, "Washer Notes", UrlWebviewActivity.class);
        // The viewer is handed the file's address in its url query parameter.
        assertEquals(FILES + "notes.docx", Uri.parse(loaded(word)).getQueryParameter("url"));
        close(word, module);
        Activity slides = open(module, "Washer Slides", UrlWebviewActivity.class);
        assertEquals(FILES + "deck.pptx", Uri.parse(loaded(slides)).getQueryParameter("url"));
        close(slides, module);
        Activity link = open(module, "Washer Web Page", UrlLinkWebviewActivity.class);
        // A web link loads the file address directly, with no viewer page around it.
        assertEquals(FILES + "doc.pdf", loaded(link));
        close(link, module);

        // leaving the module sends the queued viewing times
        AndroidSystem.back(module, home);
        Map<Object, Object> viewed = new HashMap<>();
        for (Object body : received("document_metrics/upload")) {
            // Rows are keyed by entity_id, so a later row for the same document replaces an
            // earlier one.
            for (Object row : (List<?>) ((Map<?, ?>) body).get("data")) viewed.put(((Map<?, ?>) row).get("entity_id"), ((Map<?, ?>) row).get("viewed"));
        }
        // All six documents are counted as viewed (viewed = 1).
        assertEquals(Map.of("501", 1L, "502", 1L, "503", 1L, "504", 1L, "505", 1L, "506", 1L), viewed);
    }

    @Test
    public void aWebLinkKeepsItsViewingTimeAcrossPageLoads() throws Exception {
        // The override gives document mdid 406 a time_limit_sec of 4.
        Activity home = ContentScreens.home(new String[]{"=pull_documents", "mdid=406", "time_limit_sec", "4"});
        tap(home, "Modules");
        tap(home, "Washer Basics");
        Activity module = AndroidSystem.next();
        Activity link = open(module, "Washer Web Page", UrlLinkWebviewActivity.class);
        Thread.sleep(1200);
        WebView page = link.findViewById(R.id.webView);
        // A second page finishing inside the same screen stands for navigation within the link.
        shadowOf(page).getWebViewClient().onPageFinished(page, FILES + "doc.pdf#page=2");
        // 1200 + 2850 = 4050 ms exceeds the 4 s limit only if the time before the page load still
        // counts.
        Thread.sleep(2850);
        AndroidSystem.back(link, module);
        // The screen finishes without asking, so the time was kept across the page load.
        assertTrue(link.isFinishing());
    }

    private static Activity open(Activity module, String document, Class<? extends Activity> viewer) {
        tap(module, document);
        Activity shown = AndroidSystem.next();
        // The exact class is compared, so a subclass of the expected viewer would fail.
        assertEquals(viewer, shown.getClass());
        return shown;
    }

    /** Back after a second of viewing. */
    private static void close(Activity viewer, Activity module) throws InterruptedException {
        // One second of viewing is enough for the document to be counted as viewed.
        Thread.sleep(1000);
        AndroidSystem.back(viewer, module);
    }

    private static String loaded(Activity viewer) {
        return shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String playing(Activity player) {
        // Reads the address of the media item the player currently holds.
        return ((PlayerView) player.findViewById(R.id.my_Video_View)).getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
    }
}
