package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

/**
 * Pulls the whole taxonomy term list (taxonomy_fetch/0). The store has no taxonomy table, so the
 * body is kept as raw JSON in the preference "taxonomy_terms", replacing the previous one, the way
 * the product filters and the chat profile are kept; "taxonomy_pulled_time" records the pull.
 */
public class DownloadTaxonomyTermAsyncTask {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;

    public void getAllTaxonomyTerms(final Context context, final String cookie, final String token) {
        sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // always the full list, since the stored copy is replaced as a whole
                    String response = WebServiceUtil.callWebServiceTaxonomyTerms(cookie, token, "0");
                    // bodies of 10 characters or fewer ("[]") mean nothing new
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.trim().length() > 10) {
                        editSharedPreferences.putString("taxonomy_terms", response.trim());
                        editSharedPreferences.putString("taxonomy_pulled_time", GarvezoUtil.getUnixTime());
                        editSharedPreferences.commit();
                        return response;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }
        }.execute(null, null, null);
    }
}
