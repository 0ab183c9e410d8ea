/*
 * Fetches pulse check questions above the int id stored under "pulse_check_question". It parses
 * the same answer twice, once as assigned questions and once as created questions, and stores each
 * list through GarvezoDatabaseHandler together with the guids already stored. Both parts can move
 * the stored id: the assigned part sets it to any positive id, while the created part only raises
 * it. All of this runs in doInBackground.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.Entity.EntityPulseCheckAssignedQuestion;
import garmevo.infogeonlib.Entity.EntityPulseCheckCreatedQuestion;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.List;

/**
 * Pulls the pulse check questions newer than the stored "pulse_check_question" id (a pulse check
 * push while the app is in front) and stores them as HomePageActivity's first-run pull does.
 */
public class DownloadPulseCheckQuestionsAsycTask {

    /**
     * Set on each call of getPulseCheckQuestionsData and read by the task; the single editor
     * serves both id updates.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    public void getPulseCheckQuestionsData(final Context context, final String cookie, final String token) {
        sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The id is read with getInt, and 0 is used when none has been stored yet.
                    String response = WebServiceUtil.callWebServicePulseCheckQuestion(cookie, token, sharedPreferences.getInt("pulse_check_question", 0));
                    // Unlike the other pulls there is no length threshold, so any non-empty 200
                    // answer is parsed.
                    if (!WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") || response.isEmpty()) {
                        return "";
                    }
                    // A null result skips the assigned part but still lets the created part run on
                    // the same text.
                    EntityPulseCheckAssignedQuestion assigned = JSONUtil.parseJSONAssignedQuestionList(response);
                    if (assigned != null) {
                        List<String> uuids = garvezoDatabaseHandler.getPulseCheckAssignedQuestionGuids();
                        garvezoDatabaseHandler.insertPulseCheckAssignedQuestions(assigned.getList(), uuids);
                        // Stored whenever positive, even when it is lower than the id already
                        // kept.
                        if (assigned.getEntityId() > 0) {
                            editSharedPreferences.putInt("pulse_check_question", assigned.getEntityId()).commit();
                        }
                    }
                    // The same response text is parsed a second time, for the created questions.
                    EntityPulseCheckCreatedQuestion created = JSONUtil.parseJSONCreatedQuestionList(response);
                    if (created != null) {
                        List<String> uuids = garvezoDatabaseHandler.getPulseCheckQuestionGuids();
                        garvezoDatabaseHandler.insertPulseCheckQuestionData(created.getList(), uuids);
                        // the created-question id replaces the stored one only when it is larger
                        if (created.getEntityId() > 0 && created.getEntityId() > sharedPreferences.getInt("pulse_check_question", 0)) {
                            // The read sees the assigned id just committed. Example: stored 40,
                            // assigned gives 35 and created gives 42, so the id becomes 35 and
                            // then 42. Had created given 30, it would stay at 35.
                            editSharedPreferences.putInt("pulse_check_question", created.getEntityId()).commit();
                        }
                    }
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After an exception, whatever the assigned part already stored stays stored,
                // along with its id.
                return "";
            }
        }.execute(null, null, null);
    }
}
