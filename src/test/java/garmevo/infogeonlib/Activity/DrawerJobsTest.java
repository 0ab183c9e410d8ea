/*
 * Reaches the drawer-only screens and the login screen's links. outbox() gets into the outbox the
 * way the app offers it: it saves an account, relaunches, and accepts the prompt the home screen
 * then shows. drawer() picks a menu item by name from the drawer's ListView adapter and returns
 * the activity it starts. The tests cover an admin's user search and its request body, the missing
 * "Users" item and the privacy page for a non-admin, the login links, and a downloaded PDF that is
 * listed, opened and deleted. Typing, tapping and upload checks come from AccountsJobTest's
 * helpers.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.AccountsJobTest.data;
import static garmevo.infogeonlib.Activity.AccountsJobTest.home;
import static garmevo.infogeonlib.Activity.AccountsJobTest.received;
import static garmevo.infogeonlib.Activity.AccountsJobTest.shows;
import static garmevo.infogeonlib.Activity.AccountsJobTest.tap;
import static garmevo.infogeonlib.Activity.AccountsJobTest.tapDialogButton;
import static garmevo.infogeonlib.Activity.AccountsJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

import java.io.File;

/**
 * Screens of the drawer (the outbox's and the drafts' menu): the user search for admins, the
 * download manager and the privacy page; and the login screen's privacy link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class DrawerJobsTest {

    /**
     * The admin account the first test signs in with; "Ravi@1234" is its password.
     */
    static final String RAVI = "ravi@demo.example";

    /**
     * Only the backend is started here; each test signs in, or opens the login screen, itself.
     */
    @Before
    public void start() {
        StandIn.startBackend();
    }

    /**
     * The outbox, reached as the program reaches it: an item waits in it (an account the server
     * turned back), so the home screen offers the outbox when the app is started again.
     */
    static Activity outbox(Activity home) {
        // The account added here is the item that must wait in the outbox; settling lets the save
        // and its upload finish before the relaunch.
        tap(home, "Customer Feedback");
        AndroidSystem.next().findViewById(R.id.add_account_button).performClick();
        Activity add = AndroidSystem.next();
        type(add, R.id.acc_name_et, "City Electronics");
        add.findViewById(R.id.save_account).performClick();
        AndroidSystem.settle();
        // The relaunched home screen is not used; its dialog's positive button is what opens the
        // outbox.
        AndroidSystem.launch();
        AndroidSystem.next();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        return AndroidSystem.next();
    }

    /** Opens the drawer item of that name; null when the drawer has none. */
    static Activity drawer(Activity screen, String item) {
        // Items are matched by exact name through the adapter, not by what is drawn;
        // performItemClick gets no view, with the position doubling as the id.
        ListView menu = screen.findViewById(R.id.left_drawer);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((NavigationDrawerItem) menu.getAdapter().getItem(i)).getItemName().equals(item)) {
                menu.performItemClick(null, i, i);
                return AndroidSystem.next();
            }
        }
        return null;
    }

    @Test
    public void anAdminSearchesTheCompanysUsers() {
        Activity users = drawer(outbox(home(RAVI, "Ravi@1234")), "Users");
        // Searching with the field empty sends no request, as the zero count shows.
        users.findViewById(R.id.searchButton).performClick();
        assertEquals(0, received("user_search/upload").size());
        type(users, R.id.searchEt, "asha");
        users.findViewById(R.id.searchButton).performClick();
        AndroidSystem.settle();
        // The typed text goes to the server as "search_text"; each result shows the name, and a
        // line with email and phone separated by two spaces.
        assertEquals("asha", data(received("user_search/upload").get(0)).get("search_text"));
        assertTrue(shows(users, "Asha Rao"));
        assertTrue(shows(users, "asha@demo.example  9000000001"));
        assertFalse(shows(users, "Ravi Menon"));
    }

    @Test
    public void aUserWhoIsNoAdminHasNoUsersItem() {
        Activity outbox = outbox(home(StandIn.ASHA, StandIn.ASHA_PASSWORD));
        // For a non-admin the drawer has no "Users" item, so drawer() returns null.
        assertEquals(null, drawer(outbox, "Users"));
        Activity privacy = drawer(outbox, "Privacy Policy");
        assertTrue(privacy instanceof PrivacyActivity);
        // The Robolectric WebView shadow records the last URL the privacy screen loaded.
        assertEquals("https://appserver.example/privacy_policy", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theLoginScreensLinksOpenThePrivacyPolicyAndTheTerms() {
        Activity login = StandIn.loginScreen();
        login.findViewById(R.id.privacyTv).performClick();
        Activity privacy = AndroidSystem.next();
        assertEquals("https://appserver.example/privacy_policy", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        // The second link is tapped on the same login screen after the privacy screen has opened.
        login.findViewById(R.id.termsTv).performClick();
        Activity terms = AndroidSystem.next();
        assertEquals("https://appserver.example/terms_and_conditions", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aDownloadedDocumentIsListedOpenedAndDeletedInTheDownloadManager() {
        Activity home = home(StandIn.ASHA, StandIn.ASHA_PASSWORD);
        tap(home, "Product Training");
        Activity channel = AndroidSystem.next();
        tap(channel, "Washer Basics");
        Activity module = AndroidSystem.next();
        // The module's document list fills off the main thread, so the test waits for the title.
        AndroidSystem.waitFor(() -> shows(module, "Washer Manual"));
        android.view.View row = AccountsJobTest.find(module.getWindow().getDecorView(), "Washer Manual");
        while (row.findViewById(R.id.downloadLL) == null) row = (android.view.View) row.getParent();
        row.findViewById(R.id.downloadLL).performClick();
        AndroidSystem.settle();
        // The file is stored under the app's external "Garmevo/" directory as Files/7001.pdf,
        // named by the document's number.
        File pdf = new File(module.getExternalFilesDir("Garmevo/"), "Files/" + "7001.pdf");
        assertTrue(pdf.exists());

        Activity downloads = drawer(outbox(home), "Download Manager");
        assertTrue(shows(downloads, "Washer Manual"));
        // Only downloaded documents are listed; the web page document was never downloaded.
        assertFalse(shows(downloads, "Washer Web Page"));
        tap(downloads, "Washer Manual");
        assertTrue(AndroidSystem.next() instanceof PDFWebviewActivity);
        // Confirming the delete removes the file itself and leaves the empty-list message.
        downloads.findViewById(R.id.deleteIv).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(pdf.exists());
        assertTrue(shows(downloads, "No documents are downloaded."));
    }
}
