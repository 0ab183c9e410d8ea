/*
 * Fills a profile screen from values kept in shared preferences: full name, picture, email, mobile
 * number, a role label, and a list of extra key/value attributes stored as one JSON string.
 * onCreate binds the views and opens the preferences first, then calls setLocalData, which reads
 * them. Both the toolbar's up arrow and the back key leave with the same custom slide transition.
 */
package garmevo.infogeonlib.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Shows the signed-in user's profile from the "garvezo" preferences only; this screen makes no
 * network call.
 */
public class UserAttributesActivity extends AppCompatActivity {
    CircleImageView profile_icon;
    CustomFontTextView firstName, mobileNo, EmailId, role;
    LinearLayout allAttributesLL;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_attributes);
        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("View Profile");
        toolbar.setTitleTextColor(getResources().getColor(R.color.gray2));
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        firstName = findViewById(R.id.full_name);
        mobileNo = findViewById(R.id.mobileNo);
        EmailId = findViewById(R.id.emailId);
        role = findViewById(R.id.role);
        allAttributesLL = findViewById(R.id.allAttributesLL);
        profile_icon = findViewById(R.id.profile_icon);
        // Mode 0 is Context.MODE_PRIVATE; the leaderboard screen opens this same preferences file,
        // so both read the same stored user values.
        sharedPreferences = getSharedPreferences("garvezo",0);
        editSharedPreferences = sharedPreferences.edit();
        // Must come after the views and the preferences are assigned above, because setLocalData
        // reads both.
        setLocalData();
    }

    private void setLocalData() {
        // Any exception, such as malformed attribute JSON, stops the rest of this method;
        // attribute rows added before the failure stay on screen.
        try {
            // Missing names default to empty, so a user with neither name shows a single space.
            firstName.setText(sharedPreferences.getString("first_name", "")+" "+sharedPreferences.getString("last_name", ""));
            new ImageLoader(this).DisplayImage(sharedPreferences.getString("user_pic", ""), profile_icon, 90);

            EmailId.setText(sharedPreferences.getString("email_id", ""));
            mobileNo.setText(sharedPreferences.getString("mobile_no", ""));

            // Only the exact string "4" gives Admin; any other value, including a missing role
            // (empty default), shows User.
            if(sharedPreferences.getString("role", "").equals("4")){
                role.setText("Admin");
            }else{
                role.setText("User");
            }

            // One LayoutParams instance is shared by every attribute view added below; setMargins
            // takes pixels, so each view gets 8 px on all sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8,8,8,8);
            String att_values = sharedPreferences.getString("att_values", "");
            // An empty string means there are no extra attributes, so the JSON parse is skipped.
            if(!att_values.isEmpty()) {
                JSONObject obj = new JSONObject(att_values);
                Iterator<?> keys = obj.keys();
                // Each key adds two views, a heading and a boxed value; for {"Dept":"Sales"} the
                // rows read "Dept :" and "  Sales", in the JSONObject's key order.
                while( keys.hasNext() ){
                    String key =  String.valueOf(keys.next());

                    CustomFontTextView customFontTextViewHead = new CustomFontTextView(this);
                    customFontTextViewHead.setLayoutParams(params);
                    customFontTextViewHead.setPadding(0,15,0,0);
                    customFontTextViewHead.setTextColor(getResources().getColor(R.color.PnameGray));
                    customFontTextViewHead.setText(key + " :");
                    allAttributesLL.addView(customFontTextViewHead);
                    CustomFontTextView customFontTextView = new CustomFontTextView(this);
                    customFontTextView.setLayoutParams(params);
                    customFontTextView.setPadding(15,15,15,15);
                    customFontTextView.setBackground(getResources().getDrawable(R.drawable.chat_like_shape));
                    customFontTextView.setTextColor(getResources().getColor(R.color.PnameGray));
                    customFontTextView.setText("  "+obj.getString(key));
                    allAttributesLL.addView(customFontTextView);

                }



            }
        } catch (Exception e) {

        }
    }

    /**
     * The home (up arrow) item goes through onBackPressed so it gets the same transition; true is
     * returned for every item, so the event always counts as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
        }
        return true;
    }
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide animations apply to this activity's
        // closing transition.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }
}
