/*
 * Drives the app's form screens end to end under Robolectric. Each test signs in through home(),
 * opens forms by tapping rows found by their text, and fills fields through the label-based
 * helpers. It then checks the toast that submit() returns and what the app posted, read back
 * through sent(). The field helpers assume each row of R.id.form_fields holds its label at child 0
 * and its input at child 1. online() switches the network so submissions queue in the outbox and a
 * later push can be checked in the same upload log. Steps must run in screen order, because
 * AndroidSystem.next() hands back the activity the previous tap opened.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.appcompat.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

/** Forms, code search: signed in as Asha, through the app's screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class FormsJobTest {

    @Before
    public void start() {
        // Starts the backend before each test, so the sign-in inside home() has a server to answer
        // it.
        StandIn.startBackend();
    }

    /** Signs in (the first run pulls the forms), then opens the app again: the home shows the forms. */
    static Activity home() {
        StandIn.home();
        // Launches the app a second time; the activity this launch opens is the one returned as
        // the home.
        AndroidSystem.launch();
        Activity home = AndroidSystem.next();
        // Camera and audio permissions are granted on the application after the launch, so the
        // video and voice-note steps run with them held.
        shadowOf(AndroidSystem.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return home;
    }

    /** Taps the row of a list whose text view shows the text (clickId 0: the row itself). */
    static void tap(ViewGroup list, int textId, int clickId, String text) {
        // Only the list's current children are scanned, so a row of a RecyclerView or ListView
        // that is not laid out cannot be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(textId);
            // Rows without the text view are skipped; contentEquals compares the CharSequence
            // directly. A clickId of 0 clicks the whole row, any other id clicks that child view.
            if (shown != null && text.contentEquals(shown.getText())) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                return;
            }
        }
        // Failing here turns a misspelt or absent row into a test failure instead of a silent
        // no-op, so tap() also works as an assertion that the row exists.
        throw new AssertionError("no row " + text);
    }

    /** Opens a form from the home's top forms. */
    static Activity topForm(Activity home, String title) {
        // On the top-forms list the clickable part of a row is formsub_parent_lin_layout, not the
        // row itself.
        tap(home.findViewById(R.id.top_forms_recView), R.id.form_name, R.id.formsub_parent_lin_layout, title);
        return AndroidSystem.next();
    }

    /** The row of a form field, by its label. */
    static ViewGroup field(Activity form, String label) {
        ViewGroup fields = form.findViewById(R.id.form_fields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) fields.getChildAt(i);
            // The " *" marker is stripped before comparing, so a mandatory row labelled "Shop name
            // *" matches "Shop name". Each child is cast to ViewGroup, so a child of another kind
            // throws ClassCastException.
            if (((TextView) row.getChildAt(0)).getText().toString().replace(" *", "").equals(label)) {
                return row;
            }
        }
        throw new AssertionError("no field " + label);
    }

    /**
     * Writes straight into the input at child 1; a field whose input is not an EditText fails with
     * ClassCastException.
     */
    static void type(Activity form, String label, String text) {
        ((EditText) field(form, label).getChildAt(1)).setText(text);
    }

    static String text(Activity form, String label) {
        return ((EditText) field(form, label).getChildAt(1)).getText().toString();
    }

    /** Taps the radio button, check box or button of a field that shows the text. */
    static void press(Activity form, String label, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case.
        // The search is limited to the field's own row so that other fields' buttons are not hit.
        field(form, label).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; if nothing matched, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
        AndroidSystem.settle();
    }

    /** Taps Submit; answers the message shown. */
    static String submit(Activity form) {
        form.findViewById(R.id.submit_button).performClick();
        AndroidSystem.settle();
        // Returns the most recent toast of the test, so a submit that shows no toast returns
        // whatever earlier toast was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the app posted to the stand-in under the path, in order. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> sent(String path) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Uploads are filtered by path prefix and kept in the order they were posted.
        for (Map<String, Object> up : server.Server.uploads()) {
            if (String.valueOf(up.get("path")).startsWith(path)) {
                Object body = up.get("body");
                // When the body is a map holding a "data" map, that inner map is returned, which
                // is why callers read "nid" and "data" from it. Any other upload is returned
                // whole, with its "path" and "body" entries.
                out.add(body instanceof Map && ((Map<String, Object>) body).get("data") instanceof Map
                        ? (Map<String, Object>) ((Map<String, Object>) body).get("data") : up);
            }
        }
        return out;
    }

    @Test
    public void fillAndSubmitFormsFromTheHomeTheFullListAndTheFormsTab() throws Exception {
        Activity home = home();

        // Top forms: the survey, branching and every field type.
        Activity survey = topForm(home, "Market Survey");
        // Market Survey opens on the branching form screen.
        assertTrue(survey instanceof OnDemandFromBranchActivity);
        // Competitor name starts hidden; it only shows once Competitor present is answered Yes.
        assertEquals(View.GONE, field(survey, "Competitor name").getVisibility());
        type(survey, "Shop name", "City Electronics");
        // Submitting with a mandatory field unanswered is refused with that field's message.
        assertEquals("Competitor present is mandatory.", submit(survey));
        press(survey, "Competitor present", "Yes");
        assertEquals(View.VISIBLE, field(survey, "Competitor name").getVisibility());
        assertEquals("Competitor name is mandatory.", submit(survey));
        type(survey, "Competitor name", "BrandX");
        press(survey, "Competitor present", "No"); // hidden again: neither asked for nor sent
        assertEquals(View.GONE, field(survey, "Competitor name").getVisibility());
        type(survey, "Shelf facings", "12");
        type(survey, "Contact email", "owner@city.example");
        type(survey, "Remarks", "Busy store भीड़"); // sent as UTF-8, not as "?"
        press(survey, "Products seen", "Washers");
        press(survey, "Products seen", "Ovens");
        // The date button opens a DatePickerDialog. The test sets the date on the dialog itself
        // and confirms with the positive button; DatePicker months count from zero.
        press(survey, "Visit date", "Pick a date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        press(survey, "Walkthrough", "Record video");
        // The started capture intent is kept so its result can be delivered with a matching
        // request.
        Intent camera = shadowOf(survey).getNextStartedActivityForResult().intent;
        Files.write(((WebformCaptureActivity) survey).pendingFile.toPath(), new byte[]{1, 2, 3}); // the camera app films
        // The form then finds the recording at pendingFile, where the bytes were just written.
        shadowOf(survey).receiveResult(camera, Activity.RESULT_OK, new Intent());
        press(survey, "Voice note", "Start recording");
        Files.write(Paths.get(shadowOf(((WebformCaptureActivity) survey).recorder).getOutputPath()), new byte[]{4, 5}); // the microphone
        press(survey, "Voice note", "Stop recording");
        type(survey, "Product code", "WM-100");
        assertEquals("Thank you for submitting.", submit(survey));
        // The first form upload is the survey; "nid" identifies the form.
        Map<String, Object> form = sent("infoform_upload").get(0);
        assertEquals("4", form.get("nid"));
        // Keys are field numbers. Field 3, the competitor name, is absent because it was hidden
        // again. Field 7 lists both ticked products, field 8 holds the picked date, and fields 9
        // and 10 hold the values the app sent for the video and the voice note.
        assertEquals("{1=City Electronics, 2=no, 4=12, 5=owner@city.example, 6=Busy store भीड़, 7=[wm, ov], 8=2025-01-15, "
                + "9=[1001], 10=[1002], 11=WM-100}", String.valueOf(form.get("data")));
        // The voice note's file upload is found by its path prefix and recognised by the ending of
        // its name.
        assertTrue(String.valueOf(sent("s3://example-bucket/apps.example/1469/checkin-files/report-12-")).contains("-4_10.mp3"));
        // Two file uploads are expected, one for the video and one for the voice note.
        assertEquals(2, sent("file_path/upload").size());

        // The full list: the store visit (a points form asks first), with a photo from the gallery.
        home.findViewById(R.id.forms_view_allTV).performClick();
        Activity list = AndroidSystem.next();
        tap(list.findViewById(R.id.forms_list_view), R.id.name, 0, "Store Visit Report");
        // Store Visit Report is a points form, so a dialog appears before the form; selectTv
        // continues to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectTv).performClick();
        Activity visit = AndroidSystem.next();
        assertTrue(visit instanceof OnDemandFromActivity);
        type(visit, "Store name", "City Electronics");
        ((Spinner) field(visit, "Display ready").getChildAt(1)).setSelection(1);
        press(visit, "Shelf photo", "Choose from gallery");
        File shelf = new File(visit.getCacheDir(), "shelf.png");
        Files.write(shelf.toPath(), new byte[]{7, 8, 9});
        // The gallery result carries a file Uri in its data, the way a picker returns the chosen
        // image.
        shadowOf(visit).receiveResult(shadowOf(visit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(shelf)));
        // The points form adds the points it earned to the thank-you toast.
        assertEquals("Thank you for submitting. Points earned: 5.0", submit(visit));
        form = sent("infoform_upload").get(1);
        assertEquals("{1=City Electronics, 2=yes, 3=[1004]}", String.valueOf(form.get("data")));
        // points_data is sent beside the answers, one entry per points rule that applied.
        assertEquals("[{ptsid=41, cid=2, rules_id=0, points=5}]", String.valueOf(form.get("points_data")));

        // The Forms tab: the periodic sales form to do.
        AHBottomNavigation tabs = home.findViewById(R.id.bottom_navigation);
        // Item 3 of the bottom navigation is the Forms tab.
        tabs.setCurrentItem(3);
        AndroidSystem.settle();
        ((RecyclerView) home.findViewById(R.id.form_todo_list)).getChildAt(1).findViewById(R.id.instance).performClick();
        Activity sales = AndroidSystem.next();
        assertTrue(sales instanceof SalesCaptureFormActivity);
        type(sales, "Store", "City Electronics");
        sales.findViewById(R.id.add_code_button).performClick();
        // An added code row left empty blocks submission.
        assertEquals("Please enter a code.", submit(sales));
        ((EditText) sales.findViewById(R.id.code_value)).setText("WM-100");
        ((EditText) sales.findViewById(R.id.code_quantity)).setText("2");
        ((EditText) sales.findViewById(R.id.code_revenue)).setText("49998");
        assertEquals("Thank you for submitting.", submit(sales));
        // The code rows go out as code_data, with quantity sent as volume.
        assertEquals("[{code=WM-100, volume=2, revenue=49998}]", String.valueOf(sent("infoform_upload").get(2).get("code_data")));

        // Back on the Forms tab: the sales form is done; the on-demand ones are done, the store visit with its points.
        tabs.setCurrentItem(1);
        // Leaving the Forms tab and selecting it again shows it afresh after the submissions
        // above.
        tabs.setCurrentItem(3);
        TabLayout formTabs = home.findViewById(R.id.form_tabs);
        formTabs.getTabAt(1).select();
        AndroidSystem.settle();
        // tap() throws when the row is missing, so this asserts that Daily Sales is among the done
        // periodic forms.
        tap(home.findViewById(R.id.form_periodic_done_list), R.id.title, 0, "Daily Sales");
        formTabs.getTabAt(2).select();
        AndroidSystem.settle();
        tap(home.findViewById(R.id.lvExp), R.id.title, 0, "Market Survey");
        // Clicking the report icon of the Store Visit Report row opens its summary rather than the
        // form.
        tap(home.findViewById(R.id.lvExp), R.id.title, R.id.report_icon, "Store Visit Report");
        Activity summary = AndroidSystem.next();
        assertEquals("Total points form: 5.0", ((TextView) summary.findViewById(R.id.summary_points)).getText().toString());
        // The summary lists the one submission made above.
        assertEquals(1, ((ListView) summary.findViewById(R.id.summary_list)).getCount());
    }

    @Test
    public void aCodeFromTheCodeSearchFillsTheFormField() {
        Activity survey = topForm(home(), "Market Survey");
        press(survey, "Product code", "Search code");
        // peek, unlike get, leaves the intent queued, so next() can still open the search screen
        // it started.
        Intent asked = shadowOf(survey).peekNextStartedActivityForResult().intent;
        Activity search = AndroidSystem.next();
        RecyclerView codes = search.findViewById(R.id.recyclerView);
        // Waits until both codes have loaded before searching the rows.
        AndroidSystem.waitFor(() -> codes.getChildCount() == 2);
        for (int i = 0; i < codes.getChildCount(); i++) {
            ArrayList<View> cells = new ArrayList<>();
            codes.getChildAt(i).findViewsWithText(cells, "Microwave oven 20 L", View.FIND_VIEWS_WITH_TEXT);
            // Only the row showing the oven's name is clicked; any other row is left alone.
            if (!cells.isEmpty()) codes.getChildAt(i).performClick();
        }
        // Picking a code closes the search screen at once.
        assertTrue(search.isFinishing());
        // The search's result code and intent are handed back by hand, matched to the intent that
        // asked for it.
        shadowOf(survey).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The picked row's code, not its name, fills the field.
        assertEquals("OV-200", text(survey, "Product code"));
    }

    @Test
    public void aCodeSearchThatMatchesNothingEndsTheSpinner() {
        Activity survey = topForm(home(), "Market Survey");
        press(survey, "Product code", "Search code");
        Activity search = AndroidSystem.next();
        RecyclerView codes = search.findViewById(R.id.recyclerView);
        AndroidSystem.waitFor(() -> codes.getChildCount() == 2);
        ((EditText) search.findViewById(R.id.ed_code_search)).setText("Dishwasher");
        search.findViewById(R.id.search_button).performClick();
        AndroidSystem.waitFor(() -> {
            JobScreens.moment();
            return search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
        });
        // After the empty result the progress bar is hidden as well, not left spinning.
        assertEquals(View.GONE, search.findViewById(R.id.progressBar).getVisibility());
    }

    /** The phone's network on or off. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) AndroidSystem.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. Otherwise a connected Wi-Fi network is reported.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Opens an item of the side menu of the outbox or drafts screen. */
    static Activity menu(Activity screen, int item) {
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // Items are chosen by position: 1 opens drafts, 2 the outbox and 4 the document sharing
        // screen.
        shadowOf(drawer).performItemClick(item);
        return AndroidSystem.next();
    }

    /** Opens the app again and taps "Outbox" on its prompt about pending items. */
    static Activity outboxFromThePrompt() {
        AndroidSystem.launch();
        // The home opened by the launch is discarded; only the prompt on it is used.
        AndroidSystem.next();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Every showing AlertDialog whose positive button reads "Outbox" is answered with that
            // button.
            if (d instanceof AlertDialog && d.isShowing() && "Outbox".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        return AndroidSystem.next();
    }

    /** Opens a customer form for the account: picks the account, then the form opens. */
    static Activity customerForm(Activity home, String title) {
        Activity accounts = topForm(home, title);
        // The first account in the list is picked; the form then opens for it.
        shadowOf((ListView) accounts.findViewById(R.id.accounts_list_view)).performItemClick(0);
        return AndroidSystem.next();
    }

    @Test
    public void theOutboxListsEditsDeletesAndPushesWhatWasFilledOffline() {
        Activity home = home();
        // Offline, each submission is kept on the device instead of being posted.
        online(false);
        for (int i = 0; i < 3; i++) { // the same feedback sent three times by mistake
            Activity feedback = customerForm(home, "Customer Feedback");
            type(feedback, "Feedback", "Great service");
            assertEquals("Thank you for submitting.", submit(feedback));
        }
        Activity demo = topForm(home, "Demo Orders");
        // Demo Orders uses the branching sales screen, so it has both hidden fields and code rows.
        assertTrue(demo instanceof SalesCaptureBranchFormActivity);
        assertEquals(View.GONE, field(demo, "Units demoed").getVisibility());
        press(demo, "Demo given", "Yes");
        type(demo, "Units demoed", "3");
        demo.findViewById(R.id.add_code_button).performClick();
        ((EditText) demo.findViewById(R.id.code_value)).setText("WM-100");
        ((EditText) demo.findViewById(R.id.code_quantity)).setText("1");
        // Saving as a draft keeps the form out of the outbox, which is why the outbox counts only
        // three rows.
        demo.findViewById(R.id.save_draft_button).performClick();
        assertEquals("Form has been saved to drafts.", ShadowToast.getTextOfLatestToast());

        // The app again: it prompts for the outbox, which lists the three submissions.
        Activity outbox = outboxFromThePrompt();
        ListView rows = outbox.findViewById(R.id.outbox_list_view);
        assertEquals(3, rows.getCount());

        // The draft, from the side menu: resumed and submitted.
        Activity drafts = menu(outbox, 1);
        shadowOf((ListView) drafts.findViewById(R.id.draft_list_view)).performItemClick(0);
        Activity resumed = AndroidSystem.next();
        // The resumed draft keeps the value typed before it was saved.
        assertEquals("3", text(resumed, "Units demoed"));
        assertEquals("Thank you for submitting.", submit(resumed));

        // Online, with the session expired: the push signs in again and sends everything.
        online(true);
        // Ending the server's sessions forces the push to sign in again before sending.
        server.Server.endSessions();
        // Opening the outbox while online starts the push.
        outbox = menu(drafts, 2);
        AndroidSystem.settle();
        // Four uploads: the three feedback copies and the demo order.
        assertEquals(4, sent("infoform_upload").size());
        // Only the shown branch fields are sent; the demo order is the fourth upload.
        assertEquals("{1=yes, 2=3}", String.valueOf(sent("infoform_upload").get(3).get("data")));
        assertEquals("[{code=WM-100, volume=1}]", String.valueOf(sent("infoform_upload").get(3).get("code_data")));

        // The server took the first feedback; the outbox keeps the two repeats, flagged.
        rows = outbox.findViewById(R.id.outbox_list_view);
        // populateItems lays out the adapter's current rows so getChildAt sees them.
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getChildCount());
        TextView flag = rows.getChildAt(0).findViewById(R.id.duplicateText);
        assertEquals(View.VISIBLE, flag.getVisibility());
        assertEquals("Already received by the server. Tap to edit and resubmit, or delete.", flag.getText().toString());
        rows.getChildAt(0).performClick();
        // linear1 is the dialog's Edit and Resubmit choice, and linear2 its Delete choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear1).performClick(); // Edit and Resubmit
        Activity edit = AndroidSystem.next();
        assertEquals("Great service", text(edit, "Feedback"));
        type(edit, "Feedback", "Great service, quick delivery");
        assertEquals("Thank you for submitting.", submit(edit));
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear2).performClick(); // Delete
        // Deleting the last repeat empties the outbox without another upload.
        assertEquals(0, rows.getCount());
        // The fifth upload is the edited repeat, carrying the new text.
        assertEquals(5, sent("infoform_upload").size());
        assertEquals("{1=Great service, quick delivery}", String.valueOf(sent("infoform_upload").get(4).get("data")));
    }

    @Test
    public void documentsAreSharedAsShortLinks() {
        Activity home = home();
        // Submitting while offline leaves an outbox item, so the relaunch shows the outbox prompt.
        online(false);
        Activity feedback = customerForm(home, "Customer Feedback");
        type(feedback, "Feedback", "Good");
        submit(feedback);
        // Back online before sharing, since the links are shortened on the server.
        online(true);
        Activity share = menu(outboxFromThePrompt(), 4);
        RecyclerView docs = share.findViewById(R.id.outbox_list_view);
        // Documents are chosen by tapping their cards, found by channel name.
        tap(docs, R.id.channelName, R.id.card_view, "Washer Manual");
        tap(docs, R.id.channelName, R.id.card_view, "Washer Web Page");
        // The counter reads 2 after the two documents above are chosen.
        assertEquals("2/5", ((TextView) share.findViewById(R.id.counterTv)).getText().toString());
        share.findViewById(R.id.share_button).performClick();
        AndroidSystem.settle();
        Intent chooser = shadowOf(AndroidSystem.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Field Learning Documents", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // (?s) lets .* cross line breaks. Each chosen document ends the text as its name followed
        // by a short link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("(?s).*\n\nWasher Manual - https://cdn\\.example/\\w+\n\nWasher Web Page - https://cdn\\.example/\\w+"));
        assertEquals("[http://docs.google.com/gview?embedded=true&overridemobile=true&url=https%3A%2F%2Fapps.vendor.example%2Fsites%2Fdefault%2Ffiles%2Fdoc.pdf, "
                + "https://apps.vendor.example/sites/default/files/doc.pdf]", String.valueOf(((Map<?, ?>) sent("shortener").get(0).get("body")).get("url_long")));
        assertEquals("[{mid=201, doc_type=pdf, doc_id=501}, {mid=201, doc_type=link, doc_id=506}]",
                String.valueOf(((Map<?, ?>) sent("share_doc/upload").get(0).get("body")).get("data")));
    }

    @Test
    public void eachPendingKindGoesToItsEndpointAndLeavesTheOutbox() {
        Activity home = home();
        online(false);
        Activity feedback = customerForm(home, "Customer Feedback");
        type(feedback, "Feedback", "Good");
        submit(feedback);
        // what the module, document, quiz and poll screens queue
        GarvezoDatabaseHandler db = new GarvezoDatabaseHandler(home);
        db.insertContentPendingJson("201", "0", "{\"device_key\":\"d1\",\"entity_type\":\"module\",\"entity_id\":\"201\",\"feedback\":\"Clear\",\"rating\":\"4\",\"feedback_date\":\"1735776000\"}");
        db.insertContentPendingJson("201", "1", "{\"pass_status\":\"1\",\"user_points\":\"10\",\"mid\":\"201\",\"completed_date\":\"1735776000\"}");
        db.insertContentPendingJson("501", "2", "{\"device_key\":\"d1\",\"entity_type\":\"doc\",\"entity_id\":\"501\",\"mid\":\"201\",\"time_spent\":\"30\",\"viewed\":\"1\"}");
        db.insertContentPendingJson("601", "3", "{\"header\":{\"quiz_id\":\"601\",\"mid\":\"202\",\"device_key\":\"d1\",\"taken_time\":\"1735776000\",\"score\":\"10\"},"
                + "\"values\":[{\"question_id\":\"611\",\"option_text\":\"Defrost\",\"option_path\":\"\"}]}");
        db.insertContentPendingJson("701", "5", "{\"header\":{\"poll_id\":\"701\",\"mid\":\"202\",\"taken_time\":\"1735776000\"},"
                + "\"values\":[{\"question_id\":\"711\",\"option_text\":\"Timer\",\"option_path\":\"\"}]}");

        Activity outbox = outboxFromThePrompt();
        ListView rows = outbox.findViewById(R.id.outbox_list_view);
        // Rows are laid out first so their labels can be read.
        shadowOf(rows).populateItems();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText() + "/" + ((TextView) rows.getChildAt(i).findViewById(R.id.description)).getText());
        }
        // The outbox lists the form first, then the content items in the order they were inserted.
        // The document row has an empty description.
        assertEquals("[Customer Feedback/onDemand, Washer Basics/Module Feedback, Washer Basics/Module Completion, Oven Quiz/Quiz, "
                + "Document Completion/, Poll Result/Poll]", labels.toString());

        online(true);
        // Opening the outbox online pushes each pending kind.
        menu(outbox, 2);
        for (String path : new String[]{"infoform_upload", "module_feedback/upload", "module_points/upload", "document_metrics/upload",
                "module_quiz/upload", "module_poll/upload"}) {
            // Each kind reaches its own endpoint exactly once.
            assertEquals(path, 1, sent(path).size());
        }
        assertEquals(0, rows.getCount());
        // Both the content queue and the form queue are empty after the push.
        assertEquals(0, db.getAllContentJsonByType("3", "").size() + db.retrieveWebfromReportDataJSON("0").size());
    }
}
