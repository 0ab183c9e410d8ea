/*
 * Shows the user's saved themes as a vertical list. onCreate reads a comma-separated string from
 * the private "garvezo" preferences under "top_themes" and splits it into userThemesList. onResume
 * then, only when that list has entries, posts a task to the main looper that builds a
 * ThemesAdapter over the list and attaches it to the RecyclerView. The toolbar's up arrow and the
 * back key both leave through onBackPressed, which plays a slide-out animation.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ThemesListActivity extends AppCompatActivity {

    ImageView im_back;
    EditText inputSearch;
    CardView cardSearchTop;

    RecyclerView recyclerview;

    private ThemesAdapter themesAdapter;

    /**
     * Filled once in onCreate and passed to every ThemesAdapter built in onResume. Because
     * onCreate runs once per activity instance, returning to the screen reuses these entries
     * rather than adding them again.
     */
    private List<String> userThemesList = new ArrayList<>();

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    AppBarLayout appBar;
    /**
     * Raw comma-separated preference value; it is "" when the key is absent, because that is the
     * default passed to getString.
     */
    String User_Themes = "";
    /**
     * Bound to the main looper, so the posted adapter setup runs on the UI thread after the
     * current onResume call has returned.
     */
    Handler refresh = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes_list);

        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Themes");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBar = findViewById(R.id.appbar);
        cardSearchTop = findViewById(R.id.account_top_view);


        recyclerview = findViewById(R.id.recyclerview);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerview.setItemAnimator(animator);

        sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        User_Themes = sharedPreferences.getString("top_themes", "");

        if(User_Themes!=null){
            // The limit of -1 keeps trailing empty entries, and the pattern trims spaces around
            // commas. For example, "a , b," becomes ["a","b",""]. Empty entries are skipped, so an
            // empty preference leaves the list empty.
            for (String theme : User_Themes.split("\\s*,\\s*", -1)) {
                if (!theme.trim().isEmpty()) userThemesList.add(theme);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no saved themes nothing is posted, and the RecyclerView keeps neither an adapter
        // nor a layout manager.
        if(userThemesList.size()>0){
            getThemesData();
        }

    }

    /**
     * Builds a new layout manager and adapter on each call, so each resume replaces the previous
     * adapter instead of updating it. The size check is repeated inside the task because the task
     * runs later than the caller's check.
     */
    private void getThemesData() {

        // This only covers the post call itself. An exception inside run() happens later on the
        // main thread, outside this try.
        try {
            refresh.post(new Runnable() {
                public void run() {
                    if(userThemesList.size() > 0) {

                        LinearLayoutManager layoutManager = new LinearLayoutManager(ThemesListActivity.this);
                        recyclerview.setLayoutManager(layoutManager);

                        themesAdapter = new ThemesAdapter(userThemesList, ThemesListActivity.this);

                        // Declares that adapter changes do not change the RecyclerView's own size,
                        // so it can skip a full layout pass when items change.
                        recyclerview.setHasFixedSize(true);
                        recyclerview.setItemAnimator(new DefaultItemAnimator());

                        recyclerview.setAdapter(themesAdapter);
                   }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate. It takes the same path as the
        // hardware back key, including the exit animation.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so these enter and exit animations replace the default transition of
        // the finishing activity.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);

    }

}
