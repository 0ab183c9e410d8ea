/*
 * Lets the user type a search text and lists the users the server returns for it. The button
 * handler checks the text and the connection, then starts UserSearchAsyncTask, which posts the
 * text off the UI thread with the session's CSRF token and cookie and hands the raw body back.
 * onPostExecute parses that body as a JSON array into usersList rows and binds them to the list
 * through a SimpleAdapter with two text lines per user. The button stays disabled while a request
 * is in flight.
 */
package garmevo.infogeonlib.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.Constant.ServicesURLs;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The drawer's "Users" for company and group admins: finds the company's users by name, email or
 * mobile number. POST user_search/upload {"data":{"search_text"}} with the session headers,
 * answered with [{"uid","first_name","last_name","email_id","mobile_no"}].
 */
public class UserSearchActivity extends AppCompatActivity {

    EditText searchEt;
    Button searchButton;
    ListView userListView;
    TextView noUsersTv;
    ProgressBar progressBar;
    /**
     * Rows for the SimpleAdapter; each map holds the keys "name" and "details" that match the
     * adapter's from array, and the list is cleared before each new result is parsed.
     */
    ArrayList<HashMap<String, String>> usersList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        setTitle(R.string.users);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchEt = (EditText) findViewById(R.id.searchEt);
        searchButton = (Button) findViewById(R.id.searchButton);
        userListView = (ListView) findViewById(R.id.userListView);
        noUsersTv = (TextView) findViewById(R.id.noUsersTv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        searchEt.setHint(R.string.search_users);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a text of only spaces counts as empty and is refused.
                String text = searchEt.getText().toString().trim();
                if (text.isEmpty()) {
                    GarvezoUtil.showCustomToast(UserSearchActivity.this, "Input cannot be empty.", "Error");
                } else if (GarvezoUtil.isOnline(UserSearchActivity.this)) {
                    // The request runs in the task's background thread, because Android refuses
                    // network calls on the main thread.
                    new UserSearchAsyncTask().execute(text);
                } else {
                    GarvezoUtil.showCustomToast(UserSearchActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    private class UserSearchAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Disabling the button keeps further taps from starting a second request before this
            // one ends.
            searchButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... text) {
            // A new client for each request; its connection manager is shut down in finally on
            // success and on failure alike.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HashMap<String, String> cookieToken = GarvezoUtil.getCookieToken(UserSearchActivity.this);
                JSONObject data = new JSONObject();
                // For the text "ann" the body becomes {"data":{"search_text":"ann"}}, sent as
                // UTF-8 JSON.
                data.put("search_text", text[0]);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", data);
                HttpPost httppost = new HttpPost(ServicesURLs.USER_SEARCH);
                httppost.setHeader("X-CSRF-Token", cookieToken.get("token"));
                httppost.setHeader("Cookie", cookieToken.get("Cookie"));
                StringEntity stringentity = new StringEntity(jsonObject.toString(), "UTF-8");
                stringentity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httppost.setEntity(stringentity);
                HttpResponse response = httpClient.execute(httppost);
                // Any status other than 200 falls through to the null return, just as an exception
                // does, and onPostExecute shows both as a network error.
                if (response.getStatusLine().getStatusCode() == 200) {
                    return EntityUtils.toString(response.getEntity()).trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The controls are restored before the result is checked, so they come back after a
            // failure too.
            progressBar.setVisibility(View.GONE);
            searchButton.setEnabled(true);
            if (result == null) {
                GarvezoUtil.showCustomToast(UserSearchActivity.this, "Network error occurred in Application. Please try again.", "Failed");
                return;
            }
            usersList.clear();
            boolean failed = false;
            try {
                JSONArray users = new JSONArray(result);
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    HashMap<String, String> row = new HashMap<>();
                    // optString yields "" for a missing key, so a user without a last name shows
                    // as "Ann " with a trailing space.
                    row.put("name", user.optString("first_name") + " " + user.optString("last_name"));
                    row.put("details", user.optString("email_id") + "  " + user.optString("mobile_no"));
                    usersList.add(row);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Cleared again so a body that fails partway through shows none of the rows parsed
                // before the failure.
                usersList.clear();
                failed = true;
                GarvezoUtil.showCustomToast(UserSearchActivity.this, "Unexpected response from server. Please try again.", "Failed");
            }
            // The "no users" text appears only when the parse succeeded and gave zero rows; after
            // a parse failure the toast explains the empty list instead.
            noUsersTv.setVisibility(usersList.isEmpty() && !failed ? View.VISIBLE : View.GONE);
            // A new adapter on every result; text1 shows the name and text2 the email and mobile
            // number.
            userListView.setAdapter(new SimpleAdapter(UserSearchActivity.this, usersList, android.R.layout.simple_list_item_2,
                    new String[]{"name", "details"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }
}
