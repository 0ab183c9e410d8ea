/*
 * Runs the email-and-password sign-in screen. It checks the two fields, then starts the login on
 * AsyncTask workers. When the isAmazon resource reads "yes", a pre-check call with a hashed
 * password runs first and passes on to the main login. The main login parses the session, roles
 * and user id, and saves them in the "garvezo" preferences. It also registers the push id, fetches
 * a Firebase token, and loads the user's companies to open a picker dialog or move to the
 * profile-picture or home screen. Fields set on the main thread (userName, passWord) and on the
 * worker (picture) are shared across these threads, and the login button stays disabled from the
 * tap until a failure branch re-enables it.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.POJO.CompanyDetailBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    int progress = 0;
    private EditText txtEmail, txtPwd;
    private TextView resetPassword;

    /**
     * userName and passWord hold the trimmed field text. isInputValid fills them on the main
     * thread before any task starts, and both tasks then read them from worker threads. After a
     * successful login, passWord is also written to preferences.
     */
    private String userName = "";
    private String passWord = "";
    /**
     * Both come from string resources in onCreate; compnay_login_url is appended to the app server
     * base in LoginBackground.
     */
    private String compnay_login_url = "";
    private String amazon_login_url = "";
    /**
     * In onClick, the text "yes" chains LoginBackgroundAmazon before LoginBackground, and any
     * other value goes straight to LoginBackground. status is written by LoginBackgroundAmazon on
     * its worker thread and read in its onPostExecute.
     */
    private String isAmazon;
    private String status;

    ProgressBar progressBar;

    private CustomFontTextView btnLogin;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Static, so every instance shares them; onCreate and getUserCompanyDetail reload both from
     * GarvezoUtil.getCookieToken.
     */
    private static String cookie;
    private static String token;

    /**
     * Bound to the main looper so getUserCompanyDetail and showloginDialogue, which run on the
     * login worker thread, can post view changes and activity starts back to the UI thread.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    private Handler handler;

    /**
     * Preference key of the push registration id that LoginBackground sends to the server only
     * when it is non-empty.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Set on the worker thread from the login response and read later in the posted navigation
     * runnable; a JSON null picture arrives as the text "null".
     */
    private String picture = "";
    /**
     * t and tracker receive the same APP_TRACKER in onCreate; the pre-check task reports errors
     * through t, the rest of the class through tracker.
     */
    Tracker t;
    Tracker tracker;

    /**
     * Returns the MD5 digest of the platform-default bytes of s as lowercase hex, each byte padded
     * to two digits, with the whole string then reversed end to end.
     */
    private static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte into 0 to 255, so byte -1 becomes 255 and
                // "ff", while byte 10 gives "a" and is padded below to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            String omv = hexString.toString();
            // Reversal works on characters, not byte pairs: the digits "0aff" become "ffa0", and
            // this reversed form is what LoginBackgroundAmazon sends as the password.
            omv = new StringBuffer(omv).reverse().toString();
            return omv;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable; the caller then sends an empty
        // string as the password.
        return "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        setContentView(R.layout.activity_login);
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        txtEmail = (EditText) findViewById(R.id.email);
        txtPwd = (EditText) findViewById(R.id.password);
        resetPassword = (TextView) findViewById(R.id.reset_password);

        termsTv = (CustomFontTextView) findViewById(R.id.termsTv);
        privacyTv = (CustomFontTextView) findViewById(R.id.privacyTv);


        compnay_login_url = this.getResources().getString(R.string.login_url);
        amazon_login_url = this.getResources().getString(R.string.reset_login_url);

        isAmazon = this.getResources().getString(R.string.isAmazon);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // All login state lives in the private "garvezo" preference file; this one editor is
        // reused later by the login worker thread.
        sharedPreferences = this.getSharedPreferences("garvezo", this.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        btnLogin = (CustomFontTextView) findViewById(R.id.get_login);
        login_OTPTV = (TextView) findViewById(R.id.login_OTPTV);


        // Loads any stored session so the static cookie and token hold values before a login runs.
        HashMap<String, String> cookieTokenMap = GarvezoUtil.getCookieToken(this);
        cookie = cookieTokenMap.get("Cookie");
        token = cookieTokenMap.get("token");

        // The enabled state maps to the highlighted background and the disabled state to the
        // normal one, so the button visibly changes while onClick keeps it disabled during a
        // request.
        StateListDrawable states = new StateListDrawable();
        Drawable highlited = getResources().getDrawable(R.drawable.bg_login_highlight);
        Drawable normal = getResources().getDrawable(R.drawable.bg_login);
        states.addState(new int[]{android.R.attr.state_enabled},
                highlited);
        states.addState(new int[]{-android.R.attr.state_enabled},
                normal);

        btnLogin.setBackground(states);

        btnLogin.setBackground(states);
        btnLogin.setOnClickListener(this);

        txtPwd.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Go key on the password keyboard goes through performClick, so it passes the
                // same online and input checks as tapping the button; other actions return false
                // and keep default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    btnLogin.performClick();
                    return true;
                }
                return false;
            }
        });


        login_OTPTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, LoginMobileNumberActivity.class);
                startActivity(i);
                // finish removes this screen, so Back from the OTP screen does not return here.
                finish();
            }
        });


        // Read from preferences only to be printed; "0" when the key was never stored.
        String pulledTime = sharedPreferences.getString("last_report_pulled_time", "0");
        System.out.println("home last pulled report>>>>" + pulledTime);

        termsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terms and privacy pages open only when GarvezoUtil.isOnline reports a
                // connection; otherwise a toast asks the user to reconnect.
                if (GarvezoUtil.isOnline(LoginActivity.this)) {
                    Intent i = new Intent(LoginActivity.this, PrivacyandTerms.class);
                    i.putExtra("url", "https://appserver.example/terms_and_conditions");
                    startActivity(i);
                } else {
                    GarvezoUtil.showToast(LoginActivity.this, getResources().getString(R.string.please_connect_and_retry));
                }
            }
        });

        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GarvezoUtil.isOnline(LoginActivity.this)) {
                    Intent i = new Intent(LoginActivity.this, PrivacyandTerms.class);
                    i.putExtra("url", "https://appserver.example/privacy_policy");
                    startActivity(i);
                } else {
                    GarvezoUtil.showToast(LoginActivity.this, getResources().getString(R.string.please_connect_and_retry));
                }
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the spinner whenever the screen returns to the foreground, for example after
        // coming back from the terms page.
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_login) {
            // The keyboard is dismissed first so it does not cover field errors or the spinner.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && this.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (GarvezoUtil.isOnline(this)) {
                boolean validation = isInputValid();
                if (validation) {
                    // Disabled before the task starts so a second tap cannot launch a parallel
                    // login; the failure branches of both tasks and of getUserCompanyDetail enable
                    // it again.
                    btnLogin.setEnabled(false);
                    if (isAmazon.equals("yes")) {
                        new LoginBackgroundAmazon().execute();
                    } else {
                        new LoginBackground().execute();
                    }

                    progressBar.setVisibility(View.VISIBLE);

                }
            } else {
                GarvezoUtil.showCustomToast(LoginActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.",
                        "No internet");
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null)
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        // Returning true consumes every touch that reaches the activity itself, after dismissing
        // the keyboard if some view has focus.
        return true;
    }

    /**
     * Reads one property of the "user" object. For "uid" and "picture" it returns the string
     * value. For "roles" it returns "true" when any role value equals "Company Admin" ignoring
     * case, else "". Any other property, a non-object top level, or a JSONException yields "", and
     * the exception is also reported as non-fatal. Example: roles {"3":"company admin"} gives
     * "true".
     */
    public String getUserId(String jsonResponse, String userProperty) {

        String tagValue = "";

        try {

            Object json = new JSONTokener(jsonResponse).nextValue();

            if (json instanceof JSONObject) {
                //you have an object
                JSONObject jObj = ((JSONObject) json).getJSONObject("user");

                if (userProperty.equalsIgnoreCase("uid")) {
                    tagValue = jObj.getString(userProperty);
                } else if (userProperty.equalsIgnoreCase("picture")) {
                    tagValue = jObj.getString(userProperty);
                } else if (userProperty.equalsIgnoreCase("roles")) {
                    JSONObject rolesObject = jObj.getJSONObject(userProperty);
                    // Role names are the values, not the keys, of the roles object; the scan keeps
                    // going after a match, which does not change the result.
                    Iterator<String> itr = rolesObject.keys();
                    while (itr.hasNext()) {
                        String roleType = rolesObject.getString(itr.next());
                        if (roleType.equalsIgnoreCase("Company Admin")) {
                            tagValue = "true";
                        }
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
        return tagValue;
    }

    /**
     * Same role scan as the roles branch of getUserId, but it matches "Group Admin" and reads the
     * object named by userProperty directly; LoginBackground passes "roles". A missing user or
     * roles object throws JSONException, which is reported and gives "".
     */
    public String isUserGroupAdmin(String jsonResponse, String userProperty) {

        String tagValue = "";
        try {
            Object json = new JSONTokener(jsonResponse).nextValue();
            if (json instanceof JSONObject) {
                //you have an object
                JSONObject rolesObject = ((JSONObject) json).getJSONObject("user").getJSONObject(userProperty);
                Iterator<String> itr = rolesObject.keys();
                while (itr.hasNext()) {
                    String roleType = rolesObject.getString(itr.next());
                    if (roleType.equalsIgnoreCase("Group Admin")) {
                        tagValue = "true";
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
        return tagValue;
    }


    /**
     * Validate the inputs
     *
     * @return true if the email and password fields pass validation
     */
    private Boolean isInputValid() {
        // Unless both fields are empty, only one field gets an error: email is checked first and
        // the password only after email passes. When both are empty, both are flagged and email
        // takes focus. It also fills userName and passWord, which the tasks read, so it must run
        // before either task.
        Boolean accepts = true;
        userName = txtEmail.getText().toString().trim();
        passWord = txtPwd.getText().toString().trim();

        if (userName.isEmpty() && passWord.isEmpty()) {
            txtEmail.setError("Please enter a email address");
            txtPwd.setError("Please enter your Password");
            txtEmail.requestFocus();
            accepts = false;
        } else {
            if (userName.isEmpty()) {
                txtEmail.setError("Please enter a email address");
                txtEmail.requestFocus();
                accepts = false;
            } else if (userName.length() <= 4) {
                txtEmail.setError("Please enter valid email address");
                txtEmail.requestFocus();
                accepts = false;
            } else {
                if (passWord.isEmpty()) {
                    txtPwd.setError("Please enter your Password");
                    txtPwd.requestFocus();
                    accepts = false;
                }
            }
        }
        return accepts;
    }


    /**
     * Background task for login
     */

    private class LoginBackgroundAmazon extends AsyncTask<String, Void, String> {
        /**
         * Runs on a worker thread. It sends the user name with the reversed MD5 hash to the auth
         * endpoint and keeps the response body. The HTTP code is copied from
         * WebServiceUtil.responseMessageCode into the status field for onPostExecute. On any
         * exception, the exception message becomes the result and the error is reported through t.
         */
        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try {


                String encryptedPassword = md5(passWord);

                String webserviceBaseUrl = "https://auth.example/api/auth-api";
                msg = WebServiceUtil.callWebserviceLoginUser(userName, encryptedPassword, webserviceBaseUrl);

                status = WebServiceUtil.responseMessageCode;

                System.out.println("kre login>>>" + msg);


            } catch (Exception ex) {
                msg = ex.getMessage();
                ex.printStackTrace();
                t.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), ex))
                        .setFatal(false)
                        .build());

            }
            return msg;
        }


        /**
         * On a "200" whose body has "status" equal to "1", this starts LoginBackground, which logs
         * in again with the plain trimmed password. Any other "status" shows the server's
         * "message". Other codes show a network error. Any exception, such as a body without
         * "status" or "message", only hides the spinner and re-enables the button, with no toast.
         */
        @Override
        protected void onPostExecute(String result) {

            System.out.println(status);
            try {
                if (status.equalsIgnoreCase("200")) {

                    JSONObject obj = new JSONObject(result);

                    String stat_valuse = obj.getString("status");
                    String message = obj.getString("message");


                    if (stat_valuse.equals("1")) {
                        new LoginBackground().execute();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        btnLogin.setEnabled(true);
                        GarvezoUtil.showCustomToast(LoginActivity.this, message, "Error");
                    }

                } else {

                    progressBar.setVisibility(View.GONE);
                    btnLogin.setEnabled(true);
                    GarvezoUtil.showCustomToast(LoginActivity.this, "Network error occurred in Application. Please try again.",
                            "Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                btnLogin.setEnabled(true);
            }

        }
    }

    private class LoginBackground extends AsyncTask<String, Void, String> {
        /**
         * Main login on a worker thread. It returns the HTTP code as text, or "" when any step
         * after a 200 throws.
         */
        @Override
        protected String doInBackground(String... params) {
            String msg = "";

            // amazonUrl is built but not used.
            String webserviceBaseUrl = "https://appserver.example/infocapture/" + compnay_login_url;
            String amazonUrl = amazon_login_url;

            msg = WebServiceUtil.callWebserviceLoginUser(userName, passWord, webserviceBaseUrl);

            // This local status hides the activity field of the same name used by the pre-check
            // task.
            String status = WebServiceUtil.responseMessageCode;
            System.out.println("login status" + status);
            if (status.equalsIgnoreCase("200")) {
                System.out.println("login success");

                String keyName = JSONUtil.parseJSONResponse(msg, "session_name");
                String keyValue = JSONUtil.parseJSONResponse(msg, "sessid");
                String token = JSONUtil.parseJSONResponse(msg, "token");


                // Session cookie in name=value form: session_name "SESSab" and sessid "123" give
                // "SESSab=123". These locals hide the static cookie and token fields.
                String cookie = keyName + "=" + keyValue;


                String uid = getUserId(msg, "uid");
                picture = getUserId(msg, "picture");
                // Any non-empty role result counts as admin. Both flags are committed at once,
                // even when the uid check below fails.
                Boolean accessCompanyDetail = (!getUserId(msg, "roles").isEmpty()) ? true : false;

                Boolean accessGroupDetail = (!isUserGroupAdmin(msg, "roles").isEmpty()) ? true : false;
                System.out.println("Group admin>>" + accessGroupDetail);
                System.out.println("compamy admin>>" + accessCompanyDetail);

                editSharedPreferences.putBoolean("is_company_admin", accessCompanyDetail).commit();
                editSharedPreferences.putBoolean("is_group_admin", accessGroupDetail).commit();

                try {
                    // Parsed only as a check. A uid that is not an integer, such as "" when the
                    // user object is missing, throws NumberFormatException. Everything below is
                    // then skipped, and the task returns "", which onPostExecute shows as a
                    // network error.
                    Integer.parseInt(uid);
                    String registrationid = sharedPreferences.getString(PROPERTY_REG_ID, "");
                    if (!registrationid.isEmpty()) {


                        System.out.println("I have registration Id" + registrationid);
                        // The push registration is sent only when an id is already stored, and its
                        // result is not checked.
                        WebServiceUtil.callWebServicesTopushNotification(cookie,
                                token, "https://appserver.example/infocapture/", registrationid);

                    } else {
                        System.out.println("I don't have registration Id");


                        System.out.println("I don't have registration Id");

                    }

                    String firebaseResult = WebServiceUtil.callWebServicesToGetFirebaseToken(cookie,
                            token, "https://appserver.example/infocapture/get_firebase_token/", uid);
                    // The Firebase token is the first element of a JSON array and is staged only
                    // on a 200; otherwise the stored value is left as it was.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                        JSONArray jsonArray = new JSONArray(firebaseResult);
                        editSharedPreferences.putString("firebase_token", jsonArray.getString(0));
                    }

                    editSharedPreferences.putString("token", token);
                    editSharedPreferences.putString("uid", uid);
                    editSharedPreferences.putString("Cookie", cookie);
                    editSharedPreferences.putBoolean("already_login", true);
                    editSharedPreferences.putString("username", userName);
                    editSharedPreferences.putString("password", passWord);
                    // One commit writes the staged firebase_token together with the session,
                    // credentials and already_login flag, before getUserCompanyDetail runs on this
                    // same worker thread.
                    editSharedPreferences.commit();
                    getUserCompanyDetail();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), ex))
                            .setFatal(false)
                            .build());
                    return "";
                }
            }

            // Reached on success too, so the result is the login HTTP code, "200", after the
            // session steps.
            msg = status;
            return msg;
        }


        @Override
        protected void onPostExecute(String result) {

            if (result.equalsIgnoreCase("200")) {

                Boolean accessCompanyDetail = sharedPreferences.getBoolean("is_company_admin", false);
                Boolean accessGroupDetail = sharedPreferences.getBoolean("is_group_admin", false);
            } else {

                if (result.equalsIgnoreCase("401") || result.equalsIgnoreCase("203")) {
                    progressBar.setVisibility(View.GONE);
                    btnLogin.setEnabled(true);
                    GarvezoUtil.showCustomToast(LoginActivity.this, "Invalid email or password.",
                            "Error");
                } else {
                    progressBar.setVisibility(View.GONE);
                    btnLogin.setEnabled(true);
                    GarvezoUtil.showCustomToast(LoginActivity.this, "Network error occurred in Application. Please try again.",
                            "Failed");
                }

            }
        }
    }

    /**
     * Called from LoginBackground's worker thread, so the company request runs synchronously and
     * all view work is posted through refresh. It first reloads cookie and token into the static
     * fields, then builds the company list from a JSON array of objects with "cm_name" and "cmid".
     */
    private void getUserCompanyDetail() {
        try {
            HashMap<String, String> cookieTokenMap = GarvezoUtil.getCookieToken(this);
            cookie = cookieTokenMap.get("Cookie");
            token = cookieTokenMap.get("token");
            String result = WebServiceUtil.callWebServicesUserCompanyDetail(cookie, token);
            System.out.println("company list>>>" + result);
            String status = WebServiceUtil.responseMessageCode;
            ArrayList<CompanyDetailBean> list = new ArrayList<>();
            if (status.equalsIgnoreCase("200")) {
                // Bodies of 50 characters or fewer are treated as no companies without parsing, so
                // a short reply such as "[]" yields an empty list.
                if (result.length() > 50) {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);

                        // The casts expect both values as JSON strings; a numeric value throws
                        // ClassCastException, which this catch does not handle, so it ends
                        // LoginBackground's try and the task returns "".
                        String companyName = (String) obj.get("cm_name");
                        String companyId = (String) obj.get("cmid");

                        CompanyDetailBean companyDetailBean = new CompanyDetailBean();
                        companyDetailBean.setCm_name(companyName);
                        companyDetailBean.setCmid(companyId);
                        list.add(companyDetailBean);
                    }
                }
            }

            // More than one company needs a choice, so the picker dialog opens; zero or one
            // company goes straight on.
            if (list.size() > 1) {

                showloginDialogue(list);
            } else {
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // is_first_time counts as true when never stored. With it set and the
                        // picture text "null", the user goes to ProfilePictureUpdate, otherwise to
                        // HomePageActivity. This screen finishes either way.
                        if (sharedPreferences.getBoolean("is_first_time", true) && picture.equalsIgnoreCase("null")) {
                            Intent i = new Intent(LoginActivity.this, ProfilePictureUpdate.class);
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(LoginActivity.this, HomePageActivity.class);
                            startActivity(i);
                            finish();
                        }


                    }
                });


            }


        } catch (JSONException e) {
            // A malformed company list leaves the user here with the spinner hidden and the button
            // enabled, although the session was already committed.
            e.printStackTrace();
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    btnLogin.setEnabled(true);
                }
            });
        }
    }


    /**
     * Shows the company selection dialog
     */

    private void showloginDialogue(final ArrayList<CompanyDetailBean> input_list) {
        // The dialog is built inside a posted runnable because the caller is on a worker thread;
        // the spinner is hidden first, since this is the end of the login request.
        refresh.post(new Runnable() {
            @Override
            public void run() {

                progressBar.setVisibility(View.GONE);

                final Dialog dialog = new Dialog(LoginActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.company_change_dialog);
                // The transparent window lets the layout's own background show, and cancelable
                // allows dismissal with Back.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.show();
                LinearLayout companyDetailRL = (LinearLayout) dialog.findViewById(R.id.companyRL);
                CustomFontTextView chooseCompanyCFTV = (CustomFontTextView) dialog.findViewById(R.id.accountTv);
                RecyclerView companyRecyclerView = (RecyclerView) dialog.findViewById(R.id.companyDetailRV);
                LinearLayoutManager companyLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
                companyRecyclerView.setLayoutManager(companyLinearLayoutManager);

                // Rows come from CompanyAdapter over the list passed in; the login button stays
                // disabled while the dialog is open.
                CompanyAdapter companyAdapter = new CompanyAdapter(input_list, getApplicationContext());
                companyRecyclerView.setHasFixedSize(true);
                companyRecyclerView.setItemAnimator(new DefaultItemAnimator());
                companyRecyclerView.setAdapter(companyAdapter);

            }
        });

    }

    /**
     * Assigned in onCreate; each opens PrivacyandTerms with its page URL in the "url" extra.
     */
    TextView privacyTv;

    TextView termsTv;
    /**
     * Opens LoginMobileNumberActivity and finishes this screen.
     */
    private TextView login_OTPTV;


}
