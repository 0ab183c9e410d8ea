package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.R;

import java.util.ArrayList;

/**
 * The video contests (showcases) stored for the user's modules, as the "Video Contest" learning
 * tile lists them. A row opens its module, where the entry is made.
 */
public class ShowcaseListActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    RecyclerView showcaseRecyclerView;
    TextView noShowcaseText, showcaseBackButton;
    ArrayList<ShowcaseDataBean> showcaseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase_list_layout);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        showcaseRecyclerView = (RecyclerView) findViewById(R.id.showcaseRecyclerView);
        noShowcaseText = (TextView) findViewById(R.id.noShowcaseText);
        showcaseBackButton = (TextView) findViewById(R.id.showcaseBackButton);
        showcaseRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        showcaseBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so contests pulled by a sync in between show up.
        showcaseList = garvezoDatabaseHandler.getAllShowcaseList();
        if (showcaseList.size() == 0) {
            noShowcaseText.setVisibility(View.VISIBLE);
            showcaseRecyclerView.setVisibility(View.GONE);
        } else {
            noShowcaseText.setVisibility(View.GONE);
            showcaseRecyclerView.setVisibility(View.VISIBLE);
        }
        showcaseRecyclerView.setAdapter(new ContestAdapter(showcaseList, this));
    }
}
