/*
 * onCreate shows the cached total from preferences at once, then starts PointsAsyncTask. Its
 * background step fetches the board for ProfileActivityTab.gid, stores it under that gid and
 * returns it. onPostExecute parses it on the main thread into the month and quarter fields and the
 * update time. Any failure in the background step returns an empty string, which fails parsing and
 * shows the error toast.
 */
package garmevo.infogeonlib.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The user's points (ProfileActivityTab's points): the total, and the month-to-date and
 * quarter-to-date score and rank in the selected group, fetched fresh from
 * user_leaderboard_data/{gid} ("1" is MTD, "2" QTD) and kept as that group's cached board.
 */
public class LeaderBoardPointsActivity extends AppCompatActivity {

    TextView totalPointsTv, mtdPointsTv, mtdRankTv, qtdPointsTv, qtdRankTv, lastUpdatedTv;
    ProgressBar progressBar;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board_points);
        setTitle(R.string.points);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        totalPointsTv = (TextView) findViewById(R.id.totalPointsTv);
        mtdPointsTv = (TextView) findViewById(R.id.mtdPointsTv);
        mtdRankTv = (TextView) findViewById(R.id.mtdRankTv);
        qtdPointsTv = (TextView) findViewById(R.id.qtdPointsTv);
        qtdRankTv = (TextView) findViewById(R.id.qtdRankTv);
        lastUpdatedTv = (TextView) findViewById(R.id.lastUpdatedTv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        // Shows empty text when no points are stored.
        totalPointsTv.setText(getSharedPreferences("garvezo", MODE_PRIVATE).getString("user_points", ""));
        new PointsAsyncTask().execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private class PointsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The cookie and token stored for the session go with the request.
                HashMap<String, String> cookieToken = GarvezoUtil.getCookieToken(LeaderBoardPointsActivity.this);
                String response = WebServiceUtil.callWebServiceLeaderboardData(cookieToken.get("Cookie"), cookieToken.get("token"), ProfileActivityTab.gid);
                // Accepted only when WebServiceUtil recorded status "200" and the trimmed body is
                // longer than ten characters. Only then is it cached, so a failed call leaves the
                // cached board untouched.
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.trim().length() > 10) {
                    garvezoDatabaseHandler.insertLeaderboardData(ProfileActivityTab.gid, response.trim());
                    return response.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            try {
                // Expected shape: a "leaderboard" object holding "1" and "2", each with score and
                // rank, plus "leaderboard_updated" in seconds. A missing key throws, and fields
                // set before it keep their new text.
                JSONObject json = new JSONObject(response);
                JSONObject leaderboard = json.getJSONObject("leaderboard");
                JSONObject mtd = leaderboard.getJSONObject("1");
                JSONObject qtd = leaderboard.getJSONObject("2");
                mtdPointsTv.setText(getString(R.string.points) + ": " + mtd.get("score"));
                mtdRankTv.setText(getString(R.string.rank) + ": " + mtd.get("rank"));
                qtdPointsTv.setText(getString(R.string.points) + ": " + qtd.get("score"));
                qtdRankTv.setText(getString(R.string.rank) + ": " + qtd.get("rank"));
                // Seconds are multiplied by 1000 for Date, so 90 becomes 90,000 ms. "hh" with "a"
                // gives a 12-hour clock.
                lastUpdatedTv.setText(new SimpleDateFormat("dd/MM/yy hh:mm a").format(new Date(json.getLong("leaderboard_updated") * 1000L)));
            } catch (Exception e) {
                // Any parse failure ends here, including the empty string returned after a failed
                // fetch.
                GarvezoUtil.showCustomToast(LeaderBoardPointsActivity.this, "Network error occurred in Application. Please try again.", "Failed");
            }
        }
    }
}
