/*
 * Fetches modules changed since "last_modules_pulled_time" on a background thread, parses them
 * with JSONUtil and stores them. It uses a bulk insert on the first pull and a regular one
 * afterwards, then advances the time. The result, 1 or 0, goes to onPostExecute, which broadcasts
 * it on the UI thread through sendResponse.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.List;

/**
 * First-run pull of the modules (pull_modules/{last pulled time}) into the local store. On
 * success the channel and module broadcasts go out with 1, as in DownloadContentService;
 * otherwise only the module broadcast, with 0.
 */
public class DownloadModulesAsynTask {

    /**
     * Set on each call of getAllModulessData and read by the task; the editor is made once and
     * used for the time update.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    public void getAllModulessData(final Context context, final String cookie, final String token) {
        sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);

        new AsyncTask<Void, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    // "0" when modules were never pulled, which also selects the bulk insert
                    // below.
                    String lastPulledTime = sharedPreferences.getString("last_modules_pulled_time", "0");
                    String response = WebServiceUtil.callWebServiceModuleList(cookie, token, lastPulledTime);
                    // responseMessageCode is shared by every request, so it is read right after
                    // this call. Answers of 50 characters or fewer count as nothing new and give
                    // 0.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.length() > 50) {
                        List<ModulesDataBean> modulesList = JSONUtil.parseJSONModulesList(response);
                        if (modulesList.size() > 0) {
                            long insertSuccess;
                            // The bulk path runs only until the first successful store has saved a
                            // real time.
                            if (lastPulledTime.equals("0"))
                                insertSuccess = garvezoDatabaseHandler.insertModulesBulkData(modulesList);
                            else
                                insertSuccess = garvezoDatabaseHandler.insertModulesData(modulesList);
                            // A result of 0 or less keeps the old time, so the same range is asked
                            // for again next run.
                            if (insertSuccess > 0) {
                                editSharedPreferences.putString("last_modules_pulled_time", GarvezoUtil.getUnixTime()).commit();
                                return 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after an exception too, so any failure reports 0.
                return 0;
            }

            @Override
            protected void onPostExecute(Integer success) {
                // success is unboxed here; doInBackground returns only 0 or 1, never null.
                if (success == 1) {
                    sendResponse(context, "garmevo.garvezo.intent.action.DATA_PROCESS_CHANNEL_RESPONSE", success);
                }
                sendResponse(context, "garmevo.garvezo.intent.action.DATA_PROCESS_MODULE_RESPONSE", success);
            }
        }.execute(null, null, null);
    }

    /**
     * Builds one intent per action in the default category, with the same Success value as an int
     * extra.
     */
    private void sendResponse(Context context, String action, int success) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("Success", success);
        context.sendBroadcast(broadcastIntent);
    }
}
