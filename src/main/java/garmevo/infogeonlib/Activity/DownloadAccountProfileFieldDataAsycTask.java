/*
 * Fetches account profile field values changed since the stored pull time on a background thread,
 * turns each JSON object into an AccountProfileFieldDataBean, writes the batch through
 * GarvezoDatabaseHandler and only then moves the pull time forward. Both fields are set by
 * getAllAccountsProfileFieldUserData before the task starts, and the task then reads them. A
 * second call on the same instance replaces them. The progress bar is touched only in
 * onPostExecute, on the UI thread.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import garmevo.infogeonlib.Constant.ResponseParameter;
import garmevo.infogeonlib.Constant.SharedPreferencesConstants;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.AccountProfileFieldDataBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulls the accounts' profile values (pull_accounts_fields_data/{last pulled time}):
 * [{"id","guid","entity_id" (the account guid),"eaid" (field id),"attribute_value","eaoid"
 * (option id),"status"}]. The progress bar, when one is given, is hidden once the pull ends.
 */
public class DownloadAccountProfileFieldDataAsycTask {

    /**
     * Opened on each call as the "garvezo" preferences file, where this pull keeps its last pulled
     * time.
     */
    SharedPreferences sharedPreferences;
    /**
     * Created anew on each call with the caller's context and used from the background thread to
     * store the batch.
     */
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    /**
     * Returns at once; the request, parsing and storing run later on the AsyncTask's background
     * thread.
     */
    public void getAllAccountsProfileFieldUserData(final Context context, final String cookie, final String token,
                                                   final ProgressBar progressBar) {
        sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);

        AsyncTask<Void, Integer, String> mAsyncTask = new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    String lastPulledTime = sharedPreferences.getString(SharedPreferencesConstants.ACCOUNTS_PROFILE_FIELD_DATA_PULLED_TIME, "0");
                    // Taken before the request, not after it, so the stored time never runs past
                    // the moment the request was sent.
                    String requestTime = GarvezoUtil.getUnixTime();
                    response = WebServiceUtil.callWebServiceAccountProfileFieldUserDataList(cookie, token, lastPulledTime);
                    // responseMessageCode is a static field of WebServiceUtil shared by every
                    // call, so it is read straight after this request. Answers of 10 characters or
                    // fewer, such as "[]" (2), are skipped without parsing, and the old pull time
                    // stays.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.length() > 10) {
                        JSONArray values = new JSONArray(response);
                        List<AccountProfileFieldDataBean> valueList = new ArrayList<>();
                        for (int i = 0; i < values.length(); i++) {
                            JSONObject value = values.getJSONObject(i);
                            AccountProfileFieldDataBean bean = new AccountProfileFieldDataBean();
                            bean.setPrimary_id(value.optString(ResponseParameter.ACCOUNT_PROFILE_ID));
                            bean.setField_guid(value.optString(ResponseParameter.GUID));
                            // getString throws when entity_id or eaid is missing; the catch below
                            // then drops the whole batch, so nothing is stored and the pull time
                            // is not moved.
                            bean.setAccount_id(value.getString(ResponseParameter.PROFILE_DATA_ENTITY_ID));
                            bean.setField_id(value.getString(ResponseParameter.PROFILE_DATA_FIELD_ID));
                            bean.setField_value(value.optString(ResponseParameter.PROFILE_DATA_FIELD_VALUE));
                            // An absent option id is stored as "0" and an absent status as "1";
                            // the other optional keys fall back to "".
                            bean.setField_value_id(value.optString(ResponseParameter.PROFILE_DATA_VALUE_ID, "0"));
                            bean.setField_status(value.optString(ResponseParameter.STATUS, "1"));
                            valueList.add(bean);
                        }
                        // An array with no objects leaves both the table and the pull time
                        // unchanged.
                        if (valueList.size() > 0) {
                            garvezoDatabaseHandler.insertAccountProfileFieldData(valueList);
                            // commit() writes synchronously, which is acceptable here because this
                            // runs off the UI thread.
                            sharedPreferences.edit().putString(SharedPreferencesConstants.ACCOUNTS_PROFILE_FIELD_DATA_PULLED_TIME,
                                    requestTime).commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null bar is allowed, for callers that run the pull with no screen to update.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        mAsyncTask.execute(null, null, null);
    }
}
