/*
 * Fetches the accounts changed since the stored pull time on a background AsyncTask, parses them
 * and inserts them into the local accounts table, then saves a new pull time. Nothing is reported
 * back to the caller, and any exception is only printed, which leaves the stored time as it was.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import garmevo.infogeonlib.Constant.SharedPreferencesConstants;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.AccountsDetailsBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.List;

/**
 * Pulls the accounts changed since the last pull (pull_accounts/{last pulled time}) into the
 * accounts table. Used like DownloadUserProfileInformationAsycTask: the call starts the fetch.
 */
public class DownloadAccountListAsycTask {

    SharedPreferences sharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    public void getAllAccountsData(final Context context, final String cookie, final String token) {
        sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);

        AsyncTask<Void, Integer, String> mAsyncTask = new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    // "0" is sent as the time when no pull has been stored yet.
                    String lastPulledTime = sharedPreferences.getString(SharedPreferencesConstants.ACCOUNTS_PULLED_TIME, "0");
                    // The time is taken before the request, so accounts changed while the reply is
                    // on its way are fetched again on the next pull and not skipped.
                    String requestTime = GarvezoUtil.getUnixTime();
                    response = WebServiceUtil.callWebServiceAccountList(cookie, token, lastPulledTime);
                    // A body of 10 characters or fewer counts as holding no accounts, even with a
                    // 200 status.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.length() > 10) {
                        List<AccountsDetailsBean> accountList = JSONUtil.parseJSONAccountList(response);
                        // The pull time moves forward only when something was inserted, so an
                        // empty list keeps the old time for the next call.
                        if (accountList.size() > 0) {
                            garvezoDatabaseHandler.insertAccountsData(accountList);
                            sharedPreferences.edit().putString(SharedPreferencesConstants.ACCOUNTS_PULLED_TIME,
                                    requestTime).commit();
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
