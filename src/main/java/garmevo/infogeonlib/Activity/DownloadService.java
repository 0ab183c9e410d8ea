/*
 * Runs a background sync that, when the device is online, pulls the user profile, scoring points,
 * survey reports and their web forms, form rules, instant alerts, report weights and the server's
 * app version from web services, and stores them in the local database and shared preferences.
 * onHandleWork first sets up the preferences editor, the database handler and the cookie/token
 * pair, because every sync method reads these fields; the steps then run one after another in a
 * fixed order. Incremental pulls are tracked by timestamps kept in preferences, and some steps
 * announce their outcome with broadcasts. Home files are fetched directly, while image and
 * leaderboard downloads are handed to other services. Each step catches its own exceptions, so a
 * failing step does not stop the later ones.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.MyJobIntentService;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.NoSSLv3SocketFactory;
import garmevo.infogeonlib.ImageDownload.Utils;
import garmevo.infogeonlib.POJO.FormFieldPointsBean;
import garmevo.infogeonlib.POJO.InstantAlertBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.UserGroupBean;
import garmevo.infogeonlib.POJO.WebformBean;
import garmevo.infogeonlib.POJO.WebformKeyValueBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Work reaches this service through enqueueWork under the fixed JOB_ID and is processed in
 * onHandleWork; the fields below are filled at the start of each run.
 */
public class DownloadService extends MyJobIntentService {

