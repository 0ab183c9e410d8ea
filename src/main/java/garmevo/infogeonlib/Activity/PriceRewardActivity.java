/*
 * Shows one reward's details from the intent extras and records when the user first viewed it.
 * onCreate marks the reward viewed in the database and shows the celebration animation only while
 * viewed_time is "0". On resume, when online and still unviewed, the current time in seconds
 * replaces viewed_time. A worker thread then queues that time in local storage and posts it to the
 * server, and the queued row is deleted once the server answers 200. viewed_time is saved in the
 * instance state, so a recreated screen neither replays the animation nor uploads again.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.airbnb.lottie.LottieAnimationView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PriceRewardActivity extends AppCompatActivity {

    ImageView backButton;
    CustomFontTextView priceTV, adminTagTV, paidOnTV, referNoTV, sentByTV, bestDisTV;
    LottieAnimationView animation_view;
    SharedPreferences.Editor editSharedPreferences;
    private SharedPreferences sharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * "0" means not yet viewed; any other value is a view time in epoch seconds.
     */
    String viewed_time="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.price_reward_dialog);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getApplication());

        backButton = (ImageView) findViewById(R.id.backButton);
        priceTV = (CustomFontTextView) findViewById(R.id.priceTV);
        adminTagTV = (CustomFontTextView) findViewById(R.id.adminTagTV);
        paidOnTV = (CustomFontTextView) findViewById(R.id.paidOnTV);
        referNoTV = (CustomFontTextView) findViewById(R.id.referNoTV);
        sentByTV = (CustomFontTextView) findViewById(R.id.sentByTV);
        animation_view = (LottieAnimationView) findViewById(R.id.animation_view);
        sharedPreferences = getApplication().getSharedPreferences("garvezo", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        Intent intent = getIntent();
        String currency = intent.getStringExtra("Currency");
        String price = intent.getStringExtra("Price");
        String description = intent.getStringExtra("Description");
        String paidOn = intent.getStringExtra("PaidOn");
        String referenceNo = intent.getStringExtra("ReferenceNo");
        String sentBy = intent.getStringExtra("SentBy");
        String rwdid = intent.getStringExtra("rwdid");
        viewed_time = intent.getStringExtra("viewed_time");
        if (savedInstanceState != null) {
            // After recreation, the saved value wins over the intent's, which would still be "0"
            // for a reward first viewed in this session.
            viewed_time = savedInstanceState.getString("viewed_time", viewed_time);
        }

        bestDisTV = (CustomFontTextView) findViewById(R.id.bestDisTV);

        String title = intent.getStringExtra("Title");
        bestDisTV.setText(title);

        // Runs on every creation, including recreation after a configuration change.
        garvezoDatabaseHandler.updateRewardsViewedTime(rwdid);

        // PaidOn is given in seconds
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar cal = Calendar.getInstance();
        // Seconds are turned into milliseconds; for example, 86400 becomes 86400000. The date is
        // then formatted as day, short month name and four-digit year in the device's default
        // locale and time zone.
        cal.setTimeInMillis(Long.parseLong(paidOn) * 1000);
        String paidOnDate = format.format(cal.getTime());

        priceTV.setText(currency + " " + price);
        // The description is rendered as HTML, and the LinkMovementMethod on the next line makes
        // any links in it respond to taps.
        adminTagTV.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
        adminTagTV.setMovementMethod(LinkMovementMethod.getInstance());
        paidOnTV.setText("Paid On: " + paidOnDate);
        referNoTV.setText("Ref No: " + referenceNo);
        sentByTV.setText("Sent By: " + sentBy);

        // Only a reward that has not yet been viewed plays the animation.
        if(viewed_time.equals("0")){
            animation_view.setVisibility(View.VISIBLE);
        } else {
            animation_view.setVisibility(View.GONE);
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("viewed_time", viewed_time);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored in milliseconds on every resume, unlike the seconds used for viewed_time. commit
        // writes the value synchronously.
        editSharedPreferences.putLong("rewards_last_seen_time", System.currentTimeMillis());
        editSharedPreferences.commit();
        try {
            // Both conditions are needed. A resume while offline leaves viewed_time at "0", so the
            // upload is tried again on a later resume.
            if(GarvezoUtil.isOnline(PriceRewardActivity.this) && viewed_time.equals("0")) {
                final long sec_time = System.currentTimeMillis()/1000;
                // Set before the thread starts, so a further onResume sees a nonzero value and
                // does not start a second upload.
                viewed_time = String.valueOf(sec_time);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long rcnt = 0;
                        // The database insert and the network call both run off the main thread.
                        // The value returned by the insert is what deleteRewardsInternal receives
                        // after a successful upload.
                        rcnt = garvezoDatabaseHandler.insertRewardsInternalStorage(String.valueOf(sec_time));
                        final long fcnt = rcnt;
                        uploadAwardDataToServer(fcnt, sec_time);
                    }
                }).start();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts {"data":{"type":"award","viewed_time":...}} as JSON, with the CSRF token and cookie
     * taken from GarvezoUtil.getCookieToken. Any status other than 200, or any exception, leaves
     * the queued row in local storage.
     */
    private void uploadAwardDataToServer(long cnt, long sec_time) {
        final HashMap<String, String> cookieValue = GarvezoUtil.getCookieToken(this);
        final String cookie = cookieValue.get("Cookie");
        final String token = cookieValue.get("token");

        HttpClient client = new DefaultHttpClient();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("type", "award");
            jsonObject1.put("viewed_time", sec_time);


            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("data", jsonObject1);

            String url = "https://apps.company.example/infocapture/rewards_time/upload";

            HttpPost post = new HttpPost(url);
            StringEntity params = new StringEntity(jsonObject2.toString(), "UTF-8");

            params.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(params);

            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);

            HttpResponse response = client.execute(post);

            final String responseMsg = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + responseMsg);
            String statusCode = String.valueOf(response.getStatusLine().getStatusCode());

            // On success the locally queued record is no longer needed
            if(statusCode.equalsIgnoreCase("200")){

                System.out.println("Response message: "+responseMsg);
                garvezoDatabaseHandler.deleteRewardsInternal(String.valueOf(cnt));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // Each call builds its own client, so its connection manager is shut down here whether
            // the request succeeded or failed.
            client.getConnectionManager().shutdown();
        }


    }

}
