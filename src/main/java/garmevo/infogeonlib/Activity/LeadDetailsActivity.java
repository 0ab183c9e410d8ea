/*
 * onCreate loads the lead from the local database, fills the stage and reminder spinners and wires
 * three buttons, then setLeadData draws the text from the lead, the config names and the stored
 * actions. updateStage and saveReminder both store a pending row and then enqueue
 * ConnectionPushDataToSever to send it; saveReminder also schedules an alarm. pickReminderTime
 * must run before saveReminder, since reminderAt stays null until a time is chosen and is reset to
 * null after each save.
 */
package garmevo.infogeonlib.Activity;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.Constant.ResponseParameter;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.LeadActionBean;
import garmevo.infogeonlib.POJO.LeadsBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The lead in the "leadId" extra: contact, settings (lead_config types 1 deal stage, 2 product,
 * 3 program, 4 source) and its actions. Changing the deal stage queues the lead (lead_info/upload);
 * a reminder (call, email, meeting, sms) is queued as an action (leads_action_data/upload) whose
 * set value is its time, and AlarmBroadcastReceiver posts it then.
 */
public class LeadDetailsActivity extends AppCompatActivity {

    /**
     * Indexed by the reminder spinner position, so its order must match the four reminder strings
     * set on that spinner; position 0 is Call.
     */
    private static final String[] ACTION_NAMES = {"Call", "Email", "Meeting", "SMS"};
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    LeadsBean lead;
    LinkedHashMap<Integer, String> stages;
    /**
     * Parallel to the stage spinner: stageIds.get(i) is the id of the label shown at position i.
     * This holds because a LinkedHashMap iterates keySet and values in the same order.
     */
    List<Integer> stageIds = new ArrayList<>();
    TextView leadName, leadContact, leadInfo, leadActions;
    Spinner stageSpinner, reminderTypeSpinner;
    EditText reminderText;
    Button reminderTime;
    /**
     * Null until a date and time are picked; saveReminder refuses to save while it is null.
     */
    Calendar reminderAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.lead_details_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        lead = garvezoDatabaseHandler.getLeadDetails(getIntent().getStringExtra("leadId"));
        // An unknown or missing id ends the screen before any view is touched, since every later
        // step reads lead.
        if (lead == null) {
            Toast.makeText(this, R.string.lead_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        leadName = findViewById(R.id.lead_name_tv);
        leadContact = findViewById(R.id.lead_contact_tv);
        leadInfo = findViewById(R.id.lead_info_tv);
        leadActions = findViewById(R.id.lead_actions_tv);
        stageSpinner = findViewById(R.id.deal_stage_spinner);
        reminderTypeSpinner = findViewById(R.id.reminder_type_spinner);
        reminderText = findViewById(R.id.reminder_text);
        reminderTime = findViewById(R.id.reminder_time);

        stages = garvezoDatabaseHandler.getLeadConfigData("1");
        stageIds.addAll(stages.keySet());
        stageSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(stages.values())));
        // If the lead's stage id is not among the configured stages, the spinner stays on its
        // first entry, and a stage update would then store that first stage.
        if (stageIds.contains(lead.getLeadDealStage())) {
            stageSpinner.setSelection(stageIds.indexOf(lead.getLeadDealStage()));
        }
        reminderTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{
                getString(R.string.set_call_reminder), getString(R.string.set_email_reminder),
                getString(R.string.set_meeting_reminder), getString(R.string.set_sms_reminder)}));

        findViewById(R.id.update_stage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStage();
            }
        });
        reminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickReminderTime();
            }
        });
        findViewById(R.id.save_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveReminder();
            }
        });
        // Runs after the fields are set, because it reads both lead and garvezoDatabaseHandler.
        setLeadData();
    }

    private void setLeadData() {
        leadName.setText(lead.getLeadName());
        leadContact.setText(lead.getLeadMobile() + "\n" + lead.getLeadEmail());
        leadInfo.setText(lead.getLeadCity() + " " + lead.getLeadPincode()
                + "\n" + getString(R.string.product) + ": " + configName("2", lead.getLeadProduct())
                + "\n" + getString(R.string.program) + ": " + configName("3", lead.getLeadProgram())
                + "\n" + getString(R.string.sources) + ": " + configName("4", lead.getLeadSource())
                + "\n" + lead.getLead_notes());
        StringBuilder actions = new StringBuilder();
        // Actions are looked up by the lead's guid, the same value saveReminder stores as the
        // action's guid, so a saved reminder shows here once setLeadData runs again.
        for (LeadActionBean action : garvezoDatabaseHandler.getLeadActions(lead.getLead_guid())) {
            // The action value holds unix seconds, which GarvezoUtil.getDateAndTime turns into
            // readable text.
            actions.append(GarvezoUtil.getDateAndTime(action.getLead_action_value())).append("  ").append(action.getLead_action_name())
                    .append("  ").append(action.getLead_action_desc()).append("\n");
        }
        leadActions.setText(actions.toString());
    }

    /**
     * Each call reads the whole config list of the given type and picks one id from it, so
     * setLeadData does three reads. An id with no entry shows as empty text rather than "null".
     */
    private String configName(String type, int id) {
        String name = garvezoDatabaseHandler.getLeadConfigData(type).get(id);
        return name == null ? "" : name;
    }

    private void updateStage() {
        // With no stages the spinner has no selection and getSelectedItemPosition gives -1, which
        // stageIds.get would reject, so nothing is saved.
        if (stageIds.isEmpty()) {
            return;
        }
        try {
            lead.setLeadDealStage(stageIds.get(stageSpinner.getSelectedItemPosition()));
            // The update time is set before the JSON is built so the queued copy carries it.
            lead.setLead_updated(GarvezoUtil.getUnixTime());
            // The lead object and its JSON form are stored together as a pending row, which the
            // enqueued ConnectionPushDataToSever work then sends.
            garvezoDatabaseHandler.insertPendingLeadData(lead, leadJson(lead).toString());
            ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
            Toast.makeText(this, R.string.lead_saved, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The lead keyed as lead_data sends it. */
    private static JSONObject leadJson(LeadsBean lead) throws Exception {
        // Each put returns the same JSONObject, so the chain builds one object holding every lead
        // field under its ResponseParameter key.
        return new JSONObject().put(ResponseParameter.LEAD_CID, lead.getLeadId()).put(ResponseParameter.LEAD_MID, lead.getLeadMid())
                .put(ResponseParameter.LEAD_GUID, lead.getLead_guid()).put(ResponseParameter.LEAD_NAME, lead.getLeadName())
                .put(ResponseParameter.LEAD_MOBILE, lead.getLeadMobile()).put(ResponseParameter.LEAD_EMAIL_ID, lead.getLeadEmail())
                .put(ResponseParameter.LEAD_CITY, lead.getLeadCity()).put(ResponseParameter.LEAD_PIN, lead.getLeadPincode())
                .put(ResponseParameter.LEAD_PRODUCT, lead.getLeadProduct()).put(ResponseParameter.LEAD_PROGRAM, lead.getLeadProgram())
                .put(ResponseParameter.LEAD_SATGE, lead.getLeadDealStage()).put(ResponseParameter.LEAD_SOURCE, lead.getLeadSource())
                .put(ResponseParameter.LEAD_STATUS, lead.getLead_status()).put(ResponseParameter.LEAD_ASSIGN_TYPE, lead.getLead_assign_type())
                .put(ResponseParameter.LEAD_ASSIGN_ACCOUNT, lead.getLead_account()).put(ResponseParameter.LEAD_CLOSURE, lead.getLeadEdc())
                .put(ResponseParameter.LEAD_CLOSED, lead.getLeadClosed()).put(ResponseParameter.LEAD_LAT, lead.getLeadLat())
                .put(ResponseParameter.LEAD_LNG, lead.getLeadLng()).put(ResponseParameter.LEAD_NOTES, lead.getLead_notes())
                .put(ResponseParameter.LEAD_CREATED, lead.getLead_created()).put(ResponseParameter.LEAD_UPDATED, lead.getLead_updated());
    }

    private void pickReminderTime() {
        // Both pickers open at the current date and time. The time picker is shown only after a
        // date is set, so cancelling the date dialog leaves reminderAt as it was.
        final Calendar now = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, final int year, final int month, final int day) {
                new TimePickerDialog(LeadDetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        reminderAt = Calendar.getInstance();
                        // Seconds are zeroed so the reminder falls on a whole minute. The
                        // milliseconds from getInstance remain, but the later division by 1000
                        // drops them.
                        reminderAt.set(year, month, day, hour, minute, 0);
                        // The label is built from unix seconds, the same form the action stores.
                        reminderTime.setText(GarvezoUtil.getDateAndTime(String.valueOf(reminderAt.getTimeInMillis() / 1000)));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void saveReminder() {
        if (reminderAt == null) {
            Toast.makeText(this, R.string.lead_pick_time_first, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Position 0 to 3 becomes action type 1 to 4 below: Call 1, Email 2, Meeting 3, SMS 4.
            int type = reminderTypeSpinner.getSelectedItemPosition();
            LeadActionBean action = new LeadActionBean();
            // The action carries the lead's guid, which is how getLeadActions and the day list
            // find its lead.
            action.setLead_action_guid(lead.getLead_guid());
            action.setLead_action_type(type + 1);
            action.setLead_action_name(ACTION_NAMES[type]);
            action.setLead_action_desc(reminderText.getText().toString().trim());
            // Stored in unix seconds: for example, 90,500 ms becomes "90".
            action.setLead_action_value(String.valueOf(reminderAt.getTimeInMillis() / 1000));
            action.setLead_action_created(GarvezoUtil.getUnixTime());
            action.setLead_action_status(1);
            JSONObject json = new JSONObject().put(ResponseParameter.LEAD_ACT_GUID, action.getLead_action_guid())
                    .put(ResponseParameter.LEAD_ACT_TYPE, action.getLead_action_type())
                    .put(ResponseParameter.LEAD_ACT_NAME, action.getLead_action_name())
                    .put(ResponseParameter.LEAD_ACT_DESC, action.getLead_action_desc())
                    .put(ResponseParameter.LEAD_ACT_VALUE, action.getLead_action_value())
                    .put(ResponseParameter.LEAD_ACT_CREATED, action.getLead_action_created());
            // The row is stored with the lead's name and the JSON that will be sent, before the
            // alarm is set or the upload is queued.
            garvezoDatabaseHandler.insertPendingLeadActionData(action, lead.getLeadName(), json.toString());

            Intent alarm = new Intent(this, AlarmBroadcastReceiver.class);
            // The notification text is the action name, the lead's name and the description, such
            // as "Call" followed by the name and the typed text.
            alarm.putExtra("msg", ACTION_NAMES[type] + " " + lead.getLeadName() + ": " + action.getLead_action_desc());
            // The request code is the current time in seconds, so reminders saved in different
            // seconds get separate PendingIntents and do not replace each other's alarm.
            // FLAG_IMMUTABLE satisfies the mutability flag newer Android versions require.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) (System.currentTimeMillis() / 1000), alarm,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, reminderAt.getTimeInMillis(), pendingIntent);

            ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
            Toast.makeText(this, R.string.lead_saved, Toast.LENGTH_SHORT).show();
            // Clearing reminderAt means the next save needs a newly picked time.
            reminderAt = null;
            reminderText.setText("");
            reminderTime.setText(R.string.lead_pick_time);
            // Redraws the action list so the new reminder appears.
            setLeadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
