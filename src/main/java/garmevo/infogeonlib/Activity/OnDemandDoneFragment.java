/*
 * Lists report ids that have submitted entries in the local database, each as a collapsible row
 * whose submitted entries sit beneath it as hidden children, and falls back to an empty message
 * when there are none. onCreateView wires the views, reads cookie, token, user groups and pin
 * info, then calls onDemandDoneListData, which rebuilds the static dataValues list and sets a new
 * adapter. showHello narrows that same list by search words without touching the database.
 * setMenuVisibility reloads everything each time the fragment becomes visible, and load failures
 * are printed and sent to the Analytics tracker as non-fatal.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class OnDemandDoneFragment extends Fragment   {
    private static int openGropuId = -1;
    /**
     * Static, so every instance of this fragment fills and clears the same list; showHello filters
     * whatever the last load left here.
     */
    private static List<ExpandableRecyclerOnDemandListAdapter.Item> dataValues = new ArrayList<>();
    LinkedHashMap<Integer, WebformReportBean> _newListDataHeader;
    List<WebformReportBean> periodicReportList;
    RelativeLayout emptyRelative;
    ExpandableListView expListView;
    List<ReportListBean> onDemandList;
    ExpandableListDoneReportAdapter listAdapter;
    CustomFontTextView emptyView;
    SwipeRefreshLayout swipeView;
    SharedPreferences.Editor editSharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private static String cookie, token;
    LinkedHashMap<Integer, List<WebformReportBean>> originalListDataChild;
    HashMap<Integer, String> userGroupDB;
    RecyclerView onDemandListView;
    Tracker tracker;
    private boolean do_flag = true;
    HomePageActivity homePageActivity;
    public LinkedHashMap<String, String> formPinInfo = new LinkedHashMap<>();
    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_demand_to_do_layout, container, false);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());

        onDemandListView = (RecyclerView) view.findViewById(R.id.lvExp);
        onDemandListView.setItemAnimator(new DefaultItemAnimator());
        onDemandListView.addItemDecoration(new DividerItemDecoration(5));
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        onDemandListView.setLayoutManager(mLayoutManager);
        emptyRelative = (RelativeLayout) view.findViewById(R.id.empty_view);
        emptyView = (CustomFontTextView) view.findViewById(android.R.id.empty);
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        tracker = ((GoogleAnalyticsApplication) getActivity().getApplication()).getTracker(
                GoogleAnalyticsApplication.TrackerName.APP_TRACKER);


        sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        HashMap<String, String> cookieTokenData = GarvezoUtil.getCookieToken(getActivity());
        // Cookie and token go into static fields, shared by all instances and replaced by each new
        // onCreateView.
        cookie = cookieTokenData.get("Cookie");
        token = cookieTokenData.get("token");
        userGroupDB = garvezoDatabaseHandler.getUserGroupHashMapData();

        formPinInfo = garvezoDatabaseHandler.getContentPinInfo("3");

        onDemandDoneListData();

        return view;

    }

    private void onDemandDoneListData() {
        try {

            // Called with "0" where the per-report query below passes a report id; the loop then
            // groups the returned beans by rid.
            periodicReportList = garvezoDatabaseHandler.getSubmittedReportList("", "0", "0", "");

            originalListDataChild = new LinkedHashMap<>();
            _newListDataHeader = new LinkedHashMap<>();

            // rId holds the previous bean's rid, so a header is built only when the rid changes:
            // rids 5,5,7 give headers for 5 and 7, while 5,7,5 give three headers. Because rId
            // starts at 0, leading beans with rid 0 get no header. pos counts only headers
            // actually added, so map keys stay 0..n-1 with no gaps.
            int rId = 0;
            int pos = 0;
            // Cleared before refilling so repeated loads on each visibility change do not stack
            // duplicate rows.
            dataValues.clear();
            for (WebformReportBean ReportBeans : periodicReportList) {
                if (rId != ReportBeans.getRid()) {

                    try {
                        rId = ReportBeans.getRid();

                        // When no metadata comes back for this rid, the bean is skipped, pos does
                        // not advance and no row appears.
                        List<ReportListBean> reportList = garvezoDatabaseHandler.getReportListFromSubmitted("0", rId + "", "1", "");
                        if (reportList.size() > 0) {
                            ReportBeans.setReportName(reportList.get(0).getTitle());
                            ReportBeans.setPeriodicType(reportList.get(0).getPeriodicType());
                            ReportBeans.setGid(reportList.get(0).getGid());
                            ReportBeans.setRid(rId);
                            ReportBeans.setNid(ReportBeans.getNid());
                            // All submitted entries for this rid, used both as the row's count and
                            // as its children.
                            List<WebformReportBean> submittedReportList = garvezoDatabaseHandler.getSubmittedReportList("", "0", rId + "", "");
                            ReportBeans.setNoReports(submittedReportList.size());
                            // Type 0 marks a header row and type 1 a child row for the adapter.
                            ExpandableRecyclerOnDemandListAdapter.Item item = new ExpandableRecyclerOnDemandListAdapter.Item(0, ReportBeans);
                            _newListDataHeader.put(pos, ReportBeans);

                            // submitted reports shown when the row is expanded
                            item.invisibleChildren = new ArrayList<>();

                            for (int m = 0; m < submittedReportList.size(); m++) {
                                submittedReportList.get(m).setReportName(ReportBeans.getReportName());
                                item.invisibleChildren.add(new ExpandableRecyclerOnDemandListAdapter.Item(1, submittedReportList.get(m)));
                            }
                            dataValues.add(item);
                            originalListDataChild.put(pos, submittedReportList);
                            pos++;
                        }

                    } catch (Exception ex) {
                        // A failure for one report id is reported and the loop goes on with the
                        // next bean, so only that report's row is lost.
                        ex.printStackTrace();
                        tracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new StandardExceptionParser(getActivity().getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), ex))
                                .setFatal(false)
                                .build());
                    }

                }
            }
            // A fresh adapter is set on every load; with no rows the list is hidden and the empty
            // message shown.
            if (dataValues.size() > 0) {
                ExpandableRecyclerOnDemandListAdapter   adapter = new ExpandableRecyclerOnDemandListAdapter(getActivity(), dataValues);
                onDemandListView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
                onDemandListView.setVisibility(View.VISIBLE);
                emptyRelative.setVisibility(View.GONE);
            } else {
                emptyView.setText("No forms have been submitted.");
                emptyRelative.setVisibility(View.VISIBLE);
                onDemandListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getActivity().getApplicationContext(), null) // Context and optional collection of package names
                            // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(), ex)) // The name of the thread on which the exception occurred.
                    .setFatal(false)  // False indicates a non-fatal exception.
                    .build());

        }
    }


    public void showHello(String query) {
        try {
            System.out.println("to done helooo");

            List<ExpandableRecyclerOnDemandListAdapter.Item> clonedList = new ArrayList<>();

            // Splitting on single spaces turns repeated spaces into empty words, which every name
            // contains, so they never exclude a row.
            String[] searches = query.toString().toLowerCase().trim().split(" ");

            // The untrimmed query is tested here, so a query of only spaces takes the filter path,
            // becomes one empty word and still matches every row.
            if (!query.equals("")) {

                for (int i = 0; i < dataValues.size(); i++) {
                    // Only header rows are searched; a matching header keeps all its children, and
                    // children never match on their own.
                    WebformReportBean group = dataValues.get(i).bean;

                    String reportName = group.getReportName().toLowerCase();

                    // every search word must appear in the report name
                    boolean add = false;
                    // Words match as substrings in any order: for "audit site", "site audit form"
                    // passes, while "site check" fails on audit and the loop stops at that first
                    // miss.
                    for (String search : searches) {
                        if (reportName.contains(search)) {
                            add = true;
                        } else {
                            add = false;
                            break;
                        }
                    }

                    if (add) {
                        clonedList.add(dataValues.get(i));
                    }

                }
            } else {
                clonedList.addAll(dataValues);
            }

            if (clonedList.size() > 0) {
                // dataValues itself stays whole, so a later broader query can widen the results
                // again.
                ExpandableRecyclerOnDemandListAdapter adapter = new ExpandableRecyclerOnDemandListAdapter(getActivity(), clonedList);
                onDemandListView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
                onDemandListView.setVisibility(View.VISIBLE);
                emptyRelative.setVisibility(View.GONE);
            } else {
                emptyView.setText("No forms have been submitted.");
                emptyRelative.setVisibility(View.VISIBLE);
                onDemandListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }
    }

    /**
     * Pagers call this to mark the current page; on becoming visible it re-reads pin info and
     * reloads the list. Any exception here, including one raised if this runs before onCreateView
     * has created the database handler, is dropped without logging.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible)
            try {
                formPinInfo = garvezoDatabaseHandler.getContentPinInfo("3");
                onDemandDoneListData();
            } catch (Exception ex) {

            }
    }


}
