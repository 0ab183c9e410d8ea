/*
 * Runs two incremental pulls one after the other on a background thread, code headers first and
 * then code values. Each has its own pull time in the "garvezo" preferences and is stored through
 * GarvezoDatabaseHandler before that time moves. A rejected header answer does not stop the value
 * pull. An exception in the header step skips the value step entirely. When a progress bar is
 * passed, onPostExecute sets it and both texts to a fixed stage.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

/**
 * Pulls the sales code attributes (pull_code_attribute) and code values
 * (pull_code_attribute_value) changed since their last pulls and stores them for the code search.
 * On the first run the home screen's set-up progress is passed in and moved on when done.
 */
public class DownloadCodeSearchAsyncTask {

    /**
     * progresTextView and progressBottomText must be non-null whenever progressBar is, because
     * only progressBar is checked before all three are written.
     */
    public void getCodeSearchData(final Context context, final String cookie, final String token, final ProgressBar progressBar,
                                  final CustomFontTextView progresTextView, final CustomFontTextView progressBottomText) {
        // Locals rather than fields, declared final so the anonymous task can read them; each call
        // has its own copies.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        final GarvezoDatabaseHandler garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Each pull time moves on only after its rows are stored.
                    String header = WebServiceUtil.callWebServiceCodeSearchHeader(cookie, token, sharedPreferences.getString("code_header_pulled_time", "0"));
                    // Accepts any non-blank answer other than the literal text null. A throw from
                    // JSONUtil or the insert skips this time update and the value pull that
                    // follows.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && !header.trim().isEmpty() && !header.trim().equalsIgnoreCase("null")) {
                        garvezoDatabaseHandler.insertCodeSearchHeaderData(JSONUtil.parseJSONCodeHeader(header));
                        sharedPreferences.edit().putString("code_header_pulled_time", GarvezoUtil.getUnixTime()).commit();
                    }
                    // The second request overwrites responseMessageCode, so the header check above
                    // must be done before this call.
                    String values = WebServiceUtil.callWebServiceCodeSearchValues(cookie, token, sharedPreferences.getString("code_values_pulled_time", "0"));
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && !values.trim().isEmpty() && !values.trim().equalsIgnoreCase("null")) {
                        garvezoDatabaseHandler.insertCodeSearchValues(JSONUtil.parseJSONCodeValues(values));
                        sharedPreferences.edit().putString("code_values_pulled_time", GarvezoUtil.getUnixTime()).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null on every path; completion is shown only through the progress views.
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (progressBar != null) {
                    // A fixed stage, not a measured amount: the bar goes to 75 and the text to
                    // "75%" whether or not either pull stored anything.
                    progressBar.setSecondaryProgress(75);
                    progresTextView.setText("75%");
                    progressBottomText.setText("Almost there.");
                }
            }
        }.execute();
    }
}
