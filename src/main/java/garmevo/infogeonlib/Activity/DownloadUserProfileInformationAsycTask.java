/*
 * Fetches the user's profile from a web service on a background thread and copies its fields into
 * the private "garvezo" preferences. It then queues a download of the home images and syncs the
 * locally stored user groups with the groups in the response. getUserData prepares the preferences
 * editor and the database handler, and the anonymous AsyncTask copies both before it runs. The
 * group sync runs only after the preferences commit succeeds. Failures in the group sync are
 * logged, and the raw response is still returned.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.UserGroupBean;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a background fetch of the user profile. The fields are reassigned on every call, and
 * each task keeps the editor and database handler that were current when it was created.
 */
public class DownloadUserProfileInformationAsycTask {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    public void getUserData(final Context context, final String cookie, final String token) {
        sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);

        AsyncTask<Void, Integer, String> mAsyncTask = new AsyncTask<Void, Integer, String>() {

            // These shadow the outer fields of the same name, so every use of the editor and
            // handler inside the task below refers to these copies.
            final SharedPreferences.Editor editSharedPreferences = DownloadUserProfileInformationAsycTask.this.editSharedPreferences;
            final GarvezoDatabaseHandler garvezoDatabaseHandler = DownloadUserProfileInformationAsycTask.this.garvezoDatabaseHandler;

            @Override
            protected String doInBackground(Void... params) {

                // The empty string is the failure result. It is returned when the status is not
                // 200 or when anything in the preference block throws.
                String response = "";

                try {

                    response = WebServiceUtil.callWebServicesUserProfile(cookie, token);

                    // The status comes from a static field on WebServiceUtil, read right after the
                    // call. The comparison is on text and ignores case, so any code other than
                    // "200" returns before anything is stored.
                    if (!WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                        return "";
                    }

                    // store the profile values from the json response in the shared preferences
                    editSharedPreferences.putString("user_pic", JSONUtil.parseJSONResponse(response, "user_pic"));
                    editSharedPreferences.putString("first_name", JSONUtil.parseJSONUserProfile(response, "user_attributes", "first_name"));
                    editSharedPreferences.putString("last_name", JSONUtil.parseJSONUserProfile(response, "user_attributes", "last_name"));
                    editSharedPreferences.putString("email_id", JSONUtil.parseJSONUserProfile(response, "user_attributes", "email_id"));
                    editSharedPreferences.putString("attribute_name", JSONUtil.parseJSONUserProfile(response, "user_attributes", "attribute_name"));
                    editSharedPreferences.putString("attribute_value", JSONUtil.parseJSONUserProfile(response, "user_attributes", "attribute_value"));
                    editSharedPreferences.putString("attribute_option", JSONUtil.parseJSONUserProfile(response, "user_attributes", "attribute_option"));
                    editSharedPreferences.putString("cmid", JSONUtil.parseJSONUserProfile(response, "user_attributes", "cmid"));
                    editSharedPreferences.putString("cm_name", JSONUtil.parseJSONUserProfile(response, "user_attributes", "cm_name"));
                    editSharedPreferences.putString("role", JSONUtil.parseJSONUserProfile(response, "user_attributes", "role"));
                    editSharedPreferences.putString("content", JSONUtil.parseJSONUserProfile(response, "user_attributes", "content"));
                    editSharedPreferences.putString("reporting", JSONUtil.parseJSONUserProfile(response, "user_attributes", "reporting"));
                    editSharedPreferences.putString("leads", JSONUtil.parseJSONUserProfile(response, "user_attributes", "leads"));
                    // The three parts are joined with no separator, so "a", "b" and "c" give
                    // "abc". Each part is parsed from the response again rather than reusing the
                    // values stored just above.
                    String values = (JSONUtil.parseJSONUserProfile(response, "user_attributes", "content")) +
                            (JSONUtil.parseJSONUserProfile(response, "user_attributes", "reporting")) +
                            (JSONUtil.parseJSONUserProfile(response, "user_attributes", "leads"));
                    editSharedPreferences.putString("values", values);

                    String homeImage = JSONUtil.parseJSONResponse(response, "home_image");
                    editSharedPreferences.putString("home_image", homeImage);
                    String homeImages = JSONUtil.parseJSONResponse(response, "home_images");
                    editSharedPreferences.putString("home_images", homeImages);

                    // The home_images string is passed to the service unparsed, under the extra
                    // key "homeImages".
                    Intent intent = new Intent(context, DownloadImageService.class);
                    intent.putExtra("homeImages", homeImages);
                    DownloadImageService.enqueueWork(context, intent);

                    String garmevoInsights = JSONUtil.parseJSONResponse(response, "garmevo_insights");
                    String garmevoInsightsUrl = JSONUtil.parseJSONResponse(response, "garmevo_insights_url");
                    // A non-numeric garmevo_insights throws here. The catch below then returns
                    // before commit, so none of the edits above are saved, but the image download
                    // is already queued.
                    editSharedPreferences.putInt("garmevo_insights", Integer.parseInt(garmevoInsights));
                    editSharedPreferences.putString("garmevo_insights_url", garmevoInsightsUrl);

                    String topThemes = JSONUtil.parseJSONResponse(response, "top_themes");
                    editSharedPreferences.putString("top_themes", topThemes);

                    String userPoints = JSONUtil.parseJSONResponse(response, "user_points");
                    editSharedPreferences.putString("user_points", userPoints);

                    // Nothing put above reaches storage until this commit, which writes
                    // synchronously. That is acceptable here because the task runs off the main
                    // thread.
                    editSharedPreferences.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }

                try {

                    // The existing GIDs are read before the insert, so this list holds only the
                    // groups stored before this response arrived.
                    List<Integer> listGIDIDs = garvezoDatabaseHandler.getExistingUserGroupGIDData();
                    List<UserGroupBean> groupBeanList = JSONUtil.parseJSONUserProfileGroupData(response, "user_groups");
                    // user_groups is parsed a second time here instead of reusing groupBeanList.
                    // Both lists come from the same response.
                    garvezoDatabaseHandler.insertUserGroupData(JSONUtil.parseJSONUserProfileGroupData(response, "user_groups"), listGIDIDs);

                    // remove stored groups the user no longer belongs to
                    List<String> groupId = new ArrayList<>();
                    for (UserGroupBean groupBean : groupBeanList) {
                        groupId.add(String.valueOf(groupBean.getGid()));
                    }
                    // When the response has no groups, nothing is deleted, so an empty user_groups
                    // leaves the stored groups intact.
                    if (groupId.size() > 0) {
                        // The GIDs are compared as strings. For example, response GIDs 3 and 7
                        // against stored GIDs 3, 5 and 7 delete only 5.
                        List<UserGroupBean> storedGroups = garvezoDatabaseHandler.getUserGroupData(-1);
                        for (UserGroupBean groupBean : storedGroups) {
                            if (!groupId.contains(String.valueOf(groupBean.getGid()))) {
                                garvezoDatabaseHandler.deleteUserGroupData(String.valueOf(groupBean.getGid()));
                            }
                        }
                    }

                } catch (Exception e) {
                    // By this point the preferences are already committed. A failure here is only
                    // logged and does not change the returned value.
                    e.printStackTrace();
                }

                // On this path the raw JSON response is returned, whether or not the group sync
                // succeeded.
                return response;
            }
        };

        // execute returns at once, so getUserData does not wait for the fetch or for the
        // preferences to be written.
        mAsyncTask.execute(null, null, null);
    }

}
