/*
 * An Android login screen that accepts one input, either an email address or a 10-digit mobile
 * number, and asks a server to send a one-time password to it. The click handler stores the
 * trimmed input in fields and starts one of two AsyncTasks. Each task's doInBackground posts a
 * JSON body through an upload method, which records the reply in the shared responseMessage field
 * and returns it. onPostExecute then runs on the UI thread, hides the progress bar, re-enables the
 * button and reads the reply's Status and Message. A "200" status opens LoginOTPActivity with the
 * input as an extra; any other outcome shows a toast.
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

public class LoginMobileNumberActivity extends AppCompatActivity {
    LinearLayout linearLayout;
    CustomFontTextView get_otp, login_passwordTV, login_emailTV;
    ProgressBar progressBar;
    /**
     * Holds the trimmed raw input, whether it is an email or a number. The click handler sets it
     * before starting either task, and both tasks read it later.
     */
    String mobile_no = "";
    /**
     * Set to "+91" on every click, but only the mobile request sends it.
     */
    String countryCode = "";
    String emailId = "";
    /**
     * Written by both upload methods on the background thread and returned as their result, so one
     * request's reply replaces the last one.
     */
    String responseMessage = "";
    /**
     * Sent unchanged in both request bodies.
     */
    String cmid = "1469";
    EditText etmobileNo;
    /**
     * Static, so every instance of this activity shares one copy, and each onCreate overwrites it
     * from the stored values.
     */
    private static String cookie;
    private static String token;

    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile_number);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        get_otp = (CustomFontTextView) findViewById(R.id.get_otp);
        login_passwordTV = (CustomFontTextView) findViewById(R.id.login_passwordTV);

        etmobileNo = (EditText) findViewById(R.id.etmobileNo);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The map is read by the keys "Cookie" and "token". A key missing from the HashMap gives
        // null.
        HashMap<String, String> map = GarvezoUtil.getCookieToken(LoginMobileNumberActivity.this);
        cookie = map.get("Cookie");
        token = map.get("token");

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        // The checks run in this order: connectivity, then empty input, then email, then mobile.
        // Because email is tested first, a value containing "@" is never tried as a number. For
        // example, "9876543210" fails the email pattern, since it has no "@", and then passes the
        // 10-digit pattern.
        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryCode = "+91";
                mobile_no = etmobileNo.getText().toString().trim();
                System.out.println("mobile no>>" + mobile_no);
                System.out.println("country code>>" + countryCode);
                if (GarvezoUtil.isOnline(LoginMobileNumberActivity.this)) {
                    if (!mobile_no.isEmpty()) {
                        if (isValidEmail(mobile_no)) {
                            progressBar.setVisibility(View.VISIBLE);
                            // The button is disabled before the task starts so that a second tap
                            // cannot launch a parallel request. It is enabled again only in
                            // onPostExecute.
                            get_otp.setEnabled(false);
                            new OTPLoginEmail().execute();
                        } else {
                            if (isValidMobileNumber(mobile_no)) {
                                progressBar.setVisibility(View.VISIBLE);
                                get_otp.setEnabled(false);
                                new OTPLogin().execute();
                            } else {
                                // String.matches must match the whole input. So "98765" is
                                // rejected, and so is "+919876543210", because the plus sign and
                                // the extra digits break the exact 10-digit pattern.
                                GarvezoUtil.showCustomToast(LoginMobileNumberActivity.this, "Please enter a valid mobile number or email Id.", "Error");
                            }
                        }
                    } else {
                        GarvezoUtil.showCustomToast(LoginMobileNumberActivity.this, "Input cannot be empty.", "Error");

                    }
                } else {
                    GarvezoUtil.showCustomToast(LoginMobileNumberActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");

                }
            }
        });

        // LoginActivity is started without finishing this screen, so pressing back returns here.
        login_passwordTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginMobileNumberActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }


    private boolean isValidEmail(String mobile_no) {
        String regEx = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
        return mobile_no.matches(regEx);
    }

    private boolean isValidMobileNumber(String mobile_no) {
        String regEx = "[0-9]{10}";
        return mobile_no.matches(regEx);
    }

    /**
     * Sends the OTP request for a mobile number and routes the reply.
     */
    private class OTPLogin extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            String response = "";
            // Reuses the value checked in the click handler.
            try {
                String result = uploadMobileNumberDataToServer(mobile_no, cmid, countryCode);
                response = result;
            } catch (Exception e) {
                e.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBar.setVisibility(View.GONE);
                get_otp.setEnabled(true);
                System.out.println("get otp>>>>>>>" + result);
                // An empty result (request failed before any body was stored) throws here and the
                // user sees the generic network message.
                JSONObject mainJson = new JSONObject(result);
                String code = mainJson.getString("Status");
                String msg = mainJson.getString("Message");
                // The status is compared as text: "200" continues, "500" shows the server's own
                // Message, and any other value shows the generic error.
                if (code.equals("200")) {
                    Intent intent = new Intent(LoginMobileNumberActivity.this, LoginOTPActivity.class);
                    // Passes the same field that was validated and sent, so the next screen
                    // receives exactly the number the OTP was requested for.
                    intent.putExtra("mobile_no", mobile_no);
                    intent.putExtra("fromMobileNo", true);
                    startActivity(intent);
                    // This screen is finished so that going back from the OTP screen does not land
                    // here.
                    finish();
                } else if (code.equals("500")) {
                    GarvezoUtil.showCustomToast(LoginMobileNumberActivity.this, msg, "Failed");
                } else {
                    GarvezoUtil.showCustomToast(LoginMobileNumberActivity.this, "Network error occurred in Application. Please try again.", "Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                GarvezoUtil.showCustomToast(LoginMobileNumberActivity.this, "Network error occurred in Application. Please try again.", "Failed");
            }
        }
    }

    private Boolean isInputValid() {
        Boolean isCorrect = true;
        emailId = etmobileNo.getText().toString().trim();
        if (emailId.isEmpty()) {
            etmobileNo.setError("Please enter a email address");
            etmobileNo.requestFocus();
            isCorrect = false;
        } else if (emailId.length() <= 4) {
            etmobileNo.setError("Please enter valid email address");
            etmobileNo.requestFocus();
            isCorrect = false;

        }
        return isCorrect;
    }

    /**
     * Builds {"data":{"mobile_no":...,"country_code":...,"cmid":...}} and posts it as JSON. A new
     * client is made for each call and shut down in finally, so its connections are released on
     * both success and failure.
     */
    private String uploadMobileNumberDataToServer(final String mobile_no, final String cmid, final String countryCode) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            JSONObject jsonObject = new JSONObject();
            final JSONObject jsonObject2 = new JSONObject();

            jsonObject2.put("mobile_no", mobile_no);
            jsonObject2.put("country_code", countryCode);
            jsonObject2.put("cmid", cmid);

            jsonObject.put("data", jsonObject2);

            String url = "https://apps.otp-service.example/api_endpoint/ifb_get_otp/upload";
            HttpPost httppost = new HttpPost(url);
            // The body is encoded as UTF-8, and the content type is set on the entity itself, not
            // as a separate request header.
            StringEntity stringentity = new StringEntity(jsonObject.toString(), "UTF-8");
            stringentity.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(stringentity);
            HttpResponse response = httpClient.execute(httppost);
            // Stored in the shared field before the JSON check below, and cleared again if that
            // check throws.
            responseMessage = EntityUtils.toString(response.getEntity());
            responseMessage = responseMessage.trim();
            System.out.println("Response message: " + responseMessage);
            int statusCode = response.getStatusLine().getStatusCode();
            // This parse only acts as a check. A reply that is not a JSON object, such as an HTML
            // error page, throws here, so the caller gets an empty string instead of that body.
            JSONObject jsonObject1 = new JSONObject(responseMessage);
        } catch (Exception e) {
            e.printStackTrace();
            responseMessage = "";
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // On an exception this returns an empty string.
        return responseMessage;
    }


    /**
     * Works like OTPLogin, but sends the input as an email and passes it on under email keys.
     */
    private class OTPLoginEmail extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            String response = "";
            // Copies the input into emailId before the request, so onPostExecute forwards the same
            // value that was sent.
            emailId = mobile_no;
            try {
                String result = uploadEmailDataToServer(emailId, cmid);
                response = result;
            } catch (Exception e) {
                e.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBar.setVisibility(View.GONE);
                get_otp.setEnabled(true);
                System.out.println("get otp>>>>>>>" + result);
                JSONObject mainJson = new JSONObject(result);
                String code = mainJson.getString("Status");
                String msg = mainJson.getString("Message");
                if (code.equals("200")) {
                    Intent intent = new Intent(LoginMobileNumberActivity.this, LoginOTPActivity.class);
                    // This path uses the extra keys "email_id" and "fromEmail", while the mobile
                    // path uses "mobile_no" and "fromMobileNo".
                    intent.putExtra("email_id", emailId);
                    intent.putExtra("fromEmail", true);
                    // This path does not call finish(), so this screen stays on the back stack
                    // beneath the OTP screen.
                    startActivity(intent);
                } else if (code.equals("500")) {
                    GarvezoUtil.showCustomToast(LoginMobileNumberActivity.this, msg, "Failed");
                } else {
                    GarvezoUtil.showCustomToast(LoginMobileNumberActivity.this, "Network error occurred in Application. Please try again.", "Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                GarvezoUtil.showCustomToast(LoginMobileNumberActivity.this, "Network error occurred in Application. Please try again.", "Failed");
            }
        }
    }

    /**
     * Shares the responseMessage field with the mobile upload, so the same empty-on-failure rule
     * applies here.
     */
    private String uploadEmailDataToServer(final String emailId, final String cmid) {
        // Posts {"data":{"email_id":...,"cmid":...}} to the same endpoint as the mobile request,
        // with no country_code.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            JSONObject jsonObject = new JSONObject();
            final JSONObject jsonObject2 = new JSONObject();

            jsonObject2.put("email_id", emailId);
            jsonObject2.put("cmid", cmid);

            jsonObject.put("data", jsonObject2);

            String url = "https://apps.otp-service.example/api_endpoint/ifb_get_otp/upload";
            HttpPost httppost = new HttpPost(url);
            StringEntity stringentity = new StringEntity(jsonObject.toString(), "UTF-8");
            stringentity.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(stringentity);
            HttpResponse response = httpClient.execute(httppost);
            responseMessage = EntityUtils.toString(response.getEntity());
            responseMessage = responseMessage.trim();
            System.out.println("Response message: " + responseMessage);
            int statusCode = response.getStatusLine().getStatusCode();
            // Parsed only to reject replies that are not JSON objects, after which the catch
            // stores an empty string instead.
            JSONObject jsonObject1 = new JSONObject(responseMessage);
        } catch (Exception e) {
            e.printStackTrace();
            responseMessage = "";
        } finally {
            // Runs after the catch has had its chance to clear responseMessage, so the connection
            // manager is shut down whether the request succeeded or not.
            httpClient.getConnectionManager().shutdown();
        }
        return responseMessage;
    }

}
