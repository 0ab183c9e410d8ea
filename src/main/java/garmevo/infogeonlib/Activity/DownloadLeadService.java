/*
 * Runs as a queued job that reads the session cookie and token. Only when the device is online
 * does it pull lead config, leads and lead actions, in that fixed order, each through the pull
 * helper with its own pulled-time key. Each get method maps the array into beans, hands the whole
 * list to GarvezoDatabaseHandler and only then saves a new pull time. An exception in one method
 * is caught there, so the next pull still runs. The cookie, token, preferences and handler are
 * fields set at the start of onHandleWork and read by the helpers, so the helpers must only be
 * called from it.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.core.app.MyJobIntentService;

import garmevo.infogeonlib.Constant.ResponseParameter;
import garmevo.infogeonlib.Constant.SharedPreferencesConstants;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.LeadActionBean;
import garmevo.infogeonlib.POJO.LeadConfigBean;
import garmevo.infogeonlib.POJO.LeadsBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pulls the lead settings (lead_config), the user's leads (lead_data) and their actions
 * (pull_leads_actions), each since its own last pulled time, into the local store. Each answer is
 * a JSON array of objects keyed as in ResponseParameter (LEAD_CONFIG_*, LEAD_* and LEAD_ACT_*).
 */
public class DownloadLeadService extends MyJobIntentService {

    /**
     * The job id this class passes on every enqueue; the other download services in this package
     * pass 11 and 12.
     */
    private static final int JOB_ID = 13;
    /**
     * Filled from getCookieToken in onHandleWork and sent with every request of the three pulls.
     */
    private String cookie, token;
    private SharedPreferences sharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    /**
     * Queues the work; onHandleWork later runs it off the UI thread, and the intent's extras are
     * not read.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DownloadLeadService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            // Assigned before any helper runs, because pull and the get methods read these fields
            // without checking them.
            sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
            garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
            // The map is read by the keys "Cookie" and "token"; a missing key gives null, which is
            // passed to the web calls as it is.
            HashMap<String, String> hash = GarvezoUtil.getCookieToken(this);
            cookie = hash.get("Cookie");
            token = hash.get("token");
            // When offline the job ends without a request, and every pull time stays, so the next
            // run asks for the same ranges.
            if (GarvezoUtil.isOnline(this)) {
                getLeadConfigData();
                getLeadData();
                getLeadActionsData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The answer of one pull, or null when it failed or brought nothing new. */
    private JSONArray pull(String pulledTimeKey, int kind) throws Exception {
        // "0" when this kind has never been pulled.
        String lastPulledTime = sharedPreferences.getString(pulledTimeKey, "0");
        // kind 0 selects the config call, 1 the lead data call, and any other value the actions
        // call.
        String response = kind == 0 ? WebServiceUtil.callWebServiceLeadConfigData(cookie, token, lastPulledTime)
                : kind == 1 ? WebServiceUtil.callWebServiceLeadFullData(cookie, token, lastPulledTime)
                : WebServiceUtil.callWebServiceLeadActionsData(cookie, token, lastPulledTime);
        // responseMessageCode is a static field shared by every request, so it is read straight
        // after this call. Answers of 10 characters or fewer, such as "[]", give null and no
        // parse.
        if (!WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") || response.length() <= 10) {
            return null;
        }
        // Text that is not a JSON array throws here, and the caller's catch takes it.
        return new JSONArray(response);
    }

