/*
 * Verifies a six-digit one-time password typed into six boxes and turns a successful check into a
 * stored login session. Tapping the login view joins the boxes into strOTP and starts OTPSignIN.
 * Its background step posts the code with the mobile number or email from the launching intent,
 * then saves the session cookie, token, uid, role flags and push token in the "garvezo"
 * preferences. getUserCompanyDetail then fetches the user's companies on that same background
 * thread and posts either a company picker dialog or a screen change through the main-looper
 * handler. responseCode and picture are fields written in the background and read later on the
 * main thread.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginOTPActivity extends AppCompatActivity {

    /**
     * responseMessage holds the trimmed body of the last OTP request; uploadOTPDataToServer resets
     * it to empty text before each attempt and returns it.
     */
    String responseMessage, mobile_no, email_id,otp ="";
    /**
     * Static, so every instance of this activity shares them; onCreate and getUserCompanyDetail
     * refill them from stored preferences, while doInBackground works with its own local cookie
     * and token.
     */
    private static String cookie, token;
    /**
     * HTTP status of the OTP request, or 0 when nothing was received or a later background step
     * threw; onPostExecute picks the toast from this value alone.
     */
    private int responseCode;
    /**
     * Written by the login click handler before OTPSignIN starts and read by doInBackground, so it
     * must be complete before execute() is called.
     */
    String strOTP="";
    SharedPreferences.Editor editSharedPreferences;
    private SharedPreferences sharedPreferences;
    private String picture;
    Intent intent;
    LinearLayout linearLayout;
    CustomFontTextView get_login;
    Tracker t;
    EditText opt1Et , opt2Et, opt3Et, opt4Et, opt5Et, opt6Et;
    ProgressBar progressBar;
    /**
     * Bound to the main looper so that code running inside doInBackground can post dialog and
     * navigation work onto the UI thread.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    /**
     * Preference key under which a push registration id may already be stored; doInBackground
     * sends it to the server only when it is non-empty.
     */
    String PROPERTY_REG_ID = "registration_id";
    TextView privacyTv,termsTv;
    CheckBox termConditionsCheckBox;
    String cmid = "1469";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_login_otpactivity);

        // Resets the per-attempt state; picture starts as empty text, so the profile-picture
        // branch can only be taken after a login response supplies a picture value.
        responseMessage = "";
        picture = "";
        responseCode = 0;
        mobile_no = "";
        email_id = "";
        otp ="";

        t = ((GoogleAnalyticsApplication)getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
        get_login = (CustomFontTextView)findViewById(R.id.get_login);
        opt1Et = (EditText)findViewById(R.id.opt1Et);
        opt2Et = (EditText)findViewById(R.id.opt2Et);
        opt3Et = (EditText)findViewById(R.id.opt3Et);
        opt4Et = (EditText)findViewById(R.id.opt4Et);
        opt5Et = (EditText)findViewById(R.id.opt5Et);
        opt6Et = (EditText)findViewById(R.id.opt6Et);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        termsTv =(CustomFontTextView) findViewById(R.id.termsTv);
        privacyTv =(CustomFontTextView) findViewById(R.id.privacyTv);

        // Move focus to the next OTP box once a digit has been entered
        opt1Et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(opt1Et.getText().toString().length() == 1)
                {
                    opt2Et.requestFocus();
                }

            }
        });

        opt2Et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(opt2Et.getText().toString().length() == 1)
                {
                    opt3Et.requestFocus();
                }

            }
        });

        opt3Et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(opt3Et.getText().toString().length() == 1)
                {
                    opt4Et.requestFocus();
                }

            }
        });

        opt4Et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(opt4Et.getText().toString().length() == 1)
                {
                    opt5Et.requestFocus();
                }

            }
        });

        opt5Et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(opt5Et.getText().toString().length() == 1)
                {
                    opt6Et.requestFocus();
                }

            }
        });


        // The same "garvezo" preferences file holds the session, the role flags and the
        // registration_id.
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE );
        editSharedPreferences = sharedPreferences.edit();

        intent= getIntent();
        // Either extra may be absent and come back null; doInBackground uses the "fromEmail" extra
        // to decide which one is sent and stored as the username.
        mobile_no = intent.getStringExtra("mobile_no");
        email_id =  intent.getStringExtra("email_id");

        //get cookie token from util
        HashMap<String,String> map=GarvezoUtil.getCookieToken(LoginOTPActivity.this);
        // These come from whatever session is already stored and may belong to an earlier login;
        // getUserCompanyDetail reads them again after the new session is committed.
        cookie=map.get("Cookie");
        token=map.get("token");

        termsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both links open PrivacyandTerms with the page address in the "url" extra, but
                // only when a connection is available; otherwise they show the retry toast.
                if (GarvezoUtil.isOnline(LoginOTPActivity.this)) {
                    Intent intent = new Intent(LoginOTPActivity.this, PrivacyandTerms.class);
                    intent.putExtra("url", "https://apps.vendor.example/terms_and_conditions");
                    startActivity(intent);
                }else {
                    GarvezoUtil.showToast(LoginOTPActivity.this, getResources().getString(R.string.please_connect_and_retry));
                }

            }
        });

        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GarvezoUtil.isOnline(LoginOTPActivity.this)) {
                    Intent intent = new Intent(LoginOTPActivity.this, PrivacyandTerms.class);
                    intent.putExtra("url", "https://apps.vendor.example/privacy_policy");
                    startActivity(intent);
                } else {
                    GarvezoUtil.showToast(LoginOTPActivity.this, getResources().getString(R.string.please_connect_and_retry));
                }
            }
        });

        get_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String one = opt1Et.getText().toString().trim();
                String two = opt2Et.getText().toString().trim();
                String three = opt3Et.getText().toString().trim();
                String four= opt4Et.getText().toString().trim();
                String five = opt5Et.getText().toString().trim();
                String six = opt6Et.getText().toString().trim();
                List<String> strings = new ArrayList<String>();
                strings.add(one);
                strings.add(two);
                strings.add(three);
                strings.add(four);
                strings.add(five);
                strings.add(six);

                // Cleared first so a second tap does not append to the digits of an earlier
                // attempt.
                strOTP = "";
                for (String s : strings) {
                    strOTP += s;
                }
                // The check only counts characters: boxes "1","2","","4","5","6" join to "12456",
                // which has length 5 and gets the failure toast, while six single digits pass.
                if (strOTP.isEmpty()  || strOTP.equals("") || strOTP.length()!=6 ) {
                    GarvezoUtil.showCustomToast(LoginOTPActivity.this, "Please enter a valid OTP", "Failed");
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // The button stays disabled while the task runs so a second request cannot
                    // start; onPostExecute enables it again on every outcome.
                    get_login.setEnabled(false);
                    new OTPSignIN().execute();
                }
            }
        });

    }

    /** get company details */
    private void getUserCompanyDetail() {
        try
        {

            // Read again here because doInBackground has just committed the new Cookie and token,
            // which replace the values loaded in onCreate.
            HashMap<String,String> map=GarvezoUtil.getCookieToken(LoginOTPActivity.this);
            cookie=map.get("Cookie");
            token=map.get("token");
            String response = WebServiceUtil.callWebServicesUserCompanyDetail(cookie, token);

            // responseMessageCode is a static in WebServiceUtil holding the status of its latest
            // call, so it must be read right after the call it belongs to.
            String responseCode = WebServiceUtil.responseMessageCode;

            /** insert data into pojo class and then into the listdata */
            ArrayList<CompanyDetailBean> listData = new ArrayList<>();

            // Any response of 50 characters or fewer, or a status other than "200", leaves
            // listData empty, and the code below then goes straight to navigation.
            if (responseCode.equalsIgnoreCase("200") && response.length()>50) {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject c = (JSONObject) jsonArray.get(i);
                     /* get company name and company id */
                    String cm_name = (String) c.get("cm_name");
                    String cmid = (String) c.get("cmid");

                    CompanyDetailBean companyDetailBean = new CompanyDetailBean();
                    companyDetailBean.setCm_name(cm_name);
                    companyDetailBean.setCmid(cmid);
                    listData.add(companyDetailBean);
                }
            }

         /* create a dialog if user have multiple companies otherwise go to dashboard */
            if (listData.size()>1)
            {
                showloginDialogue(listData);
            }else
            {
                // With zero or one company no choice is needed, so navigation is posted to the
                // main thread because this method runs on the background thread.
                refresh.post(new Runnable()
                {
                    public void run()
                    {
                        // is_first_time counts as true when the key is missing; picture must equal
                        // the text "null", which org.json getString yields for a JSON null value,
                        // so an empty picture leads to the home page.
                        if(sharedPreferences.getBoolean("is_first_time", true) && picture.equalsIgnoreCase("null"))
                        {
                            Intent intent = new Intent(LoginOTPActivity.this, ProfilePictureUpdate.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            Intent intent = new Intent(LoginOTPActivity.this, HomePageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // This assigns the int field (the String responseCode is scoped to the try block), so
            // onPostExecute shows the network error toast even though the session has already been
            // saved.
            responseCode = 0;
        }

    }

    /** shows a dialog listing the user's companies */
    private void showloginDialogue(final ArrayList<CompanyDetailBean> input_list) {

        refresh.post(new Runnable() {
            public void run() {
                // On success onPostExecute leaves the progress bar visible, so this is where it is
                // hidden when several companies are found.
                progressBar.setVisibility(View.GONE);

                final Dialog dialog = new Dialog(LoginOTPActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.company_change_dialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);

                dialog.show();

                LinearLayout companyRL = (LinearLayout) dialog.findViewById(R.id.companyRL);
                CustomFontTextView accountTV = (CustomFontTextView) dialog.findViewById(R.id.accountTv);

                RecyclerView companyDetailRV= (RecyclerView) dialog.findViewById(R.id.companyDetailRV);
                companyDetailRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                // The adapter receives the full company list; the dialog can be cancelled, and
                // this activity is not finished here.
                CompanyAdapter companyAdapter = new CompanyAdapter(input_list,getApplicationContext());
                companyDetailRV.setHasFixedSize(true);
                companyDetailRV.setItemAnimator(new DefaultItemAnimator());
                companyDetailRV.setAdapter(companyAdapter);
            }
        });
    }


    /**
     * Sends the OTP to the login endpoint and leaves the status in responseCode and the body in
     * responseMessage; the caller reads responseCode, not the return value, to judge success.
     */
    private String uploadOTPDataToServer(String mobile_no, String email, String otp_number) {
        responseMessage = "";
        responseCode = 0;
        try {
            JSONObject mainobject = new JSONObject();

            JSONObject dataObject = new JSONObject();
            dataObject.put("mobile_no", mobile_no);
            dataObject.put("email_id", email);
            dataObject.put("otp",otp_number );

            // The posted body has the form
            // {"data":{"mobile_no":"9876543210","email_id":"","otp":"123456"}}, with the unused
            // identifier sent as empty text.
            mainobject.put("data" , dataObject);

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://apps.vendor.example/api_endpoint/info_otp_login/upload");
            StringEntity se = new StringEntity(mainobject.toString(), "UTF-8");
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(se);

            HttpResponse response = httpclient.execute(httppost);
            // The body is read before the status, so if reading the body throws, responseCode
            // stays 0 and the attempt is treated as a network error.
            responseMessage = EntityUtils.toString(response.getEntity()).trim();

            responseCode = response.getStatusLine().getStatusCode();
            // Validates that the response is a JSON object
            new JSONObject(responseMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the field, so if the request throws before a body is read, the caller gets "".
        return responseMessage;

    }

    /**
     * Runs the OTP login away from the UI thread. doInBackground performs the request, saves the
     * session and hands off to getUserCompanyDetail, and onPostExecute reports failures on the
     * main thread.
     */
    private class OTPSignIN extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String responseSignIn = "";
            System.out.println("mobile no>>>>>" + mobile_no);
            System.out.println("mobile no>>>>>" + email_id);
            try
            {
                // A login started from email sends only email_id with an empty mobile_no, and any
                // other login sends only mobile_no.
                if (intent.hasExtra("fromEmail")) {
                    responseSignIn = uploadOTPDataToServer("", email_id, strOTP );
                } else {
                    responseSignIn = uploadOTPDataToServer(mobile_no,"", strOTP );
                }

                // Only an exact status of 200 continues; a 401 or any other status skips to
                // onPostExecute with responseCode unchanged.
                if (String.valueOf(responseCode).equalsIgnoreCase("200"))
                {

                    System.out.println("login success");
                    String session_name=JSONUtil.parseJSONResponse(responseSignIn,"session_name");
                    String sessid=JSONUtil.parseJSONResponse(responseSignIn,"sessid");
                    String token=JSONUtil.parseJSONResponse(responseSignIn,"token");
                    // The cookie is built as name=value, for example session_name "SESSabc" and
                    // sessid "xyz" give "SESSabc=xyz".
                    String cookie=session_name+"="+sessid;
                    String uid = getUserId(responseSignIn, "uid");
                    picture= getUserId(responseSignIn, "picture");
                    // getUserId and isUserGroupAdmin return "true" or empty text, so each flag is
                    // true only when the matching role name appears in user.roles.
                    Boolean isCompanyAdmin = !getUserId(responseSignIn, "roles").isEmpty();
                    Boolean isGroupAdmin = !isUserGroupAdmin(responseSignIn, "roles").isEmpty();
                    System.out.println("Group admin>>"+ isGroupAdmin);
                    System.out.println("compamy admin>>"+ isCompanyAdmin);

                    // These flags are committed before the uid check, so they stay stored even if
                    // the login is aborted by a non-numeric uid.
                    editSharedPreferences.putBoolean("is_company_admin", isCompanyAdmin).commit();
                    editSharedPreferences.putBoolean("is_group_admin", isGroupAdmin).commit();
                    // Aborts the login when the uid is not numeric
                    Integer.parseInt(uid);
                    String regId = sharedPreferences.getString(PROPERTY_REG_ID, "");
                    // Without a stored registration id the push registration call is skipped, and
                    // login continues.
                    if (!regId.isEmpty()) {
                        System.out.println("I have registration Id" + regId);
                        WebServiceUtil.callWebServicesTopushNotification(cookie, token, "https://apps.vendor.example/infocapture/", regId);
                    } else {
                        System.out.println("I don't have registration Id");
                        System.out.println("I don't have registration Id");
                    }

                    String firebase_token = WebServiceUtil.callWebServicesToGetFirebaseToken(cookie, token, "https://apps.vendor.example/infocapture/get_firebase_token/", uid);
                    // The body is parsed as a JSON array and its first element is stored; an empty
                    // array throws, which sends the whole login to the catch below.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                        JSONArray userarray = new JSONArray(firebase_token);
                        editSharedPreferences.putString("firebase_token", userarray.getString(0));
                    }

                    editSharedPreferences.putString("token", token);
                    editSharedPreferences.putString("uid", uid);
                    editSharedPreferences.putString("Cookie", cookie);
                    editSharedPreferences.putBoolean("already_login", true);

                    if (intent.hasExtra("fromEmail")) {
                        editSharedPreferences.putString("username", email_id);
                    } else {
                        editSharedPreferences.putString("username", mobile_no);
                    }
                    editSharedPreferences.putString("password", "1234");
                    // One commit writes the token, uid, Cookie, already_login, username and
                    // password entries together with firebase_token, so getUserCompanyDetail can
                    // read them straight away.
                    editSharedPreferences.commit();

                    // This is called after the commit above, so the new Cookie and token are
                    // already written when it reads them through GarvezoUtil.getCookieToken. It
                    // runs on the background thread, which is why its screen changes are posted to
                    // refresh.
                    getUserCompanyDetail();
                }
            }catch (Exception e) {
                e.printStackTrace();
                // Any failure after the request, including a bad uid, bad JSON or a cast error in
                // getUserCompanyDetail, resets the status so onPostExecute shows the network error
                // toast.
                responseCode = 0;
                // Report the exception to Google Analytics.
                t.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return responseSignIn;
        }

        @Override
        protected void onPostExecute(String feed) {
            try {
                get_login.setEnabled(true);
                if (responseCode != 200) {
                    // 401 is the only status given its own message; 0 and every other non-200
                    // value get the generic network error.
                    if (responseCode == 401) {
                        progressBar.setVisibility(View.GONE);
                        GarvezoUtil.showCustomToast(LoginOTPActivity.this, "Invalid OTP or mobile number.", "Failed");
                    } else {
                        progressBar.setVisibility(View.GONE);
                        GarvezoUtil.showCustomToast(LoginOTPActivity.this, "Network error occurred in Application. Please try again.", "Failed");
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads one value from the "user" object of a login response: the string for "uid" or
     * "picture", or "true" when any value in user.roles equals "Company Admin" ignoring case. Any
     * other key, a body that is not a JSON object, or a missing field gives empty text.
     */
    public  String getUserId(String response, String key)
    {
        String value = "";
        try {
            // Here we convert the string response to json object
            Object json = new JSONTokener(response).nextValue();
            if (json instanceof org.json.JSONObject) {
                JSONObject jsnobject = (JSONObject) json;
                JSONObject user = jsnobject.getJSONObject("user");

                if(key.equalsIgnoreCase("uid")) {
                    value = user.getString(key);
                } else if(key.equalsIgnoreCase("picture")) {
                    value = user.getString(key);
                } else if(key.equalsIgnoreCase("roles")) {
                    // For roles {"2":"authenticated user","5":"company admin"} the second entry
                    // matches and the result is "true".
                    JSONObject user_roles = user.getJSONObject(key);
                    Iterator<?> keys = user_roles.keys();

                    while( keys.hasNext() ) {
                        String key1 = (String)keys.next();
                        if(user_roles.getString(key1).equalsIgnoreCase("Company Admin")) {
                            value = "true";
                        }
                    }
                }
            }
        } catch(JSONException je) {je.printStackTrace(); }
        return value;
    }

    /**
     * Same walk as the roles branch of getUserId, but key names the roles object directly and the
     * result is "true" only when some role value equals "Group Admin" ignoring case; a missing
     * user or roles object gives empty text.
     */
    public  String isUserGroupAdmin(String response, String key)
    {
        String value = "";
        try {
            // Here we convert the string response to json object
            Object json = new JSONTokener(response).nextValue();
            if (json instanceof org.json.JSONObject) {
                JSONObject jsnobject = (JSONObject) json;
                JSONObject user = jsnobject.getJSONObject("user");

                    JSONObject user_roles = user.getJSONObject(key);
                    Iterator<?> keys = user_roles.keys();

                    while( keys.hasNext() ) {
                        String key1 = (String)keys.next();
                            if (user_roles.getString(key1).equalsIgnoreCase("Group Admin")) {
                                value = "true";
                            }
                    }

            }
        } catch(JSONException je) {je.printStackTrace(); }
        return value;
    }

}
