/*
 * Shows one received reward from intent extras and marks it viewed in the local database when the
 * screen is created. Each resume stores the current time as rewards_last_seen_time. If the device
 * is online and the reward had not been viewed before, it records the view time once, inserts a
 * pending local row and posts that time on a background thread. A 200 response deletes the pending
 * row, so rows from failed uploads stay stored.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GloryRewardActivity extends AppCompatActivity {

    ImageView backButton;
    SharedPreferences.Editor editSharedPreferences;
    private SharedPreferences sharedPreferences;
    CustomFontTextView adminTagTV, paidOnTV, referNoTV, priceTV, sentByTV, bestDisTV;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    /**
     * "0" means the reward had not been viewed when this screen opened; it decides whether the
     * animation shows and whether onResume uploads.
     */
    String viewed_time = "0";
    LottieAnimationView animation_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.glory_reward_dialog);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getApplication());
        backButton = (ImageView)findViewById(R.id.backButton);
        adminTagTV = (CustomFontTextView)findViewById(R.id.adminTagTV);
        paidOnTV = (CustomFontTextView)findViewById(R.id.paidOnTV);
        referNoTV = (CustomFontTextView)findViewById(R.id.referNoTV);
        sentByTV = (CustomFontTextView)findViewById(R.id.sentByTV);
        animation_view = (LottieAnimationView) findViewById(R.id.animation_view);
        bestDisTV = (CustomFontTextView)findViewById(R.id.bestDisTV);

        // Private preferences file "garvezo"; the editor is kept so onResume can write
        // rewards_last_seen_time.
        sharedPreferences = getApplication().getSharedPreferences("garvezo", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        Intent intent = getIntent();
        String award_html_content = intent.getStringExtra("Description");
        String sent = intent.getStringExtra("SentOn");
        String ref = intent.getStringExtra("ReferenceNo");
        String prc = intent.getStringExtra("SentBy");
        String rwdID = intent.getStringExtra("rwdid");
        // This extra must be present, because the equals checks below dereference it.
        viewed_time = intent.getStringExtra("viewed_time");

        String rwdtitle = intent.getStringExtra("Title");
        bestDisTV.setText(rwdtitle);


        // Runs on every creation, whether or not the reward was viewed before.
        garvezoDatabaseHandler.updateRewardsViewedTime(rwdID);


        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");


        final Calendar calendar = Calendar.getInstance();
        // SentOn holds seconds, so it is scaled to milliseconds, for example "1500" becomes
        // 1500000 ms. A missing or non-numeric value throws here, outside any catch.
        calendar.setTimeInMillis(Long.parseLong(sent) * 1000);

        String date = sdf.format(calendar.getTime());

        // Description is rendered as legacy-mode HTML, and LinkMovementMethod makes its links
        // tappable.
        adminTagTV.setText(HtmlCompat.fromHtml(award_html_content, HtmlCompat.FROM_HTML_MODE_LEGACY));
        adminTagTV.setMovementMethod(LinkMovementMethod.getInstance());

        paidOnTV.setText("Sent On: " + date);
        referNoTV.setText("Ref No: " + ref);
        sentByTV.setText("Sent By: " + prc);

        // The animation shows only on a first view, when viewed_time arrived as "0".
        if(viewed_time.equals("0")) {
            animation_view.setVisibility(View.VISIBLE);
        }
        else {
            animation_view.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // commit writes synchronously on the main thread each time the screen resumes.
        editSharedPreferences.putLong("rewards_last_seen_time",System.currentTimeMillis());
        editSharedPreferences.commit();
        //upload in pending reward.
        try{
            // This runs on every resume. viewed_time is set once the upload starts, so a later
            // return to the screen does not insert and upload another row.
            if(GarvezoUtil.isOnline(GloryRewardActivity.this)){
                if(viewed_time.equals("0")) {
                    // Stored in seconds and also put back into this activity's intent extras.
                    viewed_time = String.valueOf(System.currentTimeMillis() / 1000);
                    getIntent().putExtra("viewed_time", viewed_time);
                    // The insert and the HTTP call run off the main thread, where Android forbids
                    // network access.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long curreant_time = System.currentTimeMillis() / 1000;
                            // The inserted row's id is passed to the upload so that only a
                            // successful response removes it.
                            long last_inser_Id = garvezoDatabaseHandler.insertRewardsInternalStorage(String.valueOf(curreant_time));
                            uploadAwardDataToServer(last_inser_Id, curreant_time);
                        }
                    }).start();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This posts {"data":{"type":"award","viewed_time":seconds}} with the CSRF token and cookie
     * from GarvezoUtil.getCookieToken.
     */
    private void uploadAwardDataToServer(long post_Id, long timesTamp) {
        // Reads the session cookie and CSRF token from GarvezoUtil for the request headers.
        HashMap<String, String> coookieMap = GarvezoUtil.getCookieToken(GloryRewardActivity.this);
        String cookieVal = coookieMap.get("Cookie");
        String TokenVal = coookieMap.get("token");

        // A new client is built for each upload, and its connection manager is shut down in
        // finally on success or failure.
        HttpClient client = new DefaultHttpClient();
        try {
            JSONObject recordList = new JSONObject();

                JSONObject formDetails = new JSONObject();
                formDetails.put("type", "award");
                formDetails.put("viewed_time", timesTamp);
                recordList.put("data", formDetails);

            HttpPost post = new HttpPost("https://apps.vendor.example/infocapture/rewards_time/upload");
            // The JSON body is sent as UTF-8 with an application/json content type.
            StringEntity entity = new StringEntity(recordList.toString(), "UTF-8");
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(entity);
            post.setHeader("X-CSRF-Token", TokenVal);
            post.setHeader("Cookie", cookieVal);
            HttpResponse response = client.execute(post);
            String res_msg = EntityUtils.toString(response.getEntity());
            res_msg = res_msg.trim();
            System.out.println("Response message: " + res_msg);
            int statusCode = response.getStatusLine().getStatusCode();
            String statCode = String.valueOf(statusCode);
            // Only status 200 deletes the pending row; other codes and exceptions leave it in
            // place.
            if (statCode.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + res_msg);
                garvezoDatabaseHandler.deleteRewardsInternal(String.valueOf(post_Id));


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

}
