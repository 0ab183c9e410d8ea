/*
 * Tests the database handler through its own insert, update and query methods, on a new handler
 * built before each test. One test syncs the same channel, modules, items, score and alert twice
 * and checks that nothing is duplicated and that state set on the device between passes survives.
 * The others cover the outbox of pending uploads and rewards, how a module's counts, completion
 * and quiz points follow from its document rows, and how drafts are listed and deleted. The
 * builders at the end fill only the fields the tests set; the draft helper writes straight into
 * the "drafts" table.
 */
package garmevo.infogeonlib.DatabaseHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.ContentPendingJsonBean;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.POJO.InstantAlertBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.POJO.WebformDraftFormBean;

@RunWith(RobolectricTestRunner.class)
public class GarvezoDatabaseHandlerTest {

    private GarvezoDatabaseHandler db;

    @Before
    public void setUp() {
        // The assertions below expect this handler to start with no rows; for example, a module
        // count of exactly 2 after two syncs of two modules.
        db = new GarvezoDatabaseHandler(RuntimeEnvironment.getApplication());
    }

    // ---------------------------------------------------------------- sync

    @Test
    public void secondSyncOfTheSameRowsLeavesOneRowEachAndKeepsWhatTheDeviceRecorded() {
        // Both passes store identical rows. Pass 0 also completes item 101 and mutes alert a1, so
        // pass 1 shows whether a re-sync overwrites state recorded on the device.
        for (int pass = 0; pass < 2; pass++) {
            ContentListDataBean channel = new ContentListDataBean();
            channel.setChid("7");
            channel.setChannel_name("Sales");
            db.insertContentsData(Arrays.asList(channel));
            db.insertModulesData(Arrays.asList(module("11"), module("12")));
            // The file-name list is read from the handler just before the insert, so on pass 1 it
            // holds what pass 0 stored.
            db.insertModulesDocumentsData(Arrays.asList(item("101", "11", "doc", "d1"), item("102", "11", "quiz", "q1")),
                    db.getAllModulesDocumentsFileNameList());
            db.insertHTMLTrainingPoints(Arrays.asList(score("q1", "1", "7", "1700000000")));
            InstantAlertBean alert = new InstantAlertBean();
            alert.setAlertId("a1");
            alert.setDiscussion_token("token");
            db.insertAllInstantAlerts(new ArrayList<>(Arrays.asList(alert)));
            if (pass == 0) {
                db.updateModulesDocumentsCompleted("101", "1");
                db.toggleMuteStatus("a1", "1");
            }
        }
        // Every count equals one pass's worth. An empty filter lists all channels, and chid 7's
        // module count comes back as the string "2".
        assertEquals(1, db.getAllChannelList("", "").size());
        assertEquals("2", db.getChannelsModulesCount().get("7"));
        assertEquals(2, db.getAllModulesListByChid("").size());
        assertEquals(2, db.getAllModulesDocumentsListByChid("11").size());
        // The two score inserts carry the same taken date, and q1 still has a single score row.
        assertEquals(Integer.valueOf(1), db.getQuizTotalCountInfo("11").get("q1"));
        assertEquals(1, db.getAllInstantAlerts("").size());
        // the second pull did not undo the completion or the mute chosen on the device
        assertEquals(Integer.valueOf(1), db.getModulesDocumentsViewedCount().get("11"));
        assertEquals("1", db.getAllInstantAlerts("token").get(0).getMuteStatus());
    }

    // ---------------------------------------------------------------- pending uploads