    private void getLeadConfigData() {
        try {
            JSONArray array = pull(SharedPreferencesConstants.LEAD_CONFIG_PULLED_TIME, 0);
            // Null means there is nothing to store, so the pull time is left as it was.
            if (array == null) return;
            List<LeadConfigBean> configList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                LeadConfigBean bean = new LeadConfigBean();
                // The id, name and type are required; a missing one throws, drops the whole list
                // and keeps the old time.
                bean.setLead_configid(json.getInt(ResponseParameter.LEAD_CONFIG_ID));
                bean.setLead_config_name(json.getString(ResponseParameter.LEAD_CONFIG_NAME));
                bean.setLead_config_type(json.getInt(ResponseParameter.LEAD_CONFIG_TYPE));
                bean.setLead_config_desc(json.optString(ResponseParameter.LEAD_CONFIG_DESC));
                // An absent status counts as 1, while the other optional ints fall back to 0 and
                // the strings to "".
                bean.setLead_config_status(json.optInt(ResponseParameter.LEAD_CONFIG_STATUS, 1));
                bean.setLead_config_created_on(json.optString(ResponseParameter.LEAD_CONFIG_CREATED));
                bean.setLead_config_updated_on(json.optString(ResponseParameter.LEAD_CONFIG_UPDATED));
                bean.setLead_config_weight(json.optInt(ResponseParameter.LEAD_CONFIG_WEIGHT));
                bean.setLead_default_type(json.optInt(ResponseParameter.LEAD_CONFIG_DEFAULT_TYPE));
                configList.add(bean);
            }
            // The time is saved once the insert returns, whatever it returns; only an exception
            // from the insert keeps the old time.
            garvezoDatabaseHandler.insertLeadConfigData(configList);
            sharedPreferences.edit().putString(SharedPreferencesConstants.LEAD_CONFIG_PULLED_TIME, GarvezoUtil.getUnixTime()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLeadData() {
        try {
            JSONArray array = pull(SharedPreferencesConstants.LEAD_DATA_PULLED_TIME, 1);
            if (array == null) return;
            List<LeadsBean> leadList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // The cid and name are required, while mobile and email fall back to "" when
                // absent.
                LeadsBean bean = new LeadsBean(json.getInt(ResponseParameter.LEAD_CID), json.getString(ResponseParameter.LEAD_NAME),
                        json.optString(ResponseParameter.LEAD_MOBILE), json.optString(ResponseParameter.LEAD_EMAIL_ID));
                bean.setLeadMid(json.optInt(ResponseParameter.LEAD_MID));
                // The guid is required, so a lead without one stops the whole batch.
                bean.setLead_guid(json.getString(ResponseParameter.LEAD_GUID));
                bean.setLeadCity(json.optString(ResponseParameter.LEAD_CITY));
                bean.setLeadPincode(json.optString(ResponseParameter.LEAD_PIN));
                bean.setLeadProduct(json.optInt(ResponseParameter.LEAD_PRODUCT));
                bean.setLeadProgram(json.optInt(ResponseParameter.LEAD_PROGRAM));
                bean.setLeadDealStage(json.optInt(ResponseParameter.LEAD_SATGE));
                bean.setLeadSource(json.optInt(ResponseParameter.LEAD_SOURCE));
                bean.setLead_status(json.optInt(ResponseParameter.LEAD_STATUS));
                bean.setLead_assign_type(json.optInt(ResponseParameter.LEAD_ASSIGN_TYPE));
                bean.setLead_account(json.optString(ResponseParameter.LEAD_ASSIGN_ACCOUNT));
                bean.setLeadEdc(json.optString(ResponseParameter.LEAD_CLOSURE));
                bean.setLeadClosed(json.optString(ResponseParameter.LEAD_CLOSED));
                bean.setLeadManager(json.optString(ResponseParameter.LEAD_MANAGER));
                bean.setLeadCreatedBy(json.optString(ResponseParameter.LEAD_CREATED_BY));
                bean.setLeadLat(json.optString(ResponseParameter.LEAD_LAT));
                bean.setLeadLng(json.optString(ResponseParameter.LEAD_LNG));
                bean.setLead_created(json.optString(ResponseParameter.LEAD_CREATED));
                bean.setLead_updated(json.optString(ResponseParameter.LEAD_UPDATED));
                bean.setLead_notes(json.optString(ResponseParameter.LEAD_NOTES));
                leadList.add(bean);
            }
            // As with the config pull, the new time follows any return from the insert and is
            // skipped only on an exception.
            garvezoDatabaseHandler.insertLeadsData(leadList);
            sharedPreferences.edit().putString(SharedPreferencesConstants.LEAD_DATA_PULLED_TIME, GarvezoUtil.getUnixTime()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLeadActionsData() {
        try {
            JSONArray array = pull(SharedPreferencesConstants.LEAD_ACTIONS_PULLED_TIME, 2);
            if (array == null) return;
            List<LeadActionBean> actionList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                LeadActionBean bean = new LeadActionBean();
                // The guid is required; the status is read from the shared STATUS key and defaults
                // to 1.
                bean.setLead_action_guid(json.getString(ResponseParameter.LEAD_ACT_GUID));
                bean.setLead_action_type(json.optInt(ResponseParameter.LEAD_ACT_TYPE));
                bean.setLead_action_name(json.optString(ResponseParameter.LEAD_ACT_NAME));
                bean.setLead_action_desc(json.optString(ResponseParameter.LEAD_ACT_DESC));
                bean.setLead_action_value(json.optString(ResponseParameter.LEAD_ACT_VALUE));
                bean.setLead_action_created(json.optString(ResponseParameter.LEAD_ACT_CREATED));
                bean.setLead_action_status(json.optInt(ResponseParameter.STATUS, 1));
                actionList.add(bean);
            }
            // An empty array of more than 10 characters still reaches the insert with an empty
            // list and still moves the time.
            garvezoDatabaseHandler.insertLeadActionsData(actionList);
            sharedPreferences.edit().putString(SharedPreferencesConstants.LEAD_ACTIONS_PULLED_TIME, GarvezoUtil.getUnixTime()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
