/*
 * onCreate reads the time window and builds the adapter and the click handler over actionList.
 * onResume reloads the lead map and actionList each time the screen returns, so reminders saved in
 * LeadDetailsActivity show on coming back. Both rows and taps join an action to its lead through
 * the action's guid, which LeadDetailsActivity sets to the lead's guid.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.LeadActionBean;
import garmevo.infogeonlib.POJO.LeadsBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lead actions set between the "startTime" and "endTime" extras (unix seconds, the day
 * LeadsFragment counted), each with its lead; a tap opens the lead.
 */
public class LeadsActionForTheDayActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    List<LeadActionBean> actionList = new ArrayList<>();
    HashMap<String, LeadsBean> leadsByGuid = new HashMap<>();
    ArrayAdapter<LeadActionBean> adapter;
    /**
     * Missing extras give 0 for both bounds.
     */
    Long startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.lead_actions_today_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        ListView listView = findViewById(R.id.leads_list_view);
        TextView empty = findViewById(android.R.id.empty);
        empty.setText(R.string.lead_no_actions);
        listView.setEmptyView(empty);
        // text1 is given as the field so super.getView fills it from toString; both lines are then
        // overwritten below.
        adapter = new ArrayAdapter<LeadActionBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, actionList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                LeadActionBean action = getItem(position);
                // An action with no matching lead shows a blank name.
                LeadsBean lead = leadsByGuid.get(action.getLead_action_guid());
                ((TextView) view.findViewById(android.R.id.text1)).setText(action.getLead_action_name() + " - "
                        + (lead == null ? "" : lead.getLeadName()));
                ((TextView) view.findViewById(android.R.id.text2)).setText(GarvezoUtil.getDateAndTime(action.getLead_action_value())
                        + "  " + action.getLead_action_desc());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an action whose lead is not in the map does nothing.
                LeadsBean lead = leadsByGuid.get(actionList.get(position).getLead_action_guid());
                if (lead != null) {
                    Intent intent = new Intent(LeadsActionForTheDayActivity.this, LeadDetailsActivity.class);
                    // LeadDetailsActivity expects the numeric lead id as a string.
                    intent.putExtra("leadId", String.valueOf(lead.getLeadId()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Entries are replaced by guid rather than cleared, so a lead seen on an earlier resume
        // stays in the map.
        for (LeadsBean lead : garvezoDatabaseHandler.getAllLeads("")) {
            leadsByGuid.put(lead.getLead_guid(), lead);
        }
        // Cleared before the refill so repeated resumes do not duplicate rows.
        actionList.clear();
        actionList.addAll(garvezoDatabaseHandler.getActionsForTheDay(startTime, endTime));
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
