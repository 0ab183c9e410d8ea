/*
 * Lets a user ask for a one-time password by email. A tap on the get-OTP view checks connectivity
 * and the entered address, then starts a background task that posts the address and cmid as JSON
 * and reads the reply. The reply's Status picks the next step: "200" opens LoginOTPActivity with
 * the address and a fromEmail flag, "500" shows the server's Message, and anything else or an
 * unparsable reply shows a generic network error. A second view switches to the password login
 * screen and closes this one.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginWithEmailActivity extends AppCompatActivity {
    CustomFontTextView get_otp;
    LinearLayout linearLayout;
    ProgressBar progressBar;
    EditText etemailId;
    /**
     * Set only by isInputValid. The background task and onPostExecute then read it, so a tap must
     * validate before OTPLogin starts.
     */
    String emailId = "";
    private static String cookie;
    CustomFontTextView login_mobileTV, login_passwordTV;
    private static String token;
    String responseMessage = "";
    /*
     * cmid sent to the server together with the email id to request an OTP
     * */
    String cmid = "1469";
    Tracker t;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_email);
        linearLayout = findViewById(R.id.linearLayout);
        get_otp = findViewById(R.id.get_otp);
        login_passwordTV = findViewById(R.id.login_passwordTV);
        etemailId = findViewById(R.id.etemailId);
        progressBar = findViewById(R.id.progressBar);
        // Loaded on every creation into static fields, so all instances of this activity share the
        // latest values.
        HashMap<String, String> map = GarvezoUtil.getCookieToken(LoginWithEmailActivity.this);
        cookie = map.get("Cookie");
        token = map.get("token");
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        // The background task uses this tracker to report exceptions as non-fatal hits.
        t = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("mobile no>>" + emailId);
                if (GarvezoUtil.isOnline(LoginWithEmailActivity.this)) {
                    if (isInputValid()) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Disabling the view blocks a second request while one is in flight.
                        // onPostExecute enables it again.
                        get_otp.setEnabled(false);
                        new OTPLogin().execute();
                    } else {
                        GarvezoUtil.showCustomToast(LoginWithEmailActivity.this, "Please enter a valid email id.", "Error");
                    }
                } else {
                    GarvezoUtil.showCustomToast(LoginWithEmailActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
            }
        });
        login_passwordTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginWithEmailActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    private Boolean isInputValid() {
        Boolean isValid = true;
        emailId = etemailId.getText().toString().trim();
        if (emailId.isEmpty()) {
            etemailId.setError("Please enter a email address");
            etemailId.requestFocus();
            isValid = false;
        } else if (emailId.length() <= 4) {
            etemailId.setError("Please enter valid email address");
            etemailId.requestFocus();
            isValid = false;
        }
        return isValid;
    }

    /**
     * doInBackground runs the upload off the main thread. onPostExecute runs on the main thread,
     * which it needs in order to touch views and start activities.
     */
    private class OTPLogin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            // This stays empty when the call throws. The JSON parse in onPostExecute then fails,
            // and the network error toast is shown.
            String result = "";
            try {
                result = uploadEmailDataToServer(emailId, cmid);

            } catch (Exception e) {
                e.printStackTrace();
                // The hit's description comes from the current thread's name and the exception.
                // The result stays "".
                t.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The views are restored before parsing, so the button is usable again even when
                // the JSON parse below throws.
                progressBar.setVisibility(View.GONE);
                get_otp.setEnabled(true);
                System.out.println("get otp>>>>>>>" + result);
                // An empty or non-JSON body, or a reply missing Status or Message, throws here and
                // ends in the catch's network-error toast.
                JSONObject jsonObj = new JSONObject(result);
                String status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                // getString turns a numeric Status into text, so both 200 and "200" match here.
                if (status.equals("200")) {
                    // This activity is not finished, so Back from the OTP screen returns here.
                    Intent loginWithOTPIntent = new Intent(LoginWithEmailActivity.this, LoginOTPActivity.class);
                    loginWithOTPIntent.putExtra("email_id", emailId);
                    loginWithOTPIntent.putExtra("fromEmail", true);
                    startActivity(loginWithOTPIntent);
                } else if (status.equals("500")) {
                    GarvezoUtil.showCustomToast(LoginWithEmailActivity.this, message, "Failed");
                } else {
                    GarvezoUtil.showCustomToast(LoginWithEmailActivity.this, "Network error occurred in Application. Please try again.", "Failed");
                }

            } catch (
                    Exception e) {
                e.printStackTrace();
                GarvezoUtil.showCustomToast(LoginWithEmailActivity.this, "Network error occurred in Application. Please try again.", "Failed");
            }
        }
    }

    /**
     * Sends {"data":{"email_id":..., "cmid":...}} as a JSON POST and returns the trimmed body
     * text. On an exception the trace is printed and the body read by this call, or "", is returned.
     */
    private String uploadEmailDataToServer(String emailId, String cmid) {
        // Reset at the start of each call so an exception before the body is read returns "" and
        // not the previous reply.
        responseMessage = "";
        HttpClient client = new DefaultHttpClient();
        try {
            JSONObject jsonObjSend = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("email_id", emailId);
            jsonObj.put("cmid", cmid);
            jsonObjSend.put("data", jsonObj);
            HttpPost post = new HttpPost("https://apps.otp-service.example/api_endpoint/ifb_get_otp/upload");
            StringEntity stringEntity = new StringEntity(jsonObjSend.toString(), "UTF-8");
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

            post.setEntity(stringEntity);

            HttpResponse response = client.execute(post);
            // Assigned before the JSON check below. A body that fails that check is still
            // returned, and the caller's parse then rejects it.
            responseMessage = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + responseMessage);
            response.getStatusLine().getStatusCode();
            new JSONObject(responseMessage);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs after success and after failure alike. Each call creates its own client and
            // closes its connection manager here.
            client.getConnectionManager().shutdown();
        }
        return responseMessage;
    }
}
