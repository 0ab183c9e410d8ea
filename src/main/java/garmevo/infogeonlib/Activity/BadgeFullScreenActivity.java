/*
 * Shows one badge full screen from the extras AchievementAdapter supplies, and records that it was
 * viewed. onCreate marks the badge viewed in the local database, then fills in the title, date and
 * image, adding a fixed welcome text for "welcome" badges and the module name for all others.
 * onResume stores the current time as badges_last_seen_time in the "garvezo" preferences. When
 * online, it also posts the viewed badge id to the server on a background thread, once per
 * opening.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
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

public class BadgeFullScreenActivity extends AppCompatActivity {
    LinearLayout shareLL;
    ImageView badgeImg,backButton;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    CustomFontTextView badgeModuleName,badge_text,createdOnTv,badgeTitleTV;
    /**
     * These are filled from the extras in onCreate, and the upload thread also reads
     * Badge_entityId.
     */
    String Badge_Title,Badge_CreatedOn,Badge_entityType,Badge_Image,Badge_entityId,Badge_entityName;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_full_screen);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getApplication());
        sharedPreferences = getApplication().getSharedPreferences("garvezo", 0); // 0 - for private mode
        // A single editor serves the whole activity and is committed in onResume.
        editSharedPreferences = sharedPreferences.edit();
        shareLL = (LinearLayout) findViewById(R.id.shareLL);
        badgeImg = (ImageView) findViewById(R.id.badgeImg);
        backButton =(ImageView) findViewById(R.id.backButton);
        badgeModuleName=(CustomFontTextView) findViewById(R.id.badgeModuleName);
        badge_text=(CustomFontTextView) findViewById(R.id.badge_text);
        createdOnTv=(CustomFontTextView) findViewById(R.id.createdOnTv);
        badgeTitleTV=(CustomFontTextView) findViewById(R.id.badgeTitleTV);
        Intent intent =getIntent();
         Badge_Title = intent.getStringExtra("Badge_Title");
         Badge_CreatedOn = intent.getStringExtra("Badge_CreatedOn");
         Badge_entityType = intent.getStringExtra("Badge_entityType");
         Badge_entityId = intent.getStringExtra("Badge_entityId");
         Badge_entityName = intent.getStringExtra("Badge_entity_name");
         Badge_Image = intent.getStringExtra("Badge_Image");
         // The local viewed time is written before any view is filled, whether or not the device
         // is online.
         garvezoDatabaseHandler.updateBadgesViewedTime(Badge_entityId);
         // Any type other than "welcome", such as "module", takes the else branch and shows
         // Badge_entityName, and a missing type extra throws here.
         if(Badge_entityType.equals("welcome")){
             badgeTitleTV.setText(Badge_Title);
             badge_text.setText("Welcome to the world of learning and engagement. Good luck for the journey ahead.");
             badgeModuleName.setVisibility(View.GONE);
             // Badge_CreatedOn is Unix seconds as text, and multiplying by 1000 gives the
             // milliseconds Date expects, so 1600000000 becomes 1600000000000.
             Long timestamp = Long.parseLong(Badge_CreatedOn);
             createdOnTv.setText(getFormattedDate(timestamp*1000));
             Glide.with(BadgeFullScreenActivity.this).load(Badge_Image).into(badgeImg);

         }else{
             badgeTitleTV.setText(Badge_Title);
             badgeModuleName.setText(Badge_entityName);
             Long timestamp = Long.parseLong(Badge_CreatedOn);
             createdOnTv.setText(getFormattedDate(timestamp*1000));
             Glide.with(BadgeFullScreenActivity.this).load(Badge_Image).into(badgeImg);
         }
         backButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 onBackPressed();
             }
         });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, even offline, and stores milliseconds, unlike the seconds in
        // created_on.
        editSharedPreferences.putLong("badges_last_seen_time", System.currentTimeMillis());
        // commit writes synchronously, so the value is on disk before onResume goes on.
        editSharedPreferences.commit();
        try {
            if (GarvezoUtil.isOnline(this) && !getIntent().getBooleanExtra("viewed_sent", false)) {
                // The flag lives on this activity's own intent, which survives pause and resume,
                // while each tap in AchievementAdapter builds a new intent without it.
                getIntent().putExtra("viewed_sent", true);
                // Android throws when the main thread does network access, so the upload runs on
                // its own thread. It runs once per opening, so returning to this screen does not
                // send the record again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long unixTime = System.currentTimeMillis() / 1000L;
                        uploadAwardDataToServer(unixTime);
                    }
                }).start();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same dd MMMM yyyy format as AchievementAdapter, in the default locale and time
     * zone.
     */
    public String getFormattedDate(long time) {
        SimpleDateFormat smt = new SimpleDateFormat("dd MMMM yyyy");
        java.util.Date fromat = new java.util.Date(time);
        return smt.format(fromat);
    }

    /**
     * Posts {"data":{"type":"badge","viewed_id":<entity id>}} as JSON, with the session cookie and
     * CSRF token from GarvezoUtil. The response body is only printed, and exceptions are only
     * printed.
     */
    private void uploadAwardDataToServer(long unixTime) {
        // The values stored under "Cookie" and "token" go straight into the request headers.
        HashMap<String, String> cookieToken = GarvezoUtil.getCookieToken(this);
        String cookie = cookieToken.get("Cookie");
        String token = cookieToken.get("token");
        HttpClient httpClient = new DefaultHttpClient();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "badge");
            jsonObject.put("viewed_id",Badge_entityId);
            JSONObject Json = new JSONObject();
            Json.put("data", jsonObject);
            HttpPost request = new HttpPost("https://server.example/infocapture/rewards_time/upload");
            // The body is encoded as UTF-8 and labelled application/json.
            StringEntity params = new StringEntity(Json.toString(), "UTF-8");
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            request.setEntity(params);
            request.setHeader("X-CSRF-Token", token);
            request.setHeader("Cookie", cookie);
            // This call blocks until the server answers, so it must run off the main thread, as
            // onResume arranges.
            HttpResponse response = httpClient.execute(request);
            String wfsesponse2 = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + wfsesponse2);
            String statusCode = String.valueOf(response.getStatusLine().getStatusCode());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and on failure, releasing the connections of the client made for
            // this one upload.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