    @Test
    public void pendingUploadsComeBackByTypeInTheOrderQueuedAndGoOnceSentOrDeleted() {
        // This queues two rows of type "1" and one of type "3". Only the quiz row's id is kept, to
        // mark it failed later.
        db.insertContentPendingJson("11", "1", "{\"n\":1}");
        long quiz = db.insertContentPendingJson("q1", "3", "{\"n\":2}");
        db.insertContentPendingJson("12", "1", "{\"n\":3}");

        // Type "1" with an empty entity filter returns the unsent rows in insertion order: entity
        // 11, then 12.
        ArrayList<ContentPendingJsonBean> points = db.getAllContentJsonByType("1", "");
        assertEquals(Arrays.asList("11", "12"), Arrays.asList(points.get(0).getEntity_id(), points.get(1).getEntity_id()));
        assertEquals(1, db.getAllContentJsonByType("3", "").size());

        // Marking entity 11's row sent, by its sid, drops it from the unsent list, so only entity
        // 12 remains.
        db.updateContentJsonStatus(points.get(0).getSid());
        assertEquals("12", db.getAllContentJsonByType("1", "").get(0).getEntity_id());
        assertEquals(1, db.getAllContentJsonByType("1", "").size());
        // a sent feedback or points row is still known for its module
        assertEquals(1, db.getAllContentJsonByType("1", "11").size());
        // This deletes by entity id and type, not by row id.
        db.deleteContentJsonStatus("12", "1");
        assertTrue(db.getAllContentJsonByType("1", "").isEmpty());

        // a quiz the server refused as a duplicate is no longer sent but stays in the outbox
        db.updateContentJsonFailureStatus(String.valueOf(quiz));
        assertTrue(db.getAllContentJsonByType("3", "").isEmpty());
        assertEquals("-1", db.getAllQuizContentJsonByType("3", "").get(0).getUploaded());

        // Rewards come back oldest first. Deleting by the first row's id leaves only the "200"
        // row.
        long first = db.insertRewardsInternalStorage("100");
        db.insertRewardsInternalStorage("200");
        assertEquals("100", db.getAllRewards().get(0).getViewedTime());
        db.deleteRewardsInternal(String.valueOf(first));
        assertEquals(1, db.getAllRewards().size());
        assertEquals("200", db.getAllRewards().get(0).getViewedTime());
    }

    // ---------------------------------------------------------------- completion and points

    @Test
    public void moduleCompletionAndPointsFollowFromItsDocumentRows() {
        // Module 11 holds two docs, a quiz, a poll and a section. Module 12 holds only a poll.
        db.insertModulesData(Arrays.asList(module("11"), module("12")));
        db.insertModulesDocumentsBulkData(Arrays.asList(item("101", "11", "doc", "d1"), item("102", "11", "doc", "d2"),
                item("103", "11", "quiz", "q1"), item("104", "11", "poll", "p1"), item("105", "11", "section", "s1"),
                item("201", "12", "poll", "p2")));
        // Worked count: the plain count is "3" (d1, d2, q1). The count with polls adds p1 to make
        // "4". The section is in neither.
        assertEquals("3", db.getModulesDocumentsCount().get("11"));
        assertEquals("4", db.getModulesDocumentsCountWithPoll().get("11"));
        // With nothing completed yet, module 11 has no entry at all: null, not zero.
        assertNull(db.getModulesDocumentsViewedCount().get("11"));

        // These complete a doc, a quiz and a poll in module 11, and the only item, a poll, in
        // module 12.
        db.updateModulesDocumentsCompleted("101", "1");
        db.updateModulesDocumentsCompleted("103", "1");
        db.updateModulesDocumentsCompleted("104", "1");
        db.updateModulesDocumentsCompleted("201", "1");
        // a poll counts only in a module made of polls
        assertEquals(Integer.valueOf(2), db.getModulesDocumentsViewedCount().get("11"));
        // Module 12 has no entry in the plain count because its only item is a poll, yet its
        // viewed count is 1.
        assertNull(db.getModulesDocumentsCount().get("12"));
        assertEquals(Integer.valueOf(1), db.getModulesDocumentsViewedCount().get("12"));

        // The two questions are worth 4 and 6 points, so quiz q1 totals "10".
        db.insertQuizQuestionData(Arrays.asList(question("1", "q1", "4"), question("2", "q1", "6")));
        assertEquals("10", db.getQuizPointsCount().get("q1"));
        // a quiz score pulled from the server gets its percentage from the quiz's points
        db.insertHTMLTrainingPoints(Arrays.asList(score("q1", "1", "7", "1700000000")));
        // A score of 7 against q1's 10 points gives 70.
        assertEquals(70f, db.getQuizMaxAvgValueInfo("11").get("q1"), 0.01f);
        db.insertHTMLTrainingPointsWithPercent(Arrays.asList(score("q1", "1", "9", "1700000100")));
        // After a second score of 9 with a later taken date, the total-points lookup reports 9,
        // not 7 + 9 = 16, while the count shows two score rows.
        assertEquals(9f, db.getQuizTotalPointsInfo("11").get("q1"), 0.01f);
        assertEquals(Integer.valueOf(2), db.getQuizTotalCountInfo("11").get("q1"));

        // No module counts as completed before updateModulePoints.
        assertTrue(db.getAllCompletedModulesList(true).isEmpty());
        // This gives module 11 25 points. Afterwards its completed_date is no longer the "0" that
        // module() set.
        db.updateModulePoints("25", "1", "11");
        ModulesDataBean done = db.getAllModulesListByMid("11").get(0);
        assertEquals("25", done.getUser_points());
        assertFalse(done.getCompleted_date().equals("0"));
        // Passing true lists completed module 11; passing false lists module 12, which was never
        // completed.
        assertEquals("11", db.getAllCompletedModulesList(true).get(0).getMid());
        assertEquals("11", db.getAllPassedModulesList().get(0).getMid());
        assertEquals("12", db.getAllCompletedModulesList(false).get(0).getMid());
    }

