/*
 * Runs the profile-field pull on a background AsyncTask. It reads the stored pull time, calls the
 * service, and turns each JSON object into a bean. It then inserts the whole batch into the
 * database and stores a new pull time. An exception at any step is printed, and because insertion
 * comes after the loop, nothing from that reply is saved.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import garmevo.infogeonlib.Constant.ResponseParameter;
import garmevo.infogeonlib.Constant.SharedPreferencesConstants;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.AccounProfileFieldBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulls the account profile fields (pull_accounts_field/{last pulled time}):
 * [{"id","att_name","is_options","weight","status","values":[{"op_id","op_value"}]}]. An option
 * field keeps its "values" array as text in profile_field_option; a free-text field keeps "".
 */
public class DownloadAccountProfileFieldAsycTask {

    SharedPreferences sharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    public void getAllAccountsProfileFieldData(final Context context, final String cookie, final String token) {
        sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);

        AsyncTask<Void, Integer, String> mAsyncTask = new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    // "0" is sent when no pull time has been stored yet.
                    String lastPulledTime = sharedPreferences.getString(SharedPreferencesConstants.ACCOUNTS_PROFILE_FIELD_PULLED_TIME, "0");
                    response = WebServiceUtil.callWebServiceAccountProfileFieldList(cookie, token, lastPulledTime);
                    // A body of 10 characters or fewer is treated as empty and skips parsing.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.length() > 10) {
                        JSONArray fields = new JSONArray(response);
                        List<AccounProfileFieldBean> fieldList = new ArrayList<>();
                        for (int i = 0; i < fields.length(); i++) {
                            JSONObject field = fields.getJSONObject(i);
                            AccounProfileFieldBean bean = new AccounProfileFieldBean();
                            // id and att_name are read with getString, so an object missing either
                            // one throws and the whole batch is dropped.
                            bean.setProfile_field_id(field.getString(ResponseParameter.ACCOUNT_PROFILE_ID));
                            bean.setProfile_field_name(field.getString(ResponseParameter.ACCOUNT_PROFILE_ATT_NAME));
                            // A missing weight becomes "0" and a missing status becomes "1".
                            bean.setProfile_field_weight(field.optString(ResponseParameter.ACCOUNT_PROFILE_WEIGHT, "0"));
                            bean.setProfile_status(field.optString(ResponseParameter.STATUS, "1"));
                            // optString gives "" when is_options is absent, so such a field is
                            // stored as free text; only the text "1" marks an option field.
                            if (field.optString(ResponseParameter.ACCOUNT_PROFILE_IS_OPTION).equals("1")) {
                                // The values array is kept as its JSON text, e.g.
                                // [{"op_id":"3","op_value":"Red"}]. An option field without that
                                // array throws here.
                                bean.setProfile_field_option(field.getJSONArray(ResponseParameter.ACCOUNT_PROFILE_VALUES).toString());
                            } else {
                                bean.setProfile_field_option("");
                            }
                            fieldList.add(bean);
                        }
                        // The pull time advances only when the reply held at least one field.
                        if (fieldList.size() > 0) {
                            garvezoDatabaseHandler.insertAccountProfileFields(fieldList);
                            // The new time is read here, after the insert has finished, rather
                            // than before the request.
                            sharedPreferences.edit().putString(SharedPreferencesConstants.ACCOUNTS_PROFILE_FIELD_PULLED_TIME,
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }
        };
        mAsyncTask.execute(null, null, null);
    }
}
