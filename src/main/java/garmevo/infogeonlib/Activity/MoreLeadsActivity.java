/*
 * Lists the leads that GarvezoDatabaseHandler.getAllLeads returns for the "filter" extra and opens
 * LeadDetailsActivity for the tapped row. onCreate builds the views and an adapter bound to
 * leadList. onResume refills that same list object and notifies the adapter, so onCreate must run
 * first and the list must never be replaced. Only "newleads" selects the unattended title; any
 * other value, or no extra at all, shows the total title.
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
import garmevo.infogeonlib.POJO.LeadsBean;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The leads LeadsFragment counted: "filter" "totalleads" lists every lead, "newleads" those with
 * no action yet. A tap opens the lead.
 */
public class MoreLeadsActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * The adapter and the click listener both read this list, so it is cleared and refilled in
     * place. List row positions line up with indexes here.
     */
    List<LeadsBean> leadList = new ArrayList<>();
    ArrayAdapter<LeadsBean> adapter;
    String filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads_list);
        // This is null when the extra is absent, and it is passed to getAllLeads unchanged.
        filter = getIntent().getStringExtra("filter");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("newleads".equals(filter) ? R.string.unattended_leads : R.string.total_leads);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        ListView listView = findViewById(R.id.leads_list_view);
        TextView empty = findViewById(android.R.id.empty);
        empty.setText(R.string.lead_no_leads);
        // The ListView shows this label whenever the adapter has no rows.
        listView.setEmptyView(empty);
        adapter = new ArrayAdapter<LeadsBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, leadList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the two-line row and fills text1 from
                // toString(). The next lines overwrite both lines: the name on top, then mobile
                // and city joined by two spaces.
                View view = super.getView(position, convertView, parent);
                LeadsBean lead = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(lead.getLeadName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(lead.getLeadMobile() + "  " + lead.getLeadCity());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MoreLeadsActivity.this, LeadDetailsActivity.class);
                // The click position indexes leadList directly, which holds because the adapter
                // shows that list unfiltered. The id is sent as a String extra.
                intent.putExtra("leadId", String.valueOf(leadList.get(position).getLeadId()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time, so a lead that got its first action leaves the new-leads list.
        leadList.clear();
        leadList.addAll(garvezoDatabaseHandler.getAllLeads(filter));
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
