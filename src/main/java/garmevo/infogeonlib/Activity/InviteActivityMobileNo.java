/*
 * Runs the two-step code check that proves the user owns a mobile number or email. The get-code
 * button validates the input, stores it in mobile_no or emailId, and starts CodeRequest. The
 * verify button sends the code, with those same fields, through CodeVerify, and a 200 answer
 * passes the account on and closes the screen. Both tasks post through postJson and share the
 * progress bar, and each disables its own button while its request runs. ForgotPassword reuses
 * this whole screen and changes only the title, the prefilled text and the flag.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.Constant.ServicesURLs;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Invite: the invited user gives the mobile number or email the invite went to, gets a code on
 * it, and enters the code. The server then names the account (uid and email) and
 * InviteActivitySetPassword sets its password and signs in (ForgotPassword.flag 0).
 * Requests: validate_phone_number/upload {"data":{"mobile_no","country_code","cmid"}} or
 * validate_email_id/upload {"data":{"email_id","cmid"}}, answered {"Status","Message"}; then
 * info_resetpass/retrieve {"data":{"mobile_no","email_id","otp"}}, answered
 * {"Status":"200","Message","uid","email_id"} (Status "500" with a Message on error).
 */
public class InviteActivityMobileNo extends AppCompatActivity {
    EditText etmobileNo, etOtp;
    Button get_code, verify_code;
    ProgressBar progressBar;
    String mobile_no = "";
    String emailId = "";
    /**
     * Sent as country_code with every mobile number, so the field takes only the 10-digit number
     * itself.
     */
    String countryCode = "+91";
    /**
     * Sent as cmid with every code request, whether by mobile or by email.
     */
    String cmid = "1469";
    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ForgotPassword's onCreate calls this method first and only then sets flag to 1, so the
        // flag reset just below must stay here for a plain invite to get 0.
        super.onCreate(savedInstanceState);
        // the invite path: a new password signs the user in
        ForgotPassword.flag = 0;
        setContentView(R.layout.activity_invite_mobile_no);
        setTitle(R.string.invite_mobile_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // postJson uses this tracker to report request failures.
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        etmobileNo = (EditText) findViewById(R.id.etmobileNo);
        etOtp = (EditText) findViewById(R.id.etOtp);
        get_code = (Button) findViewById(R.id.get_code);
        verify_code = (Button) findViewById(R.id.verify_code);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        etmobileNo.setHint(R.string.mobile_or_email);

        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = etmobileNo.getText().toString().trim();
                // Checks run in order: connectivity, empty input, email pattern, then exactly ten
                // digits. For example, "9876543210" is a mobile number, while "+919876543210" or
                // "name@host" (no dot after the @) fails both checks and shows the error toast.
                if (!GarvezoUtil.isOnline(InviteActivityMobileNo.this)) {
                    GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                } else if (input.isEmpty()) {
                    GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, "Input cannot be empty.", "Error");
                } else if (input.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                    // The other field is cleared because CodeRequest picks its endpoint by whether
                    // mobile_no is empty and CodeVerify sends both fields, so a value left from an
                    // earlier try would win or be sent along.
                    emailId = input;
                    mobile_no = "";
                    new CodeRequest().execute();
                } else if (input.matches("[0-9]{10}")) {
                    mobile_no = input;
                    emailId = "";
                    new CodeRequest().execute();
                } else {
                    GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, "Please enter a valid mobile number or email Id.", "Error");
                }
            }
        });

        verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is not checked for length or digits here; any non-empty text goes to
                // the server.
                if (etOtp.getText().toString().trim().isEmpty()) {
                    GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, "Please enter the code.", "Error");
                } else if (GarvezoUtil.isOnline(InviteActivityMobileNo.this)) {
                    new CodeVerify().execute(etOtp.getText().toString().trim());
                } else {
                    GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Posts {"data": data} as JSON and returns the trimmed body, or "" when the request fails.
     */
    String postJson(String url, JSONObject data) {
        // This is a blocking request, called only from doInBackground, off the main thread. The
        // body is returned whatever the HTTP status, so errors are read from the JSON Status.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            StringEntity stringentity = new StringEntity(jsonObject.toString(), "UTF-8");
            stringentity.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(stringentity);
            HttpResponse response = httpClient.execute(httppost);
            return EntityUtils.toString(response.getEntity()).trim();
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is reported to analytics as non-fatal. The "" that is then returned
            // makes the caller's JSON parse fail, which shows the network-error toast.
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
        return "";
    }

    /**
     * Asks the server to send a code to the mobile number or the email given.
     */
    private class CodeRequest extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Disabled while the request runs so that one tap sends one code; onPostExecute
            // enables it again on every outcome.
            get_code.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject data = new JSONObject();
                data.put("cmid", cmid);
                // A non-empty mobile_no selects the phone endpoint with the country code;
                // otherwise the email endpoint is used.
                if (!mobile_no.isEmpty()) {
                    data.put("mobile_no", mobile_no);
                    data.put("country_code", countryCode);
                    return postJson(ServicesURLs.MOBILE_OTP, data);
                }
                data.put("email_id", emailId);
                return postJson(ServicesURLs.EMAIL_OTP, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            get_code.setEnabled(true);
            try {
                JSONObject mainJson = new JSONObject(result);
                // Status is compared as a string; a body that is not JSON, or that lacks Status or
                // Message, lands in the catch below.
                if (mainJson.getString("Status").equals("200")) {
                    // The code field and the verify button appear only after the server confirms
                    // that a code was sent.
                    etOtp.setVisibility(View.VISIBLE);
                    verify_code.setVisibility(View.VISIBLE);
                    etOtp.requestFocus();
                    GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, mainJson.getString("Message"), "Code sent");
                } else {
                    GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, mainJson.getString("Message"), "Failed");
                }
            } catch (Exception e) {
                GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, "Network error occurred in Application. Please try again.", "Failed");
            }
        }
    }

    /**
     * Checks the code; on success the account's uid and email go to InviteActivitySetPassword.
     */
    private class CodeVerify extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            verify_code.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... otp) {
            try {
                JSONObject data = new JSONObject();
                // Both fields are sent, one of them empty, as set by the get-code click.
                data.put("mobile_no", mobile_no);
                data.put("email_id", emailId);
                data.put("otp", otp[0]);
                return postJson(ServicesURLs.FORGOT_PASS_OTP, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            verify_code.setEnabled(true);
            try {
                JSONObject mainJson = new JSONObject(result);
                // On 200, the uid and email named by the server go to InviteActivitySetPassword,
                // and finish() keeps this screen off the back stack.
                if (mainJson.getString("Status").equals("200")) {
                    Intent intent = new Intent(InviteActivityMobileNo.this, InviteActivitySetPassword.class);
                    intent.putExtra("email_id", mainJson.getString("email_id"));
                    intent.putExtra("uid", mainJson.getString("uid"));
                    startActivity(intent);
                    finish();
                } else {
                    GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, mainJson.getString("Message"), "Failed");
                }
            } catch (Exception e) {
                GarvezoUtil.showCustomToast(InviteActivityMobileNo.this, "Network error occurred in Application. Please try again.", "Failed");
            }
        }
    }
}
