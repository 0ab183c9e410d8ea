package garmevo.infogeonlib.DatabaseHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garmevo.infogeonlib.Activity.Modules;
import garmevo.infogeonlib.POJO.AccounProfileFieldBean;
import garmevo.infogeonlib.POJO.AccountPendingBean;
import garmevo.infogeonlib.POJO.AccountProfileFieldDataBean;
import garmevo.infogeonlib.POJO.AccountsDetailsBean;
import garmevo.infogeonlib.POJO.AwardUploadBean;
import garmevo.infogeonlib.POJO.Badges;
import garmevo.infogeonlib.POJO.BadgesDataBean;
import garmevo.infogeonlib.POJO.CodeSearchHeaderBean;
import garmevo.infogeonlib.POJO.CodeSearchValuesBean;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.ContentPendingJsonBean;
import garmevo.infogeonlib.POJO.DocumentSummaryBean;
import garmevo.infogeonlib.POJO.FormFieldPointsBean;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.POJO.InstantAlertBean;
import garmevo.infogeonlib.POJO.InstantAlertDataBean;
import garmevo.infogeonlib.POJO.InstantSummaryDataBean;
import garmevo.infogeonlib.POJO.LeadActionBean;
import garmevo.infogeonlib.POJO.LeadConfigBean;
import garmevo.infogeonlib.POJO.LeadsBean;
import garmevo.infogeonlib.POJO.ModuleChatDataBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.MyPinsDataBean;
import garmevo.infogeonlib.POJO.OutboxListBean;
import garmevo.infogeonlib.POJO.PollResultInfoDataBean;
import garmevo.infogeonlib.POJO.PulseCheckAssignedQuestionBean;
import garmevo.infogeonlib.POJO.PulseCheckCreatedQuestionBean;
import garmevo.infogeonlib.POJO.PulseCheckOverviewResponseBean;
import garmevo.infogeonlib.POJO.PulseCheckResponseViewBean;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizOptionListBean;
import garmevo.infogeonlib.POJO.QuizPollOptionListBean;
import garmevo.infogeonlib.POJO.QuizPollQuestionListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.RespondQuestionBean;
import garmevo.infogeonlib.POJO.RewardsDataBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.UserGroupBean;
import garmevo.infogeonlib.POJO.WebformBean;
import garmevo.infogeonlib.POJO.WebformDraftFormBean;
import garmevo.infogeonlib.POJO.WebformKeyValueBean;
import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.POJO.WebformReportDataBean;
import garmevo.infogeonlib.POJO.WebformReportDataJSON;
import garmevo.infogeonlib.POJO.WebinarDataBean;

/**
 * The app's one SQLite store. A synced entity has a table whose columns are the fields of its
 * bean (see table()), so rows are written from and read back into those beans by field name.
 * Synced rows carry a UNIQUE key on their server id and are written with REPLACE, so a second
 * sync of the same rows leaves one row each. Pending uploads keep an autoincrement id, so they
 * come back in the order they were queued. All values go in as bind arguments.
 */
