/*
 * Drives the accounts screens end to end under Robolectric, with StandIn.startBackend run before
 * every test, then checks what reached the server. Each test signs in through home and moves
 * between screens with tap, type and the AndroidSystem helpers. It reads the server's upload log
 * through received, data and items. The three tests cover adding an account from a customer form's
 * picker, editing one found through the home search, and resending a case-only duplicate from the
 * outbox under its first guid.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Accounts: list and add (a customer form's account picker), view and edit (home search), queued and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class AccountsJobTest {

    @Before
    public void start() {
        StandIn.startBackend();
    }

    /** Asha signs in from the start, skips the picture, and the app is started again (the first run is done): home. */
    static Activity home(String email, String password) {
        Activity next = StandIn.logIn(StandIn.loginScreen(), email, password);
        // A null from logIn means no new screen opened yet; the company choice in the dialog below
        // produces it.
        if (next == null) {
            // a member of two companies picks one in the login screen's dialog
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Demo Company").performClick();
            next = AndroidSystem.next();
        }
        if (next instanceof ProfilePictureUpdate) {
            next.findViewById(R.id.next_button).performClick();
            AndroidSystem.next();
        }
        AndroidSystem.launch();
        Activity home = AndroidSystem.next();
        AndroidSystem.settle();
        return home;
    }

    static View find(View v, String text) {
        // Searches depth-first over visible views only, so an invisible or gone group hides its
        // whole subtree. The first TextView whose text contains the string wins, so "City" also
        // matches "City Electronics". Returns null when nothing matches.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view showing the text (its nearest clickable parent; a list row through its list). */
    static void tap(Activity a, String text) {
        // Waits for the text first, so a list that is still filling does not hand find a null.
        AndroidSystem.waitFor(() -> shows(a, text));
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs to the nearest ancestor with a click listener, but stops at a direct child of an
        // AdapterView, because list rows are clicked through their list.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.hasOnClickListeners() && v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        AndroidSystem.settle();
    }

    /**
     * Sets the text directly, with no key events. The field's text watchers still run, which the
     * home search in the second test relies on.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a button of the alert dialog on screen (the latest shown that is still showing). */
    static void tapDialogButton(int which) {
        // Keeps the last androidx AlertDialog, in show order, that is still showing. If none is
        // showing, alert stays null and the test stops at the button lookup.
        AlertDialog alert = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) alert = (AlertDialog) d;
        }
        alert.getButton(which).performClick();
        AndroidSystem.settle();
    }

    /**
     * Filters the upload log by exact path and keeps its order, so index 0 is the first upload to
     * that path.
     */
    static List<Map<String, Object>> received(String path) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : server.Server.uploads()) {
            if (path.equals(u.get("path"))) out.add(u);
        }
        return out;
    }

    /**
     * Reads body.data as one record, while items reads the same key as a list. Each helper fits
     * only endpoints that send its shape; the other throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> data(Map<String, Object> upload) {
        return (Map<String, Object>) ((Map<String, Object>) upload.get("body")).get("data");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(Map<String, Object> upload) {
        return (List<Map<String, Object>>) ((Map<String, Object>) upload.get("body")).get("data");
    }

    @Test
    public void addAnAccountInACustomerFormsPickerAndItIsSent() {
        Activity home = home(StandIn.ASHA, StandIn.ASHA_PASSWORD);
        tap(home, "Customer Feedback");
        Activity picker = AndroidSystem.next();
        assertTrue(picker instanceof AccountSelectActivity);
        assertTrue(shows(picker, "City Electronics"));

        picker.findViewById(R.id.add_account_button).performClick();
        Activity add = AndroidSystem.next();
        type(add, R.id.acc_name_et, "Lake Stores");
        type(add, R.id.acc_city_et, "Nashik");
        ((Spinner) ((ViewGroup) add.findViewById(R.id.profile_fields_ll)).getChildAt(1)).setSelection(1);
        // Saving follows the choice of position 1 in the spinner that is the second child of
        // profile_fields_ll. The field-data upload below reports that choice as Small.
        add.findViewById(R.id.save_account).performClick();
        assertEquals("Account saved. It will be sent from the outbox.", ShadowToast.getTextOfLatestToast());
        // close finishes the add screen and returns to the picker, whose list must already hold
        // the new account.
        AndroidSystem.close(add, picker);
        assertTrue(shows(picker, "Lake Stores"));

        // One saved account reaches three endpoints. The name goes to add_accounts/upload, the
        // city to add_accounts/address, and the spinner choice to the first list item of
        // accounts_field_data/upload.
        assertEquals("Lake Stores", data(received("add_accounts/upload").get(0)).get("account_name"));
        assertEquals("Nashik", data(received("add_accounts/address").get(0)).get("city"));
        assertEquals("Small", items(received("accounts_field_data/upload").get(0)).get(0).get("attribute_value"));

        // Picking an existing account opens the customer form with that account's guid in
        // cust_guid.
        tap(picker, "City Electronics");
        Activity form = AndroidSystem.next();
        assertTrue(form instanceof OnDemandFromActivity);
        assertEquals("acc-0001", form.getIntent().getStringExtra("cust_guid"));
    }

    @Test
    public void viewAnAccountFromTheHomeSearchAndEditIt() {
        Activity home = home(StandIn.ASHA, StandIn.ASHA_PASSWORD);
        home.findViewById(R.id.search_button).performClick();
        type(home, R.id.ed_account_search, "City");
        AndroidSystem.waitFor(() -> shows(home, "City Electronics"));
        tap(home, "City Electronics");
        Activity details = AndroidSystem.next();
        assertTrue(shows(details, "9000000100"));
        assertTrue(shows(details, "1 Main Road"));
        assertTrue(shows(details, "Store size: Large"));

        details.findViewById(R.id.edit_account).performClick();
        Activity edit = AndroidSystem.next();
        assertEquals("City Electronics", ((EditText) edit.findViewById(R.id.acc_name_et)).getText().toString());
        type(edit, R.id.acc_contact_et, "9000000199");
        edit.findViewById(R.id.save_account).performClick();
        AndroidSystem.close(edit, details);
        assertTrue(shows(details, "9000000199"));
        type(home, R.id.ed_account_search, "");

        // Editing reuses the existing guid acc-0001 rather than creating a new account, and the
        // upload carries the changed contact number.
        Map<String, Object> sent = data(received("add_accounts/upload").get(0));
        assertEquals("acc-0001", sent.get("guid"));
        assertEquals("9000000199", sent.get("contact_no"));
    }

    @Test
    public void anAccountNamedLikeAnotherIsTurnedBackThenEditedFromTheOutbox() {
        Activity home = home(StandIn.ASHA, StandIn.ASHA_PASSWORD);
        tap(home, "Customer Feedback");
        AndroidSystem.next().findViewById(R.id.add_account_button).performClick();
        Activity add = AndroidSystem.next();
        add.findViewById(R.id.save_account).performClick();
        assertEquals("Please enter the account name.", ShadowToast.getTextOfLatestToast());
        type(add, R.id.acc_name_et, "city electronics");
        add.findViewById(R.id.save_account).performClick();
        AndroidSystem.settle();
        // Exactly one upload is expected. The empty-name attempt sent nothing, while a name that
        // differs from City Electronics only in case is still sent.
        assertEquals(1, received("add_accounts/upload").size());

        // Starting the app again shows a dialog on the next screen. Its positive button leads to
        // the outbox, which lists the returned account under Duplicate Account.
        AndroidSystem.launch();
        AndroidSystem.next();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity outbox = AndroidSystem.next();
        assertTrue(shows(outbox, "Duplicate Account"));
        tap(outbox, "city electronics");
        Activity edit = AndroidSystem.next();
        type(edit, R.id.acc_name_et, "City Electronics West");
        edit.findViewById(R.id.save_account).performClick();
        AndroidSystem.settle();
        assertEquals("City Electronics West", data(received("add_accounts/upload").get(1)).get("account_name"));
        // The corrected account is resent, and both uploads carry the same guid.
        assertEquals(data(received("add_accounts/upload").get(0)).get("guid"), data(received("add_accounts/upload").get(1)).get("guid"));
    }
}
