/*
 * Lets an invited user choose a password, checks it as it is typed, submits it, and then either
 * logs in or returns to the login screen. Two text watchers keep passtext and passConfirmText
 * current. They enable the confirm button only when the two trimmed entries are equal and the
 * field being edited passes hasSpecialChars. Tapping confirm runs getEmailOtp, which posts uid and
 * passtext. On a 200 reply, ForgotPassword.flag decides whether LoginBackground runs or
 * LoginActivity opens. LoginBackground signs in with emailString and passtext, reads session
 * values and admin roles, registers for push, fetches a Firebase token, stores these in shared
 * preferences and opens HomePageActivity.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InviteActivitySetPassword extends AppCompatActivity {
    /**
     * emailString and uid come from the launching intent's "email_id" and "uid" extras and are
     * read later by both background tasks.
     */
    String emailString,uid;
    CustomFontEditTextView pass, passConfirm;
    ImageView back_profile, toggle2, toggle1;
    TextView matchText;
    /**
     * Assigned near the end of onCreate; both watchers enable, disable and recolour it on each
     * edit.
     */
    TextView confirm;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Login path suffix read from the login_url string resource; LoginBackground appends it to a
     * fixed base address.
     */
    private String compnay_login_url = "";
    ProgressBar progressBar;
    /**
     * Trimmed copies of the two fields, refreshed on every keystroke in either field; passtext is
     * the value both tasks send to the server.
     */
    String passtext, passConfirmText;
    /**
     * Both flags start false, and each toggle click flips one of them.
     */
    boolean isShown1, isShown2;

    /**
     * Used throughout to report caught exceptions as non-fatal analytics hits.
     */
    Tracker tracker;
    /**
     * Preference key for a stored push registration id; LoginBackground sends it to the server
     * only when it is non-empty.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_set_password);

        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        // Mode 0 is Context.MODE_PRIVATE; the editor created next is shared by the login task for
        // every write.
        sharedPreferences = getSharedPreferences("garvezo", 0);
        editSharedPreferences = sharedPreferences.edit();
        compnay_login_url = getResources().getString(R.string.login_url);


        pass = (CustomFontEditTextView) findViewById(R.id.password);
        passConfirm = (CustomFontEditTextView) findViewById(R.id.tilConfirmPass);
        toggle1 = (ImageView) findViewById(R.id.toggle1);
        toggle2 = (ImageView) findViewById(R.id.toggle2);
        matchText = (TextView) findViewById(R.id.matchText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        back_profile = (ImageView)findViewById(R.id.back_profile);
        // The on-screen back arrow behaves like the system back button.
        back_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        emailString = intent.getStringExtra("email_id");
        uid=intent.getStringExtra("uid");
        // Validation for confirm password
        passConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both fields are re-read rather than trusting charSequence alone, so editing
                // either side compares the current pair.
                passtext = pass.getText().toString().trim();
                passConfirmText = passConfirm.getText().toString().trim();
                // charSequence here is the untrimmed confirm field, so the strength rule is
                // checked on that side. Equality is still required, so both sides effectively need
                // it.
                boolean check = hasSpecialChars(charSequence);

                // Example: pass "Abcdefg1" and confirm "Abcdefg" differ, so the button is
                // disabled. Typing "1" makes both "Abcdefg1", which has an upper case letter, a
                // digit, a lower case letter and 8 characters, so the button is enabled and
                // matchText turns green.
                if (!passtext.equals(passConfirmText) || !check) {
                    matchText.setTextColor(Color.parseColor("#FFFFFF"));
                    confirm.setEnabled(false);
                    confirm.setTextColor(getResources().getColor(R.color.pGray));
                } else {
                    matchText.setTextColor(Color.parseColor("#2bb673"));
                    confirm.setEnabled(true);
                    confirm.setTextColor(getResources().getColor(R.color.testColor));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                passtext = pass.getText().toString().trim();
                passConfirmText = passConfirm.getText().toString().trim();
                // Same logic as the confirm watcher, except charSequence is now the first field,
                // so the strength rule is checked on it.
                boolean check = hasSpecialChars(charSequence);

                if (!passtext.equals(passConfirmText) || !check) {
                    matchText.setTextColor(Color.parseColor("#FFFFFF"));
                    confirm.setEnabled(false);
                    confirm.setTextColor(getResources().getColor(R.color.pGray));
                } else {
                    matchText.setTextColor(Color.parseColor("#2bb673"));
                    confirm.setEnabled(true);
                    confirm.setTextColor(getResources().getColor(R.color.testColor));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // For revealing Password for first password text View
        toggle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click swaps the masking applied to the first field and swaps the icon to
                // match, using isShown1 to remember the current state.
                if (!isShown1) {
                    pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShown1 = true;
                    toggle1.setImageResource(R.drawable.ic_remove_red_eye_black_18dp);
                } else {
                    pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShown1 = false;
                    toggle1.setImageResource(R.drawable.ic_visibility_off_black_18dp);
                }
            }
        });


        // For revealing Password for second password text View
        toggle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as above, applied to the confirm field with its own flag.
                if (!isShown2) {
                    passConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShown2 = true;
                    toggle2.setImageResource(R.drawable.ic_remove_red_eye_black_18dp);
                } else {
                    passConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShown2 = false;
                    toggle2.setImageResource(R.drawable.ic_visibility_off_black_18dp);
                }
            }
        });

        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // emailString is passed as a parameter, but getEmailOtp ignores its params and
                // reads uid and passtext from the outer fields.
                new getEmailOtp().execute(emailString);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Extracting UID or company admin flag from response
    public String getUserId(String response, String key) {
        // "" is the default result. With key "uid" the method returns user.uid as text. With key
        // "roles" it returns "true" when any value in the user.roles object equals "Company
        // Admin", ignoring case. Any other key leaves "". A non-object top level also gives "",
        // and so does a JSONException, such as a missing "user" or roles being an array, after it
        // is reported. Example: {"user":{"roles":{"2":"authenticated","5":"company admin"}}} gives
        // "true".
        String user_uid_value = "";
        try {
            //loading the raw data in a JSONTokener
            JSONTokener tokener = new JSONTokener(response);
            //converting the token to an object
            Object tokenobj = tokener.nextValue();
            //To check either the type of object is JSONObject

            if (tokenobj instanceof JSONObject) {
                JSONObject json = (JSONObject) tokenobj;//converted to jsonObject
                //Now to read the specified data from the existing
                JSONObject user = json.getJSONObject("user");
                if (key.equalsIgnoreCase("uid")) {

                    user_uid_value = user.getString(key);
                } else if (key.equalsIgnoreCase("roles")) {
                    JSONObject roles = user.getJSONObject(key);
                    Iterator<String> keys = roles.keys();

                    while (keys.hasNext()) {
                        String keyRole = keys.next();

                        String roleValue = roles.getString(keyRole);
                        if (roleValue.equalsIgnoreCase("Company Admin")) {
                            user_uid_value = "true";
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
        return user_uid_value;
    }

    public String isUserGroupAdmin(String response, String key) {
        // Same scan as the roles branch of getUserId, but key is used directly and the match is
        // "Group Admin", ignoring case. It returns "true" on a match and "" otherwise, including
        // on any JSONException. Example: roles {"3":"group admin"} gives "true".
        String user_uid_value = "";
        try {
            //loading the raw data in a JSONTokener
            JSONTokener tokener = new JSONTokener(response);
            //converting the token to an object
            Object tokenobj = tokener.nextValue();
            //To check either the type of object is JSONObject

            if (tokenobj instanceof JSONObject) {
                JSONObject json = (JSONObject) tokenobj;//converted to jsonObject
                //Now to read the specified data from the existing
                JSONObject user = json.getJSONObject("user");
                JSONObject roles = user.getJSONObject(key);
                Iterator<String> keys = roles.keys();

                while (keys.hasNext()) {
                    String keyRole = keys.next();

                    String roleValue = roles.getString(keyRole);
                    if (roleValue.equalsIgnoreCase("Group Admin")) {
                        user_uid_value = "true";
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
        return user_uid_value;

    }

    // Checks that the password has an upper case letter, a lower case letter, a digit and at least 8 characters
    boolean hasSpecialChars(CharSequence password) {
        // The three lookaheads each require one class somewhere ahead, and .{8,} requires eight or
        // more non-line-break characters. find() accepts a match starting at any position.
        // Example: "Abcdefgh" fails for lack of a digit.
        Pattern p = Pattern.compile("(?=.*[A-Z])(?=.*[0-9])(?=.*[a-z]).{8,}");

        Matcher m = p.matcher(password);
        boolean b = m.find();
        return b;

    }

    /**
     * Async task that logs in with the new password and stores the session.
     */

    private class LoginBackground extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = "";

            // The login address is a fixed base plus the resource suffix read in onCreate.
            String login_url = "https://apps.vendor.example/infocapture/" + compnay_login_url;
            response = WebServiceUtil.callWebserviceLoginUser(emailString, passtext, login_url);
            // The status code is read from a static field of WebServiceUtil that the preceding
            // call sets, so it must be read right after that call; it is read again after the
            // Firebase call.
            String responseMessageCode = WebServiceUtil.responseMessageCode;
            System.out.println("login status" + responseMessageCode);
            System.out.println("login response received");
            if (responseMessageCode.equalsIgnoreCase("200")) {
                System.out.println("login success");

                String session_name = JSONUtil.parseJSONResponse(response, "session_name");

                String session_name_value = JSONUtil.parseJSONResponse(response, "sessid");

                String token = JSONUtil.parseJSONResponse(response, "token");

                // Cookie value in "name=value" form. Example: session_name "SESSa" and sessid
                // "xyz" give "SESSa=xyz".
                String sessid = session_name + "=" + session_name_value;
                String userId = getUserId(response, "roles");

                // A non-empty result can only be "true", so this is true exactly when a Company
                // Admin role was found.
                Boolean isCompanyAdmin = !userId.isEmpty();
                // ******************* Check for group admin **********************************

                userId = isUserGroupAdmin(response, "roles");
                Boolean isGroupAdmin = !userId.isEmpty();

                System.out.println("Group admin>>" + isGroupAdmin);
                System.out.println("compamy admin>>" + isCompanyAdmin);

                // commit writes synchronously, so both admin flags are saved even if the block
                // below fails.
                editSharedPreferences.putBoolean("is_company_admin", isCompanyAdmin).commit();
                editSharedPreferences.putBoolean("is_group_admin", isGroupAdmin).commit();

                try {
                    // Fails for a non-numeric uid, which ends the login
                    Integer.parseInt(uid);
                    // Push registration is attempted only when a registration id is already
                    // stored; otherwise the task only logs its absence.
                    String backRegistrationId = sharedPreferences.getString(PROPERTY_REG_ID, "");
                    if (!backRegistrationId.isEmpty()) {
                        System.out.println("I have registration Id" + backRegistrationId);
                        WebServiceUtil.callWebServicesTopushNotification(
                                sessid,
                                token,
                                "https://apps.vendor.example/infocapture/",
                                backRegistrationId);
                    } else {
                        System.out.println("I don't have registration Id");
                        System.out.println("I don't have registration Id");
                    }


                    String result = WebServiceUtil.callWebServicesToGetFirebaseToken(sessid, token, "https://apps.vendor.example/infocapture/get_firebase_token/", uid);

                    String responseMessageCodeFirebase = WebServiceUtil.responseMessageCode;

                    // On a 200 reply the body is parsed as a JSON array and its first element is
                    // kept. A parse error falls into the catch and ends the task with "".
                    if (responseMessageCodeFirebase.equalsIgnoreCase("200")) {
                        JSONArray ja = new JSONArray(result);
                        editSharedPreferences.putString("firebase_token", ja.getString(0));

                    }


                    // These values, along with firebase_token, are written together by the single
                    // commit below.
                    editSharedPreferences.putString("token", token);
                    editSharedPreferences.putString("uid", uid);
                    editSharedPreferences.putString("Cookie", sessid);
                    editSharedPreferences.putBoolean("already_login", true);
                    editSharedPreferences.putString(
                            "username",
                            emailString);

                    editSharedPreferences.putString(
                            "password",
                            passtext);
                    editSharedPreferences.commit();
                } catch (Exception ex) {
                    // Any failure in the block, including a non-numeric uid, is reported and turns
                    // the result into "". onPostExecute shows "" as a network error.
                    ex.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex))
                            .setFatal(false)
                            .build());
                    return "";
                }
            }

            // Non-200 login codes are returned unchanged so onPostExecute can tell bad credentials
            // from other failures.
            return responseMessageCode;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // "200" opens the home page. "401" or "203" shows an invalid-credentials toast.
            // Anything else, including "", shows a network-error toast.
            if (result.equalsIgnoreCase("200")) {
                Boolean isCompanyAdmin = sharedPreferences.getBoolean("is_company_admin", false);
                Boolean isGroupAdmin = sharedPreferences.getBoolean("is_group_admin", false);
                // Navigation runs on a newly started thread; any exception there is reported to
                // the tracker as non-fatal.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(InviteActivitySetPassword.this, HomePageActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            tracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                                    .setFatal(false)
                                    .build());
                        }
                    }
                });
                t.start();
            } else if (result.equalsIgnoreCase("401") || result.equalsIgnoreCase("203")) {

                GarvezoUtil.showCustomToast(InviteActivitySetPassword.this, "Invalid email or password.", "Error");

            } else {
                GarvezoUtil.showCustomToast(InviteActivitySetPassword.this, "Network error occurred in Application. Please try again.", "Failed");
            }

            progressBar.setVisibility(View.GONE);

        }

    }

    private class getEmailOtp extends AsyncTask<String, Integer, String> {

        /**
         * rCode stays "" when the request throws, which sends onPostExecute to its error branch.
         */
        String rCode = "";
        String responseString = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar stays visible on the login path until LoginBackground hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient client = new DefaultHttpClient();
            // The body sent is {"data":{"UID":uid,"Password":passtext}}. Example: uid "42" and
            // "Abcdefg1" give {"data":{"UID":"42","Password":"Abcdefg1"}}.
            HttpPost post = new HttpPost("https://apps.vendor.example/reset_password/set_new_password/upload");
            try {

                JSONObject jsonObj = new JSONObject();
                ArrayList<Integer> imageIds = new ArrayList<Integer>();

                JSONObject obj = new JSONObject();
                obj.put("UID",uid);
                obj.put("Password",passtext);
                jsonObj.put("data", obj);
                StringEntity postString = new StringEntity(jsonObj.toString(), "UTF-8");

                // The UTF-8 entity is labelled as JSON so the server parses the body as JSON.
                postString.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

                post.setEntity(postString);
                HttpResponse response = client.execute(post);
                int responseCode = response.getStatusLine().getStatusCode();
                HttpEntity resEntity = response.getEntity();
                // The body is kept in responseString, but only the status code decides the
                // outcome.
                this.responseString = EntityUtils.toString(resEntity).trim();
                this.rCode = String.valueOf(responseCode);

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections whether the request succeeded or threw.
                client.getConnectionManager().shutdown();
            }

            return rCode;
        }

        protected void onPostExecute(String result1) {
            if (result1.equalsIgnoreCase("200")) {
                // Flag 0 logs straight in with the new password; any other value returns to
                // LoginActivity. The success toast shows in both cases.
                if (ForgotPassword.flag == 0) {
                    new LoginBackground().execute();
                } else {
                    Intent intent = new Intent(InviteActivitySetPassword.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                GarvezoUtil.showCustomToast(InviteActivitySetPassword.this, "Password has been changed successfully.", "Password changed");
            } else {
                // On failure the bar is hidden here, because no follow-up task runs to hide it.
                progressBar.setVisibility(View.GONE);
                GarvezoUtil.showCustomToast(InviteActivitySetPassword.this, "Some error occurred", "Error");
            }
        }
    }
}
