/*
 * Builds the leads summary screen: it inflates three tappable panels, fills their counts from the
 * local database on a worker thread, and opens a lead list or the day's actions when a panel is
 * tapped. Today's start is found by formatting the current date to day precision and parsing it
 * back, which gives local midnight in Unix seconds. The same start and end bounds feed both the
 * count query and the intent for the actions screen. Counts are written to fields by the worker
 * and read by a runnable posted to the main-thread handler, the only place the TextViews are
 * changed.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LeadsFragment extends Fragment {
    LinearLayout totalLeadsLL,newLeadLL,actionTodayLL;
    TextView total_lead_count,new_lead_count,action_today_count;
    private SharedPreferences sharedPreferences;
    String content="",form="";
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Filled by the background thread and read by the runnable it posts; the post follows all
     * three assignments, so the UI receives a complete set.
     */
    int totalleadCount,newLeadCount,actionTodayCount;
    /**
     * Bound to the main looper so that runnables posted from the worker thread run on the thread
     * where views may be changed.
     */
    Handler refresh = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View view=layoutInflater.inflate(R.layout.leads_fragment,viewGroup,false);
        // Formatting the current time and then parsing it back drops the time of day, so the start
        // bound is local midnight of today.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        final Calendar calendar = Calendar.getInstance();
        final String selectedDate = sdf.format(calendar.getTime());
        final Long dayStartMillis = strDateToUnixTimestamp(selectedDate);
        int SECONDS_IN_DAY = 86400 - 1; // one minus so it is last second of a day
        // Both bounds are Unix seconds, not milliseconds, because the parser divides by 1000; for
        // a start S the end is S + 86399, while S + 86400 would already be the next midnight.
        final Long dayEndMillis = (dayStartMillis + SECONDS_IN_DAY );

        totalLeadsLL=(LinearLayout)view.findViewById(R.id.totalLeadsLL);
        newLeadLL=(LinearLayout)view.findViewById(R.id.newLeadLL);
        actionTodayLL=(LinearLayout)view.findViewById(R.id.actionTodayLL);

        total_lead_count=(TextView)view.findViewById(R.id.total_lead_count);
        new_lead_count=(TextView)view.findViewById(R.id.new_lead_count);
        action_today_count=(TextView)view.findViewById(R.id.action_today_count);

        garvezoDatabaseHandler=new GarvezoDatabaseHandler(getActivity());
        // The preferences file "garvezo" is read here for the stored content and reporting
        // strings, which default to empty when absent.
        sharedPreferences=getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        content=sharedPreferences.getString("content","");
        form=sharedPreferences.getString("reporting","");

        totalLeadsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MoreLeadsActivity.class);
                // The filter extra tells MoreLeadsActivity which list to show; this panel and the
                // new-leads panel differ only in this value.
                intent.putExtra("filter","totalleads");
                startActivity(intent);
            }
        });

        newLeadLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),MoreLeadsActivity.class);
                intent.putExtra("filter","newleads");
                startActivity(intent);
            }
        });

        actionTodayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),LeadsActionForTheDayActivity.class);
                // The captured day bounds travel as Long extras, so the opened screen works from
                // the same window as the count shown here.
                intent.putExtra("startTime",dayStartMillis);
                intent.putExtra("endTime",dayEndMillis);
                startActivity(intent);
            }
        });

        // The database counts run off the main thread, and their results come back through the
        // refresh handler.
        new Thread(new Runnable() {
            public void run() {
                totalleadCount=garvezoDatabaseHandler.getAllLeadsCount();
                newLeadCount=garvezoDatabaseHandler.getNewLeadsCount();
                actionTodayCount=garvezoDatabaseHandler.getCountActionsForTheDay(dayStartMillis,dayEndMillis);
                refresh.post(new Runnable() {
                    public void run() {
                        total_lead_count.setText(String.valueOf(totalleadCount));
                        new_lead_count.setText(String.valueOf(newLeadCount));
                        action_today_count.setText(String.valueOf(actionTodayCount));

                    }
                });
            }
        }).start();

        return view;
    }

    /**
     * Parses a day/month/year string and returns that local-time instant as whole seconds since
     * the epoch; the division by 1000 truncates the milliseconds.
     */
    private static long strDateToUnixTimestamp(String sdate) {
        DateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        Date date = null;
        try {
            date = sdf.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (date.getTime() / 1000);
    }
}