    private static final String TAG = "DownloadService";
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Static, so the values are shared by all instances; they are reloaded from GarvezoUtil at the
     * start of every onHandleWork and passed to every web-service call in this class.
     */
    private static String token,cookie;
    /**
     * Every enqueueWork call made for this service uses this same id.
     */
    private static final int JOB_ID = 7;
    Context ctx;
    /**
     * Created in onHandleWork and replaced with a new instance partway through getUserData; later
     * steps use whichever instance the field holds at that point.
     */
    GarvezoDatabaseHandler garvezoDatabaseHandler;



    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        // Delegates to the inherited enqueueWork, supplying this class and JOB_ID so callers only
        // pass the intent.
        enqueueWork(context, DownloadService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "Service Started!");
        System.out.println("Service Started!");
        System.out.println("Service Started!");
        System.out.println("Service Started!");
        try {
            // These fields must be set before any sync step runs, because every step reads
            // sharedPreferences, editSharedPreferences or garvezoDatabaseHandler directly.
            ctx=this;
            sharedPreferences=getSharedPreferences("garvezo",Context.MODE_PRIVATE);
            editSharedPreferences=sharedPreferences.edit();
            garvezoDatabaseHandler=new GarvezoDatabaseHandler(DownloadService.this);
            // Only the "Cookie" and "token" keys are read; a key missing from the map leaves the
            // matching field null.
            HashMap<String, String> hash = GarvezoUtil.getCookieToken(DownloadService.this);
            cookie = hash.get("Cookie");
            token = hash.get("token");

            // When offline nothing is fetched; the service only logs and stops.
            if(GarvezoUtil.isOnline(DownloadService.this)){
                // The order matters: getReportList may advance last_report_pulled_time, and
                // getReportWeight, which runs later, reads that same preference.
                getUserData();//gets all the necessary user data to store in preferences
                getAllFormFieldPoints();
                getReportList();//gets all the reports(surveys) delivered to the user
                getRulesList();
                getAllAlertForms();
                getReportWeight();
                webServicesToCheckAppUpdaes();

            }

        } catch (Exception e) {
            // Catches anything escaping the setup or the steps, so the run always reaches the log
            // line and stopSelf below.
            Log.e(TAG, "Sync failed", e);
        }
        Log.d(TAG, "Service Stopping!");
        stopSelf();
    }

    /**
     * Fetches reports changed since last_report_pulled_time ("0" before the first successful
     * pull), reconciles them with stored reports, downloads the forms they need and stores them.
     * It broadcasts 1 only when an incremental pull inserted reports, and 0 on every other normal
     * path; an exception ends the method with no broadcast.
     */
    private void getReportList() {
        List<ReportListBean> reportList=new ArrayList<>();
        try {
            String lastReportPulledTime=sharedPreferences.getString("last_report_pulled_time","0");
            System.out.println("last pulled report>>>>"+lastReportPulledTime);

            // Start-of-day timestamp used below to drop reports whose due date has already passed.
            String todayStartTime=GarvezoUtil.startOfDayTimeStamp();
            String response =  WebServiceUtil.callWebServiceReportList(cookie, token,lastReportPulledTime);
            // The status code is read from a static field that the preceding call sets, so it has
            // to be read straight after that call, before any other web-service call.
            String statusCode = WebServiceUtil.responseMessageCode;
            if (statusCode.equalsIgnoreCase("200")) {
                // A body of 50 characters or fewer is treated as carrying no reports and leads to
                // a 0 broadcast.
                if(response.length()>50){
                    reportList =JSONUtil.parseJSONResponseReportList(response);
                    List<ReportListBean> localReportList=garvezoDatabaseHandler.getReportListToCheckAlreadyStored();
                    List<ReportListBean> arrayList = new ArrayList<>();
                    HashSet<String> reportsTODelete = new HashSet<>();

                    // The comparison and due-date filter run only when reports are already stored;
                    // with an empty local table arrayList stays empty and the full server list is
                    // inserted below.
                    if (!localReportList.isEmpty()) {

                        for (ReportListBean local : localReportList) {

                            for (ReportListBean latest : reportList) {
                                // Relies on ReportListBean.equals; the rid of each server report
                                // that equals a stored one is queued for
                                // deleteReportsFromReportList further down.
                                if(local.equals(latest)){
                                    reportsTODelete.add(String.valueOf(latest.getRid()));
                                }
                            }
                        }
                        // keep only reports that are not yet overdue (or have no due date)
                        for (ReportListBean latest : reportList) {
                            // A due date not before today's start is kept, and "0" means no due
                            // date; with today starting at 1700000000, a due date of 1699999999 is
                            // dropped. A non-numeric due date makes Long.parseLong throw and ends
                            // the whole method in the catch.
                            if(Long.parseLong(latest.getDueDate())>=Long.parseLong(todayStartTime)||latest.getDueDate().equalsIgnoreCase("0")){
                                arrayList.add(latest);
                            }
                        }

                    }
                    // First-pull branch: the insert happens here, before the deletions and form
                    // downloads, and the timestamp is saved only when the insert returns a
                    // positive value for a non-empty list.
                    if (lastReportPulledTime.equals("0")) {
                        List<ReportListBean> localreportListBeens;
                        // An empty filtered list falls back to the unfiltered server list, so when
                        // every report is overdue, or no reports were stored yet, all server
                        // reports are inserted.
                        if(arrayList.isEmpty()){
                            localreportListBeens = reportList;
                        }else{
                            localreportListBeens = arrayList;

                        }
                        long insert = garvezoDatabaseHandler.insertReportList(localreportListBeens,
                                lastReportPulledTime);
                        if (insert > 0&&localreportListBeens.size()>0) {
                            editSharedPreferences.putString("last_report_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }

                    if (reportsTODelete != null && !reportsTODelete.isEmpty()) {
                        garvezoDatabaseHandler.deleteReportsFromReportList(reportsTODelete);
                    }
                    // TreeSet keeps the nids unique and sorted, so a nid shared by several reports
                    // is collected only once.
                    Set<Integer> newFormNids = new TreeSet<>();
                    Set<Integer> existingFormsNids = new TreeSet<>();
                    List<Integer> existingWebFormNids = garvezoDatabaseHandler.getExistingWebFormNid();
                    for (ReportListBean report : reportList) {
                        // On incremental pulls a report whose form is already stored is not
                        // fetched again, and if its status is 0 its nid is collected for
                        // deleteReports. On the first pull every report's form is fetched, whether
                        // stored or not.
                        if (existingWebFormNids.contains(report.getNid()) && !lastReportPulledTime.equals("0")) {
                            if (report.getStatus() == 0) {
                                existingFormsNids.add(report.getNid());
                            }

                        }else {
                            // One web call per report, made inside this loop, so a large list
                            // means many sequential requests.
                            getWebFormFromServer(report.getNid());
                            newFormNids.add(report.getNid());
                        }

                    }
                    if (existingFormsNids != null && !existingFormsNids.isEmpty()) {
                        garvezoDatabaseHandler.deleteReports(existingFormsNids);
                    }


                    // Incremental branch: the insert runs after the deletions, and a 1 broadcast
                    // is sent only when something was inserted and the timestamp advanced.
                    if(!lastReportPulledTime.equals("0")){
                        List<ReportListBean> localreportListBeens;
                        if(arrayList.isEmpty()){
                            localreportListBeens=reportList;
                        }else{
                            localreportListBeens=arrayList;
                        }
                        long insert=garvezoDatabaseHandler.insertReportList(localreportListBeens,lastReportPulledTime);
                        if(insert>0&&localreportListBeens.size()>0){
                            editSharedPreferences.putString("last_report_pulled_time", GarvezoUtil.getUnixTime()).commit();
                            formNotificationAction(1);

                        }else {
                            formNotificationAction(0);

                        }
                    }else{
                        // The first pull always broadcasts 0, even when reports were stored above.
                        formNotificationAction(0);
                    }




                }else {
                    formNotificationAction(0);

                }


            } else {
                // Any status other than 200 also broadcasts 0.
                formNotificationAction(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("2stt");
        System.out.println("2stt");
    }
    /**
     * Fetches the rule text of each form and writes all of it in a single updateReportRules call
     * keyed by nid. The status code is not consulted; a body that is not a JSON array throws
     * JSONException, and then nothing is updated.
     */
    private void getRulesList() {
        List<ReportListBean> reportList=new ArrayList<>();
        try {
            String rulesResponse =  WebServiceUtil.callWebServiceFormRules(cookie, token);

            JSONArray rulesArray = new JSONArray(rulesResponse.trim());

            HashMap<String, String> rulesMapForUpdate=new HashMap<>();

            for (int j = 0; j < rulesArray.length(); j++) {
                JSONObject rulesObject = (JSONObject)rulesArray.get(j);
                String nid=rulesObject.getString("nid");
                String rules_info=rulesObject.getString("info_rules");
                // If the server repeats a nid, the HashMap keeps only the last rule text sent for
                // it.
                rulesMapForUpdate.put(nid,rules_info);

            }

            long insertRulesResponse = garvezoDatabaseHandler.updateReportRules(rulesMapForUpdate);
            System.out.println("all form rules update>>>"+insertRulesResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an implicit broadcast carrying the given status in the "Success" extra, with the
     * default category, so receivers registered for this action receive it. In this class 1
     * follows stored reports or weights and 0 every other outcome.
     */
    public void formNotificationAction(int status){
        System.out.println("all form data downsss>>>");
        Intent intent = new Intent();
        intent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_FORM_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("Success",status);
        sendBroadcast(intent);
    }
    /**
     * Carries no extras; server_app_ver is committed synchronously before this is called, so a
     * receiver that reads it from preferences sees the new value.
     */
    public void AppUpdateNotificationAction(){
        System.out.println("all update downsss>>>");
        Intent intent = new Intent();
        intent.setAction("garmevo.garvezo.intent.action.APP_UPDATE_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
    /**
     * Fetches one form definition and passes it on for parsing. A non-200 status, a trimmed body
     * of 10 characters or fewer, or an exception leaves the form unstored, and it is not retried
     * in this run.
     */
    private void getWebFormFromServer(Integer reportNid) {

        try {
            String response = WebServiceUtil.callWebServicesGetWebForm(cookie, token, reportNid);
            String statusCode = WebServiceUtil.responseMessageCode;
            if (statusCode.equalsIgnoreCase("200")) {
                if(response.trim().length()>10){
                    getFieldsConfig(response,reportNid);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Turns webform.components, whose keys are numeric field ids, into one WebformBean per field
     * plus key/value option beans for select fields, then stores both lists. Only JSONException is
     * caught here; a NumberFormatException from a non-numeric id, required or weight reaches
     * getWebFormFromServer's catch. Because both inserts run after the loop, any failure stores
     * nothing for the form.
     */
    private void getFieldsConfig(String response,Integer reportNid){

        try {
            List<WebformBean> listFields = new ArrayList<>();
            List<WebformKeyValueBean> listKeyValue = new ArrayList<>();
            // nextValue allows a body that is a JSON array or plain string; such a body is skipped
            // without storing anything.
            Object object = new JSONTokener(response).nextValue();

            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;

                JSONObject webForm = jsonObject.getJSONObject("webform");
                JSONObject components = webForm.getJSONObject("components");
                Iterator<?> keys = components.keys();
                while (keys.hasNext()) {

                    String fieldId = String.valueOf(keys.next());

                    JSONObject fields = components.getJSONObject(fieldId);
                    WebformBean formBeans = new WebformBean();
                    formBeans.setNodeId(reportNid);
                    formBeans.setFieldId(Integer.parseInt(fieldId));
                    formBeans.setFieldName(fields.getString("name"));
                    formBeans.setFieldType(fields.getString("type"));
                    formBeans.setDefaultValue(fields.getString("value"));
                    formBeans.setIsMandatory(Integer.parseInt(fields.getString("required")));
                    formBeans.setWeight(Integer.parseInt(fields.getString("weight")));

                    JSONObject extra = fields.getJSONObject("extra");

                    if(fields.getString("type").equalsIgnoreCase("select")) {
                        // Boolean.valueOf gives true only for "true" in any case; any other text,
                        // such as "1", gives false.
                        formBeans.setIsMultipleSelect(Boolean.valueOf(extra.getString("multiple")));
                        formBeans.setAsList(Boolean.valueOf(extra.getString("aslist")));
                        String itemsString = extra.getString("items");
                        if(itemsString!=null){
                            itemsString = itemsString.trim();
                        }

                        //Split the string with delimiter (new line)
                        String keyvaluePairs[] = itemsString.split("\n");
                        //Read each element from 'items' object
                        for(int i=0;i<keyvaluePairs.length;i++){
                            if(keyvaluePairs[i].trim().isEmpty()){
                                continue;
                            }
                            //Devide key value pair with '|'
                            String keysAndvalues[] = keyvaluePairs[i].split("\\|");
                            WebformKeyValueBean keyValueBean = new WebformKeyValueBean();
                            keyValueBean.setNid(reportNid);
                            keyValueBean.setFieldId(Integer.parseInt(fieldId));
                            keyValueBean.setKey(keysAndvalues[0]);
                            keyValueBean.setValue(keysAndvalues.length > 1 ? keysAndvalues[1] : keysAndvalues[0]);
                            listKeyValue.add(keyValueBean);
                        }

                    }else {
                        // Fields that are not selects are stored with both flags set to true.
                        formBeans.setIsMultipleSelect(true);
                        formBeans.setAsList(true);
                    }
                    if(fields.getString("type").equalsIgnoreCase("photo")) {
                        // Photo fields take their camera type from extra.private as an int; a
                        // missing or non-numeric value throws JSONException and aborts the parse
                        // of the whole form.
                        formBeans.setCameraType(extra.getInt("private"));
                    } else {
                        formBeans.setCameraType(0);
                    }

                    listFields.add(formBeans);
                }
                garvezoDatabaseHandler.insertWebfromFields(listFields);
                garvezoDatabaseHandler.insertWebfromFieldskeyValueOptions(listKeyValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches the user profile, copies its attributes into preferences, downloads home files and
     * queues the home image, then syncs the user groups and starts the leaderboard service.
     * response is cleared after any non-200 status or exception, which is what skips the group
     * sync further down.
     */
    private void getUserData() {
        String response = "";

        try {
            response = WebServiceUtil.callWebServicesUserProfile(cookie, token);
            String statusCode = WebServiceUtil.responseMessageCode;
            if (statusCode.equalsIgnoreCase("200")) {
                //success
                editSharedPreferences.putString("user_pic", JSONUtil.parseJSONResponse(response, "user_pic"));
                editSharedPreferences.putString("first_name", JSONUtil.parseJSONUserProfile(response, "user_attributes", "first_name"));
                editSharedPreferences.putString("last_name", JSONUtil.parseJSONUserProfile(response, "user_attributes", "last_name"));
                editSharedPreferences.putString("email_id", JSONUtil.parseJSONUserProfile(response, "user_attributes", "email_id"));
                editSharedPreferences.putString("mobile_no", JSONUtil.parseJSONUserProfile(response, "user_attributes", "mobile_no"));
                editSharedPreferences.putString("attribute_name", JSONUtil.parseJSONUserProfile(response, "user_attributes", "attribute_name"));
                editSharedPreferences.putString("attribute_value", JSONUtil.parseJSONUserProfile(response, "user_attributes", "attribute_value"));
                editSharedPreferences.putString("attribute_option", JSONUtil.parseJSONUserProfile(response, "user_attributes", "attribute_option"));
                editSharedPreferences.putString("cmid", JSONUtil.parseJSONUserProfile(response, "user_attributes", "cmid"));
                editSharedPreferences.putString("cm_name", JSONUtil.parseJSONUserProfile(response, "user_attributes", "cm_name"));
                editSharedPreferences.putString("role", JSONUtil.parseJSONUserProfile(response, "user_attributes", "role"));
                editSharedPreferences.putString("content", JSONUtil.parseJSONUserProfile(response, "user_attributes", "content"));
                editSharedPreferences.putString("reporting", JSONUtil.parseJSONUserProfile(response, "user_attributes", "reporting"));
                editSharedPreferences.putString("leads", JSONUtil.parseJSONUserProfile(response, "user_attributes", "leads"));
                editSharedPreferences.putString("support_email", JSONUtil.parseJSONUserProfile(response, "user_attributes", "support_email"));


                // Plain string concatenation of three attributes; for example "1", "0" and "1" are
                // stored as "101".
                String valueAttr = JSONUtil.parseJSONUserProfile(response, "user_attributes", "content") + JSONUtil.parseJSONUserProfile(response, "user_attributes", "reporting") + JSONUtil.parseJSONUserProfile(response, "user_attributes", "leads");

                editSharedPreferences.putString("values", valueAttr);

                //home image data
                String home_image = JSONUtil.parseJSONResponse(response, "home_image");
                editSharedPreferences.putString("home_image", home_image);

                String home_images = JSONUtil.parseJSONResponse(response, "home_images");
                editSharedPreferences.putString("home_images",home_images );
                // Runs before the commit below, so every download finishes before any of these
                // profile values are written.
                downloadFiles(home_images);
                String insightsVisibilityStatus= JSONUtil.parseJSONResponse(response,"garmevo_insights" );
                String insightsUrl= JSONUtil.parseJSONResponse(response,"garmevo_insights_url" );
                // A non-numeric value throws NumberFormatException before the commit; the values
                // put so far then stay pending in the shared editor until a later commit on it,
                // and the catch clears response, which skips the group sync.
                editSharedPreferences.putInt("garmevo_insights",Integer.parseInt(insightsVisibilityStatus));
                editSharedPreferences.putString("garmevo_insights_url",insightsUrl);
                String top_themes = JSONUtil.parseJSONResponse(response, "top_themes");
                editSharedPreferences.putString("top_themes",top_themes );

                String userPoints=JSONUtil.parseJSONResponse(response,"user_points");
                editSharedPreferences.putString("user_points",userPoints );

                // Writes all pending edits synchronously.
                editSharedPreferences.commit();

                try {
                    ArrayList<String> imageUrlList = new ArrayList<>();

                    // Only a non-empty home_image is queued, passed to DownloadImageService in the
                    // "quizImages" list extra.
                    if(!home_image.equals("")) {
                        imageUrlList.add(home_image);
                    }

                    if (imageUrlList.size() > 0) {
                        Intent imageServiceIntent = new Intent(this, DownloadImageService.class);
                        imageServiceIntent.putStringArrayListExtra("quizImages", (ArrayList<String>) imageUrlList);
                        DownloadImageService.enqueueWork(this,imageServiceIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A 401 or 403 status is only logged; the session is not renewed here.
                if (statusCode.equalsIgnoreCase("401")
                        || statusCode.equalsIgnoreCase("403")) {
                    System.out.println("session expired..");
                    System.out.println("session expired");
                }
                response = "";

            }
        } catch (Exception e) {
            response = "";
            e.printStackTrace();
        }


        try {
        // Group changes are applied only when a valid profile response was received.
        if(!response.isEmpty()) {

            List<Integer> storedGid=garvezoDatabaseHandler.getExistingUserGroupGIDData();
            List<UserGroupBean> groupBeans = JSONUtil.parseJSONUserProfileGroupData(response, "user_groups");
            garvezoDatabaseHandler.insertUserGroupData(JSONUtil.parseJSONUserProfileGroupData(response, "user_groups"),storedGid);

            ArrayList<String> groupIds=new ArrayList<>();
            for(UserGroupBean userGroupBean:groupBeans){
                groupIds.add(String.valueOf(userGroupBean.getGid()));
            }
            // remove locally stored groups the server no longer returns
            List<UserGroupBean> storedGroups=garvezoDatabaseHandler.getUserGroupData(-1);
            // Deletion runs only when the server returned at least one group, so an empty group
            // list never removes the stored groups.
            if(groupIds.size()>0) {
                for (UserGroupBean groupBean : storedGroups) {
                    if(!groupIds.contains(String.valueOf(groupBean.getGid()))){
                        garvezoDatabaseHandler.deleteUserGroupData(String.valueOf(groupBean.getGid()));
                    }
                }
            }
        }


        // This part runs even when response is empty, so the leaderboard service is queued on
        // every run using whatever groups are stored locally.
        List<UserGroupBean> userGroupBeanListAdmin = new ArrayList<>();
        List<UserGroupBean> userGroupBeanList = new ArrayList<>();
        // Replaces the field with a new handler, which the steps after getUserData then use.
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(DownloadService.this);
        List<UserGroupBean> userGroupBeans =garvezoDatabaseHandler.getUserGroupData(-1);

        String groupId="";
        for (int i = 0; i < userGroupBeans.size(); i++) {
            if(userGroupBeans.get(i).getGroupAdmin()==0) {
                userGroupBeanListAdmin.add(userGroupBeans.get(i));
            }
            // Picks the gid of the group named "All" in any case; with several such groups the
            // last one wins, and with none an empty string is passed on.
            if(userGroupBeans.get(i).getGroupName().equalsIgnoreCase("All")){
                groupId=""+userGroupBeans.get(i).getGid();
            }
        }


        Intent leaderBoardServiceIntent = new Intent(this, DownloadLeaderBoardService.class);
        leaderBoardServiceIntent.putExtra("gid", groupId);
        DownloadLeaderBoardService.enqueueWork(this,leaderBoardServiceIntent);
        }
        catch (Exception e){
            Log.e(TAG, "User group sync failed", e);
        }

    }

    /**
     * Parses home_images as a JSON array of file entries and downloads each file that is not yet
     * present into a Files folder under the app's external files directory. The extension comes
     * from filemime: containing "video" gives .mp4, else containing "gif" gives .gif, else .png,
     * so fid 42 with "video/mp4" is saved as 42.mp4.
     */
    private void downloadFiles(String response) {
        try {
            JSONArray home_filesArray = new JSONArray(response);
            String ext=".png";

            File dir = new File(getExternalFilesDir("Garmevo/")+"/Files"+"/");

            if (!dir.exists()) {
                // mkdir creates only the last folder level.
                dir.mkdir();
            }

            for (int k = 0; k < home_filesArray.length(); k++) {
                ext=(home_filesArray.getJSONObject(k).getString("filemime").contains("video"))?".mp4":(home_filesArray.getJSONObject(k).getString("filemime").contains("gif")?".gif":".png");
                String home_png_file_name=home_filesArray.getJSONObject(k).getString("fid")+ext;

                File mypath=new File(dir,home_png_file_name);
                // An entry whose resolved path does not lie inside dir, such as a fid containing
                // "../", is skipped.
                if(!mypath.getCanonicalPath().startsWith(dir.getCanonicalPath()+File.separator)){
                    continue;
                }
                System.out.println("Service home  Started!"+mypath.getPath());
                // Files already present are never downloaded again, so a changed file that keeps
                // the same fid is not refreshed.
                if(!mypath.exists()){
                    String url = (home_filesArray.getJSONObject(k).getString("url"));
                    downloadHomeFile(url,mypath);
                }

            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one URL into the given file. Each call installs a process-wide default CookieManager
     * and default HTTPS socket factory, which affects other HttpsURLConnection users in the app as
     * well. All failures are only printed.
     */
    private void downloadHomeFile(String url, File mypath) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1");
            sslContext.init(null, null, null);
            NoSSLv3SocketFactory NoSSLv3Factory = new NoSSLv3SocketFactory(sslContext.getSocketFactory());
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);

            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            // Connect and read timeouts of 16.5 seconds each.
            conn.setConnectTimeout(16500);
            conn.setReadTimeout(16500);
            conn.setInstanceFollowRedirects(true);

            InputStream in = null;
            OutputStream out = null;
            boolean complete = false;
            try {
                in = conn.getInputStream();
                out = new FileOutputStream(mypath);
                Utils.CopyStream(in, out);
                // Closed before the length check so all written bytes are on disk; the second
                // close in finally is harmless for FileOutputStream.
                out.close();
                int expected = conn.getContentLength();
                // A known Content-Length must match the file size; with expected 2048 and 1500
                // bytes written, the file is deleted so the next run downloads it again. An
                // unknown length (-1) is accepted as is.
                complete = expected < 0 || mypath.length() == expected;
            } finally {
                if (out != null) out.close();
                // complete is still false when the copy throws, so a partial file is deleted in
                // that case too.
                if (!complete) mypath.delete();
                if (in != null) in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches scoring points changed since field_points_pulled_time and stores them; the timestamp
     * advances only when the insert returns a positive value. A body of 50 characters or fewer is
     * treated as no data.
     */
    public void getAllFormFieldPoints(){
        try {
            ArrayList<FormFieldPointsBean> pointsList=new ArrayList<>();
            String lastPointsPulledTime=sharedPreferences.getString("field_points_pulled_time","0");

            String response = WebServiceUtil.callWebServiceFormFieldPoints(cookie, token,lastPointsPulledTime);
            System.out.println("points pulled time"+lastPointsPulledTime);
            String statusCode = WebServiceUtil.responseMessageCode;
            if (statusCode.equalsIgnoreCase("200")) {
                if(response.length()>50){

                    JSONArray points = new JSONArray(response);

                    for (int k=0;k<points.length();k++){
                        FormFieldPointsBean bean=new FormFieldPointsBean();

                        bean.setPid(points.getJSONObject(k).getInt("ptsid"));
                        bean.setRid(points.getJSONObject(k).getInt("rid"));
                        bean.setNid(points.getJSONObject(k).getInt("nid"));
                        bean.setCid(points.getJSONObject(k).getInt("cid"));
                        bean.setForm_type(points.getJSONObject(k).getString("type"));
                        bean.setOption_id(points.getJSONObject(k).getInt("option_id"));
                        bean.setRules_id(points.getJSONObject(k).getInt("rules_id"));
                        bean.setRules_operator(points.getJSONObject(k).getString("rules_operator"));
                        bean.setRules_info(points.getJSONObject(k).getString("rules_info"));
                        bean.setRange_from(points.getJSONObject(k).getString("range_from"));
                        bean.setRange_to(points.getJSONObject(k).getString("range_to"));
                        // An empty points string is stored as 0 and "2.5" as 2.5f; any other
                        // non-numeric text throws NumberFormatException, which aborts the whole
                        // batch, so nothing is inserted and the timestamp stays unchanged.
                        if(points.getJSONObject(k).getString("points").equals(""))
                            bean.setPoints(0);
                        else bean.setPoints(Float.parseFloat
                                (points.getJSONObject(k).getString("points")));
                        pointsList.add(bean);

                    }
                    if(pointsList.size()>0){
                        long insertPointsReports=garvezoDatabaseHandler.insertFormFieldPoints(pointsList);
                        System.out.println("form points inserted"+insertPointsReports);
                        if(insertPointsReports>0){
                            editSharedPreferences.putString("field_points_pulled_time", GarvezoUtil.getUnixTime()).commit();

                        }

                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("points crash"+e.getMessage());


        }
    }

    /**
     * Sends the installed versionCode and, on a 200 status, stores the server's version_code and
     * broadcasts the app-update action. Every exception, including a missing version_code, is
     * swallowed without logging.
     */
    private void webServicesToCheckAppUpdaes() {
        try {
            PackageManager  manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(), 0);
            int version = info.versionCode;
            String response = WebServiceUtil.callWebServicesToCheckAppUpdaes(cookie, token,version);
            String statusCode = WebServiceUtil.responseMessageCode;
            System.out.println("statusCode: " + statusCode);
            System.out.println("message: " + response);
            if (statusCode.equals("200")) {
                JSONObject jsonObject=new JSONObject(response);
                int version_code=jsonObject.getInt("version_code");
                editSharedPreferences.putInt("server_app_ver",version_code).commit();
                AppUpdateNotificationAction();


            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches all instant alerts and inserts them in one call. An empty array inserts nothing, so
     * stored alerts stay untouched.
     */
    private void getAllAlertForms() {

        try {
            String response = WebServiceUtil.callWebServiceInstantAlerts(cookie, token);
            String statusCode = WebServiceUtil.responseMessageCode;
            ArrayList<InstantAlertBean> beans=new ArrayList<>();
            if (statusCode.equals("200")) {
                JSONArray jsonArray = new JSONArray(response);

                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonResponse = (JSONObject)jsonArray.get(i);
                    // The local variable names do not match the keys; each value goes to the
                    // setter named after its JSON key, such as aid to setAid. The casts throw
                    // ClassCastException if the server sends a non-string value, which aborts the
                    // whole list; summary_data uses getString, which converts instead.
                    String alertId = (String) jsonResponse.get("alertid");
                    String instantAlertFormName = (String) jsonResponse.get("aid");
                    String totalSurveyCount = (String) jsonResponse.get("nid");
                    String groupNameTobeDisplayed = (String) jsonResponse.get("discussion_token");
                    String alertStatus = (String) jsonResponse.get("status");
                    String expectedSurveyCompletionTime = (String) jsonResponse.get("exception_time");
                    String formName = (String) jsonResponse.get("title");
                    String instant_alert_check = (String) jsonResponse.get("instant_alert");
                    String instant_exception_check = (String) jsonResponse.get("exception");
                    String instant_summary_check = (String) jsonResponse.get("instant_summary");
                    String summary_data = jsonResponse.getString("summary_data");

                    InstantAlertBean instantAlertBean=new InstantAlertBean();
                    instantAlertBean.setAlertId(alertId);
                    instantAlertBean.setAid(instantAlertFormName);
                    instantAlertBean.setNid(totalSurveyCount);
                    instantAlertBean.setDiscussion_token(groupNameTobeDisplayed);
                    instantAlertBean.setException_time(expectedSurveyCompletionTime);
                    instantAlertBean.setStatus(alertStatus);
                    instantAlertBean.setTitle(formName);
                    instantAlertBean.setInstant_alert_check(instant_alert_check);
                    instantAlertBean.setInstant_exception_check(instant_exception_check);
                    instantAlertBean.setInstant_summary_check(instant_summary_check);
                    instantAlertBean.setInstant_summary_data(summary_data);
                    beans.add(instantAlertBean);

                }
                if(beans.size()>0){
                    garvezoDatabaseHandler.insertAllInstantAlerts(beans);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Fetches form weights and updates the stored reports with them, broadcasting 1 when at least
     * one weight was parsed. It sends whatever last_report_pulled_time holds at this point, which
     * getReportList may have just advanced. The status code is not consulted; a body that is not a
     * JSON array throws JSONException, and nothing is updated.
     */
    private void getReportWeight() {

        List<ReportListBean> reportList=new ArrayList<>();
        try {
            String lastReportPulledTime=sharedPreferences.getString("last_report_pulled_time","0");
            System.out.println("last pulled report>>>>"+lastReportPulledTime);


            String response =  WebServiceUtil.callWebServiceReportWeight(cookie, token,lastReportPulledTime);



                JSONArray ls = new JSONArray(response.trim());

                for (int j = 0; j < ls.length(); j++) {

                    ReportListBean form = new ReportListBean();
                    JSONObject jsonObject= (JSONObject) ls.get(j);
                    // The nid arrives as a string and is parsed; a non-numeric value throws and
                    // stops the whole update.
                    int nid=Integer.parseInt(jsonObject.getString("nid"));
                    String weight=jsonObject.getString("form_weight");
                    form.setForm_weight(weight);
                    form.setNid(nid);
                    reportList.add(form);

                }




            // Called even when the list is empty; only the broadcast depends on the list having
            // entries.
            garvezoDatabaseHandler.UpdateReportListWeight(reportList);
            if(reportList.size()>0) {
                formNotificationAction(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




}
