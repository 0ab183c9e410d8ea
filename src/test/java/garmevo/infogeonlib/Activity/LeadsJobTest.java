/*
 * Drives the lead screens from counts to details, checking what the backend received. A
 * LeadsFragment added to the signed-in home screen shows the counts, and its rows open the lead
 * lists, one lead's details, reminders and stage changes. Before each test the backend starts and
 * a new app process is made through BellAndPulseCheckJobTest. AccountsJobTest helpers sign in, tap
 * rows, read shown texts and list uploads, while pick confirms the date and then the time dialog
 * that a reminder needs.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.AccountsJobTest.items;
import static garmevo.infogeonlib.Activity.AccountsJobTest.home;
import static garmevo.infogeonlib.Activity.AccountsJobTest.received;
import static garmevo.infogeonlib.Activity.AccountsJobTest.shows;
import static garmevo.infogeonlib.Activity.AccountsJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Leads. Nothing in the program hosts LeadsFragment (no tab, drawer item or screen adds it), so
 * these tests host it themselves in the signed-in home screen, the way a tab would; every screen
 * after it is the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class LeadsJobTest {

    @Before
    public void start() throws Exception {
        StandIn.startBackend();
        // Starts each test with a running backend and a fresh process.
        BellAndPulseCheckJobTest.newProcess();
    }

    /** The fragment's view, once its counts are shown. */
    static View leadsFragmentIn(Activity home) {
        LeadsFragment leads = new LeadsFragment();
        ((FragmentActivity) home).getSupportFragmentManager().beginTransaction().add(android.R.id.content, leads).commitNow();
        // The total count stays empty until loading ends, so any text there means the counts are
        // shown.
        AndroidSystem.waitFor(() -> !"".equals(((TextView) leads.getView().findViewById(R.id.total_lead_count)).getText().toString()));
        return leads.getView();
    }

    static String text(View root, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void pick(Calendar at) {
        // The date dialog must be confirmed first; the time dialog only becomes the latest dialog
        // after that. Calendar.MONTH is zero-based, as updateDate expects.
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePickerDialog) date).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((DatePickerDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidSystem.settle();
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) time).updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        ((TimePickerDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidSystem.settle();
    }

    @Test
    public void seeALeadRecordAnActionAndItIsSent() {
        View fragment = leadsFragmentIn(home(StandIn.ASHA, StandIn.ASHA_PASSWORD));
        // The seeded data gives this user two leads, and one of them is new.
        assertEquals("2", text(fragment, R.id.total_lead_count));
        assertEquals("1", text(fragment, R.id.new_lead_count));
        fragment.findViewById(R.id.totalLeadsLL).performClick();
        Activity leads = AndroidSystem.next();
        assertTrue(shows(leads, "Karan Das"));
        tap(leads, "Meera Shah");
        Activity lead = AndroidSystem.next();
        assertTrue(shows(lead, "9000000201"));
        assertTrue(shows(lead, "Front load washer"));
        assertTrue(shows(lead, "Wants a demo at home"));

        Calendar at = Calendar.getInstance();
        // Two days ahead, so the reminder is not one of today's.
        at.add(Calendar.DAY_OF_MONTH, 2);
        lead.findViewById(R.id.reminder_time).performClick();
        pick(at);
        ((EditText) lead.findViewById(R.id.reminder_text)).setText("Bring the brochure");
        lead.findViewById(R.id.save_reminder).performClick();
        // The action is stored first, and settle then lets the outbox send it.
        assertEquals("Saved. It will be sent from the outbox.", ShadowToast.getTextOfLatestToast());
        AndroidSystem.settle();
        assertTrue(shows(lead, "Call  Bring the brochure"));
        // The first item of the first leads_action_data upload carries the lead's guid and the
        // typed text.
        Map<String, Object> action = items(received("leads_action_data/upload").get(0)).get(0);
        assertEquals("lead-0001", action.get("lead_guid"));
        assertEquals("Bring the brochure", action.get("lead_act_text"));

        ((Spinner) lead.findViewById(R.id.deal_stage_spinner)).setSelection(1);
        lead.findViewById(R.id.update_stage).performClick();
        AndroidSystem.settle();
        Map<String, Object> sent = items(received("lead_info/upload").get(0)).get(0);
        // Spinner position 1 arrives as lead_c_stage 2, as a Long.
        assertEquals(2L, sent.get("lead_c_stage"));
        tap(leads, "Meera Shah");
        // Reopening the lead after the upload still shows its note.
        assertTrue(shows(AndroidSystem.next(), "Wants a demo at home"));
    }

    @Test
    public void aLeadAssignedLaterArrivesWithItsPush() {
        Activity home = home(StandIn.ASHA, StandIn.ASHA_PASSWORD);
        Map<String, Object> lead = new LinkedHashMap<>();
        for (String[] kv : new String[][]{{"lead_m_guid", "lead-0003"}, {"lead_c_name", "Sunil Kumar"}, {"lead_c_mobile", "9000000203"},
                {"lead_c_city", "Pune"}, {"lead_c_created_on", String.valueOf(System.currentTimeMillis() / 1000)}, {"_uid", "12"}}) {
            lead.put(kv[0], kv[1]);
        }
        // Every field is a String except lead_cid, which is a Long; created now, so it appears
        // among new leads.
        lead.put("lead_cid", 73L);
        server.Server.add("lead_data", lead);
        // The lead is on the server before the push, and the fragment is added after it, so the
        // count includes it: 3.
        BellAndPulseCheckJobTest.push("Lead@A lead was assigned to you");
        View fragment = leadsFragmentIn(home);
        assertEquals("3", text(fragment, R.id.total_lead_count));
        fragment.findViewById(R.id.newLeadLL).performClick();
        assertTrue(shows(AndroidSystem.next(), "Sunil Kumar"));
    }

    @Test
    public void aReminderNeedsATimeAndTodaysOnesAreListedForTheDay() {
        Activity home = home(StandIn.ASHA, StandIn.ASHA_PASSWORD);
        leadsFragmentIn(home).findViewById(R.id.newLeadLL).performClick();
        Activity newLeads = AndroidSystem.next();
        // The new-leads list leaves out the lead that is not new.
        assertFalse(shows(newLeads, "Karan Das"));
        tap(newLeads, "Meera Shah");
        Activity lead = AndroidSystem.next();
        lead.findViewById(R.id.save_reminder).performClick();
        // Saving before any date and time are picked only shows this toast.
        assertEquals("Please pick the date and time.", ShadowToast.getTextOfLatestToast());

        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 18);
        // Today at 18:30, so the reminder counts among today's actions.
        at.set(Calendar.MINUTE, 30);
        lead.findViewById(R.id.reminder_time).performClick();
        pick(at);
        lead.findViewById(R.id.save_reminder).performClick();
        AndroidSystem.settle();

        // A fresh fragment reloads the counts, now with one action today.
        View again = leadsFragmentIn(home);
        assertEquals("1", text(again, R.id.action_today_count));
        again.findViewById(R.id.actionTodayLL).performClick();
        Activity today = AndroidSystem.next();
        // Today's rows read as action type, dash, lead name.
        tap(today, "Call - Meera Shah");
        assertTrue(AndroidSystem.next() instanceof LeadDetailsActivity);
    }
}
