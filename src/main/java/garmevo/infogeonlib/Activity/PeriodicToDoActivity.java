package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The periodic forms still to be done: one header per report, one row per open due date.
 */
public class PeriodicToDoActivity extends AppCompatActivity {
    /**
     * Set when a due date is tapped (ExpandableRecyclerPeriodicToDoAdapter), so the list is
     * rebuilt when the user comes back from the form.
     */
    public static boolean periodicTodoItemClicked = false;

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    RecyclerView periodicListView;
    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_to_do);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        periodicListView = (RecyclerView) findViewById(R.id.periodic_list);
        periodicListView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (TextView) findViewById(R.id.periodic_empty);
        showToDoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (periodicTodoItemClicked) {
            periodicTodoItemClicked = false;
            showToDoList();
        }
    }

    private void showToDoList() {
        List<ExpandableRecyclerPeriodicToDoAdapter.Item> items = getPeriodicToDoItems(garvezoDatabaseHandler);
        periodicListView.setAdapter(new ExpandableRecyclerPeriodicToDoAdapter(this, items, garvezoDatabaseHandler.getUserGroupHashMapData()));
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * For each periodic report (status "1"), the due dates after its last submitted one, the same
     * reading HomePageActivity uses to count the open reports. A report with none left is left out.
     */
    static List<ExpandableRecyclerPeriodicToDoAdapter.Item> getPeriodicToDoItems(GarvezoDatabaseHandler db) {
        List<ExpandableRecyclerPeriodicToDoAdapter.Item> items = new ArrayList<>();
        Set<Integer> rids = new HashSet<>();
        for (ReportListBean report : db.getReportList("1", "", "", "")) {
            if (!rids.add(report.getRid())) {
                continue;
            }
            String rid = String.valueOf(report.getRid());
            List<WebformReportBean> sentReports = db.getSubmittedReportList(rid, "1", "1", "");
            List<ReportListBean> open = db.getReportList("1", rid, "", sentReports.isEmpty() ? "" : String.valueOf(sentReports.get(0).getRdid()));
            if (open.isEmpty()) {
                continue;
            }
            items.add(new ExpandableRecyclerPeriodicToDoAdapter.Item(ExpandableRecyclerPeriodicToDoAdapter.HEADER, open.get(0)));
            for (ReportListBean dueDate : open) {
                items.add(new ExpandableRecyclerPeriodicToDoAdapter.Item(ExpandableRecyclerPeriodicToDoAdapter.CHILD, dueDate));
            }
        }
        return items;
    }
}