public class GarvezoDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "garvezo.db";
    private static final int DATABASE_VERSION = 1;

    // A channel, module or document counts as live unless the server marked it "0".
    private static final String LIVE_MODULE = " COALESCE(m.module_m_status,'1')<>'0' AND COALESCE(m.modules_status,'1')<>'0' ";
    private static final String COMPLETED = " COALESCE(m.completed_date,'0') NOT IN ('0','') ";
    private static final String MODULES = "SELECT m.* FROM modules m WHERE" + LIVE_MODULE;
    // Optional conditions: an empty value (bound twice) leaves them out.
    private static final String CHANNEL = "AND (?='' OR m.chid=?)";
    private static final String REPORT_FILTER = " AND (?='' OR occurrenceType=?) AND (?='' OR rid=?) AND (?='' OR status=?)";
    private static final String BY_WEIGHT = " ORDER BY CAST(m.module_weight AS INTEGER), m.module_name";
    private static final String[] PENDING_ACCOUNTS = {"pending_account", "pending_account_address",
            "pending_account_profile", "pending_account_delete", "pending_lead", "pending_lead_action"};

    private static final Map<Class<?>, LinkedHashMap<String, Field>> FIELDS = new HashMap<>();

    public GarvezoDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        table(db, "channels", ContentListDataBean.class, null, "chid");
        table(db, "modules", ModulesDataBean.class, null, "mid");
        table(db, "module_rating", null, null, "mid", "chid TEXT", "mid TEXT", "rating TEXT");
        table(db, "documents", ModuleDocumentsDataBean.class, null, "mdid");
        table(db, "doc_summary", DocumentSummaryBean.class, null, "mid,entity_id");
        table(db, "showcase_config", ShowcaseDataBean.class, null, "config_id");
        table(db, "showcase_submission", ShowcaseDataBean.class, null, "guid");
        table(db, "showcase_vote", ShowcaseDataBean.class, null, "sid");
        table(db, "showcase_winner", ShowcaseDataBean.class, null, "config_id,sid");
        table(db, "pending_json", ContentPendingJsonBean.class, "sid", null);
        table(db, "pins", null, null, "chid,pin_type,form_guid", "chid TEXT", "pin_type TEXT", "form_guid TEXT");
        table(db, "module_chat", ModuleChatDataBean.class, null, "firebaseId,keyId,isLike,isReply");
        table(db, "chat_keys", null, null, "firebaseId", "firebaseId TEXT", "delete_key TEXT", "read_time TEXT");
        table(db, "poll_questions", QuizPollQuestionListBean.class, null, "pqid");
        table(db, "poll_options", QuizPollOptionListBean.class, null, "poid");
        table(db, "poll_results", PollResultInfoDataBean.class, null, "mid,poll_id,taken_time");
        table(db, "scores", HTMLScoreInfoDataBean.class, "id", "mid,docid,docType,taken_date");
        table(db, "quiz_header", QuizHeaderListBean.class, null, "quiz_id");
        table(db, "quiz_questions", QuizQuestionListBean.class, null, "ques_id");
        table(db, "quiz_options", QuizOptionListBean.class, null, "option_id");
        table(db, "badges", Badges.class, null, "bmlid");
        table(db, "badges_data", BadgesDataBean.class, null, "badge_entity_type,badge_entity_id");
        table(db, "rewards", RewardsDataBean.class, null, "rwdid");
        table(db, "award_pending", AwardUploadBean.class, "id", null);
        table(db, "leaderboard", null, null, "gid", "gid TEXT", "data TEXT");
        table(db, "webinars", WebinarDataBean.class, null, "webinar_id");
        table(db, "pulse_assigned", PulseCheckAssignedQuestionBean.class, null, "guid");
        table(db, "pulse_created", PulseCheckCreatedQuestionBean.class, null, "guid");
        table(db, "pulse_responses", PulseCheckResponseViewBean.class, null, "guid,answerId");
        table(db, "pulse_overview", PulseCheckOverviewResponseBean.class, null, "guid");
        table(db, "pulse_answers", RespondQuestionBean.class, null, "guid");
        table(db, "code_header", CodeSearchHeaderBean.class, null, "pid");
        table(db, "code_values", CodeSearchValuesBean.class, null, "pid");
        table(db, "user_groups", UserGroupBean.class, null, "gid");
        table(db, "leads", LeadsBean.class, null, "lead_guid");
        table(db, "lead_actions", LeadActionBean.class, null, "lead_action_id");
        table(db, "accounts", AccountsDetailsBean.class, null, "guid", "upload_status TEXT");
        table(db, "lead_config", LeadConfigBean.class, null, "lead_configid");
        table(db, "account_profile_fields", AccounProfileFieldBean.class, null, "profile_field_id");
        table(db, "account_profile_data", AccountProfileFieldDataBean.class, null, "account_id,field_id");
        for (String pending : PENDING_ACCOUNTS) {
            table(db, pending, AccountPendingBean.class, "id", null);
        }
        table(db, "instant_alerts", InstantAlertBean.class, null, "alertId");
        table(db, "instant_alert_data", InstantAlertDataBean.class, null, "chatId");
        table(db, "instant_summary", InstantSummaryDataBean.class, null, "firebaseId,type,timestamp");
        table(db, "notifications", null, null, null, "nid TEXT", "type TEXT", "msg TEXT", "timestamp INTEGER");
        table(db, "reports", ReportListBean.class, null, "nid,rdid");
        table(db, "report_rules", null, null, "nid", "nid TEXT", "rules_info TEXT");
        table(db, "webform_fields", WebformBean.class, null, "nodeId,fieldId");
        table(db, "webform_options", WebformKeyValueBean.class, null, "nid,fieldId,\"key\"");
        table(db, "form_points", FormFieldPointsBean.class, null, "pid");
        table(db, "webform_report_json", WebformReportDataJSON.class, "sid", null, "server_sid TEXT", "data TEXT");
        table(db, "webform_report_data", WebformReportDataBean.class, null, null, "sid INTEGER", "nid INTEGER");
        table(db, "webform_reports", WebformReportBean.class, "sid", null);
        table(db, "webform_files", null, null, "sid,field_id", "nid TEXT", "sid TEXT", "field_id TEXT", "file_name TEXT");
        table(db, "webform_code_data", null, null, null, "sid INTEGER", "code_json TEXT");
        table(db, "form_submitted_points", null, null, null, "sid INTEGER", "nid INTEGER", "cid INTEGER", "points REAL");
        table(db, "drafts", WebformDraftFormBean.class, "pid", null, "sid TEXT DEFAULT '0'");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
        while (c.moveToNext()) {
            db.execSQL("DROP TABLE IF EXISTS \"" + c.getString(0) + "\"");
        }
        c.close();
        onCreate(db);
    }

    // ------------------------------------------------------------------ pending JSON uploads

    /** Queues a payload: "0" feedback, "1" points, "2" metrics and likes, "3" quiz, "4" SCORM, "5" poll. */
    public long insertContentPendingJson(String entityId, String type, String json) {
        return getWritableDatabase().insert("pending_json", null, cv("entity_id", entityId, "entity_type", type,
                "json", json, "update_time", now(), "uploaded", "0"));
    }

    public void updateContentPendingJson(String sid, String json) {
        update("pending_json", cv("json", json, "update_time", now()), "sid=?", sid);
    }

    /**
     * Without an entity id: the rows of this type still waiting to be sent, in the order queued.
     * With one: every row of this type kept for that entity, sent or not.
     */
    public ArrayList<ContentPendingJsonBean> getAllContentJsonByType(String type, String entityId) {
        if (entityId.isEmpty()) {
            return rows(ContentPendingJsonBean.class, "SELECT * FROM pending_json WHERE entity_type=? AND uploaded='0' ORDER BY sid", type);
        }
        return rows(ContentPendingJsonBean.class, "SELECT * FROM pending_json WHERE entity_type=? AND entity_id=? ORDER BY sid", type, entityId);
    }

    /** Quiz rows still to send plus those the server rejected as duplicates ("-1"). */
    public ArrayList<ContentPendingJsonBean> getAllQuizContentJsonByType(String type, String entityId) {
        return rows(ContentPendingJsonBean.class, "SELECT * FROM pending_json WHERE entity_type=? AND uploaded IN ('0','-1')"
                + " AND (?='' OR entity_id=?) ORDER BY sid", type, entityId, entityId);
    }

    public void updateContentJsonStatus(String sid) {
        update("pending_json", cv("uploaded", "1"), "sid=?", sid);
    }

    public void updateContentJsonFailureStatus(String sid) {
        update("pending_json", cv("uploaded", "-1"), "sid=?", sid);
    }

    public void deleteContentJsonStatus(String entityId, String type) {
        delete("pending_json", "entity_id=? AND entity_type=?", entityId, type);
    }

    // ------------------------------------------------------------------ pins

    public void insertMyPinsData(String id, String pinType) {
        insertMyPinsAccountFormData(id, pinType, "0");
    }

    public void insertMyPinsAccountFormData(String id, String pinType, String formGuid) {
        getWritableDatabase().insert("pins", null, cv("chid", id, "pin_type", pinType, "form_guid", formGuid));
    }

    public void deleteMyPinsData(String id, String pinType) {
        delete("pins", "chid=? AND pin_type=?", id, pinType);
    }

    public void deleteMyPinsAccountFormData(String id, String pinType, String formGuid) {
        delete("pins", "chid=? AND pin_type=? AND form_guid=?", id, pinType, formGuid);
    }

    /** Pinned ids of one type ("0" channel, "1" module, "3" form), each mapped to its form guid. */
    public LinkedHashMap<String, String> getContentPinInfo(String pinType) {
        return pairs(String.class, String.class, "SELECT chid, form_guid FROM pins WHERE pin_type=? ORDER BY rowid", pinType);
    }

    /** Every pin (or those of one type) with the title, text and image of what it points at. */
    public List<MyPinsDataBean> getAllPinData(String pinType) {
        return rows(MyPinsDataBean.class, "SELECT p.chid, p.pin_type, p.form_guid,"
                + " COALESCE(c.channel_name, m.module_name, r.title, a.account_name) AS channel_name,"
                + " COALESCE(c.channel_desc, m.module_desc, r.details, a.account_city) AS channel_desc,"
                + " COALESCE(c.channel_image, m.module_image, a.account_logo_url) AS channel_image,"
                + " m.module_name, m.module_image, m.created_date AS mod_created_on, r.is_customer_form AS isCustomerForm"
                + " FROM pins p LEFT JOIN channels c ON p.pin_type='0' AND c.chid=p.chid"
                + " LEFT JOIN modules m ON p.pin_type='1' AND m.mid=p.chid"
                + " LEFT JOIN (SELECT nid, title, details, is_customer_form FROM reports GROUP BY nid) r ON p.pin_type='3' AND r.nid=p.chid"
                + " LEFT JOIN accounts a ON p.pin_type='2' AND a.account_id=p.chid"
                + " WHERE ?='' OR p.pin_type=? ORDER BY p.rowid", pinType, pinType);
    }

    /**
     * Home search over channels with modules, live modules, their documents and accounts. Each
     * non-empty group starts with a header row (chid "0", no pin type). Document rows carry the
     * document file in chid and the module id in form_guid.
     */
    public ArrayList<MyPinsDataBean> getAllContentSearch(String keyword, LinkedHashMap<String, String> channelModules, ArrayList<String> liveModules) {
        String like = "%" + keyword + "%";
        ArrayList<MyPinsDataBean> result = new ArrayList<>();
        ArrayList<MyPinsDataBean> found = new ArrayList<>();
        for (MyPinsDataBean row : rows(MyPinsDataBean.class, "SELECT chid, channel_name, channel_desc, channel_image, '0' AS pin_type"
                + " FROM channels WHERE channel_name LIKE ? ORDER BY channel_name", like)) {
            if (channelModules.containsKey(row.getChid())) found.add(row);
        }
        addGroup(result, "Channels", found);
        for (MyPinsDataBean row : rows(MyPinsDataBean.class, "SELECT mid AS chid, module_name AS channel_name, module_desc AS channel_desc,"
                + " module_image AS channel_image, module_name, module_image, created_date AS mod_created_on, '1' AS pin_type"
                + " FROM modules WHERE module_name LIKE ? ORDER BY module_name", like)) {
            if (liveModules.contains(row.getChid())) found.add(row);
        }
        addGroup(result, "Modules", found);
        for (MyPinsDataBean row : rows(MyPinsDataBean.class, "SELECT doc_file AS chid, mid AS form_guid, doc_name AS channel_name,"
                + " doc_desc AS channel_desc, doc_image AS channel_image, doc_type, '5' AS pin_type"
                + " FROM documents WHERE entity_type='doc' AND COALESCE(status,'1')<>'0' AND doc_name LIKE ? ORDER BY doc_name", like)) {
            if (liveModules.contains(row.getForm_guid())) found.add(row);
        }
        addGroup(result, "Documents", found);
        found.addAll(rows(MyPinsDataBean.class, "SELECT account_id AS chid, account_name AS channel_name, account_city AS channel_desc,"
                + " account_logo_url AS channel_image, '2' AS pin_type FROM accounts WHERE account_name LIKE ? ORDER BY account_name", like));
        addGroup(result, "Accounts", found);
        return result;
    }

    private static void addGroup(ArrayList<MyPinsDataBean> result, String title, ArrayList<MyPinsDataBean> group) {
        if (!group.isEmpty()) {
            MyPinsDataBean header = new MyPinsDataBean();
            header.setChid("0");
            header.setChannel_name(title);
            result.add(header);
            result.addAll(group);
            group.clear();
        }
    }

    // ------------------------------------------------------------------ module chat

    /** Stores chat rows; a row already stored under the same key is replaced. */
    public boolean insertModuleChatData(List<ModuleChatDataBean> chatList) {
        return insertAll("module_chat", chatList) > 0;
    }

    /** Synced rows, type 0 messages, 1 replies, 2 likes; in key order, so the last one is the newest. */
    public ArrayList<ModuleChatDataBean> getAllChatListByFirebaseId(String firebaseId, int type) {
        return rows(ModuleChatDataBean.class, "SELECT * FROM module_chat WHERE firebaseId=? AND COALESCE(status,'0')<>'1' AND "
                + chatKind(type) + " ORDER BY keyId", firebaseId);
    }

    public ArrayList<ModuleChatDataBean> getAllChatReplyListByMessageId(String firebaseId, String messageId, int type) {
        return rows(ModuleChatDataBean.class, "SELECT * FROM module_chat WHERE firebaseId=? AND messageId=? AND " + chatKind(type)
                + " ORDER BY keyId", firebaseId, messageId);
    }

    private static String chatKind(int type) {
        return type == 0 ? "isLike='0' AND isReply='0'" : type == 1 ? "isReply='1'" : "isLike='1'";
    }

    /** Rows written while offline (status "1"), oldest first. */
    public ArrayList<ModuleChatDataBean> getAllPendingUploadChatList() {
        return rows(ModuleChatDataBean.class, "SELECT * FROM module_chat WHERE status='1' ORDER BY rowid");
    }

    /** Per message key: type 1 the number of likes, type 2 the number of replies. */
    public HashMap<String, Integer> getModuleChatCount(String firebaseId, int type) {
        return pairs(String.class, Integer.class, "SELECT messageId, COUNT(*) FROM module_chat WHERE firebaseId=? AND "
                + (type == 1 ? "isLike='1'" : "isReply='1'") + " GROUP BY messageId", firebaseId);
    }

    /** Number of messages in each chat, keyed by its firebase id. */
    public HashMap<String, Integer> getModuleChatOverallCount() {
        return pairs(String.class, Integer.class, "SELECT firebaseId, COUNT(*) FROM module_chat WHERE " + chatKind(0) + " GROUP BY firebaseId");
    }

    /** Messages newer than the chat's read time, for one chat or ("") all chats that have any. */
    public HashMap<String, Integer> getModuleChatUnreadCount(String firebaseId) {
        return pairs(String.class, Integer.class, "SELECT c.firebaseId, COUNT(*) FROM module_chat c LEFT JOIN chat_keys k ON k.firebaseId=c.firebaseId"
                + " WHERE c.isLike='0' AND c.isReply='0' AND CAST(c.timestamp AS INTEGER)>CAST(COALESCE(k.read_time,'0') AS INTEGER)"
                + " AND (?='' OR c.firebaseId=?) GROUP BY c.firebaseId", firebaseId, firebaseId);
    }

    public String getModuleChatDeleteKeyByFirebaseID(String firebaseId) {
        return text("SELECT delete_key FROM chat_keys WHERE firebaseId=?", firebaseId);
    }

    /** Keeps the last applied delete key of a chat, and its read time when one is given. */
    public void insertModuleChatKeyTimestampData(String firebaseId, String deleteKey, String readTime) {
        ContentValues values = cv("firebaseId", firebaseId, "delete_key", deleteKey);
        if (!readTime.isEmpty()) values.put("read_time", readTime);
        if (update("chat_keys", values, "firebaseId=?", firebaseId) == 0) {
            if (readTime.isEmpty()) values.put("read_time", "0");
            getWritableDatabase().insert("chat_keys", null, values);
        }
    }

    /** A row sent from the outbox takes its new firebase key (and photo reference) and leaves the pending state. */
    public long updateModuleChatData(String oldKey, String newKey, String photoReference) {
        ContentValues values = cv("keyId", newKey, "status", "0");
        if (!photoReference.isEmpty()) values.put("photoURL", photoReference);
        return update("module_chat", values, "keyId=?", oldKey);
    }

    /** Removes a deleted message with its replies and likes. */
    public void deleteModuleChatData(String firebaseId, String messageId) {
        delete("module_chat", "firebaseId=? AND (keyId=? OR messageId=?)", firebaseId, messageId, messageId);
    }

    // ------------------------------------------------------------------ showcase

    public void insertModulesShowcaseBulkData(List<ModuleDocumentsDataBean> showcaseList) {
        insertModuleShowcaseData(showcaseList);
    }

    public void insertModuleShowcaseData(List<ModuleDocumentsDataBean> showcaseList) {
        List<ShowcaseDataBean> configs = new ArrayList<>();
        for (ModuleDocumentsDataBean bean : showcaseList) {
            if (bean.getShowcaseDataBean() != null) configs.add(bean.getShowcaseDataBean());
        }
        insertAll("showcase_config", configs);
    }

    /** Submissions pulled from the server are stored as uploaded ("1"). */
    public long insertModuleShowcaseSubmissionData(List<ShowcaseDataBean> showcaseList) {
        for (ShowcaseDataBean bean : showcaseList) {
            if (bean.getIsUploaded() == null) bean.setIsUploaded("1");
        }
        return insertAll("showcase_submission", showcaseList);
    }

    public long insertModuleShowcaseVoteData(List<ShowcaseDataBean> showcaseList) {
        return insertAll("showcase_vote", showcaseList);
    }

    public long insertModuleShowcaseWinnersData(List<ShowcaseDataBean> showcaseList) {
        return insertAll("showcase_winner", showcaseList);
    }

    /** Contests of live modules, with the module image. */
    public ArrayList<ShowcaseDataBean> getAllShowcaseList() {
        return rows(ShowcaseDataBean.class, "SELECT s.*, m.module_image AS mod_image FROM showcase_config s JOIN modules m ON m.mid=s.mid"
                + " WHERE" + LIVE_MODULE + "AND COALESCE(s.mod_status,'1')<>'0' ORDER BY CAST(s.sub_due_date AS INTEGER) DESC");
    }

    /** Null (no contest) for a module without a showcase entry, whose config id is null. */
    public ShowcaseDataBean getAllShowcaseListByConfigId(String configId) {
        return configId == null ? null : first(rows(ShowcaseDataBean.class, "SELECT * FROM showcase_config WHERE config_id=?", configId));
    }

    public ArrayList<ShowcaseDataBean> getAllShowcaseSubmissionListByConfigId(String configId) {
        return rows(ShowcaseDataBean.class, "SELECT * FROM showcase_submission WHERE config_id=? ORDER BY CAST(submitted_date AS INTEGER) DESC", configId);
    }

    /** Submissions recorded on the device and not yet uploaded, oldest first. */
    public ArrayList<ShowcaseDataBean> getAllShowcaseSubmissionListPending() {
        return rows(ShowcaseDataBean.class, "SELECT * FROM showcase_submission WHERE isUploaded='0' ORDER BY rowid");
    }

    public ArrayList<ShowcaseDataBean> getAllShowcaseAndVotesListByConfigId(String configId) {
        return rows(ShowcaseDataBean.class, "SELECT * FROM showcase_vote WHERE config_id=? ORDER BY CAST(submitted_date AS INTEGER) DESC", configId);
    }

    public ArrayList<ShowcaseDataBean> getAllShowcaseWinnersListByConfigId(String configId) {
        return rows(ShowcaseDataBean.class, "SELECT * FROM showcase_winner WHERE config_id=? ORDER BY CAST(vote AS INTEGER) DESC", configId);
    }

    public void updateModuleShowcaseIsUploaded(String guid) {
        update("showcase_submission", cv("isUploaded", "1"), "guid=?", guid);
    }

    public void updateShowcaseDocLikes(String sid) {
        update("showcase_vote", cv("liked", "1"), "sid=?", sid);
    }

    // ------------------------------------------------------------------ module documents

    public long insertModulesDocumentsBulkData(List<ModuleDocumentsDataBean> documents) {
        return insertAll("documents", documents);
    }

    /**
     * Incremental pull: a document already stored (its mdid is in storedFiles) keeps the viewed,
     * completed and liked state the device has recorded for it.
     */
    public long insertModulesDocumentsData(List<ModuleDocumentsDataBean> documents, HashMap<String, String> storedFiles) {
        HashMap<String, ModuleDocumentsDataBean> stored = new HashMap<>();
        for (ModuleDocumentsDataBean row : rows(ModuleDocumentsDataBean.class, "SELECT mdid, doc_viewed, doc_completed, doc_liked FROM documents")) {
            stored.put(row.getMdid(), row);
        }
        for (ModuleDocumentsDataBean bean : documents) {
            ModuleDocumentsDataBean old = stored.get(bean.getMdid());
            if (old != null && storedFiles.containsKey(bean.getMdid())) {
                bean.setDoc_viewed(old.getDoc_viewed());
                bean.setDoc_completed(old.getDoc_completed());
                bean.setDoc_liked(old.getDoc_liked());
            }
        }
        return insertAll("documents", documents);
    }

    /** The server's viewed and liked flags for documents already stored. */
    public long insertModulesDocumentsMetricsData(List<ModuleDocumentsDataBean> metrics) {
        long count = 0;
        for (ModuleDocumentsDataBean bean : metrics) {
            count += update("documents", cv("doc_completed", String.valueOf(bean.getDoc_completed()), "doc_liked",
                    String.valueOf(bean.getDoc_liked())), "mdid=?", bean.getMdid());
        }
        return count;
    }

    /** mdid to document file of every stored document. */
    public HashMap<String, String> getAllModulesDocumentsFileNameList() {
        return pairs(String.class, String.class, "SELECT mdid, doc_file FROM documents");
    }

    /** The items of one module (documents, quizzes, polls, sections) in their order. */
    public ArrayList<ModuleDocumentsDataBean> getAllModulesDocumentsListByChid(String mid) {
        return rows(ModuleDocumentsDataBean.class, "SELECT * FROM documents WHERE mid=? AND COALESCE(status,'1')<>'0' ORDER BY CAST(md_weight AS INTEGER), rowid", mid);
    }

    /** Documents marked for sharing with customers, of the given modules. */
    public ArrayList<ModuleDocumentsDataBean> getAllShareableModulesDocumentsList(ArrayList<String> mids) {
        ArrayList<ModuleDocumentsDataBean> result = new ArrayList<>();
        for (ModuleDocumentsDataBean bean : rows(ModuleDocumentsDataBean.class, "SELECT * FROM documents WHERE entity_type='doc'"
                + " AND customer_share_doc='1' AND COALESCE(status,'1')<>'0' ORDER BY doc_name")) {
            if (mids.contains(bean.getMid())) result.add(bean);
        }
        return result;
    }

    /** Per module: its documents and quizzes, the items its completion is counted over. */
    public LinkedHashMap<String, String> getModulesDocumentsCount() {
        return pairs(String.class, String.class, "SELECT mid, COUNT(*) FROM documents WHERE entity_type IN ('doc','quiz') AND COALESCE(status,'1')<>'0' GROUP BY mid");
    }

    /** Per module: documents, quizzes and polls (used for modules made of polls only). */
    public LinkedHashMap<String, String> getModulesDocumentsCountWithPoll() {
        return pairs(String.class, String.class, "SELECT mid, COUNT(*) FROM documents WHERE entity_type IN ('doc','quiz','poll') AND COALESCE(status,'1')<>'0' GROUP BY mid");
    }

    /** Per module: completed items out of those its count above is taken over. */
    public LinkedHashMap<String, Integer> getModulesDocumentsViewedCount() {
        return pairs(String.class, Integer.class, "SELECT d.mid, COUNT(*) FROM documents d WHERE d.doc_completed=1 AND COALESCE(d.status,'1')<>'0'"
                + " AND (d.entity_type IN ('doc','quiz') OR (d.entity_type='poll' AND NOT EXISTS (SELECT 1 FROM documents e"
                + " WHERE e.mid=d.mid AND e.entity_type IN ('doc','quiz') AND COALESCE(e.status,'1')<>'0'))) GROUP BY d.mid");
    }

    public long updateModulesDocumentsViewed(String mdid, String viewed) {
        return update("documents", cv("doc_viewed", viewed), "mdid=?", mdid);
    }

    public long updateModulesDocumentsCompleted(String mdid, String completed) {
        return update("documents", cv("doc_completed", completed), "mdid=?", mdid);
    }

    public void updateModuleDocLikes(String mdid) {
        update("documents", cv("doc_liked", "1"), "mdid=?", mdid);
    }

    public void insertDocumentSummaryData(ArrayList<DocumentSummaryBean> summaries) {
        insertAll("doc_summary", summaries);
    }

    /** Likes per document (or showcase entry) of a module, keyed by entity id. */
    public LinkedHashMap<String, Integer> getDocSumLikesCount(String mid) {
        return pairs(String.class, Integer.class, "SELECT entity_id, CAST(total_likes AS INTEGER) FROM doc_summary WHERE mid=?", mid);
    }

    public HashMap<String, Integer> getDocSumViewsCount(String mid) {
        return pairs(String.class, Integer.class, "SELECT entity_id, CAST(total_count AS INTEGER) FROM doc_summary WHERE mid=?", mid);
    }

    /** Keeps a like count raised on the device until the next summary pull brings the server's. */
    public void updateModuleDocLikedCount(String entityId, String mid, Integer likes, String cmid, String docType) {
        if (update("doc_summary", cv("total_likes", String.valueOf(likes)), "mid=? AND entity_id=?", mid, entityId) == 0) {
            getWritableDatabase().insert("doc_summary", null, cv("entity_id", entityId, "mid", mid, "total_likes", String.valueOf(likes),
                    "cmid", cmid, "doc_type", docType, "total_count", "0"));
        }
    }

    // ------------------------------------------------------------------ polls

    public long insertQuizPollQuestionData(List<QuizPollQuestionListBean> questions) {
        return insertAll("poll_questions", questions);
    }

    public long insertQuizPollOptionsData(List<QuizPollOptionListBean> options) {
        return insertAll("poll_options", options);
    }

    /** Poll results, pulled or taken on the device; returns the id of the last row stored. */
    public long insertPollResultData(List<PollResultInfoDataBean> results) {
        return insertAll("poll_results", results);
    }

    public ArrayList<QuizPollQuestionListBean> getQuizPollQuestionsById(String pid) {
        return rows(QuizPollQuestionListBean.class, "SELECT * FROM poll_questions WHERE pid=? ORDER BY CAST(pqid AS INTEGER)", pid);
    }

    public ArrayList<QuizPollQuestionListBean> getQuizPollQuestionsWithoutMessageById(String pid) {
        return rows(QuizPollQuestionListBean.class, "SELECT * FROM poll_questions WHERE pid=? AND poll_media_type<>'Message' ORDER BY CAST(pqid AS INTEGER)", pid);
    }

    /** Questions per poll, instructions ("Message") left out. */
    public LinkedHashMap<String, String> getQuizPollQuestionsCount() {
        return pairs(String.class, String.class, "SELECT pid, COUNT(*) FROM poll_questions WHERE poll_media_type<>'Message' GROUP BY pid");
    }

    public ArrayList<QuizPollOptionListBean> getQuizPollOptionsById(String pid, String pqid) {
        return rows(QuizPollOptionListBean.class, "SELECT * FROM poll_options WHERE pid=? AND poll_qid=? ORDER BY CAST(poid AS INTEGER)", pid, pqid);
    }

    public ArrayList<QuizPollOptionListBean> getPollAllOptionsById(String pid, String pqid) {
        return getQuizPollOptionsById(pid, pqid);
    }

    /** Polls of a module that have a result, with the result's status. */
    public HashMap<String, String> getPollResultValueInfo(String mid) {
        return pairs(String.class, String.class, "SELECT poll_id, status FROM poll_results WHERE mid=? ORDER BY CAST(taken_time AS INTEGER)", mid);
    }

    /** The answers of the latest result of a poll ("" for results pulled from the server). */
    public String getPollLastResultInfo(String mid, String pollId) {
        return text("SELECT pollResultData FROM poll_results WHERE mid=? AND poll_id=? ORDER BY CAST(taken_time AS INTEGER) DESC, rowid DESC LIMIT 1", mid, pollId);
    }

    // ------------------------------------------------------------------ quiz

    public long insertQuizHeaderData(List<QuizHeaderListBean> headers) {
        return insertAll("quiz_header", headers);
    }

    public long insertQuizQuestionData(List<QuizQuestionListBean> questions) {
        return insertAll("quiz_questions", questions);
    }

    public long insertQuizOptionsData(List<QuizOptionListBean> options) {
        return insertAll("quiz_options", options);
    }

    public QuizHeaderListBean getQuizDetailsById(String quizId, String mid) {
        return first(rows(QuizHeaderListBean.class, "SELECT * FROM quiz_header WHERE quiz_id=? AND quiz_mid=?", quizId, mid));
    }

    public ArrayList<QuizQuestionListBean> getQuizQuestionsById(String quizId) {
        return rows(QuizQuestionListBean.class, "SELECT * FROM quiz_questions WHERE quiz_id=? ORDER BY CAST(ques_weight AS INTEGER), rowid", quizId);
    }

    public ArrayList<QuizQuestionListBean> getQuizQuestionsWithoutMessageById(String quizId) {
        return rows(QuizQuestionListBean.class, "SELECT * FROM quiz_questions WHERE quiz_id=? AND ques_type<>'Message'"
                + " ORDER BY CAST(ques_weight AS INTEGER), rowid", quizId);
    }

    /** Questions per quiz, instructions ("Message") left out. */
    public LinkedHashMap<String, String> getQuizQuestionsCount() {
        return pairs(String.class, String.class, "SELECT quiz_id, COUNT(*) FROM quiz_questions WHERE ques_type<>'Message' GROUP BY quiz_id");
    }

    /** Points a quiz can give: the sum of its questions' points. */
    public LinkedHashMap<String, String> getQuizPointsCount() {
        return pairs(String.class, String.class, "SELECT quiz_id, SUM(CAST(total_points AS REAL)) FROM quiz_questions WHERE ques_type<>'Message' GROUP BY quiz_id");
    }

    public ArrayList<QuizOptionListBean> getQuizOptionsById(String quizId, String quesId) {
        return rows(QuizOptionListBean.class, "SELECT * FROM quiz_options WHERE op_quiz_id=? AND op_ques_id=? ORDER BY rowid", quizId, quesId);
    }

    /** Per question of a quiz: the points of its best option. */
    public HashMap<String, String> getQuizAllAnswerOptionsByQuesId(String quizId) {
        return pairs(String.class, String.class, "SELECT op_ques_id, MAX(CAST(op_ans_score AS REAL)) FROM quiz_options WHERE op_quiz_id=? GROUP BY op_ques_id", quizId);
    }

    /** Question id to its right option's id, for a whole quiz (the result screen's Single Select check). */
    public HashMap<String, String> getQuizAllAnswerPointsOptionsById(String quizId) {
        return pairs(String.class, String.class, "SELECT op_ques_id, option_id FROM quiz_options WHERE op_quiz_id=? AND op_answer='1' ORDER BY rowid", quizId);
    }

    public HashMap<String, String> getQuizAllAnswerPointsOptionsById(String quizId, String quesId) {
        return pairs(String.class, String.class, "SELECT option_id, op_ans_score FROM quiz_options WHERE op_quiz_id=? AND op_ques_id=?", quizId, quesId);
    }

    /** Option id to its text. */
    public HashMap<String, String> getQuizAllOptionsById(String quizId, String quesId) {
        return pairs(String.class, String.class, "SELECT option_id, op_text FROM quiz_options WHERE op_quiz_id=? AND op_ques_id=? ORDER BY rowid", quizId, quesId);
    }

    /** Texts of the right options (op_answer "1") of a question. */
    public ArrayList<String> getQuizAllCorrectAnswerOptionsById(String quizId, String quesId) {
        return list(String.class, "SELECT op_text FROM quiz_options WHERE op_quiz_id=? AND op_ques_id=? AND op_answer='1' ORDER BY rowid", quizId, quesId);
    }

    public ArrayList<String> getQuizAllAnswersOptionsById(String quesId) {
        return list(String.class, "SELECT option_id FROM quiz_options WHERE op_ques_id=? AND op_answer='1' ORDER BY rowid", quesId);
    }

    public HashMap<Integer, Float> getQuizPassPercentageDetailsByMid(String mid) {
        return pairs(Integer.class, Float.class, "SELECT quiz_id, quiz_pass_perc FROM quiz_header WHERE quiz_mid=?", mid);
    }

    /** Per quiz of a module: 1.0 when the next items stay locked until it is passed. */
    public HashMap<Integer, Float> getQuizRestrictionDetailsByMid(String mid) {
        return pairs(Integer.class, Float.class, "SELECT quiz_id, quiz_restrictions FROM quiz_header WHERE quiz_mid=?", mid);
    }

    public LinkedHashMap<String, String> getModulesQuizQidData() {
        return pairs(String.class, String.class, "SELECT quiz_id, quiz_title FROM quiz_header");
    }

    // ------------------------------------------------------------------ scores (docType 0 HTML5, 1 quiz, 2 SCORM, 3 LTI)

    /** Stores scores as they come; returns the id of the last row stored. */
    public long insertHTMLTrainingPointsWithPercent(List<HTMLScoreInfoDataBean> scores) {
        return insertAll("scores", scores);
    }

    /** Quiz scores pulled from the server carry no percentage; it is taken from the quiz's points. */
    public long insertHTMLTrainingPoints(List<HTMLScoreInfoDataBean> scores) {
        LinkedHashMap<String, String> quizPoints = getQuizPointsCount();
        for (HTMLScoreInfoDataBean bean : scores) {
            String points = quizPoints.get(bean.getDocid());
            try {
                if ("1".equals(bean.getDocType()) && points != null && Float.parseFloat(points) > 0
                        && (bean.getHtmlPercent() == null || Float.parseFloat(bean.getHtmlPercent()) == 0)) {
                    bean.setHtmlPercent(String.valueOf(Float.parseFloat(bean.getScore()) * 100 / Float.parseFloat(points)));
                }
            } catch (NumberFormatException e) {
                // a score that is not a number keeps the percentage it came with
            }
        }
        return insertAll("scores", scores);
    }

    /** Later SCORM tracking of the same attempt. */
    public void updateScormTrainingPoints(String id, String score, String scoreRaw, String completionStatus, String successStatus) {
        update("scores", cv("score", score, "htmlPercent", scoreRaw, "completion_status", completionStatus,
                "success_status", successStatus), "id=?", id);
    }

    /** Attempts the server rejected as already taken. */
    public void updateQuizHTMLTrainingDuplicateStatus(List<HTMLScoreInfoDataBean> scores) {
        for (HTMLScoreInfoDataBean bean : scores) {
            update("scores", cv("docStatus", "-1"), "mid=? AND docid=? AND taken_date=?", bean.getMid(), bean.getDocid(), bean.getTaken_date());
        }
    }

    /** Best score per document or quiz of a module. */
    public HashMap<String, Float> getQuizTotalPointsInfo(String mid) {
        return pairs(String.class, Float.class, "SELECT docid, MAX(CAST(score AS REAL)) FROM scores WHERE mid=? GROUP BY docid", mid);
    }

    /** Best percentage per document or quiz of a module. */
    public HashMap<String, Float> getQuizMaxAvgValueInfo(String mid) {
        return pairs(String.class, Float.class, "SELECT docid, MAX(CAST(htmlPercent AS REAL)) FROM scores WHERE mid=? GROUP BY docid", mid);
    }

    /** Attempts per quiz of a module. */
    public HashMap<String, Integer> getQuizTotalCountInfo(String mid) {
        return pairs(String.class, Integer.class, "SELECT docid, COUNT(*) FROM scores WHERE mid=? AND docType='1' GROUP BY docid", mid);
    }

    /** The answers of the latest attempt of a quiz ("" for attempts pulled from the server). */
    public String getQuizLastResultInfo(String mid, String quizId) {
        return text("SELECT docScoreData FROM scores WHERE mid=? AND docid=? AND docType='1' ORDER BY CAST(taken_date AS INTEGER) DESC, id DESC LIMIT 1", mid, quizId);
    }

    public HashMap<String, String> getScormCompletionStatusValues(String mid) {
        return scorm(mid, "LOWER(completion_status)='completed'", "completion_status");
    }

    public HashMap<String, String> getScormSuccessStatusValues(String mid) {
        return scorm(mid, "LOWER(success_status)='passed'", "success_status");
    }

    public HashMap<String, String> getScormFailedStatusValues(String mid) {
        return scorm(mid, "LOWER(success_status)='failed'", "success_status");
    }

    private HashMap<String, String> scorm(String mid, String condition, String column) {
        return pairs(String.class, String.class, "SELECT docid, " + column + " FROM scores WHERE mid=? AND docType='2' AND " + condition, mid);
    }

    /** SCORM document id to its name. */
    public LinkedHashMap<String, String> getModulesScormDocMidData() {
        return pairs(String.class, String.class, "SELECT docid, doc_name FROM documents WHERE LOWER(doc_type)='scorm'");
    }

    // ------------------------------------------------------------------ channels and modules

    public long insertContentsBulkData(List<ContentListDataBean> channels) {
        return insertContentsData(channels);
    }

    public long insertContentsData(List<ContentListDataBean> channels) {
        return insertAll("channels", channels);
    }

    public long insertModulesBulkData(List<ModulesDataBean> modules) {
        return insertModulesData(modules);
    }

    public long insertModulesData(List<ModulesDataBean> modules) {
        return insertAll("modules", modules);
    }

    /** Live channels, or the one asked for, optionally narrowed by name. */
    public ArrayList<ContentListDataBean> getAllChannelList(String chid, String name) {
        return rows(ContentListDataBean.class, "SELECT * FROM channels WHERE COALESCE(channel_status,'1')<>'0'"
                + " AND (?='' OR chid=?) AND channel_name LIKE ? ORDER BY CAST(channel_weight AS INTEGER), channel_name", chid, chid, "%" + name + "%");
    }

    /** Live modules per channel; a channel without any has no entry. */
    public LinkedHashMap<String, String> getChannelsModulesCount() {
        return pairs(String.class, String.class, "SELECT m.chid, COUNT(*) FROM modules m WHERE" + LIVE_MODULE + "GROUP BY m.chid");
    }

    /** 1: module id to its channel's name; 2: module id to the module's name. */
    public HashMap<String, String> getAllChannelModuleName(int type) {
        return pairs(String.class, String.class, type == 1
                ? "SELECT m.mid, c.channel_name FROM modules m JOIN channels c ON c.chid=m.chid"
                : "SELECT mid, module_name FROM modules");
    }

    /** Ids of the live modules of the given channels (or, with a channel id, of that one). */
    public ArrayList<String> getAllActvieModulesList(String chid, ArrayList<String> chids) {
        ArrayList<String> result = new ArrayList<>();
        for (ModulesDataBean bean : getAllModulesListByChid(chid)) {
            if (chids.contains(bean.getChid())) result.add(bean.getMid());
        }
        return result;
    }

    public ArrayList<ModulesDataBean> getAllModulesListByChid(String chid) {
        return rows(ModulesDataBean.class, MODULES + CHANNEL + BY_WEIGHT, chid, chid);
    }

    public ArrayList<ModulesDataBean> getAllModulesListByMid(String mid) {
        return rows(ModulesDataBean.class, "SELECT * FROM modules WHERE mid=?", mid);
    }

    /** true: completed modules (a completion date is set); false: the others. */
    public ArrayList<ModulesDataBean> getAllCompletedModulesList(boolean completed) {
        return rows(ModulesDataBean.class, MODULES + "AND" + (completed ? "" : " NOT") + COMPLETED + BY_WEIGHT);
    }

    public ArrayList<ModulesDataBean> getAllCompletedModulesListByChid(String chid) {
        return rows(ModulesDataBean.class, MODULES + "AND" + COMPLETED + CHANNEL + BY_WEIGHT, chid, chid);
    }

    /** Modules still to complete, soonest end date first (the pending modules screen). */
    public ArrayList<ModulesDataBean> getAllModulesCompletedListByChid(String chid) {
        return rows(ModulesDataBean.class, MODULES + "AND NOT" + COMPLETED + CHANNEL
                + " ORDER BY CAST(m.module_enddate AS INTEGER)", chid, chid);
    }

    /** Mandatory modules not yet completed. */
    public ArrayList<ModulesDataBean> getAllCriticalInCompleteModulesList() {
        return rows(ModulesDataBean.class, MODULES + "AND m.mod_critical='1' AND NOT" + COMPLETED + BY_WEIGHT);
    }

    /** Modules that have a chat. */
    public ArrayList<ModulesDataBean> getAllFirebaseModulesList() {
        return rows(ModulesDataBean.class, MODULES + "AND COALESCE(m.firebaseId,'') NOT IN ('','null')" + BY_WEIGHT);
    }

    /** Modules whose chat is open. */
    public ArrayList<ModulesDataBean> getModulesListWithDiscussion() {
        return rows(ModulesDataBean.class, MODULES + "AND m.chatStatus='1' AND COALESCE(m.firebaseId,'') NOT IN ('','null')" + BY_WEIGHT);
    }

    public ArrayList<ModulesDataBean> getAllPassedModulesList() {
        return rows(ModulesDataBean.class, MODULES + "AND m.pass_status='1'" + BY_WEIGHT);
    }

    /** Modules tagged with a theme (themes hold a comma separated list). */
    public ArrayList<ModulesDataBean> getAllModulesListByTheme(String theme) {
        ArrayList<ModulesDataBean> result = new ArrayList<>();
        for (ModulesDataBean bean : rows(ModulesDataBean.class, MODULES + BY_WEIGHT)) {
            if (bean.getThemes() != null && Arrays.asList(bean.getThemes().trim().split("\\s*,\\s*")).contains(theme)) result.add(bean);
        }
        return result;
    }

    /** The live modules listed in a module's reference ("mid,mid"). */
    public ArrayList<ModulesDataBean> getAllReferencedModules(String mids) {
        List<String> wanted = Arrays.asList(mids.trim().split("\\s*,\\s*"));
        ArrayList<ModulesDataBean> result = new ArrayList<>();
        for (ModulesDataBean bean : rows(ModulesDataBean.class, MODULES + BY_WEIGHT)) {
            if (wanted.contains(bean.getMid())) result.add(bean);
        }
        return result;
    }

    public int getAllReferencedModulesCount(String mids) {
        return getAllReferencedModules(mids).size();
    }

    public LinkedHashMap<String, String> getModulesMidData() {
        return pairs(String.class, String.class, "SELECT mid, module_name FROM modules");
    }

    /** Live modules created in the last 60 days, newest first. */
    public ArrayList<Modules> getLast60DaysModulesData() {
        return homeModules(System.currentTimeMillis() / 1000 - 60L * 24 * 60 * 60);
    }

    /** Live modules created today, newest first. */
    public ArrayList<Modules> getTodaysModulesData() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return homeModules(day.getTimeInMillis() / 1000);
    }

    private ArrayList<Modules> homeModules(long since) {
        return rows(Modules.class, "SELECT m.mid, m.module_name, m.module_image, m.created_date AS mod_created_on, c.channel_name,"
                + " m.module_desc AS mod_desc, m.module_feedback, m.completed_date FROM modules m LEFT JOIN channels c ON c.chid=m.chid"
                + " WHERE" + LIVE_MODULE + "AND CAST(m.created_date AS INTEGER)>=CAST(? AS INTEGER) ORDER BY CAST(m.created_date AS INTEGER) DESC", String.valueOf(since));
    }

    /** The module's points and pass status once it is done; the completion date is set the first time. */
    public void updateModulePoints(String points, String passStatus, String mid) {
        getWritableDatabase().execSQL("UPDATE modules SET user_points=?, pass_status=?, completed_date=CASE WHEN COALESCE(completed_date,'0')"
                + " IN ('0','') THEN ? ELSE completed_date END WHERE mid=?", new Object[]{points, passStatus, now(), mid});
    }

    public long insertModuleRating(List<ModulesDataBean> ratings) {
        long id = 0;
        for (ModulesDataBean bean : ratings) {
            id = getWritableDatabase().insert("module_rating", null, cv("chid", bean.getChid(), "mid", bean.getMid(), "rating", bean.getRating()));
        }
        return id;
    }

    public LinkedHashMap<String, String> getModuleRatingValue() {
        return pairs(String.class, String.class, "SELECT mid, rating FROM module_rating");
    }

    // ------------------------------------------------------------------ badges and rewards

    public long insertBadgesData(ArrayList<BadgesDataBean> badges) {
        return insertAll("badges_data", badges);
    }

    /** A module badge awarded on the device (badge_uploaded "1" until the upload succeeds). */
    public long insertBadgeInternalStorage(ArrayList<BadgesDataBean> badges) {
        return insertAll("badges_data", badges);
    }

    public void updateModuleBadgeDataIsUploaded(String mid) {
        update("badges_data", cv("badge_uploaded", "0"), "badge_entity_type='module' AND badge_entity_id=?", mid);
    }

    public void insertBadgesListData(ArrayList<Badges> badges) {
        insertAll("badges", badges);
    }

    /** Badges the user has not opened yet, oldest first. */
    public ArrayList<BadgesDataBean> getAllBadgesDataList() {
        return rows(BadgesDataBean.class, "SELECT * FROM badges_data WHERE COALESCE(viewed_time,'0') IN ('0','') ORDER BY CAST(badge_created_on AS INTEGER)");
    }

    public int getBadgeCount() {
        return getAllBadgesDataList().size();
    }

    public ArrayList<BadgesDataBean> getBadgesDataList(String entityType) {
        return rows(BadgesDataBean.class, "SELECT * FROM badges_data WHERE badge_entity_type=? ORDER BY CAST(badge_created_on AS INTEGER) DESC", entityType);
    }

    public ArrayList<BadgesDataBean> getFullBadgesDataList() {
        return rows(BadgesDataBean.class, "SELECT * FROM badges_data ORDER BY CAST(badge_created_on AS INTEGER) DESC");
    }

    /** Modules whose badge the user already has. */
    public ArrayList<String> getAllMidWithBadge() {
        return list(String.class, "SELECT badge_entity_id FROM badges_data WHERE badge_entity_type='module'");
    }

    public void updateBadgesViewedTime(String entityId) {
        update("badges_data", cv("viewed_time", now()), "badge_entity_id=?", entityId);
    }

    public ArrayList<Badges> getAllBadgesDetailsList() {
        return rows(Badges.class, "SELECT * FROM badges ORDER BY CAST(based_on_point AS INTEGER), badge_title");
    }

    public ArrayList<Badges> getBadgesDetailListById(String bmlid) {
        return rows(Badges.class, "SELECT * FROM badges WHERE bmlid=?", bmlid);
    }

    /** Badges earned by points, lowest threshold first. */
    public ArrayList<Badges> getPointsBasedBadgesDetailsList() {
        return rows(Badges.class, "SELECT * FROM badges WHERE based_on_type='Points' ORDER BY CAST(based_on_point AS INTEGER)");
    }

    public void insertRewardsData(ArrayList<RewardsDataBean> rewards) {
        insertAll("rewards", rewards);
    }

    /** All rewards (or one), newest first. */
    public ArrayList<RewardsDataBean> getRewardsDataList(String rwdid) {
        return rows(RewardsDataBean.class, "SELECT * FROM rewards WHERE ?='' OR rwdid=?"
                + " ORDER BY CAST(created_on AS INTEGER) DESC", rwdid, rwdid);
    }

    /** Unopened rewards created after the time (ms) the rewards were last looked at. */
    public int getRewardsCount(String lastSeenMillis) {
        return count("SELECT COUNT(*) FROM rewards WHERE COALESCE(viewed_time,'0') IN ('0','') AND CAST(created_on AS INTEGER)*1000>CAST(? AS INTEGER)", lastSeenMillis);
    }

    public void updateRewardsViewedTime(String rwdid) {
        update("rewards", cv("viewed_time", now()), "rwdid=?", rwdid);
    }

    /** Queues the time an award was opened; kept until it is uploaded. */
    public long insertRewardsInternalStorage(String viewedTime) {
        return getWritableDatabase().insert("award_pending", null, cv("viewedTime", viewedTime));
    }

    public ArrayList<AwardUploadBean> getAllRewards() {
        return rows(AwardUploadBean.class, "SELECT * FROM award_pending ORDER BY id");
    }

    public void deleteRewardsInternal(String id) {
        delete("award_pending", "id=?", id);
    }

    // ------------------------------------------------------------------ leaderboard, webinars, groups

    public void insertLeaderboardData(String gid, String json) {
        getWritableDatabase().insert("leaderboard", null, cv("gid", gid, "data", json));
    }

    public String getLeaderboardData(String gid) {
        return text("SELECT data FROM leaderboard WHERE gid=?", gid);
    }

    public long insertWebinarListData(ArrayList<WebinarDataBean> webinars) {
        return insertAll("webinars", webinars);
    }

    /** Live webinars (or those of one module), with their module's name and image, soonest first. */
    public ArrayList<WebinarDataBean> getWebinarDataList() {
        return getWebinarDataListByMid("");
    }

    public ArrayList<WebinarDataBean> getWebinarDataListByMid(String mid) {
        return rows(WebinarDataBean.class, "SELECT w.*, m.module_name AS webinar_mod_name, m.module_image AS webinar_mod_image FROM webinars w"
                + " LEFT JOIN modules m ON m.mid=w.webinar_mid WHERE COALESCE(w.status,'1')<>'0' AND (?='' OR w.webinar_mid=?)"
                + " ORDER BY CAST(w.meeting_start_date AS INTEGER)", mid, mid);
    }

    /** 1 registered, 2 registration closed. */
    public void updateWebinarRegistrationStatusIsUploaded(String mid, int status) {
        update("webinars", cv("is_registered", String.valueOf(status)), "webinar_mid=?", mid);
    }

    /** Stores the user's groups; names of groups already stored are refreshed. */
    public void insertUserGroupData(List<UserGroupBean> groups, List<Integer> storedGids) {
        for (UserGroupBean bean : groups) {
            if (storedGids.contains(bean.getGid())) {
                update("user_groups", cv("groupName", bean.getGroupName(), "groupAdmin", String.valueOf(bean.getGroupAdmin())), "gid=?", String.valueOf(bean.getGid()));
            } else {
                insertAll("user_groups", Arrays.asList(bean));
            }
        }
    }

    public List<Integer> getExistingUserGroupGIDData() {
        return list(Integer.class, "SELECT gid FROM user_groups");
    }

    /** All groups (-1) or those with the given admin flag. */
    public List<UserGroupBean> getUserGroupData(int groupAdmin) {
        return rows(UserGroupBean.class, "SELECT * FROM user_groups WHERE ?='-1' OR groupAdmin=?"
                + " ORDER BY groupName", String.valueOf(groupAdmin), String.valueOf(groupAdmin));
    }

    public HashMap<Integer, String> getUserGroupHashMapData() {
        return pairs(Integer.class, String.class, "SELECT gid, groupName FROM user_groups");
    }

    public void deleteUserGroupData(String gid) {
        delete("user_groups", "gid=?", gid);
    }

    // ------------------------------------------------------------------ pulse check

    public List<String> getPulseCheckAssignedQuestionGuids() {
        return list(String.class, "SELECT guid FROM pulse_assigned");
    }

    public List<String> getPulseCheckQuestionGuids() {
        return list(String.class, "SELECT guid FROM pulse_created");
    }

    /** New assigned questions; those already stored keep their row. */
    public void insertPulseCheckAssignedQuestions(List<PulseCheckAssignedQuestionBean> questions, List<String> storedGuids) {
        List<PulseCheckAssignedQuestionBean> fresh = new ArrayList<>();
        for (PulseCheckAssignedQuestionBean bean : questions) {
            if (!storedGuids.contains(bean.getGuid())) fresh.add(bean);
        }
        insertAll("pulse_assigned", fresh);
    }

    /** Questions the user created, as the server has them (uploaded). */
    public void insertPulseCheckQuestionData(List<PulseCheckCreatedQuestionBean> questions, List<String> storedGuids) {
        List<PulseCheckCreatedQuestionBean> fresh = new ArrayList<>();
        for (PulseCheckCreatedQuestionBean bean : questions) {
            if (!storedGuids.contains(bean.getGuid())) {
                bean.setIsUploaded(1);
                fresh.add(bean);
            }
        }
        insertAll("pulse_created", fresh);
    }

    /** Assigned questions not answered yet, of one question type or ("-1") all. */
    public List<PulseCheckAssignedQuestionBean> getPulseCheckAssignedQuestionList(String questionType) {
        return rows(PulseCheckAssignedQuestionBean.class, "SELECT * FROM pulse_assigned WHERE guid NOT IN (SELECT guid FROM pulse_answers)"
                + " AND (?='-1' OR questionType=?) ORDER BY CAST(createTime AS INTEGER) DESC", questionType, questionType);
    }

    /** Created questions with the given upload flag ("0": still to send). */
    public List<PulseCheckCreatedQuestionBean> getPulseCheckQuestion(String isUploaded) {
        return rows(PulseCheckCreatedQuestionBean.class, "SELECT * FROM pulse_created WHERE isUploaded=? ORDER BY rowid", isUploaded);
    }

    public void updatePulseCheckQuestionData(String guid) {
        update("pulse_created", cv("isUploaded", "1"), "guid=?", guid);
    }

    /** Answers still to send (optionally of one question), oldest first. */
    public List<RespondQuestionBean> getPulseCheckUploadRespondDataToUploadToServer(String guid) {
        return rows(RespondQuestionBean.class, "SELECT * FROM pulse_answers WHERE isUploaded=0"
                + " AND (?='' OR guid=?) ORDER BY rowid", guid, guid);
    }

    public List<RespondQuestionBean> getPulseCheckNotUploadRespondDataToUploadToServer() {
        return getPulseCheckUploadRespondDataToUploadToServer("");
    }

    public void updatePulseCheckUploadRespondDataStatus(List<RespondQuestionBean> answers) {
        for (RespondQuestionBean bean : answers) {
            update("pulse_answers", cv("isUploaded", "1"), "guid=?", bean.getGuid());
        }
    }

    public void insertPulseCheckResponseList(List<PulseCheckResponseViewBean> responses) {
        insertAll("pulse_responses", responses);
    }

    public void insertPulseCheckResponseOverView(List<PulseCheckOverviewResponseBean> overview) {
        insertAll("pulse_overview", overview);
    }

    // ------------------------------------------------------------------ code search

    public long insertCodeSearchHeaderData(List<CodeSearchHeaderBean> headers) {
        return insertAll("code_header", headers);
    }

    /** The value of each code (SKU) under each header. */
    public long insertCodeSearchValues(List<CodeSearchValuesBean> values) {
        return insertAll("code_values", values);
    }

    public LinkedHashMap<String, String> getAllCodeHeaderPairValues() {
        return pairs(String.class, String.class, "SELECT pid, att_name FROM code_header WHERE COALESCE(status,'1')<>'0' ORDER BY CAST(weight AS INTEGER), rowid");
    }

    /**
     * One page of codes (those with a value containing the search text), keyed by their position
     * in the whole list so that pages can be merged; each code maps header id to value.
     */
    public LinkedHashMap<Integer, LinkedHashMap<String, String>> getAllCodeSkuWithValuesDB(int page, int perPage, int headerCount, String search, String lastSku) {
        LinkedHashMap<Integer, LinkedHashMap<String, String>> result = new LinkedHashMap<>();
        List<String> codes = list(String.class, "SELECT DISTINCT code FROM code_values WHERE COALESCE(status,'1')<>'0' AND value LIKE ?"
                + " ORDER BY code LIMIT ? OFFSET ?", "%" + search + "%", String.valueOf(perPage), String.valueOf(page * perPage));
        for (int i = 0; i < codes.size(); i++) {
            result.put(page * perPage + i, pairs(String.class, String.class, "SELECT head_id, value FROM code_values WHERE code=? AND COALESCE(status,'1')<>'0'", codes.get(i)));
        }
        return result;
    }

    // ------------------------------------------------------------------ leads and accounts

    public int getAllLeadsCount() {
        return count("SELECT COUNT(*) FROM leads");
    }

    /** Leads with no action taken yet. */
    public int getNewLeadsCount() {
        return count("SELECT COUNT(*) FROM leads WHERE lead_guid NOT IN (SELECT lead_action_guid FROM lead_actions WHERE lead_action_guid IS NOT NULL)");
    }

    /** Actions set for the given day (times in ms). */
    public int getCountActionsForTheDay(Long dayStart, Long dayEnd) {
        return count("SELECT COUNT(*) FROM lead_actions WHERE CAST(lead_action_value AS INTEGER) BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER)", String.valueOf(dayStart), String.valueOf(dayEnd));
    }

    /** A lead the server accepted takes the server's ids. */
    public void updateLeadUploadStatus(String cid, String mid, String guid) {
        update("leads", cv("leadId", cid, "leadMid", mid), "lead_guid=?", guid);
    }

    public List<AccountPendingBean> getAllPendingAccount() {
        return pendingAccounts("pending_account");
    }

    public List<AccountPendingBean> getAllPendingAccountAddress() {
        return pendingAccounts("pending_account_address");
    }

    public List<AccountPendingBean> getAllPendingAccountProfile() {
        return pendingAccounts("pending_account_profile");
    }

    public List<AccountPendingBean> getAllPendingAccountDelete() {
        return pendingAccounts("pending_account_delete");
    }

    public List<AccountPendingBean> getAllPendingLeads() {
        return pendingAccounts("pending_lead");
    }

    public List<AccountPendingBean> getAllPendingActionLeads() {
        return pendingAccounts("pending_lead_action");
    }

    private List<AccountPendingBean> pendingAccounts(String table) {
        return rows(AccountPendingBean.class, "SELECT * FROM " + table + " ORDER BY id");
    }

    public void deletePendingAccountData(String id) {
        delete("pending_account", "id=?", id);
    }

    public void deletePendingAccountAddressData(String id) {
        delete("pending_account_address", "id=?", id);
    }

    public void deletePendingAccountProfileData(String guid) {
        delete("pending_account_profile", "guid=?", guid);
    }

    public void deletePendingAccountDeleteData(String id) {
        delete("pending_account_delete", "id=?", id);
    }

    /** Removes a sent lead (or account) row by its guid. */
    public void deletePendingAccountDataByGuid(String guid) {
        delete("pending_lead", "guid=?", guid);
        delete("pending_account", "guid=?", guid);
    }

    public void deletePendingLeadActionDataById(String id) {
        delete("pending_lead_action", "id=?", id);
    }

    /** "2": the server answered that the account is a duplicate. */
    public void updatePendingAccountUploadStatus(String id, String status) {
        update("pending_account", cv("upload_status", status), "id=?", id);
    }

    public void updateAccountUploadStatus(String id, String status) {
        update("accounts", cv("upload_status", status), "account_id=?", id);
    }

    public void updateAccountAddressId(String id, String addressId) {
        update("accounts", cv("account_address_id", addressId), "account_id=?", id);
    }

    public LinkedHashMap<String, String> getAllAccountsIDsGuids() {
        return pairs(String.class, String.class, "SELECT account_id, guid FROM accounts");
    }

    public LinkedHashMap<String, String> getAllAccountsGuidsNames() {
        return pairs(String.class, String.class, "SELECT guid, account_name FROM accounts");
    }

    // ------------------------------------------------------------------ account and lead screens and their pulls

    /** Pulled or edited accounts; one already stored keeps its local account_id, a new one takes its row id. */
    public long insertAccountsData(List<AccountsDetailsBean> accounts) {
        LinkedHashMap<String, String> ids = pairs(String.class, String.class, "SELECT guid, account_id FROM accounts");
        for (AccountsDetailsBean account : accounts) account.setAccount_id(ids.get(account.getGuid()));
        long last = insertAll("accounts", accounts);
        getWritableDatabase().execSQL("UPDATE accounts SET account_id=_id WHERE account_id IS NULL");
        return last;
    }

    /** Live accounts (the server marks removed ones "0") by name. */
    public ArrayList<AccountsDetailsBean> getAllAccounts() {
        return rows(AccountsDetailsBean.class, "SELECT * FROM accounts WHERE COALESCE(account_status,'1')<>'0' ORDER BY account_name COLLATE NOCASE");
    }

    public AccountsDetailsBean getAccountDetails(String guid) {
        return first(rows(AccountsDetailsBean.class, "SELECT * FROM accounts WHERE guid=?", guid));
    }

    /**
     * Stores an account added or edited on the device and queues it (add_accounts/upload) and its
     * address (add_accounts/address) under its account_id, the id the upload results are written back to.
     */
    public void insertPendingAccountData(AccountsDetailsBean account, String accountJson, String addressJson) {
        insertAccountsData(Collections.singletonList(account));
        String id = text("SELECT account_id FROM accounts WHERE guid=?", account.getGuid());
        getWritableDatabase().insertWithOnConflict("pending_account", null, cv("id", id, "guid", account.getGuid(), "acc_name",
                account.getAccount_name(), "json", accountJson, "time", now(), "upload_status", "0"), SQLiteDatabase.CONFLICT_REPLACE);
        getWritableDatabase().insertWithOnConflict("pending_account_address", null, cv("id", id, "guid", account.getGuid(), "acc_name",
                account.getAccount_name(), "json", addressJson, "time", now(), "upload_status", "0"), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertAccountProfileFields(List<AccounProfileFieldBean> fields) {
        insertAll("account_profile_fields", fields);
    }

    /** Profile values, one per account (guid) and field. */
    public void insertAccountProfileFieldData(List<AccountProfileFieldDataBean> values) {
        insertAll("account_profile_data", values);
    }

    /** The live profile fields by weight, each with this account's value and option id. */
    public ArrayList<AccounProfileFieldBean> getAccountProfileFields(String accountGuid) {
        return rows(AccounProfileFieldBean.class, "SELECT f.profile_field_id, f.profile_field_name, f.profile_field_option,"
                + " f.profile_field_weight, f.profile_status, d.field_value AS profile_value, d.field_value_id AS profile_value_id"
                + " FROM account_profile_fields f LEFT JOIN account_profile_data d ON d.field_id=f.profile_field_id AND d.account_id=?"
                + " WHERE COALESCE(f.profile_status,'1')<>'0' ORDER BY CAST(f.profile_field_weight AS INTEGER)", accountGuid);
    }

    /** Queues an account's profile values (accounts_field_data/upload); the latest edit replaces one not yet sent. */
    public void insertPendingAccountProfileData(String guid, String accName, String json) {
        delete("pending_account_profile", "guid=?", guid);
        getWritableDatabase().insert("pending_account_profile", null, cv("guid", guid, "acc_name", accName, "json", json,
                "time", now(), "upload_status", "0"));
    }

    public void insertLeadsData(List<LeadsBean> leads) {
        insertAll("leads", leads);
    }

    /** "newleads": the leads with no action yet (as getNewLeadsCount counts them); otherwise every lead. Newest first. */
    public ArrayList<LeadsBean> getAllLeads(String filter) {
        return rows(LeadsBean.class, "SELECT * FROM leads WHERE (?<>'newleads' OR lead_guid NOT IN (SELECT lead_action_guid FROM lead_actions"
                + " WHERE lead_action_guid IS NOT NULL)) ORDER BY CAST(lead_created AS INTEGER) DESC", filter);
    }

    public LeadsBean getLeadDetails(String leadId) {
        return first(rows(LeadsBean.class, "SELECT * FROM leads WHERE leadId=?", leadId));
    }

    /** A lead changed on the device: stored and queued (lead_info/upload), one pending row per lead. */
    public void insertPendingLeadData(LeadsBean lead, String json) {
        insertLeadsData(Collections.singletonList(lead));
        delete("pending_lead", "guid=?", lead.getLead_guid());
        getWritableDatabase().insert("pending_lead", null, cv("guid", lead.getLead_guid(), "acc_name", lead.getLeadName(), "json", json,
                "time", now(), "upload_status", "0"));
    }

    public void insertLeadConfigData(List<LeadConfigBean> configs) {
        insertAll("lead_config", configs);
    }

    /** Live settings of one type as id to name, by weight. */
    public LinkedHashMap<Integer, String> getLeadConfigData(String type) {
        return pairs(Integer.class, String.class, "SELECT lead_configid, lead_config_name FROM lead_config WHERE lead_config_type=?"
                + " AND lead_config_status<>0 ORDER BY lead_config_weight", type);
    }

    /** Pulled or recorded actions; the same action (lead, type, created time) pulled again replaces the stored one. */
    public void insertLeadActionsData(List<LeadActionBean> actions) {
        for (LeadActionBean action : actions) {
            delete("lead_actions", "lead_action_guid=? AND lead_action_type=? AND lead_action_created=?", action.getLead_action_guid(),
                    String.valueOf(action.getLead_action_type()), action.getLead_action_created());
            getWritableDatabase().insert("lead_actions", null, cv("lead_action_guid", action.getLead_action_guid(),
                    "lead_action_type", String.valueOf(action.getLead_action_type()), "lead_action_name", action.getLead_action_name(),
                    "lead_action_desc", action.getLead_action_desc(), "lead_action_value", action.getLead_action_value(),
                    "lead_action_created", action.getLead_action_created(), "lead_action_status", String.valueOf(action.getLead_action_status())));
        }
    }

    /** A lead's actions, latest set time first. */
    public ArrayList<LeadActionBean> getLeadActions(String leadGuid) {
        return rows(LeadActionBean.class, "SELECT * FROM lead_actions WHERE lead_action_guid=? ORDER BY CAST(lead_action_value AS INTEGER) DESC", leadGuid);
    }

    /** The actions set for the window getCountActionsForTheDay counts, in time order. */
    public ArrayList<LeadActionBean> getActionsForTheDay(Long dayStart, Long dayEnd) {
        return rows(LeadActionBean.class, "SELECT * FROM lead_actions WHERE CAST(lead_action_value AS INTEGER) BETWEEN CAST(? AS INTEGER)"
                + " AND CAST(? AS INTEGER) ORDER BY CAST(lead_action_value AS INTEGER)", String.valueOf(dayStart), String.valueOf(dayEnd));
    }

    /** An action recorded on the device: stored (so the counts and lists include it) and queued (leads_action_data/upload). */
    public void insertPendingLeadActionData(LeadActionBean action, String leadName, String json) {
        insertLeadActionsData(Collections.singletonList(action));
        getWritableDatabase().insert("pending_lead_action", null, cv("guid", action.getLead_action_guid(), "acc_name", leadName,
                "json", json, "time", now(), "upload_status", "0"));
    }

    // ------------------------------------------------------------------ instant alerts and notifications

    /** Alerts pulled again keep the mute choice made on the device (unmuted, "0", at first). */
    public long insertAllInstantAlerts(ArrayList<InstantAlertBean> alerts) {
        HashMap<String, String> muted = pairs(String.class, String.class, "SELECT alertId, muteStatus FROM instant_alerts");
        for (InstantAlertBean bean : alerts) {
            bean.setMuteStatus(muted.containsKey(bean.getAlertId()) ? muted.get(bean.getAlertId()) : "0");
        }
        return insertAll("instant_alerts", alerts);
    }

    /** All alerts or those of one discussion. */
    public ArrayList<InstantAlertBean> getAllInstantAlerts(String discussionToken) {
        return rows(InstantAlertBean.class, "SELECT * FROM instant_alerts WHERE ?='' OR discussion_token=?"
                + " ORDER BY rowid", discussionToken, discussionToken);
    }

    public ArrayList<String> getAllInstantAlertFirebaseIds() {
        return list(String.class, "SELECT DISTINCT discussion_token FROM instant_alerts");
    }

    public void toggleMuteStatus(String alertId, String muteStatus) {
        update("instant_alerts", cv("muteStatus", muteStatus), "alertId=?", alertId);
    }

    /** Stores alert messages; a message already stored is replaced, so each fetch reports its rows. */
    public long insertAllInstantAlertData(ArrayList<InstantAlertDataBean> messages) {
        return insertAll("instant_alert_data", messages);
    }

    /** Messages of a discussion of one type ("Alert" or "Exceptions"), optionally within a time range. */
    public ArrayList<InstantAlertDataBean> getAllInstantAlertData(String firebaseId, String chatId, String type, String from, String to) {
        return rows(InstantAlertDataBean.class, "SELECT * FROM instant_alert_data WHERE firebaseId=? AND type=?"
                + " AND (?='' OR chatId=?) AND (?='' OR CAST(time AS INTEGER)>=CAST(? AS INTEGER))"
                + " AND (?='' OR CAST(time AS INTEGER)<=CAST(? AS INTEGER)) ORDER BY CAST(time AS INTEGER)",
                firebaseId, type, chatId, chatId, from, from, to, to);
    }

    /** Marks every message of a discussion read. */
    public void updateAllInstantAlertData(String firebaseId, String time) {
        update("instant_alert_data", cv("viewedTime", time), "firebaseId=?", firebaseId);
    }

    public int getUnreadAlertCount(String firebaseId) {
        return count("SELECT COUNT(*) FROM instant_alert_data WHERE firebaseId=? AND COALESCE(viewedTime,'0') IN ('0','')", firebaseId);
    }

    /** Messages received today in a discussion. */
    public int getResponseCount(String firebaseId) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return count("SELECT COUNT(*) FROM instant_alert_data WHERE firebaseId=? AND CAST(time AS INTEGER)>=CAST(? AS INTEGER)", firebaseId, String.valueOf(day.getTimeInMillis() / 1000));
    }

    public void deleteFirebaseLocalChat(String chatId, String firebaseId) {
        delete("instant_alert_data", "chatId=? AND firebaseId=?", chatId, firebaseId);
    }

    public void insertAllInstantSummary(ArrayList<InstantSummaryDataBean> summaries) {
        insertAll("instant_summary", summaries);
    }

    public ArrayList<InstantSummaryDataBean> getInstantSummaryData(String firebaseId, String timestamp) {
        return rows(InstantSummaryDataBean.class, "SELECT * FROM instant_summary WHERE (?='' OR firebaseId=?)"
                + " AND (?='' OR timestamp=?) ORDER BY CAST(timestamp AS INTEGER) DESC", firebaseId, firebaseId, timestamp, timestamp);
    }

    public void insertNotificationData(String nid, String type, String message) {
        getWritableDatabase().insert("notifications", null, cv("nid", nid, "type", type, "msg", message, "timestamp", String.valueOf(System.currentTimeMillis())));
    }

    /** Messages of the notifications received after the given time (ms). */
    public ArrayList<String> getAllNotificationByTimestamp(long since) {
        return list(String.class, "SELECT msg FROM notifications WHERE timestamp>CAST(? AS INTEGER) ORDER BY timestamp DESC", String.valueOf(since));
    }

    // ------------------------------------------------------------------ forms: definitions

    /** Form instances (one per due date); an instance pulled again replaces the stored one. */
    public long insertReportList(List<ReportListBean> reports, String lastPulledTime) {
        return insertAll("reports", reports);
    }

    public List<ReportListBean> getReportListToCheckAlreadyStored() {
        return rows(ReportListBean.class, "SELECT * FROM reports");
    }

    public void deleteReportsFromReportList(HashSet<String> rids) {
        for (String rid : rids) delete("reports", "rid=?", rid);
    }

    /** Forms the server closed: their instances and fields go. */
    public void deleteReports(Set<Integer> nids) {
        for (Integer nid : nids) {
            delete("reports", "nid=?", String.valueOf(nid));
            delete("webform_fields", "nodeId=?", String.valueOf(nid));
            delete("webform_options", "nid=?", String.valueOf(nid));
        }
    }

    public void UpdateReportListWeight(List<ReportListBean> reports) {
        for (ReportListBean bean : reports) {
            update("reports", cv("form_weight", bean.getForm_weight()), "nid=?", String.valueOf(bean.getNid()));
        }
    }

    /** The form rules per nid. */
    public long updateReportRules(HashMap<String, String> rules) {
        long id = 0;
        for (Map.Entry<String, String> rule : rules.entrySet()) {
            id = getWritableDatabase().insert("report_rules", null, cv("nid", rule.getKey(), "rules_info", rule.getValue()));
        }
        return id;
    }

    /** The form's rules text ("0" or JSON, e.g. with "branching"). */
    public String getRulesBasedOnNid(String nid) {
        return text("SELECT rules FROM reports WHERE nid=? LIMIT 1", nid);
    }

    /** Nids whose fields are stored. */
    public List<Integer> getExistingWebFormNid() {
        return list(Integer.class, "SELECT DISTINCT nodeId FROM webform_fields");
    }

    public void insertWebfromFields(List<WebformBean> fields) {
        insertAll("webform_fields", fields);
    }

    public void insertWebfromFieldskeyValueOptions(List<WebformKeyValueBean> options) {
        insertAll("webform_options", options);
    }

    public long insertFormFieldPoints(ArrayList<FormFieldPointsBean> points) {
        return insertAll("form_points", points);
    }

    /** The form's fields as stored from node/{nid}. */
    public List<WebformBean> getWebformFields(String nid) {
        return rows(WebformBean.class, "SELECT * FROM webform_fields WHERE nodeId=? ORDER BY weight", nid);
    }

    /** The options of the form's choice fields, in their stored order. */
    public List<WebformKeyValueBean> getWebformOptions(String nid) {
        return rows(WebformKeyValueBean.class, "SELECT * FROM webform_options WHERE nid=? ORDER BY rowid", nid);
    }

    /** The form's points rules (form_points). */
    public List<FormFieldPointsBean> getFormFieldPoints(String nid) {
        return rows(FormFieldPointsBean.class, "SELECT * FROM form_points WHERE nid=?", nid);
    }

    /** The points a submission earned, as stored when it was submitted. */
    public float getSubmittedPoints(String sid) {
        List<Float> points = list(Float.class, "SELECT TOTAL(points) FROM form_submitted_points WHERE sid=?", sid);
        return points.isEmpty() ? 0 : points.get(0);
    }

    /** 1 when the form gives points (such a form may be submitted once), else 0. */
    public int getPointsandSubmissionValue(int nid, boolean pointsForm) {
        return count("SELECT COUNT(*) FROM reports WHERE nid=? AND points_form=?", String.valueOf(nid), pointsForm ? "1" : "0") > 0 ? 1 : 0;
    }

    /**
     * Active form instances by occurrence type ("0" on demand, "1" periodic), rid and status;
     * rdid names an instance to leave out (one already submitted). Empty values do not filter.
     */
    public List<ReportListBean> getReportList(String occurrenceType, String rid, String status, String rdid) {
        return rows(ReportListBean.class, "SELECT * FROM reports WHERE status=1" + REPORT_FILTER + " AND (?='' OR rdid<>?)"
                + " ORDER BY CAST(form_weight AS INTEGER), title", occurrenceType, occurrenceType, rid, rid, status, status, rdid, rdid);
    }

    /** One row per active form. */
    public ArrayList<ReportListBean> getFullReportList(String occurrenceType, String rid, String status, String rdid) {
        return rows(ReportListBean.class, "SELECT * FROM reports WHERE status=1" + REPORT_FILTER
                + " GROUP BY nid ORDER BY CAST(form_weight AS INTEGER), title", occurrenceType, occurrenceType, rid, rid, status, status);
    }

    public int getReportListCount(String occurrenceType, String rid, String status, String rdid) {
        return getFullReportList(occurrenceType, rid, status, rdid).size();
    }

    /** The three forms received last. */
    public List<ReportListBean> getRecentThreeReportList() {
        return rows(ReportListBean.class, "SELECT * FROM reports WHERE status=1 AND occurrenceType='0' GROUP BY nid ORDER BY MAX(rowid) DESC LIMIT 3");
    }

    /** The definition of a submitted form (any state). */
    public List<ReportListBean> getReportListFromSubmitted(String occurrenceType, String rid, String status, String rdid) {
        return rows(ReportListBean.class, "SELECT * FROM reports WHERE 1=1" + REPORT_FILTER + " AND (?='' OR rdid=?)",
                occurrenceType, occurrenceType, rid, rid, status, status, rdid, rdid);
    }

    public List<ReportListBean> getReportListFromNid(String nid) {
        return rows(ReportListBean.class, "SELECT * FROM reports WHERE nid=? ORDER BY CAST(dueDate AS INTEGER) DESC", nid);
    }

    /** Title and occurrence type (as outbox type) of a form. */
    public OutboxListBean getReportTitleFromNid(String nid) {
        return first(rows(OutboxListBean.class, "SELECT title, occurrenceType AS type, nid FROM reports WHERE nid=? LIMIT 1", nid));
    }

    /** The due dates of a periodic form's last three instances. */
    public String getPeriodicLastThreeDates(String nid) {
        return list(String.class, "SELECT dueDate FROM reports WHERE nid=? ORDER BY CAST(dueDate AS INTEGER) DESC LIMIT 3", nid).toString();
    }

    // ------------------------------------------------------------------ forms: submissions, outbox and drafts

    /** Submissions with the given state ("0": waiting to be sent), oldest first. */
    public List<WebformReportDataJSON> retrieveWebfromReportDataJSON(String status) {
        return rows(WebformReportDataJSON.class, "SELECT * FROM webform_report_json WHERE status=? ORDER BY sid", status);
    }

    /** Submissions still in the outbox: waiting, or refused as duplicate ("-1"), already sent ("-2") or closed ("-3"). */
    public List<WebformReportDataJSON> retrieveWebfromReportDataJSONOutbox() {
        return rows(WebformReportDataJSON.class, "SELECT * FROM webform_report_json WHERE status<>'1' ORDER BY sid");
    }

    public void updateWebfromReportDataJSONDuplicate(String sid, String status, String data) {
        update("webform_report_json", cv("status", status, "data", data), "sid=?", sid);
    }

    public void updateWebfromReportDataServerSid(String sid, String serverSid) {
        update("webform_report_json", cv("server_sid", serverSid), "sid=?", sid);
    }

    /** The field values of a submission (optionally of one form). */
    public List<WebformReportDataBean> getSubmittedReportDetails(String sid, String nid) {
        return rows(WebformReportDataBean.class, "SELECT * FROM webform_report_data WHERE sid=?"
                + " AND (?='' OR nid=?) ORDER BY rowid", sid, nid, nid);
    }

    /** Remembers the S3 name of a field's file once it is uploaded. */
    public void insertWebformUploadedFileData(String nid, String sid, String fieldId, String fileName) {
        getWritableDatabase().insert("webform_files", null, cv("nid", nid, "sid", sid, "field_id", fieldId, "file_name", fileName));
    }

    public HashMap<Integer, String> getUploadedFileInfo(String sid, String nid) {
        return pairs(Integer.class, String.class, "SELECT field_id, file_name FROM webform_files WHERE sid=? AND nid=?", sid, nid);
    }

    /**
     * Submitted forms of one rid (given first, or third when the first is empty; "0" is none) and
     * occurrence type, in rid order.
     */
    public List<WebformReportBean> getSubmittedReportList(String rid, String occurrenceType, String otherRid, String nid) {
        String wanted = !rid.isEmpty() ? rid : "0".equals(otherRid) ? "" : otherRid;
        return rows(WebformReportBean.class, "SELECT * FROM webform_reports WHERE (?='' OR rid=?)"
                + " AND (?='' OR rid IN (SELECT rid FROM reports WHERE occurrenceType=?)) AND (?='' OR nid=?)"
                + " ORDER BY rid, CAST(submittedTime AS INTEGER) DESC", wanted, wanted, occurrenceType, occurrenceType, nid, nid);
    }

    /** Submissions of a form made between two times (ms). */
    public int getSubmittedReportSubmittedTimeByDatesCount(String isUploaded, String nid, String from, String to, int rdid) {
        return count("SELECT COUNT(*) FROM webform_reports WHERE nid=? AND CAST(submittedTime AS INTEGER) BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER)", nid, from, to);
    }

    public long deleteWebfromReportDataJSON(int sid) {
        return delete("webform_report_json", "sid=?", String.valueOf(sid));
    }

    public long deletWebformReportData(int sid) {
        return delete("webform_report_data", "sid=?", String.valueOf(sid));
    }

    public long deleteFormSubmittedFieldPoints(int sid) {
        return delete("form_submitted_points", "sid=?", String.valueOf(sid));
    }

    public long deleteWebformCodeData(int sid) {
        return delete("webform_code_data", "sid=?", String.valueOf(sid));
    }

    /** Saved drafts not tied to a submission (optionally of one form), newest first. */
    public List<WebformDraftFormBean> getAllPendingDraftList(String nid) {
        return rows(WebformDraftFormBean.class, "SELECT * FROM drafts WHERE COALESCE(sid,'0') IN ('0','')"
                + " AND (?='' OR nid=?) ORDER BY CAST(date AS INTEGER) DESC, pid DESC", nid, nid);
    }

    /** The draft kept with a submission, to edit and resubmit it. */
    public ArrayList<WebformDraftFormBean> getAllPendingDraftListBySid(String sid, String nid) {
        return rows(WebformDraftFormBean.class, "SELECT * FROM drafts WHERE sid=? AND nid=? ORDER BY pid DESC", sid, nid);
    }

    /** Drafts of periodic forms (neither on demand, 1, nor account, 3). */
    public ArrayList<WebformDraftFormBean> getAllPeriodicDraftList() {
        return rows(WebformDraftFormBean.class, "SELECT * FROM drafts WHERE form_type NOT IN (1,3) ORDER BY pid");
    }

    /** Deletes one draft, or all of them when pid is empty. */
    public void deleteWebformDraftData(String pid) {
        if (pid.isEmpty()) delete("drafts", null);
        else delete("drafts", "pid=?", pid);
    }

    // ------------------------------------------------------------------ helpers

    /** CREATE TABLE with the bean's fields as columns, an autoincrement key and a REPLACE key. */
    private static void table(SQLiteDatabase db, String name, Class<?> bean, String key, String unique, String... extra) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + name + " (\"" + (key == null ? "_id" : key) + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
        if (bean != null) {
            for (Field field : fields(bean).values()) {
                if (field.getName().equals(key)) continue;
                Class<?> type = field.getType();
                sql.append(", \"").append(field.getName()).append(type == String.class ? "\" TEXT"
                        : type == float.class || type == Float.class || type == double.class ? "\" REAL" : "\" INTEGER");
            }
        }
        for (String column : extra) sql.append(", ").append(column);
        if (unique != null) sql.append(", UNIQUE(").append(unique).append(") ON CONFLICT REPLACE");
        db.execSQL(sql.append(")").toString());
    }

    /** The bean's plain fields (text, numbers, flags), by name. */
    private static synchronized LinkedHashMap<String, Field> fields(Class<?> bean) {
        LinkedHashMap<String, Field> fields = FIELDS.get(bean);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            List<Class<?>> plain = Arrays.<Class<?>>asList(String.class, int.class, Integer.class, long.class, Long.class,
                    float.class, Float.class, double.class, boolean.class, Boolean.class);
            for (Field field : bean.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && plain.contains(field.getType())) {
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            FIELDS.put(bean, fields);
        }
        return fields;
    }

    /** Writes the beans in one transaction; returns the row id of the last one stored (0: none). */
    private long insertAll(String table, List<?> beans) {
        return insertAll(table, beans, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private long insertAll(String table, List<?> beans, int conflict) {
        SQLiteDatabase db = getWritableDatabase();
        long last = 0;
        db.beginTransaction();
        try {
            for (Object bean : beans) {
                ContentValues values = new ContentValues();
                for (Field field : fields(bean.getClass()).values()) {
                    Object value = field.get(bean);
                    if (value == null || value instanceof String) values.put(field.getName(), (String) value);
                    else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value);
                    else if (value instanceof Number) values.put(field.getName(), value instanceof Float || value instanceof Double
                            ? Double.valueOf(((Number) value).doubleValue()) : Long.valueOf(((Number) value).longValue()));
                }
                long id = db.insertWithOnConflict(table, null, values, conflict);
                if (id > 0) last = id;
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            db.endTransaction();
        }
        return last;
    }

    /** Reads each row into a new bean, setting the field named like each column. */
    private <T> ArrayList<T> rows(Class<T> bean, String sql, String... args) {
        ArrayList<T> result = new ArrayList<>();
        LinkedHashMap<String, Field> fields = fields(bean);
        // a caller's null id (e.g. an extra that was not passed) matches nothing, as the text "null"
        for (int i = 0; i < args.length; i++) if (args[i] == null) args[i] = "null";
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                T row = bean.getDeclaredConstructor().newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field field = fields.get(c.getColumnName(i));
                    Object value = field == null ? null : value(c, i, field.getType());
                    if (value != null) field.set(row, value);
                }
                result.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return result;
    }

    /** First column to second column of each row. */
    private <K, V> LinkedHashMap<K, V> pairs(Class<K> keyType, Class<V> valueType, String sql, String... args) {
        LinkedHashMap<K, V> result = new LinkedHashMap<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                if (!c.isNull(0)) result.put(keyType.cast(value(c, 0, keyType)), valueType.cast(value(c, 1, valueType)));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** First column of each row. */
    private <T> ArrayList<T> list(Class<T> type, String sql, String... args) {
        ArrayList<T> result = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                if (!c.isNull(0)) result.add(type.cast(value(c, 0, type)));
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static Object value(Cursor c, int i, Class<?> type) {
        if (c.isNull(i)) return null;
        if (type == String.class) {
            // Whole numbers from SUM/MAX read as "10", not "10.0".
            if (c.getType(i) == Cursor.FIELD_TYPE_FLOAT && c.getDouble(i) == Math.rint(c.getDouble(i))) return String.valueOf((long) c.getDouble(i));
            return c.getString(i);
        }
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == float.class || type == Float.class) return c.getFloat(i);
        if (type == double.class) return c.getDouble(i);
        return c.getInt(i) != 0;
    }

    private static <T> T first(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private int count(String sql, String... args) {
        List<Integer> counts = list(Integer.class, sql, args);
        return counts.isEmpty() ? 0 : counts.get(0);
    }

    /** First column of the first row, or "". */
    private String text(String sql, String... args) {
        List<String> texts = list(String.class, sql, args);
        return texts.isEmpty() ? "" : texts.get(0);
    }

    private int update(String table, ContentValues values, String where, String... args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    private int delete(String table, String where, String... args) {
        return getWritableDatabase().delete(table, where, args);
    }

    private static ContentValues cv(String... namesAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < namesAndValues.length; i += 2) values.put(namesAndValues[i], namesAndValues[i + 1]);
        return values;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
