/*
 * Shows a quiz's title, description, question count and total points before it starts, and
 * launches QuizQuestionsActivity from the start button. onCreate reads ids from the intent and
 * loads the quiz details and question counts from GarvezoDatabaseHandler. For a pool quiz it then
 * draws random questions for each pool section; otherwise it uses the stored questions. Next it
 * totals the points and checks the attempt limit. State is shared through static fields and
 * through QuizQuestionsActivity.allQuestionsList, which this activity clears and, for pool
 * quizzes, replaces. setQuestionListForPoolQuiz must run before setQuizPoints, which reads that
 * shared list. When attempts are used up, the activity forwards to the last result page or marks
 * the module document viewed, and finishes.
 */
package garmevo.infogeonlib.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONObject;

public class QuizStartOverviewActivity extends AppCompatActivity{

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    CustomFontTextView quizTitle,quizDesc,quizQuestions,quizPoints,quizStartButton;
    LinkedHashMap<String,String> quizQuestionsCount=new LinkedHashMap<>();
    QuizHeaderListBean bean=null;
    public static String quiz_id,quizTitleStr,mid,docid;
    public static String startTime="0";
    public static int position,totalQuesCount;
    public static float totalPoints;
    ArrayList<QuizQuestionListBean> allQuestionsList=null;
    public static ArrayList<QuizQuestionListBean> quizPoolQuestions=new ArrayList<>();
    boolean isMediaTypeQuestions=false;

