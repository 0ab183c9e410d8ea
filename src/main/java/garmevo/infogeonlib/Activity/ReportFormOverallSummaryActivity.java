/*
 * Summarises all local submissions of one form. onCreate reads rid, nid, type and name from the
 * intent and loads the matching submissions. It sums the points stored for each one and formats
 * each due date for the list. A tap passes that submission's sid, together with nid, type and
 * name, on to ReportDetailsActivity.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All submissions of one form: how many, the points they earned together, and the list of them
 * by date; a tap opens that submission. "type" is "1" for a periodic form, "0" for an on-demand
 * one.
 */
public class ReportFormOverallSummaryActivity extends AppCompatActivity {
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_form_summary);
        // rid and nid arrive as int extras and are 0 when absent; nid is turned into a string
        // because ReportDetailsActivity reads it with getStringExtra.
        final int rid = getIntent().getIntExtra("rid", 0);
        final String nid = String.valueOf(getIntent().getIntExtra("nid", 0));
        final String type = getIntent().getStringExtra("type");
        final String name = getIntent().getStringExtra("name");
        setTitle(name);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        // The same readings as the Forms tab: a periodic report by its rid, the on-demand ones
        // by rid among the on-demand submissions.
        final List<WebformReportBean> submissions = "1".equals(type)
                ? garvezoDatabaseHandler.getSubmittedReportList(String.valueOf(rid), "1", "1", "")
                : garvezoDatabaseHandler.getSubmittedReportList("", "0", String.valueOf(rid), "");
        // Summed as a float and shown with its decimal part, e.g. two submissions worth 5 and 2.5
        // points show 7.5, and no submissions show 0.0.
        float points = 0;
        List<String> dates = new ArrayList<>();
        for (WebformReportBean submission : submissions) {
            // One points lookup per submission, keyed by its sid.
            points += garvezoDatabaseHandler.getSubmittedPoints(String.valueOf(submission.getSid()));
            dates.add(GarvezoUtil.getDateAndTime(submission.getDueDateTime()));
        }
        ((TextView) findViewById(R.id.summary_count)).setText(getString(R.string.forms_submissions, submissions.size()));
        ((TextView) findViewById(R.id.summary_points)).setText(getString(R.string.total_points_form) + ": " + points);
        ListView listView = (ListView) findViewById(R.id.summary_list);
        // dates is filled in the same order as submissions, so list position i is
        // submissions.get(i) in the click handler.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dates));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReportFormOverallSummaryActivity.this, ReportDetailsActivity.class);
                intent.putExtra("sid", String.valueOf(submissions.get(position).getSid()));
                intent.putExtra("nid", nid);
                intent.putExtra("type", type);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
    }
}
