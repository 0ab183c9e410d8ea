/*
 * Fetches form field point rules changed since "field_points_pulled_time" on a background thread
 * and maps each JSON object to a FormFieldPointsBean. It stores the list and then moves the pull
 * time. Everything runs in doInBackground, and no onPostExecute is defined, so the caller gets no
 * signal when the work ends.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.FormFieldPointsBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pulls the form field points rules changed since the last pull (form_points/{time}) and stores
 * them, as DownloadService does on a full sync.
 */
public class DownloadFormFIeldPointsAsycTask {

    /**
     * Returns at once; the preferences and handler are final locals so the anonymous task can use
     * them.
     */
    public void getAllFormFieldPoints(final Context context, final String cookie, final String token) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        final GarvezoDatabaseHandler garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String response = WebServiceUtil.callWebServiceFormFieldPoints(cookie, token,
                            sharedPreferences.getString("field_points_pulled_time", "0"));
                    // Anything but a 200 with a real array keeps the old rules and the old time.
                    if (!WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") || response.length() <= 50) {
                        return null;
                    }
                    // Reached only with a 200 answer longer than 50 characters; anything that is
                    // not a JSON array throws here and is caught below.
                    JSONArray points = new JSONArray(response);
                    ArrayList<FormFieldPointsBean> pointsList = new ArrayList<>();
                    for (int k = 0; k < points.length(); k++) {
                        JSONObject point = points.getJSONObject(k);
                        FormFieldPointsBean bean = new FormFieldPointsBean();
                        // getInt and getString throw when a key is missing or cannot be read as a
                        // number. One such object drops the whole batch and keeps the old pull
                        // time.
                        bean.setPid(point.getInt("ptsid"));
                        bean.setRid(point.getInt("rid"));
                        bean.setNid(point.getInt("nid"));
                        bean.setCid(point.getInt("cid"));
                        bean.setForm_type(point.getString("type"));
                        bean.setOption_id(point.getInt("option_id"));
                        bean.setRules_id(point.getInt("rules_id"));
                        bean.setRules_operator(point.getString("rules_operator"));
                        bean.setRules_info(point.getString("rules_info"));
                        bean.setRange_from(point.getString("range_from"));
                        bean.setRange_to(point.getString("range_to"));
                        // An empty points string is stored as 0; otherwise it is parsed as a
                        // float, so "2.5" becomes 2.5f. Text such as "abc" throws
                        // NumberFormatException, the catch below takes it, and nothing is stored.
                        bean.setPoints(point.getString("points").equals("") ? 0 : Float.parseFloat(point.getString("points")));
                        pointsList.add(bean);
                    }
                    // The && stops an empty list before the insert is called; the time moves only
                    // when the insert returns above 0.
                    if (pointsList.size() > 0 && garvezoDatabaseHandler.insertFormFieldPoints(pointsList) > 0) {
                        sharedPreferences.edit().putString("field_points_pulled_time", GarvezoUtil.getUnixTime()).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }
}
