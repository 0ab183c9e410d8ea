/*
 * Lets the user write a free-text report about an item identified by the "mid" intent extra, and
 * posts it to a server. onCreate wires the views, reads the cookie and CSRF token, and shows the
 * typed length. The report button checks for text and connectivity, strips accents, shows a
 * progress indicator and starts the upload. uploadData sends {"data":{"comment":…,"mid":…}} as
 * JSON with the token and cookie headers from a background task. On any status other than "FALSE",
 * it swaps the form for a confirmation panel.
 */
package garmevo.infogeonlib.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ModuleChatReportActivity extends AppCompatActivity {

    /**
     * Used only for the counter label and the warning toast; nothing in this class truncates the
     * text.
     */
    int maxLength = 250;
    TextView longTextView, text_length, cancel, report, pb_text, go_back;

    Tracker tracker;

    ProgressBar progressBar;

    String mid;
    private String cookie, token, guid;

    RelativeLayout report_update;
    LinearLayout comment_report;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_chat_report);

        mid = getIntent().getStringExtra("mid");

        System.out.println("Module Id"+mid);

        text_length = (TextView) findViewById(R.id.text_length);
        longTextView = (TextView) findViewById(R.id.longTextView);
        cancel = (TextView) findViewById(R.id.cancel);
        report = (TextView) findViewById(R.id.report);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        pb_text = (TextView) findViewById(R.id.pb_text);

        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        report_update = (RelativeLayout) findViewById(R.id.report_update);
        comment_report = (LinearLayout) findViewById(R.id.comment_report);

        /*Get an Analytics tracker to report exceptions.*/
       tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        // Read once at startup; the request sends whatever values these hold.
        HashMap<String, String> cookie_token = GarvezoUtil.getCookieToken(this);
        cookie = cookie_token.get("Cookie");
        token = cookie_token.get("token");


        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty comment shows an error and sends nothing.
                if (longTextView.getText().toString().isEmpty()) {
                    GarvezoUtil.showCustomToast(ModuleChatReportActivity.this, "Please Enter any Comment", "Error");

                } else if (GarvezoUtil.isOnline(ModuleChatReportActivity.this)) {


                    // Both accent-stripping helpers run in turn on the text before it is sent.
                    final String comment_text = GarvezoUtil.deAccent2(GarvezoUtil.deAccent(longTextView.getText().toString()));

                    progressBar.setVisibility(View.VISIBLE);
                    pb_text.setVisibility(View.VISIBLE);
                    // This thread only creates and starts the AsyncTask in uploadData; the request
                    // itself runs in the task's doInBackground.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            uploadData(comment_text,mid);
                        }
                    }).start();

                } else {
                    GarvezoUtil.showCustomToast(ModuleChatReportActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "Error");


                }
            }
        });

        // The label starts as "250/250"; the first edit replaces it with the bare character count.
        text_length.setText("250" + "/" + maxLength);
        longTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int number = 0;

                // Every pass sets the same current length, so the label ends as just the count,
                // for example "12" after twelve characters, with no "/250" suffix.
                for (int i = 0; i <= maxLength; i++) {
                    number = longTextView.getText().toString().length();


                    text_length.setText("" + number);

                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The toast repeats on every change while the text is at 250 characters or more.
                if (longTextView.getText().toString().length() >= maxLength) {
                    GarvezoUtil.showCustomToast(ModuleChatReportActivity.this, "Max Limit is 250 characters only", "Error");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

    }
    /**
     * Produces "FALSE" unless the server answers HTTP 200 with JSON containing a status field,
     * whose value is then returned. The progress views stay visible on failure.
     */
    private void uploadData(final String comment,final String mid) {

        AsyncTask<Void, Void, String> pingServer = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String response="FALSE";
                try {

                    JSONObject tmp = new JSONObject();
                  tmp.put("comment",comment);
                    tmp.put("mid",mid);


                    JSONObject reg = new JSONObject();
                    reg.put("data", tmp);



                    System.out.println("comment value"+reg.toString());

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://apps.company.example/infocapture/info_issue/upload");

                    StringEntity se = new StringEntity(reg.toString(), "UTF-8");

                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

                    //Send String to server and retrieve response
                    httppost.setEntity(se);
                    httppost.setHeader("X-CSRF-Token", token);
                    httppost.setHeader("Cookie", cookie);
                    HttpResponse resp = httpclient.execute(httppost);
                    String stringResponse = EntityUtils.toString(resp.getEntity());

                    stringResponse = stringResponse.trim();

                    System.out.println("Response message: " + stringResponse);


                    String responseCode = String.valueOf(resp.getStatusLine().getStatusCode());
                    // Any other status code leaves response as "FALSE" without parsing the body.
                    if (responseCode.equalsIgnoreCase("200")) {

                        System.out.println("Response message: " + stringResponse);


                        JSONObject obj = new JSONObject(stringResponse);
                        // A missing status field throws, is caught below, and leaves response as
                        // "FALSE".
                        response = obj.getString("status").toString();


                    }
                } catch (Exception e1) {
                    e1.printStackTrace();


                    // Network, JSON and HTTP errors are reported to Google Analytics as non-fatal
                    // exceptions, described with the current thread's name.
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), e1))
                            .setFatal(false)
                            .build());

                }

                return response;
            }

            @Override

            protected void onPostExecute(String response) {

                try {

                    // Any status other than "FALSE" (ignoring case) counts as success, for example
                    // "0". On "FALSE" no message is shown and the spinner keeps running.
                    if (!response.equalsIgnoreCase("FALSE")) {

                        GarvezoUtil.showCustomToast(ModuleChatReportActivity.this, "Your comment succesfully sent to Admin", "Status");
                        report_update.setVisibility(View.VISIBLE);
                        comment_report.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        pb_text.setVisibility(View.GONE);


                    }

                } catch (Exception e) {

                }


            }


        };
        // Starts the task with no parameters.
        pingServer.execute(null, null, null);

    }


}
