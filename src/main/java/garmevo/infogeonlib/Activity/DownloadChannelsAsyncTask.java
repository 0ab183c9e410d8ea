/*
 * Fetches the content list changed since the stored "last_contents_pulled_time" on a background
 * thread, parses it with JSONUtil and stores it. It uses a bulk insert on the very first pull and
 * a regular insert afterwards. doInBackground yields 1 only when rows were stored and the time
 * advanced. Every other path, including an exception, yields 0. onPostExecute then broadcasts that
 * value on the UI thread.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.List;

/**
 * First-run pull of the channels (pull_channels/{last pulled time}) into the local store. It
 * ends with the same channel broadcast DownloadContentService sends, Success 1 or 0.
 */
public class DownloadChannelsAsyncTask {

    /**
     * Set by getAllChannelsData on each call and read by the background task, together with the
     * editor and handler below.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    /**
     * Returns at once; the result arrives only as the broadcast sent from onPostExecute.
     */
    public void getAllChannelsData(final Context context, final String cookie, final String token) {
        sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);

        new AsyncTask<Void, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    // "0" is the default when no pull has been saved yet, and it also selects the
                    // bulk insert below.
                    String lastPulledTime = sharedPreferences.getString("last_contents_pulled_time", "0");
                    String response = WebServiceUtil.callWebServiceContentList(cookie, token, lastPulledTime);
                    // read right after the call: the status field is shared by every request
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.length() > 50) {
                        // Reached only for a 200 answer longer than 50 characters; a shorter one
                        // returns 0 without parsing.
                        List<ContentListDataBean> contentsList = JSONUtil.parseJSONContentList(response);
                        if (contentsList.size() > 0) {
                            long insertSuccess;
                            // The bulk path runs only until the first successful store has saved a
                            // real time.
                            if (lastPulledTime.equals("0"))
                                insertSuccess = garvezoDatabaseHandler.insertContentsBulkData(contentsList);
                            else
                                insertSuccess = garvezoDatabaseHandler.insertContentsData(contentsList);
                            // A result of 0 or less keeps the old time, so the next run asks for
                            // the same range again.
                            if (insertSuccess > 0) {
                                // The time is taken after the insert, so it is later than the
                                // moment the request was sent.
                                editSharedPreferences.putString("last_contents_pulled_time", GarvezoUtil.getUnixTime()).commit();
                                return 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer success) {
                // Sent on every run, with Success 0 or 1, so a receiver can stop waiting either
                // way.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_CHANNEL_RESPONSE");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("Success", success);
                context.sendBroadcast(broadcastIntent);
            }
        }.execute(null, null, null);
    }
}