    // ---------------------------------------------------------------- drafts

    @Test
    public void draftSavedIsListedAndRemovedOnceSubmitted() {
        // Three rows are saved: nid 5 with sid "0" and form type 1, nid 6 with form type 2, and
        // nid 5 again with sid "9".
        long onDemand = saveDraft("5", 1, "0", "1700000000");
        saveDraft("6", 2, "0", "1700000500");
        saveDraft("5", 1, "9", "1700000900");

        List<WebformDraftFormBean> drafts = db.getAllPendingDraftList("");
        // Two of the three rows are listed, nid 6 first. The sid "9" row is left out here and
        // found only by the sid lookup, since after the next delete only nid 6 remains.
        assertEquals(2, drafts.size());
        assertEquals("6", drafts.get(0).getNid());
        assertEquals(1, db.getAllPendingDraftListBySid("9", "5").size());
        // The periodic list starts with nid 6, the one form-type-2 row.
        assertEquals("6", db.getAllPeriodicDraftList().get(0).getNid());

        db.deleteWebformDraftData(String.valueOf(onDemand));
        drafts = db.getAllPendingDraftList("");
        assertEquals(1, drafts.size());
        assertEquals("6", drafts.get(0).getNid());

        // An empty id here empties both lists: the remaining nid 6 row and the sid "9" row.
        db.deleteWebformDraftData("");
        assertTrue(db.getAllPendingDraftList("").isEmpty());
        assertTrue(db.getAllPendingDraftListBySid("9", "5").isEmpty());
    }

    /** What a capture screen stores when the user saves a form as draft. */
    private long saveDraft(String nid, int formType, String sid, String date) {
        // This writes through getWritableDatabase rather than a handler method. The result is the
        // new row id that SQLiteDatabase.insert returns, or -1 if the insert fails.
        ContentValues values = new ContentValues();
        values.put("nid", nid);
        values.put("form_type", formType);
        values.put("sid", sid);
        values.put("date", date);
        values.put("title", "Form " + nid);
        return db.getWritableDatabase().insert("drafts", null, values);
    }

    /**
     * Every module is in channel 7 and starts with completed_date "0", which the completion test
     * later checks has changed.
     */
    private static ModulesDataBean module(String mid) {
        ModulesDataBean module = new ModulesDataBean();
        module.setMid(mid);
        module.setChid("7");
        module.setModule_name("Module " + mid);
        module.setModule_m_status("1");
        module.setModules_status("1");
        module.setCompleted_date("0");
        return module;
    }

    /**
     * md_weight is set to the mdid, so each item's weight differs and follows its id.
     */
    private static ModuleDocumentsDataBean item(String mdid, String mid, String entityType, String entityId) {
        ModuleDocumentsDataBean item = new ModuleDocumentsDataBean();
        item.setMdid(mdid);
        item.setMid(mid);
        item.setEntity_type(entityType);
        item.setEntity_id(entityId);
        item.setMd_weight(mdid);
        item.setStatus("1");
        return item;
    }

    private static QuizQuestionListBean question(String id, String quizId, String points) {
        QuizQuestionListBean question = new QuizQuestionListBean();
        question.setQues_id(id);
        question.setQuiz_id(quizId);
        question.setQues_type("Single Select");
        question.setTotal_points(points);
        return question;
    }

    /**
     * Every score belongs to module 11 with htmlPercent "0". The 70 expected after
     * insertHTMLTrainingPoints therefore comes from the handler, not from this field.
     */
    private static HTMLScoreInfoDataBean score(String docid, String docType, String score, String takenDate) {
        HTMLScoreInfoDataBean bean = new HTMLScoreInfoDataBean();
        bean.setDocid(docid);
        bean.setMid("11");
        bean.setDocType(docType);
        bean.setScore(score);
        bean.setTaken_date(takenDate);
        bean.setHtmlPercent("0");
        return bean;
    }
}
