package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home screen's Forms tab (a fragment despite its name): the periodic forms to do, the
 * periodic forms done and the on-demand forms done (OnDemandDoneFragment), one tab each, with a
 * search over the report names of the tab shown.
 */
public class OnDemandReportListActivity extends Fragment {
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    TabLayout tabLayout;
    EditText inputSearch;
    RecyclerView toDoListView, doneListView;
    View doneContainer;
    TextView emptyView;
    OnDemandDoneFragment onDemandDoneFragment;
    /**
     * This is passed to both adapters and reloaded on each load.
     */
    HashMap<Integer, String> userGroupDB;
    /**
     * Each HEADER item is followed by its CHILD items, and the search filter relies on that order.
     */
    List<ExpandableRecyclerPeriodicToDoAdapter.Item> toDoItems = new ArrayList<>();
    List<ExpandableRecyclerPeriodicDoneAdapter.Item> doneItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_demand_report_list, container, false);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
        inputSearch = (EditText) view.findViewById(R.id.ed_form_search);
        tabLayout = (TabLayout) view.findViewById(R.id.form_tabs);
        toDoListView = (RecyclerView) view.findViewById(R.id.form_todo_list);
        toDoListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        doneListView = (RecyclerView) view.findViewById(R.id.form_periodic_done_list);
        doneListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        doneContainer = view.findViewById(R.id.form_done_container);
        emptyView = (TextView) view.findViewById(R.id.form_list_empty);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.forms_tab_to_do));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.forms_tab_periodic_done));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.forms_tab_on_demand_done));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showSelectedTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSelectedTab();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        onDemandDoneFragment = new OnDemandDoneFragment();
        // commit runs asynchronously, so the child fragment may not be added yet when
        // showSelectedTab first runs. That is why the third-tab branch checks isAdded and getView.
        getChildFragmentManager().beginTransaction().replace(R.id.form_done_container, onDemandDoneFragment).commit();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears PeriodicToDoActivity's static periodicTodoItemClicked flag each time this tab
        // resumes, before reloading.
        PeriodicToDoActivity.periodicTodoItemClicked = false;
        loadForms();
    }

    /**
     * The home pager calls this when the tab becomes the visible page, so forms submitted
     * meanwhile show up.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // garvezoDatabaseHandler stays null until onCreateView, and the pager may call this
        // earlier. In that case the load is skipped and onResume loads instead.
        if (menuVisible && garvezoDatabaseHandler != null) {
            loadForms();
            if (onDemandDoneFragment != null && onDemandDoneFragment.isAdded()) {
                onDemandDoneFragment.setMenuVisibility(true);
            }
        }
    }

    private void loadForms() {
        userGroupDB = garvezoDatabaseHandler.getUserGroupHashMapData();
        toDoItems = PeriodicToDoActivity.getPeriodicToDoItems(garvezoDatabaseHandler);
        doneItems = new ArrayList<>();
        // If getReportList repeats a rid, only the first report with it counts. For example, rids
        // 5, 7, 5 give headers for 5 and 7 only.
        Set<Integer> rids = new HashSet<>();
        for (ReportListBean report : garvezoDatabaseHandler.getReportList("1", "", "", "")) {
            if (!rids.add(report.getRid())) {
                continue;
            }
            List<WebformReportBean> sentReports = garvezoDatabaseHandler.getSubmittedReportList(String.valueOf(report.getRid()), "1", "1", "");
            // Reports with no submitted copies get no header, so the done tab lists only forms
            // with at least one submission.
            if (sentReports.isEmpty()) {
                continue;
            }
            // The header is a new bean carrying the report's ids, its title and the sent count.
            // For example, 3 sent reports give a header with noReports 3 followed by 3 child rows.
            WebformReportBean header = new WebformReportBean();
            header.setRid(report.getRid());
            header.setNid(report.getNid());
            header.setGid(report.getGid());
            header.setReportName(report.getTitle());
            header.setNoReports(sentReports.size());
            doneItems.add(new ExpandableRecyclerPeriodicDoneAdapter.Item(ExpandableRecyclerPeriodicDoneAdapter.HEADER, header));
            for (WebformReportBean sent : sentReports) {
                // Each child takes the report's title, so the rows show the same name as their
                // header.
                sent.setReportName(report.getTitle());
                doneItems.add(new ExpandableRecyclerPeriodicDoneAdapter.Item(ExpandableRecyclerPeriodicDoneAdapter.CHILD, sent));
            }
        }
        showSelectedTab();
    }

    /**
     * Shows the selected tab filtered by the search text: a report stays when every
     * space-separated word appears in its name, ignoring case; its rows stay with it.
     */
    private void showSelectedTab() {
        // Guards against calls that arrive before onCreateView has set up the views.
        if (toDoListView == null) {
            return;
        }
        String query = inputSearch.getText().toString();
        // Positions 0, 1 and 2 follow the order of the addTab calls above.
        int tab = tabLayout.getSelectedTabPosition();
        toDoListView.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        doneListView.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        doneContainer.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(View.GONE);
        if (tab == 0) {
            List<ExpandableRecyclerPeriodicToDoAdapter.Item> shown = new ArrayList<>();
            // keep carries the latest header's verdict to the children after it. Items before the
            // first header are dropped, because keep starts false.
            boolean keep = false;
            for (ExpandableRecyclerPeriodicToDoAdapter.Item item : toDoItems) {
                if (item.type == ExpandableRecyclerPeriodicToDoAdapter.HEADER) {
                    keep = matches(item.bean.getTitle(), query);
                }
                if (keep) {
                    shown.add(item);
                }
            }
            // A new adapter is built on each redraw, so no adapter state survives a search or tab
            // switch.
            toDoListView.setAdapter(new ExpandableRecyclerPeriodicToDoAdapter(getActivity(), shown, userGroupDB));
            showEmpty(shown.isEmpty(), R.string.forms_nothing_to_do);
        } else if (tab == 1) {
            List<ExpandableRecyclerPeriodicDoneAdapter.Item> shown = new ArrayList<>();
            boolean keep = false;
            for (ExpandableRecyclerPeriodicDoneAdapter.Item item : doneItems) {
                if (item.type == ExpandableRecyclerPeriodicDoneAdapter.HEADER) {
                    keep = matches(item.bean.getReportName(), query);
                }
                if (keep) {
                    shown.add(item);
                }
            }
            doneListView.setAdapter(new ExpandableRecyclerPeriodicDoneAdapter(getActivity(), shown, userGroupDB));
            showEmpty(shown.isEmpty(), R.string.forms_nothing_done);
        } else if (onDemandDoneFragment.isAdded() && onDemandDoneFragment.getView() != null) {
            onDemandDoneFragment.showHello(query);
        }
    }

    private void showEmpty(boolean empty, int text) {
        emptyView.setText(text);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * A null name counts as "". The query is split on single spaces, so a blank query or a double
     * space yields an empty word, which every name contains. For example, "sales  week" matches
     * "Weekly Sales Report", and "" matches every name.
     */
    private static boolean matches(String name, String query) {
        String lowerName = name == null ? "" : name.toLowerCase();
        for (String word : query.toLowerCase().trim().split(" ")) {
            if (!lowerName.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
