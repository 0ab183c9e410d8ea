/*
 * Keeps local tables in step with the server for one account, one job at a time. onHandleWork
 * reads the saved credentials and the job's boolean extras, then, when online, runs a fixed
 * sequence of pulls on the job thread: a few on every job, others only when their flag is set.
 * Each pull calls WebServiceUtil, checks its shared response code and a minimum body length,
 * parses the body with JSONUtil or inline org.json code, and writes the rows through
 * GarvezoDatabaseHandler. The chat pull registers Firebase single-value listeners whose results
 * arrive later and are stored on threads of their own. Screens learn of results only through
 * broadcast actions.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.MyJobIntentService;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.Badges;
import garmevo.infogeonlib.POJO.BadgesDataBean;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.DocumentSummaryBean;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.POJO.ModuleChatDataBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.MyPinsDataBean;
import garmevo.infogeonlib.POJO.PollResultInfoDataBean;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizOptionListBean;
import garmevo.infogeonlib.POJO.QuizPollOptionListBean;
import garmevo.infogeonlib.POJO.QuizPollQuestionListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.POJO.RewardsDataBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.WebinarDataBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pulls each kind of content from the web services into the local database through
 * GarvezoDatabaseHandler and announces results with broadcasts. Most pulls send a stored time and
 * save the current time after a successful insert, so the next run asks only for what changed
 * since then.
 */
public class DownloadContentService extends MyJobIntentService {

    /**
     * Fixed id handed to the base class with every enqueue of this service, so all work for this
     * class shares one job id.
     */
    private static final int JOB_ID = 4;
    private static final String TAG = "DownloadService";
    /**
     * Static, so every instance shares them; they are overwritten at the start of each job and
     * sent with every web-service call made afterwards, including by pulls still running from the
     * same job.
     */
    private static String cookie, token;
    Context dContext;
    /**
     * Holds the per-kind "pulled time" strings; a missing key reads as "0", which the pulls treat
     * as "never pulled".
     */
    private SharedPreferences sharedPreferences;
    /**
     * One editor for the whole job; each save calls commit(), which writes to disk synchronously
     * before the next pull starts.
     */
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Created fresh in each onHandleWork and also used later by the Firebase callbacks, which can
     * fire after the job body has returned.
     */
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    /**
     * Each flag is copied from a boolean extra of the incoming intent at the start of
     * onHandleWork; an extra that is absent reads as false, so that group of pulls is skipped.
     */
    private boolean channel_flag = false, module_flag = false, docs_flag = false, quiz_flag = false, html5_flag = false, poll_flag = false;
    private boolean quiz_score_flag = false, firebase_flag = false, doc_metrics_flag = false;