    AlertDialog adMainOutbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_start_overview_layout);
        // These statics outlive the activity instance, so they are reset on each launch; the pool
        // sums below add to totalQuesCount and totalPoints rather than overwrite them.
        quizTitleStr="";totalPoints=0;totalQuesCount=0;
        quizTitle=(CustomFontTextView)findViewById(R.id.quizTitle);
        quizDesc=(CustomFontTextView)findViewById(R.id.quizDescription);
        quizQuestions=(CustomFontTextView)findViewById(R.id.quizQuestions);
        quizPoints=(CustomFontTextView)findViewById(R.id.quizPoints);
        quizStartButton=(CustomFontTextView)findViewById(R.id.quizStartButton);
        Intent i=getIntent();
        mid=i.getStringExtra("mid");
        quiz_id=i.getStringExtra("quiz_id");
        docid=i.getStringExtra("docid");
        position=i.getIntExtra("position",0);

        /*to remove previous quiz data in new launch*/
        if (QuizQuestionsActivity.allQuestionsList!=null && QuizQuestionsActivity.allQuestionsList.size()>0){
            QuizQuestionsActivity.allQuestionsList.clear();
        }

        System.out.println("submiited quiz id>>"+quiz_id);
        garvezoDatabaseHandler=new GarvezoDatabaseHandler(this);
        quizQuestionsCount=garvezoDatabaseHandler.getQuizQuestionsCount();
        bean=garvezoDatabaseHandler.getQuizDetailsById(quiz_id,mid);
        // A null bean, or one whose pool flag is not "1", falls through to the stored per-quiz
        // question count.
        if (bean != null  &&  bean.getQuiz_is_pool().equals("1")) {
           setQuestionListForPoolQuiz(bean.getQuiz_pool_data());
            quizQuestions.setText(String.valueOf(totalQuesCount));
        } else {
            // A quiz with no entry in the count map shows "0" and leaves totalQuesCount at 0,
            // which the start button then rejects.
            if (quizQuestionsCount.get(quiz_id) != null) {
                totalQuesCount = Integer.parseInt(quizQuestionsCount.get(quiz_id));
                quizQuestions.setText(String.valueOf(quizQuestionsCount.get(quiz_id)));
            } else quizQuestions.setText("0");
        }

        // Besides summing points, this sets allQuestionsList, which the media-type scan below
        // iterates.
        setQuizPoints();

        // One "Image Based List" or "URL Based List" question is enough to mark the quiz as
        // needing a network connection before it can start.
        for (int q=0;q<allQuestionsList.size();q++){
            if (allQuestionsList.get(q).getQues_type().equals("Image Based List") || allQuestionsList.get(q).getQues_type().equals("URL Based List")){
                isMediaTypeQuestions=true;
                break;
            }
        }

        setQuizDetailsView();

        quizStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting needs quiz details and at least one question; otherwise only a "details
                // not found" toast appears.
                if (bean!=null && totalQuesCount!=0) {
                    // A quiz limited to one attempt first asks for confirmation; that popup
                    // repeats the media and connectivity check below.
                    if (bean.getQuiz_attempts().equals("1")) {
                        showQuizRestrictionPopup();
                    }else{
                        if (isMediaTypeQuestions && !GarvezoUtil.isOnline(QuizStartOverviewActivity.this)){
                           showQuizMediaQuestionsPopup();
                        }else {
                            // The start time is recorded as Unix time and passed on with the ids,
                            // list position, points and question count; finish() takes the
                            // overview off the back stack.
                            startTime = GarvezoUtil.getUnixTime();
                            Intent in = new Intent(QuizStartOverviewActivity.this, QuizQuestionsActivity.class);
                            in.putExtra("quiz_id", quiz_id);
                            in.putExtra("mid", mid);
                            in.putExtra("startTime", startTime);
                            in.putExtra("docid", docid);
                            in.putExtra("position", position);
                            in.putExtra("totalPoints", totalPoints);
                            in.putExtra("totalQuesCount", totalQuesCount);
                            startActivity(in);
                            finish();
                        }
                    }
                } else GarvezoUtil.showToast(QuizStartOverviewActivity.this,getResources().getString(R.string.quiz_details_not_found));
            }
        });

    }

    /**
     * Each key of the pool JSON is one entry. With is_message "0", up to total_question random questions
     * are drawn from that key's questions and added to the count. Otherwise the key becomes a
     * zero-weight "Message" item that adds nothing to the count.
     */
    private void setQuestionListForPoolQuiz(String quiz_pool_data) {
        try {
            JSONObject object = new JSONObject(quiz_pool_data);
            for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (object.getJSONObject(key).getString("is_message").equals("0")) {
                    ArrayList<QuizQuestionListBean> questionListBeans = garvezoDatabaseHandler.getQuizQuestionsWithoutMessageById(key);
                    // The draw is capped at the number of stored questions for the section; for
                    // example, total_question 10 with 6 stored draws 6. This local count shadows
                    // the static field, which the next line updates by its qualified name.
                    int totalQuesCount = Math.min(object.getJSONObject(key).getInt("total_question"), questionListBeans.size());
                    QuizStartOverviewActivity.totalQuesCount += totalQuesCount;
                    // getRandomElement removes its picks from questionListBeans, a fresh list
                    // fetched for this key, so nothing else is affected.
                    quizPoolQuestions.addAll( getRandomElement(questionListBeans, totalQuesCount));
                } else {
                    QuizQuestionListBean bean = new QuizQuestionListBean();
                    bean.setQues_id(key);
                    bean.setQuiz_id(key);
                    bean.setQues_type("Message");
                    bean.setQues_text(object.getJSONObject(key).getString("message"));
                    bean.setQues_image("");
                    bean.setQues_weight("0");
                    bean.setQues_tags("");
                    bean.setQues_date("");
                    bean.setQues_status("0");
                    bean.setQues_time_limit("");
                    bean.setAnswer_type("");
                    bean.setMedia_type("");
                    bean.setTotal_points("");
                    quizPoolQuestions.add(bean);
                }
            }
        }catch (Exception ignore){}
        // This runs even after a failure, so the shared list holds whatever was gathered up to
        // that point.
        QuizQuestionsActivity.allQuestionsList =quizPoolQuestions;
    }

    /**
     * Draws without replacement by removing each pick from the caller's list, so the list shrinks
     * by totalItems. Example: 5 questions, totalItems 3, gives 3 distinct picks and leaves 2. The
     * caller keeps totalItems within the list size.
     */
    private ArrayList<QuizQuestionListBean> getRandomElement(ArrayList<QuizQuestionListBean> list, int totalItems) {
        Random rand = new Random();
        ArrayList<QuizQuestionListBean> query = new ArrayList<>();
        for (int i = 0; i<totalItems;i++) {
            // The index range follows the shrinking list, so each pick comes only from the items
            // not yet taken.
            int randomIndex = rand.nextInt(list.size());
            query.add(list.get(randomIndex));
            list.remove(randomIndex);
        }
        return query;
    }

    /**
     * Chooses the question list (the shared pool list or the quiz's stored questions) and sums
     * their points into the static totalPoints, which is then shown and passed to the next screen.
     */
    private void setQuizPoints() {
        if (bean!=null && bean.getQuiz_is_pool().equals("1")){
            allQuestionsList=QuizQuestionsActivity.allQuestionsList;
        }else {
            allQuestionsList = garvezoDatabaseHandler.getQuizQuestionsById(quiz_id);
        }
        // Answer option points keyed by question id; they are used only for "Single Select"
        // questions.
        HashMap<String,String> answerPoints=garvezoDatabaseHandler.getQuizAllAnswerOptionsByQuesId(quiz_id);
        for (int i=0;i<allQuestionsList.size();i++){
            // "Message" items carry no points, so they are skipped for every quiz type.
            if (!allQuestionsList.get(i).getQues_type().equals("Message")) {
                // In a pool quiz each non-message question adds its total_points, whatever its
                // answer type.
                if (bean!=null && bean.getQuiz_is_pool().equals("1")) {
                    totalPoints+=Float.parseFloat(allQuestionsList.get(i).getTotal_points());
                } else if (allQuestionsList.get(i).getAnswer_type().equals("Single Select")) {

                    // A single-select question with no entry in the answer map adds nothing.
                    if (answerPoints.get(allQuestionsList.get(i).getQues_id()) != null) {
                        System.out.println("point single>>>" + answerPoints.get(allQuestionsList.get(i).getQues_id()));
                        totalPoints += Float.parseFloat(answerPoints.get(allQuestionsList.get(i).getQues_id()));
                    }
                } else if (allQuestionsList.get(i).getAnswer_type().equals("Multi Select")) {
                    System.out.println("point multi>>>" + allQuestionsList.get(i).getTotal_points());
                    totalPoints += Float.parseFloat(allQuestionsList.get(i).getTotal_points());
                }else if (allQuestionsList.get(i).getAnswer_type().equals("Short Text")) {
                    System.out.println("short Text>>>" + allQuestionsList.get(i).getTotal_points());
                    totalPoints += Float.parseFloat(allQuestionsList.get(i).getTotal_points());
                }
                else if (allQuestionsList.get(i).getAnswer_type().equals("Long Text")) {
                    System.out.println("long text>>>" + allQuestionsList.get(i).getTotal_points());
                    totalPoints += Float.parseFloat(allQuestionsList.get(i).getTotal_points());
                }
                else if (allQuestionsList.get(i).getAnswer_type().equals("Request Media")) {
                    System.out.println("request media>>>" + allQuestionsList.get(i).getTotal_points());
                    totalPoints += Float.parseFloat(allQuestionsList.get(i).getTotal_points());
                }

            }
        }
        if (totalPoints!=0) {
            // The "0.##" pattern keeps at most two decimals and drops trailing zeros; for example,
            // 12.5 shows "12.5", 10.0 shows "10" and 3.456 shows "3.46".
            DecimalFormat df = new DecimalFormat("0.##");
            quizPoints.setText(df.format(totalPoints));
        }
        else quizPoints.setText("0");

    }

    /**
     * Non-cancelable warning for single-attempt quizzes: "Proceed" runs the same media check and
     * launch as the start button, and "Cancel" only closes the dialog.
     */
    private void showQuizRestrictionPopup() {
        try {
            String message = getString(R.string.single_attempt_allowed);
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(message)
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if (isMediaTypeQuestions && !GarvezoUtil.isOnline(QuizStartOverviewActivity.this)) {

                               showQuizMediaQuestionsPopup();
                            } else {
                                startTime = GarvezoUtil.getUnixTime();
                                Intent in = new Intent(QuizStartOverviewActivity.this, QuizQuestionsActivity.class);
                                in.putExtra("quiz_id", quiz_id);
                                in.putExtra("mid", mid);
                                in.putExtra("startTime", startTime);
                                in.putExtra("docid", docid);
                                in.putExtra("position", position);
                                in.putExtra("totalPoints", totalPoints);
                                in.putExtra("totalQuesCount", totalQuesCount);
                                startActivity(in);
                                finish();
                            }


                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            // The shown dialog is kept so onStop can dismiss it.
            adMainOutbox= dlgAlert.show();
        }catch (Exception e){

        }


    }

    /**
     * Warns that the quiz has media questions while the device is offline. "Proceed" checks
     * connectivity again at click time and starts the quiz only when online; otherwise it shows
     * the same message as a toast.
     */
    private void showQuizMediaQuestionsPopup() {
        try {
            String msg = getString(R.string.media_type_questions);
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(msg)
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if (GarvezoUtil.isOnline(QuizStartOverviewActivity.this)) {
                                startTime = GarvezoUtil.getUnixTime();
                                Intent in = new Intent(QuizStartOverviewActivity.this, QuizQuestionsActivity.class);
                                in.putExtra("quiz_id", quiz_id);
                                in.putExtra("mid", mid);
                                in.putExtra("startTime", startTime);
                                in.putExtra("docid", docid);
                                in.putExtra("position", position);
                                in.putExtra("totalPoints", totalPoints);
                                in.putExtra("totalQuesCount", totalQuesCount);
                                startActivity(in);
                                finish();
                            } else GarvezoUtil.showToast(QuizStartOverviewActivity.this, msg);


                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            adMainOutbox = dlgAlert.show();
        }catch (Exception e){

        }
    }

    /**
     * Fills in the title and description, then enforces the attempt limit. A limit of "0" means
     * unlimited; otherwise recorded attempts at or above the limit end the visit. For example, a
     * limit of "2" with 2 attempts shows the out-of-attempts toast. A non-pool quiz with a saved
     * last result then opens the result page; any other quiz has its document marked viewed.
     * Either way this activity finishes, and any exception, such as a non-numeric limit, is only
     * printed.
     */
    private void setQuizDetailsView() {
        try {
            HashMap<String, Integer> quizMaxAttemptInfo = garvezoDatabaseHandler.getQuizTotalCountInfo(mid);
            String lastResultPageData= garvezoDatabaseHandler.getQuizLastResultInfo(mid, quiz_id);
            if (bean!=null){
                quizTitleStr=bean.getQuiz_title();
                quizTitle.setText(bean.getQuiz_title());
                quizDesc.setText(bean.getQuiz_desc());
                System.out.println("quiz max attempts >>"+bean.getQuiz_attempts());
                System.out.println("quiz attempted>>"+quizMaxAttemptInfo.get(quiz_id));
                if (quizMaxAttemptInfo.get(quiz_id)!=null && !bean.getQuiz_attempts().equals("0") && quizMaxAttemptInfo.get(quiz_id)>=Integer.parseInt(bean.getQuiz_attempts())){
                    GarvezoUtil.showToast(this,getResources().getString(R.string.out_of_attempts));
                    if (lastResultPageData != null && !lastResultPageData.equals("") && bean.getQuiz_is_pool().equals("0")){
                        Intent inQuizResultPage = new Intent(QuizStartOverviewActivity.this, QuizResultOverviewActivity.class);
                        // The saved result is stored as text and is rebuilt into a map of answers
                        // for the result page; "fromStart" tells that page it was opened from
                        // here.
                        inQuizResultPage.putExtra("qAnswers", convertToHashMap(lastResultPageData));
                        inQuizResultPage.putExtra("fromStart", true);
                        inQuizResultPage.putExtra("quiz_id", quiz_id);
                        inQuizResultPage.putExtra("mid", mid);
                        inQuizResultPage.putExtra("startTime", startTime);
                        inQuizResultPage.putExtra("guid", GarvezoUtil.getGUID());
                        inQuizResultPage.putExtra("docid", docid);
                        inQuizResultPage.putExtra("position", position);
                        inQuizResultPage.putExtra("totalPoints", totalPoints);
                        inQuizResultPage.putExtra("totalQuesCount", totalQuesCount);
                        startActivity(inQuizResultPage);
                        finish();
                    } else {
                        updateDocumentViewedStatus();
                        finish();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Marks the quiz document viewed in the database and in the showcase list entry at position,
     * then decides completion. A pass percentage of "0" completes it unconditionally. Otherwise it
     * completes when the stored average reaches the pass percentage; for example, 72.5 against
     * "70" completes. A missing average with a non-zero pass percentage leaves it incomplete. Any
     * exception skips the remaining steps silently.
     */
    private void updateDocumentViewedStatus() {
        try {
            HashMap<String,Float> quizAvgValue=garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
            long doc_viewed=garvezoDatabaseHandler.updateModulesDocumentsViewed(docid,"1");
            System.out.println("moduele quiz doc viewd>>"+docid+">>>"+doc_viewed);
            // The intent's position indexes ModuleDocumentShowcaseActivity.modulesDocList, so it
            // must match that list's order.
            ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_viewed(1);
            /*completion check starts*/
            if (bean!=null && !bean.getQuiz_pass_perc().equals("0") && quizAvgValue.get(quiz_id)!=null){
                if (quizAvgValue.get(quiz_id)>=Float.parseFloat(bean.getQuiz_pass_perc())) {
                    garvezoDatabaseHandler.updateModulesDocumentsCompleted(docid, "1");
                    ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_completed(1);
                }

            }else{
                if (bean!=null && bean.getQuiz_pass_perc().equals("0")){
                    garvezoDatabaseHandler.updateModulesDocumentsCompleted(docid, "1");
                    ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_completed(1);
                }
            }
            /*completion check ends*/
        }catch (Exception ignore){}

    }
    /**
     * Parses text shaped like "{key=value, key2=value2}" into a map. Commas inside a bracketed
     * list are masked first so that they do not split pairs.
     */
    public HashMap<String, String> convertToHashMap(String data) {
        // Each '.' or ',' that is followed by ']' with no '[' in between becomes " &&". For
        // example, "{a=[x, y], b=1}" becomes "{a=[x && y], b=1}", and the value of a comes back as
        // "[x , y]" after the restore below. A dot inside brackets is replaced the same way.
        data = data.replaceAll("[.,](?=[^\\[]*\\])", " &&");
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            // Drops the first and last character, the enclosing braces. A pair without '=' is
            // skipped and an empty value is kept as "". Text after a second '=' in a pair is
            // dropped.
            String[] pairs = data.substring(1, data.length() - 1).split(",");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=", -1);
                if (keyValue.length < 2) {
                    continue;
                }
                String key = keyValue[0].trim();
                String value = keyValue[1];
                hashMap.put(key, value.replaceAll("&&", ",").trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    protected void onStop() {
        super.onStop();
        // The dialog is dismissed on stop so that it does not outlive the activity's window.
        if (adMainOutbox!=null){
            adMainOutbox.dismiss();
        }
    }
}
