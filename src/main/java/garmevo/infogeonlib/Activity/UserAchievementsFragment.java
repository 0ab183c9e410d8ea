/*
 * Shows the certificates the user has earned as a single-column image list. Certificate templates
 * come from the "cert_templates_data" shared preference, and parseJSON keeps only those whose mid
 * matches a module in the database's list of passed modules, copying that module's name and
 * completion date. A load is posted on a Handler shortly after the view is created, and again
 * whenever the fragment becomes visible with an empty list; onDestroyView cancels pending posts.
 * Tapping a cell opens CertificateViewPageActivity for that mid when the device is online.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.AchievementsBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAchievementsFragment extends Fragment {
    RecyclerView recyclerview;
    CertificateListAdapter adapter;
    /**
     * Rebuilt on each parseJSON call; the adapter binds from this list and takes its item count
     * from it.
     */
    ArrayList<AchievementsBean> parentList = new ArrayList<AchievementsBean>();
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ArrayList<ModulesDataBean> passedModules = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    CustomFontTextView noCertificateTv;

    public UserAchievementsFragment() {

    }

    public static Fragment newInstance() {
        Fragment fragment = new UserAchievementsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Bound to the looper of the thread that creates the fragment, normally the main thread, so
     * posted loads run on that thread and can update views.
     */
    Handler refresh = new Handler(Looper.myLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        sharedPreferences = getActivity().getSharedPreferences("garvezo",
                Context.MODE_PRIVATE);

        View view = inflater.inflate(R.layout.fragment_achievements, container,
                false);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        noCertificateTv = (CustomFontTextView) view.findViewById(R.id.noCertificateTv);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());

        // The load is deferred by 500 ms so it runs after onCreateView has returned; it uses the
        // views found here, which is why onDestroyView removes it.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                String json = garvezoDatabaseHandler.getLeaderboardData(ProfileActivityTab.gid);
                parseJSON(json);

            }
        }, 500);
        return view;


    }

    @Override
    public void onDestroyView() {
        // Removes any pending delayed load so none runs against the views of a destroyed layout.
        refresh.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loads again only when the tab becomes visible with nothing listed, so a list that
            // stayed empty is reloaded each time the tab is shown.
            if (parentList.size() == 0) {
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String json = garvezoDatabaseHandler.getLeaderboardData(ProfileActivityTab.gid);
                        parseJSON(json);
                    }
                }, 100);

            }
        }
    }

    public class CertificateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<AchievementsBean> items = new ArrayList<>();
        int resourceId;
        Context context;

        public CertificateListAdapter(Context context, int resourceId, ArrayList<AchievementsBean> items) {
            this.items.addAll(items);
            this.context = context;
            this.resourceId = resourceId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.certificate_cell_layout, null);
            RecyclerView.ViewHolder viewHolder = new ListHeaderViewHolder(view);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ListHeaderViewHolder headerHolder = (ListHeaderViewHolder) holder;
            // Binding reads parentList, the same list getItemCount counts, so positions stay in
            // step with the list.
            Glide.with(getActivity()).load(parentList.get(position).getUrl()).into(headerHolder.certificateImage);
            headerHolder.moduleName.setText(parentList.get(position).getModuleName());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // width/3 is integer division, and the height follows a 16:9 ratio of that value. For
            // example, a 1080 px screen gives a cell width of 360 and a height of 202 px.
            int width = displayMetrics.widthPixels;
            double cellWidth = width/3;
            headerHolder.certificateImage.getLayoutParams().height = (int)( cellWidth/1.77777778);
        }

        @Override
        public int getItemCount() {
            return parentList.size();
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ImageView certificateImage;
            private CustomFontTextView moduleName;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                certificateImage = (ImageView) itemView.findViewById(R.id.certificateImage);
                moduleName = (CustomFontTextView) itemView.findViewById(R.id.moduleName);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Opening a certificate needs a network connection; the shared-element transition
                // named "profile" animates the tapped image into the next screen.
                if (GarvezoUtil.isOnline(getActivity())) {
                    Intent intent = new Intent(getActivity(), CertificateViewPageActivity.class);
                    intent.putExtra("mid", parentList.get(getPosition()).getMid());
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(getActivity(),
                                    certificateImage, "profile");
                    startActivity(intent, options.toBundle());
                } else {
                    GarvezoUtil.showCustomToast(getActivity(),
                            "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
            }
        }
    }

    /**
     * Builds parentList by matching each template's mid against the passed modules. A template is
     * added at most once, at its first matching module, and a template without a match is left
     * out; for example, templates for mids 3 and 7 with only module 7 passed give one cell. Any
     * failure, such as a missing url or mid key, is caught below and leaves the list cleared while
     * the previous adapter stays in place.
     */
    public void parseJSON(String json) {
        try {
            parentList.clear();
            String jsonTemp = JSONUtil.parseJSONResponse(sharedPreferences.getString("cert_templates_data", ""), "certificates");
            JSONArray array = new JSONArray(jsonTemp);
            passedModules = garvezoDatabaseHandler.getAllPassedModulesList();
            for (int i = 0; i < array.length(); i++) {
                JSONObject objectFirstLevel = (JSONObject) array.get(i);
                AchievementsBean bean = new AchievementsBean();
                String img = (String) objectFirstLevel.get("url");
                String mid = (String) objectFirstLevel.get("mid");
                bean.setUrl(img);
                bean.setMid(mid);
                for (int j = 0; j < passedModules.size(); j++) {
                    if (passedModules.get(j).getMid().equals(mid)) {
                        bean.setModuleName(passedModules.get(j).getModule_name());
                        bean.setCertificate_created_on(passedModules.get(j).getCompleted_date());
                        parentList.add(bean);
                        break;
                    }
                }


            }
            // The empty-state text replaces the list when no certificate matched.
            if (parentList.size() == 0) {
                noCertificateTv.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            } else {
                noCertificateTv.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
            }
            // A new adapter and layout manager are set on every parse, so each reload fully
            // replaces the displayed list.
            adapter = new CertificateListAdapter(getActivity(), R.layout.certificate_cell_layout, parentList);
            GridLayoutManager layoutManager
                    = new GridLayoutManager(getActivity(), 1);
            recyclerview.setLayoutManager(layoutManager);
            recyclerview.setAdapter(adapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