    /**
     * Entry point for callers: queues the intent as work for this service under JOB_ID, and
     * onHandleWork later receives it.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DownloadContentService.class, JOB_ID, work);
    }

    /**
     * Runs one whole sync for one queued intent. Setup and the pull sequence sit inside one try;
     * the pulls catch their own exceptions, so the outer catch only ends the job early when setup
     * or a step outside the pull methods throws. The log line and stopSelf below run in either
     * case.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        System.out.println("Service Module Doc Content Started!");

        try {
            dContext = DownloadContentService.this;
            // The private "garvezo" preferences file is shared with the rest of the app; the
            // pulled-time keys, "chat_profile" and "cert_templates_data" below are all written
            // into it.
            sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
            editSharedPreferences = sharedPreferences.edit();
            garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

            // Credentials are read once per job, before the pulls start.
            HashMap<String, String> cookie_token = GarvezoUtil.getCookieToken(DownloadContentService.this);
            // The map keys "Cookie" and "token" are case-sensitive; if the map lacks one, get
            // returns null and that null is what the web-service calls receive.
            cookie = cookie_token.get("Cookie");
            token = cookie_token.get("token");

            // Extra names differ from field names ("module_docs" sets docs_flag, "HTML" sets
            // html5_flag), so callers must use the strings shown here.
            channel_flag = intent.getBooleanExtra("channel", false);
            module_flag = intent.getBooleanExtra("module", false);
            docs_flag = intent.getBooleanExtra("module_docs", false);
            quiz_flag = intent.getBooleanExtra("Quiz", false);
            html5_flag = intent.getBooleanExtra("HTML", false);
            quiz_score_flag = intent.getBooleanExtra("QuizScore", false);
            firebase_flag = intent.getBooleanExtra("firebase", false);
            doc_metrics_flag = intent.getBooleanExtra("doc_metrics", false);

            // When offline nothing is pulled and no broadcast is sent, not even the home refresh,
            // so a screen waiting on that broadcast gets no reply from this job.
            if (GarvezoUtil.isOnline(DownloadContentService.this)) {
                // All pulls below run one after another on this one thread, which lets each of
                // them read WebServiceUtil.responseMessageCode right after its own call.
                // The body runs on the job's own thread, so onHandleWork returns only after it
                // ends and the next job starts after that.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // These four run on every online job whatever the flags say; rewards and
                        // badges send their own broadcasts when they store rows.
                        getRewardsData();
                        getBadgesData();
                        getAllBadgesData();
                        getCertificateTemplatesData();

                        // Only this and getAllModulesData send the channel broadcast; with
                        // channel_flag off and module_flag on, the channel broadcast still arrives
                        // after a successful module insert.
                        if (channel_flag)
                            getAllChannlesData();
                        if (doc_metrics_flag)
                            getAllModulesDocumentMetricsData();

                        // The documents pull itself already calls the document metrics pull and
                        // the three showcase pulls, so with this flag set those showcase pulls run
                        // twice in one job; the second call sends whatever pulled time the first
                        // one saved.
                        if (docs_flag) {
                            getAllModulesDocumentsData();
                            // getAllQuizOptionsData ends by sending the docs broadcast, so
                            // listeners hear it here, before the question, header, poll and
                            // showcase pulls below have stored anything.
                            getAllQuizOptionsData();
                            getAllQuizQuestionData();
                            getAllQuizHeaderData();
                            getAllQuizPollOptionsData();
                            getAllQuizPollQuestionData();
                            getModuleShowcaseSubmissionsData();
                            getModuleShowcaseVotesData();
                            getModuleShowcaseWinnersData();
                            getWebinarData();
                        }
                        // Runs after the documents group; on a successful insert it also prunes
                        // pins and sends both the channel and module broadcasts.
                        if (module_flag)
                            getAllModulesData();
                        // With docs_flag also set these three run a second time, each sending the
                        // pulled time its first run may have just saved, so the second request
                        // asks only for rows changed in between.
                        if (quiz_flag) {
                            getAllQuizOptionsData();
                            getAllQuizQuestionData();
                            getAllQuizHeaderData();
                        }
                        if (poll_flag) {
                            getAllQuizPollOptionsData();
                            getAllQuizPollQuestionData();
                        }

                        // These three run on every online job; the summary always asks for the
                        // full set, while ratings use their saved time.
                        getDocumentSummary();
                        getChatProfileUserData();
                        getAllModulesRatingsData();
                        // Only registers listeners and returns; the chat rows are written later on
                        // other threads, so the home refresh broadcast below usually goes out
                        // before they are stored.
                        if (firebase_flag)
                            getAllFirebaseChatList();
                        // The three score pulls here each send the training broadcast when their
                        // list is non-empty; the poll result pull sends none.
                        if (html5_flag) {
                            getAllModulesHTMLScoreData();
                            getAllModulesQuizScoreData();
                            getAllModulesScormScoreData();
                            getAllModulesLTIScoreData();
                            getAllModulesPollResultData();
                        }
                        // the home screen reloads its sections from what was stored and stops its
                        // refresh spinner
                        homeRefreshNotificationAction();
                    }
                }).run();
            }
        } catch (Exception ignore) {
        }
        // Reached after both a normal finish and an exception caught above.
        Log.d("DownloadService", "Service Content Stopping!");
        this.stopSelf();
    }

    /**
     * Pulls the channel list. A reply of 50 characters or fewer counts as "no change" and sends
     * the channel broadcast with 0, as do a non-200 code, an empty parse and an insert that
     * reports no rows; only a stored list sends 1 and saves the time.
     */
    public void getAllChannlesData() {

        try {

            // Two keys are read: the first picks bulk or incremental insert and is the one saved
            // on success; the second is what the server receives and is only read in this class.
            String last_updated_contents_timestamp = sharedPreferences.getString("last_contents_pulled_time", "0");
            String last_updated_contents_timestamp_new = sharedPreferences.getString("last_contents_pulled_time_new", "0");

            System.out.println("home last pulled channel launcher>>>>" + last_updated_contents_timestamp);

            List<ContentListDataBean> contentsList;
            // On the first pull the stored value is "0", so the server is asked for everything.
            String result = WebServiceUtil.callWebServiceContentList(cookie, token, last_updated_contents_timestamp_new);
            // responseMessageCode is a static field set by the call just made, so it must be read
            // before any other web-service call.
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                // Example: an empty JSON array "[]" is 2 characters and a short error object is
                // well under 50, so both are skipped without parsing.
                if (result.length() > 50) {
                    contentsList = JSONUtil.parseJSONContentList(result);
                    if (contentsList.size() > 0) {
                        long insertSuccess;
                        // When nothing has been saved yet the table is assumed empty and filled by
                        // the bulk insert; later runs use the row-by-row insert for the changed
                        // channels.
                        if (last_updated_contents_timestamp.equals("0"))
                            insertSuccess = garvezoDatabaseHandler.insertContentsBulkData(contentsList);
                        else
                            insertSuccess = garvezoDatabaseHandler.insertContentsData(contentsList);
                        System.out.println("content list inserted" + insertSuccess);
                        // The pulled time is saved only when rows were written, so a failed insert
                        // makes the next run ask again from the old time.
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_contents_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                            channelNotificationAction(1);
                        } else channelNotificationAction(0);

                    } else channelNotificationAction(0);

                } else channelNotificationAction(0);
            } else channelNotificationAction(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same shape as the channel pull, keyed on last_modules_pulled_time and answering with the
     * module broadcast; every failure path sends 0.
     */
    public void getAllModulesData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_modules_pulled_time", "0");

            List<ModulesDataBean> modulesList;
            String result = WebServiceUtil.callWebServiceModuleList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    modulesList = JSONUtil.parseJSONModulesList(result);
                    System.out.println("modules list json inserted" + modulesList.size());
                    if (modulesList.size() > 0) {
                        long insertSuccess;
                        // A stored time of "0" means no earlier module pull succeeded, so the bulk
                        // insert is used; any saved time switches to the incremental insert.
                        if (last_updated_contents_timestamp.equals("0"))
                            insertSuccess = garvezoDatabaseHandler.insertModulesBulkData(modulesList);
                        else
                            insertSuccess = garvezoDatabaseHandler.insertModulesData(modulesList);
                        System.out.println("modules list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_modules_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                            // The channel broadcast goes first so channel screens refresh too;
                            // moduleNotificationAction(1) then prunes stale pins before its own
                            // broadcast leaves.
                            channelNotificationAction(1);
                            moduleNotificationAction(1);
                        } else moduleNotificationAction(0);
                    } else moduleNotificationAction(0);
                } else moduleNotificationAction(0);
            } else moduleNotificationAction(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //TO SIMULTANEOUSLY LIST ALL THE DATA FROM FIREBASE TO SQLITE DATABASE
    private void getAllFirebaseChatList() {
        try {
            // Only modules the handler returns as having Firebase chat are walked; each gets four
            // listeners, under channels/<id>/messages, replies, deletes and likes.
            ArrayList<ModulesDataBean> modules_list = garvezoDatabaseHandler.getAllFirebaseModulesList();
            DatabaseReference rootReference = FirebaseDatabase.getInstance().getReference().child("channels");
            for (int p = 0; p < modules_list.size(); p++) {

                // Ids that are empty or the text "null" are skipped. A null id throws here
                // instead, and the outer catch then skips every remaining module.
                if (!modules_list.get(p).getFirebaseId().isEmpty() && !modules_list.get(p).getFirebaseId().equals("null")) {

                    ArrayList<ModuleChatDataBean> module_chats = garvezoDatabaseHandler.getAllChatListByFirebaseId(modules_list.get(p).getFirebaseId(), 0);
                    final String firebaseId = modules_list.get(p).getFirebaseId();
                    final DatabaseReference mRef = rootReference.child(modules_list.get(p).getFirebaseId()).child("messages");

                    // These three are registered before the messages query, but since all four are
                    // single-value reads answered later, the order they complete in is not fixed
                    // by this code.
                    setReplyFirebaseListener(modules_list.get(p).getFirebaseId(), rootReference);
                    setDeleteFirebaseListener(modules_list.get(p).getFirebaseId(), rootReference);
                    setLikesFirebaseListener(modules_list.get(p).getFirebaseId(), rootReference);

                    // The list read with 0 holds plain messages; an empty list means this chat has
                    // never been loaded on this device.
                    if (module_chats.size() == 0) {
                        // Writes a marker row for this chat with an empty key and "0" before the
                        // first load.
                        garvezoDatabaseHandler.insertModuleChatKeyTimestampData(firebaseId, "", "0");
                        // Only the 50 newest messages by key are fetched on first load; for
                        // example a chat with 300 messages stores keys 251 to 300 and older ones
                        // are not loaded here.
                        Query query = mRef.orderByKey().limitToLast(50);
                        // A single-value listener fires once with the current data and then
                        // detaches, so new messages are only picked up by a later job.
                        query.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                                // Firebase delivers onDataChange on the main thread on Android, so
                                // the conversion and database insert run on a new thread instead.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<ModuleChatDataBean> chatList = new ArrayList<>();
                                        // Every fetched message is marked as not a like, not a
                                        // reply and status "0", with its Firebase key and chat id
                                        // copied in, since those are not in the stored value
                                        // itself.
                                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                                            ModuleChatDataBean mdModule_chat = data.getValue(ModuleChatDataBean.class);
                                            mdModule_chat.setIsLike("0");
                                            mdModule_chat.setIsReply("0");
                                            mdModule_chat.setStatus("0");
                                            mdModule_chat.setKeyId(data.getKey());
                                            mdModule_chat.setFirebaseId(firebaseId);
                                            chatList.add(mdModule_chat);
                                        }
                                        // An empty snapshot writes nothing; on this first-load
                                        // path no chat count broadcast is sent.
                                        if (chatList.size() > 0)
                                            garvezoDatabaseHandler.insertModuleChatData(chatList);
                                    }
                                });
                                thread.start();
                            }

                            // A cancelled read is ignored: nothing is stored, nothing is
                            // broadcast, and the next job tries again from the same local state.
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    } else {
                        //GET LAST KEY STORED LOCALLY
                        final String key = module_chats.get(module_chats.size() - 1).getKeyId();
                        // startAt includes the key itself, so the newest stored message comes back
                        // again along with every newer one; the last element of the handler's list
                        // is taken as that newest key.
                        Query query = mRef.orderByKey().startAt(key);
                        query.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<ModuleChatDataBean> chatList = new ArrayList<>();
                                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                                            ModuleChatDataBean mdModule_chat = data.getValue(ModuleChatDataBean.class);
                                            mdModule_chat.setIsLike("0");
                                            mdModule_chat.setIsReply("0");
                                            mdModule_chat.setStatus("0");
                                            mdModule_chat.setKeyId(data.getKey());
                                            mdModule_chat.setFirebaseId(firebaseId);
                                            chatList.add(mdModule_chat);
                                        }

                                        // Only this incremental path can send the chat count
                                        // broadcast, and only when the insert reports success.
                                        if (chatList.size() > 0)
                                            if (garvezoDatabaseHandler.insertModuleChatData(chatList))
                                                moduleChatCountNotificationAction(1);

                                    }
                                });
                                thread.start();

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies deletions recorded under channels/<id>/deletes: each entry's key is stored and the
     * message it names is removed locally.
     */
    private void setDeleteFirebaseListener(final String firebaseId, DatabaseReference rootReference) {
        // Null or empty means no delete has been recorded for this chat yet, so the whole deletes
        // node is read.
        final String key = garvezoDatabaseHandler.getModuleChatDeleteKeyByFirebaseID(firebaseId);
        final DatabaseReference mRefDelete = rootReference.child(firebaseId).child("deletes");

        //NO STORED DELETE KEY: READ ALL DELETES, OTHERWISE START FROM THE STORED KEY
        if (key == null || key.isEmpty()) {
            // Unlike the other listeners, this one does its database work directly inside
            // onDataChange, without a new thread.
            mRefDelete.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        ModuleChatDataBean mdModule_chat = data.getValue(ModuleChatDataBean.class);
                        // The entry's key is stored before the delete, so the next job's query can
                        // start from it; startAt then returns that same entry again and its delete
                        // repeats.
                        garvezoDatabaseHandler.insertModuleChatKeyTimestampData(firebaseId, data.getKey(), "");
                        garvezoDatabaseHandler.deleteModuleChatData(firebaseId, mdModule_chat.getMessageId());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } else {
            // Starts at the stored key, inclusive, so at least the last applied delete comes back
            // if it still exists on the server.
            Query query_delete = mRefDelete.orderByKey().startAt(key);
            query_delete.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        ModuleChatDataBean mdModule_chat = data.getValue(ModuleChatDataBean.class);
                        garvezoDatabaseHandler.insertModuleChatKeyTimestampData(firebaseId, data.getKey(), "");
                        garvezoDatabaseHandler.deleteModuleChatData(firebaseId, mdModule_chat.getMessageId());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Loads replies for one chat into the same local chat table as messages, marked as replies;
     * replies are fetched in full the first time, with no 50-row limit.
     */
    private void setReplyFirebaseListener(final String firebaseId, DatabaseReference rootReference) {
        final DatabaseReference mRefReply = rootReference.child(firebaseId).child("replies");
        // The same handler call the message pull makes with 0; here 1 reads back the stored reply
        // rows.
        ArrayList<ModuleChatDataBean> module_chat_replies = garvezoDatabaseHandler.getAllChatListByFirebaseId(firebaseId, 1);

        if (module_chat_replies.size() == 0) {
            // The plain reference is used as a query, so the first load reads every reply under
            // this chat.
            Query query_reply = mRefReply;
            query_reply.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<ModuleChatDataBean> chatList = new ArrayList<>();
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                ModuleChatDataBean mdModule_chat = data.getValue(ModuleChatDataBean.class);
                                mdModule_chat.setIsLike("0");
                                // IsReply "1" is what separates these rows from plain messages in
                                // the shared table.
                                mdModule_chat.setIsReply("1");
                                mdModule_chat.setStatus("0");
                                mdModule_chat.setKeyId(data.getKey());
                                mdModule_chat.setFirebaseId(firebaseId);
                                chatList.add(mdModule_chat);
                            }

                            if (chatList.size() > 0)
                                garvezoDatabaseHandler.insertModuleChatData(chatList);
                        }
                    });
                    thread.start();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


        } else {
            //GET LAST KEY STORED LOCALLY
            final String key = module_chat_replies.get(module_chat_replies.size() - 1).getKeyId();
            // Same inclusive-start rule as the message pull: the newest stored reply is returned
            // again with the newer ones.
            Query query_reply = mRefReply.orderByKey().startAt(key);
            query_reply.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<ModuleChatDataBean> chatList = new ArrayList<>();
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                ModuleChatDataBean mdModule_chat = data.getValue(ModuleChatDataBean.class);
                                mdModule_chat.setIsLike("0");
                                mdModule_chat.setIsReply("1");
                                mdModule_chat.setStatus("0");
                                mdModule_chat.setKeyId(data.getKey());
                                mdModule_chat.setFirebaseId(firebaseId);
                                chatList.add(mdModule_chat);
                            }

                            if (chatList.size() > 0)
                                garvezoDatabaseHandler.insertModuleChatData(chatList);

                        }
                    });
                    thread.start();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Loads likes for one chat into the shared chat table; the structure matches the reply
     * listener, with 2 as the handler's selector and IsLike set instead.
     */
    private void setLikesFirebaseListener(final String firebaseId, DatabaseReference rootReference) {
        final DatabaseReference mRefLikes = rootReference.child(firebaseId).child("likes");
        // With 2 the handler returns the stored like rows; an empty list triggers a full read of
        // the likes node.
        ArrayList<ModuleChatDataBean> module_chat_likes = garvezoDatabaseHandler.getAllChatListByFirebaseId(firebaseId, 2);

        if (module_chat_likes.size() == 0) {
            Query query_likes = mRefLikes;
            query_likes.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<ModuleChatDataBean> chatList = new ArrayList<>();
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                ModuleChatDataBean mdModule_chat = data.getValue(ModuleChatDataBean.class);
                                // IsLike "1" with IsReply "0" marks the row as a like.
                                mdModule_chat.setIsLike("1");
                                mdModule_chat.setIsReply("0");
                                mdModule_chat.setStatus("0");
                                mdModule_chat.setKeyId(data.getKey());
                                mdModule_chat.setFirebaseId(firebaseId);
                                chatList.add(mdModule_chat);
                            }

                            if (chatList.size() > 0)
                                garvezoDatabaseHandler.insertModuleChatData(chatList);

                        }
                    });
                    thread.start();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } else {
            //GET LAST KEY STORED LOCALLY
            final String key = module_chat_likes.get(module_chat_likes.size() - 1).getKeyId();
            Query query_likes = mRefLikes.orderByKey().startAt(key);
            query_likes.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<ModuleChatDataBean> chatList = new ArrayList<>();
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                ModuleChatDataBean mdModule_chat = data.getValue(ModuleChatDataBean.class);
                                mdModule_chat.setIsLike("1");
                                mdModule_chat.setIsReply("0");
                                mdModule_chat.setStatus("0");
                                mdModule_chat.setKeyId(data.getKey());
                                mdModule_chat.setFirebaseId(firebaseId);
                                chatList.add(mdModule_chat);
                            }

                            if (chatList.size() > 0)
                                garvezoDatabaseHandler.insertModuleChatData(chatList);

                        }
                    });
                    thread.start();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * One response carries both documents and showcase entries. The pulled time is saved only from
     * the documents insert count, and the metrics and showcase pulls at the end run whatever
     * happened above, as long as nothing threw first.
     */
    public void getAllModulesDocumentsData() {

        try {

            String last_updated_contents_timestamp = sharedPreferences.getString("last_documents_pulled_time", "0");
            List<ModuleDocumentsDataBean> modulesDocumentsList;
            List<ModuleDocumentsDataBean> modulesShowcaseList;

            String result = WebServiceUtil.callWebServiceModuleDocumentsList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    // The same body is parsed twice, once per kind; a body with documents but no
                    // showcase items gives an empty showcase list.
                    modulesDocumentsList = JSONUtil.parseJSONModuleDocumentsList(result);
                    modulesShowcaseList = JSONUtil.parseJSONModuleShowcaseList(result);
                    System.out.println("module documents list size" + modulesDocumentsList.size());
                    if (modulesDocumentsList.size() > 0) {
                        // The map of already-downloaded file names is read before inserting and
                        // handed only to the incremental insert.
                        HashMap<String, String> downloaded_files_list = garvezoDatabaseHandler.getAllModulesDocumentsFileNameList();
                        long insertSuccess = 0;
                        // With no saved time both tables are filled by bulk inserts; the showcase
                        // insert result is not checked and does not affect the saved time.
                        if (last_updated_contents_timestamp.equals("0")) {
                            insertSuccess = garvezoDatabaseHandler.insertModulesDocumentsBulkData(modulesDocumentsList);
                            garvezoDatabaseHandler.insertModulesShowcaseBulkData(modulesShowcaseList);
                        }
                        else {
                            insertSuccess = garvezoDatabaseHandler.insertModulesDocumentsData(modulesDocumentsList, downloaded_files_list);
                            garvezoDatabaseHandler.insertModuleShowcaseData(modulesShowcaseList);
                        }
                        System.out.println("module documents list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_documents_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }

                    }
                }
            }
            // These run even when the documents call failed or returned nothing; an exception
            // above skips them, since they sit inside the same try.
            getAllModulesDocumentMetricsData();
            getModuleShowcaseSubmissionsData();
            getModuleShowcaseVotesData();
            getModuleShowcaseWinnersData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showcase submissions use a lower cutoff than the list pulls: bodies over 10 characters are
     * parsed, so "[]" (2 characters) is skipped.
     */
    public void getModuleShowcaseSubmissionsData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_showcase_submission_pulled_time", "0");
            List<ShowcaseDataBean> showcaseList;
            String result = WebServiceUtil.callWebServiceShowcaseSubmissionList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    showcaseList = JSONUtil.parseJSONShowcaseSubmissionList(result);
                    if (showcaseList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertModuleShowcaseSubmissionData(showcaseList);
                        System.out.println("showcase submission list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_showcase_submission_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getModuleShowcaseVotesData() {
        try {
            List<ShowcaseDataBean> showcaseList;
            // Votes keep their own pulled time, so votes and submissions can be at different
            // points after a partial failure.
            String last_updated_contents_timestamp = sharedPreferences.getString("last_modules_showcase_votes_pulled_time", "0");
            String result = WebServiceUtil.callWebServiceShowcaseVotesList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    showcaseList = JSONUtil.parseJSONShowcaseAndVotesList(result);
                    if (showcaseList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertModuleShowcaseVoteData(showcaseList);
                        System.out.println("showcase and votes list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_modules_showcase_votes_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls showcase winners. No time is saved, so each call asks for the full list and inserts
     * whatever non-empty list comes back.
     */
    public void getModuleShowcaseWinnersData() {

        try {
            List<ShowcaseDataBean> showcaseList;
            // winners are always pulled in full
            String last_updated_contents_timestamp = "0";
            String result = WebServiceUtil.callWebServiceShowcaseWinnersList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    showcaseList = JSONUtil.parseJSONShowcasWinnersList(result);
                    if (showcaseList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertModuleShowcaseWinnersData(showcaseList);
                        System.out.println("showcase winners insert" + insertSuccess);
                    }
                } else result = "";
            } else result = "";
            // Logs the raw body; a rejected response was blanked just above, so that case logs an
            // empty string.
            System.out.println("showcase winners list" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Module ratings, incremental on last_modules_rating_pulled_time, with the 10-character
     * cutoff; no broadcast is sent.
     */
    public void getAllModulesRatingsData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_modules_rating_pulled_time", "0");
            List<ModulesDataBean> modulesRatinList;
            String result = WebServiceUtil.callWebServiceModulesRatingList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    modulesRatinList = JSONUtil.parseJSONModulesRatingList(result);
                    if (modulesRatinList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertModuleRating(modulesRatinList);
                        System.out.println("modules rating list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_modules_rating_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HTML training scores stored through the percent-aware insert, which the SCORM and LTI score
     * pulls share.
     */
    public void getAllModulesHTMLScoreData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_modules_html_score_pulled_time", "0");
            List<HTMLScoreInfoDataBean> modulesHTMLScoreList;
            String result = WebServiceUtil.callWebServiceModulesHTMLScoreList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    modulesHTMLScoreList = JSONUtil.parseJSONModulesHTMLScoreList(result);
                    if (modulesHTMLScoreList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(modulesHTMLScoreList);
                        System.out.println("modules html score list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_modules_html_score_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                        // Sent whenever the parsed list was non-empty, even if the insert reported
                        // 0 rows and the time was not saved.
                        trainingNotificationAction();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quiz headers, with the 50-character cutoff used by the list pulls; nothing is broadcast from
     * here.
     */
    public void getAllQuizHeaderData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_quiz_header_pulled_time", "0");
            List<QuizHeaderListBean> quizHeaderList;
            String result = WebServiceUtil.callWebServiceQuizHeaderList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    quizHeaderList = JSONUtil.parseJSONQuizHeaderList(result);
                    if (quizHeaderList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertQuizHeaderData(quizHeaderList);
                        System.out.println("quiz header list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_quiz_header_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllQuizQuestionData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_quiz_questions_pulled_time", "0");
            List<QuizQuestionListBean> quizQuestions;
            String result = WebServiceUtil.callWebServiceQuizQuestionsList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    quizQuestions = JSONUtil.parseJSONQuizQuestionList(result);
                    if (quizQuestions.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertQuizQuestionData(quizQuestions);
                        System.out.println("quiz question list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_quiz_questions_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quiz answer options, saved under the key last_quiz_answers_pulled_time.
     */
    public void getAllQuizOptionsData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_quiz_answers_pulled_time", "0");
            List<QuizOptionListBean> quizOptionList;
            String result = WebServiceUtil.callWebServiceQuizOptionsList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    quizOptionList = JSONUtil.parseJSONQuizOptionList(result);
                    if (quizOptionList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertQuizOptionsData(quizOptionList);
                        System.out.println("quiz options list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_quiz_answers_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }

            // Sits outside the response checks, so the docs broadcast goes out with 1 after a
            // non-200 code or an empty body too; only an exception skips it.
            docsNotificationAction(1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries "Success" as 1 when channels were stored and 0 otherwise; receivers register for
     * this action with the default category.
     */
    public void channelNotificationAction(int i) {
        System.out.println("all channel data downsss>>>" + i);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_CHANNEL_RESPONSE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("Success", i);
        sendBroadcast(broadcastIntent);
    }

    /**
     * On success, stale pins are pruned first, so receivers that reload pins on this broadcast see
     * the pruned list.
     */
    public void moduleNotificationAction(int i) {
        System.out.println("all module data downsss>>>" + i);
        if (i == 1)
            getOfflineMyPinsData();
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_MODULE_RESPONSE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("Success", i);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Carries no extras; it marks the end of the online job body, not completion of the Firebase
     * chat writes.
     */
    public void homeRefreshNotificationAction() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_HOME_REFRESH_RESPONSE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Sent only from the incremental message load after the insert succeeds; it is sent for each
     * chat that got new rows, so one job can send several.
     */
    public void moduleChatCountNotificationAction(int i) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_CHAT_COUNT_RESPONSE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("Success", i);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Removes pins whose target is gone after a module refresh. Channel pins need the channel to
     * have modules, module pins need the module to be active in such a channel, and pin types "2"
     * and "3" are kept as they are.
     */
    private void getOfflineMyPinsData() {

        try {
            List<MyPinsDataBean> complete_pin_list = garvezoDatabaseHandler.getAllPinData("");
            ArrayList<ContentListDataBean> complete_channel_list_with_cond = garvezoDatabaseHandler.getAllChannelList("", "");
            // The map is keyed by channel id; a channel with an entry here is treated as having
            // modules.
            LinkedHashMap<String, String> channel_array_hashmap = garvezoDatabaseHandler.getChannelsModulesCount();

            ArrayList<String> channel_list_with_module = new ArrayList<>();
            // Keeps only channel ids that appear as keys in the module-count map; this list limits
            // which channels' modules count as active below.
            for (int m = 0; m < complete_channel_list_with_cond.size(); m++) {
                if (channel_array_hashmap.get(complete_channel_list_with_cond.get(m).getChid()) != null)
                    channel_list_with_module.add(complete_channel_list_with_cond.get(m).getChid());
            }

            // Active modules from the channels kept above; a pin of type "1" survives only if its
            // chid is in this list.
            ArrayList<String> offline_modules = garvezoDatabaseHandler.getAllActvieModulesList("", channel_list_with_module);

            // Example: a type "1" pin with chid "M7" not in offline_modules and form_guid "0" is
            // removed with deleteMyPinsData; the same pin with another form_guid goes through
            // deleteMyPinsAccountFormData. Any other pin type fails every test and is removed the
            // same way.
            for (int t = 0; t < complete_pin_list.size(); t++) { // CHECK FOR LIVE CHANNELS AND MODULES IN PINS LIST
                if ((complete_pin_list.get(t).getPin_type().equals("0") && channel_array_hashmap.get(complete_pin_list.get(t).getChid()) != null) ||
                        (complete_pin_list.get(t).getPin_type().equals("1") && offline_modules.contains(complete_pin_list.get(t).getChid())) ||
                        (complete_pin_list.get(t).getPin_type().equals("2")) || (complete_pin_list.get(t).getPin_type().equals("3"))) {
                    // pin is still valid, keep it
                } else if (complete_pin_list.get(t).getForm_guid().equals("0"))
                    garvezoDatabaseHandler.deleteMyPinsData(complete_pin_list.get(t).getChid(), complete_pin_list.get(t).getPin_type());
                else
                    garvezoDatabaseHandler.deleteMyPinsAccountFormData(complete_pin_list.get(t).getChid(), complete_pin_list.get(t).getPin_type(), complete_pin_list.get(t).getForm_guid());
            }
        } catch (Exception ignore) {

        }

    }

    /**
     * Poll questions, incremental on last_quiz_poll_questions_pulled_time, with the 50-character
     * cutoff.
     */
    public void getAllQuizPollQuestionData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_quiz_poll_questions_pulled_time", "0");
            List<QuizPollQuestionListBean> quizPollQuestions;
            String result = WebServiceUtil.callWebServiceQuizPollQuestionsList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    quizPollQuestions = JSONUtil.parseJSONQuizPollQuestionList(result);
                    if (quizPollQuestions.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertQuizPollQuestionData(quizPollQuestions);
                        System.out.println("quiz poll question list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_quiz_poll_questions_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Poll answer options; like the quiz options pull, it ends by sending the docs broadcast.
     */
    public void getAllQuizPollOptionsData() {
        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_quiz_poll_answers_pulled_time", "0");
            List<QuizPollOptionListBean> quizPollOptionList;
            String result = WebServiceUtil.callWebServiceQuizPollOptionsList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    quizPollOptionList = JSONUtil.parseJSONQuizPollOptionList(result);
                    if (quizPollOptionList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertQuizPollOptionsData(quizPollOptionList);
                        System.out.println("quiz poll options list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_quiz_poll_answers_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }

            // Sent whatever the response was, unless something above threw; with docs_flag set it
            // arrives before the poll questions are stored.
            docsNotificationAction(1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LTI scores go into the same table as HTML and SCORM scores through the percent-aware insert,
     * on their own pulled time.
     */
    public void getAllModulesLTIScoreData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_modules_lti_score_pulled_time", "0");
            List<HTMLScoreInfoDataBean> modulesLTIScoreList;
            String result = WebServiceUtil.callWebServiceModulesLTIScoreList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    modulesLTIScoreList = JSONUtil.parseJSONModulesLTIScoreList(result);
                    if (modulesLTIScoreList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(modulesLTIScoreList);
                        System.out.println("modules scorm score list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_modules_lti_score_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                        // Same rule as the HTML pull: sent for any non-empty list, regardless of
                        // the insert count.
                        trainingNotificationAction();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Poll results, incremental, with the 10-character cutoff; stored without any broadcast.
     */
    public void getAllModulesPollResultData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_modules_poll_result_pulled_time", "0");
            List<PollResultInfoDataBean> pollResultList;
            String result = WebServiceUtil.callWebServiceModulesPollResultList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    pollResultList = JSONUtil.parseJSONModulesPollResultList(result);
                    if (pollResultList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertPollResultData(pollResultList);
                        System.out.println("modules poll result list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_modules_poll_result_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quiz scores use insertHTMLTrainingPoints, not the percent variant used by the HTML, SCORM
     * and LTI pulls, and send no training broadcast.
     */
    public void getAllModulesQuizScoreData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_modules_quiz_score_pulled_time", "0");
            List<HTMLScoreInfoDataBean> modulesQuizScoreList;
            String result = WebServiceUtil.callWebServiceModulesQuizScoreList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    modulesQuizScoreList = JSONUtil.parseJSONModulesQuizScoreList(result);
                    if (modulesQuizScoreList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertHTMLTrainingPoints(modulesQuizScoreList);
                        System.out.println("modules quiz score list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_modules_quiz_score_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-document metrics. It runs from the documents pull and again from run() when
     * doc_metrics_flag is set; the second call sends the time the first one saved.
     */
    public void getAllModulesDocumentMetricsData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_modules_doc_metrics_pulled_time", "0");
            List<ModuleDocumentsDataBean> moduleDocumentsMetricsList;
            String result = WebServiceUtil.callWebServiceModulesDocMetricsData(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    moduleDocumentsMetricsList = JSONUtil.parseJSONModulesDocMetricsList(result);
                    if (moduleDocumentsMetricsList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertModulesDocumentsMetricsData(moduleDocumentsMetricsList);
                        System.out.println("modules doc metrics list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_modules_doc_metrics_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }

                    }
                }
            }

            System.out.println("doc metrcis list pulled");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the summary body inline. Every field must arrive as a JSON string; a number or JSON
     * null makes the cast throw, the catch logs it and no row from that response is stored.
     */
    private void getDocumentSummary() {
        try {
            String last_updated_timestamp = sharedPreferences.getString("field_points_pulled_time", "0");
            // The stored value read above is replaced, so the server always receives "0" and no
            // summary time is saved.
            last_updated_timestamp = "0"; //ALWAYS PULL THE FULL SUMMARY
            String result = WebServiceUtil.callWebServiceDocumentSummary(cookie, token, last_updated_timestamp);
            String responseMessageCode = WebServiceUtil.responseMessageCode;
            ArrayList<DocumentSummaryBean> documentSummaryData = new ArrayList<>();
            if (responseMessageCode.equals("200")) {
                // There is no length check; a body that is not a JSON array throws JSONException
                // and ends this pull, while "[]" just yields an empty list.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    String id = (String) object.get("id");
                    String cmid = (String) object.get("cmid");
                    String mid = (String) object.get("mid");
                    String doc_type = (String) object.get("doc_type");
                    String entity_type = (String) object.get("entity_type");
                    String entity_id = (String) object.get("entity_id");
                    String total_count = (String) object.get("total_count");
                    String total_time = (String) object.get("total_time");
                    String total_likes = (String) object.get("total_likes");
                    String created_on = (String) object.get("created_on");
                    String updated_on = (String) object.get("updated_on");
                    String status = (String) object.get("status");
                    DocumentSummaryBean documentSummary = new DocumentSummaryBean();
                    documentSummary.setId(id);
                    documentSummary.setCmid(cmid);
                    documentSummary.setMid(mid);
                    documentSummary.setDoc_type(doc_type);
                    documentSummary.setEntity_type(entity_type);
                    documentSummary.setEntity_id(entity_id);
                    documentSummary.setTotal_count(total_count);
                    documentSummary.setTotal_time(total_time);
                    documentSummary.setTotal_likes(total_likes);
                    documentSummary.setCreated_on(created_on);
                    documentSummary.setUpdated_on(updated_on);
                    documentSummary.setStatus(status);
                    documentSummaryData.add(documentSummary);
                }

                // An empty array stores nothing; the insert result is not checked and no broadcast
                // follows.
                if (documentSummaryData.size() > 0) {
                    garvezoDatabaseHandler.insertDocumentSummaryData(documentSummaryData);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the raw profile body under "chat_profile" when it is over 50 characters; shorter
     * bodies and non-200 codes leave the previous value in place.
     */
    private void getChatProfileUserData() {
        try {
            String result = WebServiceUtil.callWebServicesChatUserProfile(cookie, token);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    editSharedPreferences.putString("chat_profile", result);
                    editSharedPreferences.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries no extras; sent by the HTML, SCORM and LTI score pulls.
     */
    public void trainingNotificationAction() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_TRAINING_RESPONSE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Sent with 1 by both option pulls; no caller in this class sends 0.
     */
    public void docsNotificationAction(int i) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_DOCS_RESPONSE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("Success", i);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Rewards are parsed inline, field by field. All fields except "viewed" must be JSON strings;
     * "viewed" must be a JSON integer. Any other type throws and the whole response is dropped.
     */
    private void getRewardsData() {
        try {
            // This key is read here but not written by this class, so the value sent stays
            // whatever another part of the app last stored, or "0".
            String last_updated_timestamp = sharedPreferences.getString("field_points_pulled_time", "0");
            String result = WebServiceUtil.callWebServiceRewards(cookie, token, last_updated_timestamp);
            String responseMessageCode = WebServiceUtil.responseMessageCode;
            ArrayList<RewardsDataBean> rewardsData = new ArrayList<>();
            if (responseMessageCode.equals("200")) {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    String rwdid = (String) object.get("rwdid");
                    String cmid = (String) object.get("cmid");
                    String from_user = (String) object.get("from_user");
                    String to_user = (String) object.get("to_user");
                    String title = (String) object.get("title");
                    String description = (String) object.get("description");
                    String reward_checked = (String) object.get("reward_checked");
                    String currency_option = (String) object.get("currency_option");
                    String amount = (String) object.get("amount");
                    String created_on = (String) object.get("created_on");
                    String updated_on = (String) object.get("updated_on");
                    String created_by = (String) object.get("created_by");
                    String status = (String) object.get("status");
                    String from_name = (String) object.get("from_name");
                    // Casting Object to int unboxes an Integer; a value too large for Integer, a
                    // string or JSON null throws ClassCastException or NullPointerException
                    // instead.
                    int viewed = (int) object.get("viewed");
                    RewardsDataBean reward = new RewardsDataBean();
                    reward.setRwdid(rwdid);
                    reward.setCmid(cmid);
                    reward.setFrom_user(from_user);
                    reward.setTo_user(to_user);
                    reward.setTitle(title);
                    reward.setDescription(description);
                    reward.setReward_checked(reward_checked);
                    reward.setCurrency_option(currency_option);
                    reward.setAmount(amount);
                    reward.setCreated_on(created_on);
                    reward.setUpdated_on(updated_on);
                    reward.setCreated_by(created_by);
                    reward.setStatus(status);
                    reward.setFrom_name(from_name);
                    reward.setViewed_time(String.valueOf(viewed));
                    rewardsData.add(reward);
                }

                // The broadcast follows any non-empty list, whatever the insert returned; no
                // pulled time is saved here.
                if (rewardsData.size() > 0) {
                    garvezoDatabaseHandler.insertRewardsData(rewardsData);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.putExtra("Success", 1);
                    broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_REWARD_LIST");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    sendBroadcast(broadcastIntent);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SCORM scores, stored through the same percent-aware insert as HTML and LTI scores, each with
     * its own pulled time.
     */
    public void getAllModulesScormScoreData() {

        try {
            String last_updated_contents_timestamp = sharedPreferences.getString("last_modules_scorm_score_pulled_time", "0");
            List<HTMLScoreInfoDataBean> modulesScormScoreList;
            String result = WebServiceUtil.callWebServiceModulesScormScoreList(cookie, token, last_updated_contents_timestamp);
            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                if (result.length() > 10) {
                    modulesScormScoreList = JSONUtil.parseJSONModulesScormScoreList(result);
                    if (modulesScormScoreList.size() > 0) {
                        long insertSuccess = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(modulesScormScoreList);
                        System.out.println("modules scorm score list inserted" + insertSuccess);
                        if (!result.equals("") && insertSuccess > 0) {
                            editSharedPreferences.putString("last_modules_scorm_score_pulled_time",
                                    GarvezoUtil.getUnixTime()).commit();
                        }
                        trainingNotificationAction();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The modules' certificate designs, {"certificates":[{"mid","url"}]}, kept whole under
     * cert_templates_data for the certificate lists.
     */
    private void getCertificateTemplatesData() {
        try {
            // "0" is sent every time, so the whole template set is fetched on each job.
            String result = WebServiceUtil.callWebServiceCertificatesTesmplatesData(cookie, token, "0");
            if (WebServiceUtil.responseMessageCode.equals("200") && result.contains("certificates")) {
                editSharedPreferences.putString("cert_templates_data", result).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Earned badges, parsed inline with the 10-character cutoff; all fields including "viewed"
     * must be JSON strings.
     */
    private void getBadgesData() {
        try {
            String last_updated_timestamp = sharedPreferences.getString("badges_last_pulled_time", "0");
            String result = WebServiceUtil.callWebServiceBadges(cookie, token, last_updated_timestamp);
            String responseMessageCode = WebServiceUtil.responseMessageCode;
            ArrayList<BadgesDataBean> badgesData = new ArrayList<>();
            if (responseMessageCode.equals("200") && result.length() > 10) {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    String badge_title = (String) object.get("badge_title");
                    String created_on = (String) object.get("created_on");
                    String entity_type = (String) object.get("entity_type");
                    String entity_id = (String) object.get("entity_id");
                    String entity_name = (String) object.get("entity_name");
                    String badge_icon = (String) object.get("badge_icon");
                    String viewed_time = (String) object.get("viewed");
                    BadgesDataBean badges = new BadgesDataBean();
                    badges.setBadge_title(badge_title);
                    badges.setBadge_created_on(created_on);
                    badges.setBadge_entity_type(entity_type);
                    badges.setBadge_entity_id(entity_id);
                    badges.setBadge_entity_name(entity_name);
                    badges.setBadge_icon(badge_icon);
                    badges.setViewed_time(viewed_time);
                    badgesData.add(badges);
                }

                if (badgesData.size() > 0) {
                    long insertSuccess = garvezoDatabaseHandler.insertBadgesData(badgesData);
                    System.out.println("modules scorm score list inserted" + insertSuccess);
                    // Example: with no saved time and a first badge of entity type "welcome", the
                    // badges broadcast is sent and no time is saved, so the next job again sends
                    // "0" and takes this branch while that holds.
                    if (sharedPreferences.getString("badges_last_pulled_time", "0").equalsIgnoreCase("0") && badgesData.get(0).getBadge_entity_type().equals("welcome")) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.putExtra("Success", 1);
                        broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_BADGES_LIST");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        sendBroadcast(broadcastIntent);
                    } else if (!result.equals("") && insertSuccess > 0) {
                        // Reached only when the welcome branch did not run; here no broadcast is
                        // sent, only the time is saved.
                        editSharedPreferences.putString("badges_last_pulled_time",
                                GarvezoUtil.getUnixTime()).commit();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Webinars, incremental on webinar_pulled_time; every field must be a JSON string except
     * is_registered, which must be a JSON integer.
     */
    private void getWebinarData() {
        try {
            String last_updated_timestamp = sharedPreferences.getString("webinar_pulled_time", "0");
            String result = WebServiceUtil.callWebServiceWebinar(cookie, token, last_updated_timestamp);
            String responseMessageCode = WebServiceUtil.responseMessageCode;
            ArrayList<WebinarDataBean> webinarData = new ArrayList<>();
            if (responseMessageCode.equals("200") && result.length() > 10) {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    String id = (String) object.get("id");
                    String mid = (String) object.get("mid");
                    String meeting_title = (String) object.get("meeting_title");
                    String meeting_desc = (String) object.get("meeting_desc");
                    String meeting_presenters = (String) object.get("meeting_presenters");
                    String meeting_start_date = (String) object.get("meeting_start_date");
                    String meeting_zone = (String) object.get("meeting_zone");
                    String meeting_end_date = (String) object.get("meeting_end_date");
                    String call_details = (String) object.get("call_details");
                    String participants_count = (String) object.get("participants_count");
                    String reg_close_date = (String) object.get("reg_close_date");
                    String reg_zone = (String) object.get("reg_zone");
                    String created_on = (String) object.get("created_on");
                    String updated_on = (String) object.get("updated_on");
                    String created_by = (String) object.get("created_by");
                    String status = (String) object.get("status");
                    // Unboxed from Integer; a string, a large number or JSON null throws and no
                    // webinar from this response is stored.
                    int is_registered = (int) object.get("is_registered");
                    WebinarDataBean objWebinar = new WebinarDataBean();
                    objWebinar.setWebinar_id(id);
                    objWebinar.setWebinar_mid(mid);
                    objWebinar.setMeeting_title(meeting_title);
                    objWebinar.setMeeting_desc(meeting_desc);
                    objWebinar.setMeeting_presenters(meeting_presenters);
                    objWebinar.setMeeting_start_date(meeting_start_date);
                    objWebinar.setMeeting_zone(meeting_zone);
                    objWebinar.setMeeting_end_date(meeting_end_date);
                    objWebinar.setCall_details(call_details);
                    objWebinar.setParticipants_count(participants_count);
                    objWebinar.setReg_close_date(reg_close_date);
                    objWebinar.setReg_zone(reg_zone);
                    objWebinar.setCreated_on(created_on);
                    objWebinar.setUpdated_on(updated_on);
                    objWebinar.setCreated_by(created_by);
                    objWebinar.setStatus(status);
                    objWebinar.setIs_registered(is_registered);
                    webinarData.add(objWebinar);
                }

                if (webinarData.size() > 0) {
                    long insertSuccess = garvezoDatabaseHandler.insertWebinarListData(webinarData);
                    System.out.println("webinars list inserted" + insertSuccess);
                    if (!result.equals("") && insertSuccess > 0) {
                        editSharedPreferences.putString("webinar_pulled_time",
                                GarvezoUtil.getUnixTime()).commit();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The full badge catalogue with each badge's completion; the key read here is not written in
     * this class, so the time sent does not move forward from this method.
     */
    private void getAllBadgesData() {
        try {
            String last_updated_timestamp = sharedPreferences.getString("modules_badges_pulled_time", "0");
            String result = WebServiceUtil.callWebServiceAllBadges(cookie, token, last_updated_timestamp);
            String responseMessageCode = WebServiceUtil.responseMessageCode;
            ArrayList<Badges> badgesData = new ArrayList<>();
            if (responseMessageCode.equals("200") && result.length() > 10) {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    String bmlid = (String) object.get("bmlid");
                    String badge_title = (String) object.get("badge_title");
                    String badge_category = (String) object.get("badge_category");
                    String description = (String) object.get("description");
                    String badge_img_fid = (String) object.get("badge_img_fid");
                    String badge_img = (String) object.get("badge_img");
                    String valid_upto = (String) object.get("valid_upto");
                    String based_on_type = (String) object.get("based_on_type");
                    String based_on_point = (String) object.get("based_on_point");
                    String based_on_theme = (String) object.get("based_on_theme");
                    String based_on_module = (String) object.get("based_on_module");
                    String pre_qualification_badges = (String) object.get("pre_qualification_badges");
                    String status = (String) object.get("status");
                    String created_on = (String) object.get("created_on");
                    String certificate_id = (String) object.get("certificate_id");
                    String certificate_path = (String) object.get("certificate_path");
                    // Must be a JSON integer; any other type throws and drops the whole list.
                    int badge_completed = (int) object.get("badge_completed");
                    String badge_got_on = (String) object.get("badge_got_on");
                    Badges objBadges = new Badges();
                    objBadges.setBmlid(bmlid);
                    objBadges.setBadge_title(badge_title);
                    objBadges.setBadge_category(badge_category);
                    objBadges.setDescription(description);
                    objBadges.setBadge_img_fid(badge_img_fid);
                    objBadges.setBadge_img(badge_img);
                    objBadges.setValid_upto(valid_upto);
                    objBadges.setBased_on_type(based_on_type);
                    objBadges.setBased_on_point(based_on_point);
                    objBadges.setBased_on_theme(based_on_theme);
                    objBadges.setBased_on_module(based_on_module);
                    objBadges.setPre_qualification_badges(pre_qualification_badges);
                    objBadges.setStatus(status);
                    objBadges.setCreated_on(created_on);
                    objBadges.setCertificate_id(certificate_id);
                    objBadges.setCertificate_path(certificate_path);
                    objBadges.setBadge_completed(badge_completed);
                    objBadges.setBadge_got_on(badge_got_on);
                    badgesData.add(objBadges);
                }

                // Sent for any non-empty list regardless of how the insert went.
                if (badgesData.size() > 0) {
                    garvezoDatabaseHandler.insertBadgesListData(badgesData);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.putExtra("Success", 1);
                    broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_BADGES_ALL_LIST");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    sendBroadcast(broadcastIntent);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
