/*
 * Shows a dashboard with the number of active modules and the percentage of them completed, both
 * computed from the local database. Every onResume starts a background thread that gathers the
 * channels that have module counts, counts active and completed modules for those channels, and
 * posts the two texts to the main thread through a Handler. Tapping the module area opens
 * ModuleAllListActivity with "completion" set to true.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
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
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContentFragment extends Fragment {
    TextView channelCount, moduleCompletion,moduleCount,easyShare;
    LinearLayout module_completion_linear,module_count_linear,channel_count_linear,share_linear,moduleLL;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    int channelCountValue = 0;
    ArrayList<String> moduleActiveList= new ArrayList<>();
    int comPerc=0;
    /**
     * Bound to the main looper, so runnables posted from the worker thread may touch views.
     */
    Handler refresh = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        super.onCreate(bundle);

        final View view = layoutInflater.inflate(R.layout.content_fragment, viewGroup, false);
        moduleLL = (LinearLayout) view.findViewById(R.id.moduleLL);
        moduleCount = (TextView) view.findViewById(R.id.module_count);
        moduleCompletion = (TextView) view.findViewById(R.id.module_completion);
        // Must be set here, because the thread started in onResume reads it.
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
        moduleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),ModuleAllListActivity.class);
                intent.putExtra("completion",true);
                startActivity(intent);
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread starts on every resume, and nothing stops an earlier one still running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setOverallDashboardCount();
            }
        }).start();

    }


    private void setOverallDashboardCount() {
        try{
            ArrayList<ContentListDataBean> garvezoChannelArrayList = garvezoDatabaseHandler.getAllChannelList("", "");
            LinkedHashMap<String, String> linkedHashMap = garvezoDatabaseHandler.getChannelsModulesCount();
            ArrayList<String> chidArrayList = new ArrayList<>();
            // Reset first, so repeated resumes do not add to the previous count.
            channelCountValue = 0;
            for (int i = 0; i < garvezoChannelArrayList.size(); i++) {

                // A channel counts only when the counts map has an entry for its chid; for
                // example, 5 channels with 3 entries give channelCountValue 3 and three chids.
                if (linkedHashMap.get(garvezoChannelArrayList.get(i).getChid()) != null) {
                    channelCountValue++;
                    chidArrayList.add(garvezoChannelArrayList.get(i).getChid());
                }
            }
            // get the active module list for the channels that have modules
            moduleActiveList = garvezoDatabaseHandler.getAllActvieModulesList("", chidArrayList);
            // get the modules list
            ArrayList<ModulesDataBean> modulesDataBeans = garvezoDatabaseHandler.getAllModulesListByChid("");
            //to find the completed modules count
            int completedCount = 0;
            for (int i = 0; i < modulesDataBeans.size(); i++) {
                // A module counts as completed when its completed_date is not "0" and its channel
                // is one of those collected above; a null date throws, and the catch below ends
                // the update.
                if (!modulesDataBeans.get(i).getCompleted_date().equals("0") && chidArrayList.contains(modulesDataBeans.get(i).getChid())) {
                    completedCount++;
                }
            }
            System.out.println("Completed count>>>" + completedCount);
            int perc = 0;
            // Without active modules the division is skipped, and 0% is shown.
            if (moduleActiveList.size() > 0) {
                // Integer division truncates: 2 completed of 3 active gives 200 / 3 = 66.
                perc = (completedCount * 100) / moduleActiveList.size();
            }
            // Kept in a field because the posted runnable reads it later on the main thread.
            comPerc=perc;

            refresh.post(new Runnable() {
                @Override
                public void run() {
                    moduleCount.setText(String.valueOf(moduleActiveList.size()));
                    moduleCompletion.setText(String.valueOf(comPerc) + "%");
                }
            });
        }catch (Exception e){
            // On any failure the labels keep their previous text.
            e.printStackTrace();
        }


    }
}
