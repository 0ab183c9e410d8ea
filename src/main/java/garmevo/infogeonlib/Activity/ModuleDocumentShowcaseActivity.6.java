package garmevo.infogeonlib.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.WebinarDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.StopWatch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import org.json.JSONObject;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {
    /**
     * Static, so the value is shared by every instance and outlives the activity.
     */
    public static String module_mid= "";

    CustomFontTextView certificate_text;
    CardView certificate_cardview;
    NestedScrollView feedbackView;
    private RecyclerView recyclerview;
    CustomFontEditTextView feedbackComment;
    CardView feedback_cardView;
    RatingBar ratingBar_experience;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ArrayList<ModulesDataBean> modulesList;
    /**
     * Static list shared across instances. onResume requires it to be non-empty before any
     * refresh.
     */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<>();
    ShowcaseDataBean showcaseData;
    ShowcaseAndVotesListAdapter votesListAdapter;
    ShowcaseSubmissionListAdapter submission_adapter;
    ModuleDocumentsListAdapter moduleDocsAdapter;
    StopWatch sw;
    String startTime = "0";
    private String guid;
    Handler refresh = new Handler(Looper.getMainLooper());
    boolean otherApp = false;
    private boolean scoreLTIclicked = false;
    LinkedHashMap<String, Integer> docLikesCount = new LinkedHashMap<String, Integer>();
    HashMap<String, Integer> docCommentsCount = new HashMap<String, Integer>();
    private String mid;
    String endFilTtime;
    // "1" = module passed, "2" = not passed
    private String modulePassed="2";
    private boolean isFirstModulePage=false;
    private boolean feed_flag=false;
    private boolean docCommentsClicked=false;
    LinearLayout webinarLL;
    private ArrayList<WebinarDataBean> webinarDataList = new ArrayList<>();

    private void uploadFeedbackDataToServer(){
        try {
            String comment = feedbackComment.getText().toString();
            float rating = ratingBar_experience.getRating();
            // A zero-star rating sends nothing and leaves the feedback view open.
            if(rating>0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_key", guid);
                jsonObject.put("entity_type", "module");
                jsonObject.put("entity_id", mid);
                jsonObject.put("feedback", comment);
                jsonObject.put("rating", rating);
                jsonObject.put("feedback_date", GarvezoUtil.getUnixTime());
                // The type "0" record stored here is the one checkUserPassedModule looks for to
                // keep the feedback card hidden.
                garvezoDatabaseHandler.insertContentPendingJson(mid, "0", jsonObject.toString());
                System.out.println("feedback json"+jsonObject.toString());
                ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
                DownloadContentService.enqueueWork(this, new Intent(this, DownloadContentService.class));
                feedbackView.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                feedback_cardView.setVisibility(View.GONE);
                GarvezoUtil.showToast(this,"Thank you for submitting.");
                // Replaces the certificate listener. modulePassed is read at click time, so the
                // certificate opens only if the module has passed by then.
                certificate_cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (modulesList.get(0).getCertification().equals("1") && modulePassed.equals("1")) {
                            if(GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {

                                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                intent.putExtra("mid", mid);
                                intent.putExtra("module_name", modulesList.get(0).getModule_name());
                                startActivity(intent);
                              }else {
                                GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this,"Please turn on your Wi-Fi or Mobile Data for continue.");
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            feedbackView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The flag stays true only when every doc and quiz entry has doc_completed == 1. Other entity
     * types are ignored both here and in the completed count.
     */
    private void checkUserPassedModule(){
        try {
            boolean flag = true;
            int docCompleted = 0;
            for (int i = 0; i < modulesDocList.size(); i++) {
                if ((modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") ||
                        modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) &&
                        modulesDocList.get(i).getDoc_completed() == 0) {
                    flag = false;
                }
                if ((modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") ||
                        modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) &&
                        modulesDocList.get(i).getDoc_completed() == 1) {
                    docCompleted += 1;
                }
            }
            // A stored completion date marks the module as done even if some items are now
            // incomplete. Without one, any pending points and feedback records for this module are
            // deleted so they can be recreated.
            if(!modulesList.get(0).getCompleted_date().equals("0")){
                flag=true;
            }else {
                garvezoDatabaseHandler.deleteContentJsonStatus(mid, "1");
                garvezoDatabaseHandler.deleteContentJsonStatus(mid, "0");
            }
            setModuleDocumentCompletion(docCompleted);
            System.out.println("user passed "+flag);
            if (flag) {
                // Scoring reads the database, so it runs off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (modulesList.size()>0){
                            setUpPassingModuleStatus();
                        }
                    }
                }).start();
                // The feedback card appears only when no feedback record (type "0") is stored for
                // this module, feedback is enabled, and the doc count map has an entry for this
                // mid.
                if (garvezoDatabaseHandler.getAllContentJsonByType("0",mid).size() == 0 && modulesList.get(0).getModule_feedback().equals("1") && moduelsDocCount.get(mid) != null) {
                    feedback_cardView.setVisibility(View.VISIBLE);
                    feed_flag=true;
                    // On a later check this opens the feedback card automatically, once, after a
                    // check that did not show it.
                    if(isFirstModulePage){
                        feedback_cardView.performClick();
                        isFirstModulePage=false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // feed_flag is never cleared, so after the card has been shown once this no longer arms
        // the automatic open.
        if(!feed_flag){
            isFirstModulePage=true;
        }
    }

    private void setUpPassingModuleStatus(){
        try{
            // Reset before scoring so that a pass from an earlier run cannot carry over into this
            // one.
            modulePassed="2";
            int totalPointsAssigned=0;
            float totalPointsScored=0;
            float modulePoints=0;
            float avgPoints=0;
            if(!modulesList.get(0).getQuiz_avg_pass_percent().equals("0")) {
                LinkedHashMap<String, String> quizQuestionsCountHash = garvezoDatabaseHandler.getQuizPointsCount();
                HashMap<String, Float> userQuizScoreHash = garvezoDatabaseHandler.getQuizTotalPointsInfo(mid);
                HashMap<String, Float> quizHtmlPoints= garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
                HashMap<String, String> scormComplete= garvezoDatabaseHandler.getScormCompletionStatusValues(mid);
                HashMap<String, String> scormSuccess= garvezoDatabaseHandler.getScormSuccessStatusValues(mid);
                HashMap<String, String> scormFailed= garvezoDatabaseHandler.getScormFailedStatusValues(mid);
                for (int i = 0; i < modulesDocList.size(); i++) {
                    if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) {
                        QuizHeaderListBean quizData = garvezoDatabaseHandler.getQuizDetailsById(modulesDocList.get(i).getEntity_id(),mid);
                        if(quizData != null && quizData.getQuiz_is_pool().equals("1")){
                            modulePoints = setQuestionListForPoolQuiz(quizData.getQuiz_pool_data());
                            if (modulePoints!=0 && userQuizScoreHash.get(modulesDocList.get(i).getEntity_id()) != null) {
                               // Pool quizzes are scored against the points from their pool data
                               // instead of the question count. A zero result is skipped so that
                               // zero is never used as the divisor.
                               float score = ((userQuizScoreHash.get(modulesDocList.get(i).getEntity_id())*100)/modulePoints);
                                totalPointsScored += score;
                            }
                        }else {
                            if (quizQuestionsCountHash.get(modulesDocList.get(i).getEntity_id()) != null && userQuizScoreHash.get((modulesDocList.get(i).getEntity_id())) != null) {
                               // Converts raw points to a percentage of the quiz's point count,
                               // e.g. 7 points on a count of 10 gives 70.
                               float score = ((((userQuizScoreHash.get(modulesDocList.get(i).getEntity_id())) * 100)) / Float.parseFloat(quizQuestionsCountHash.get(modulesDocList.get(i).getEntity_id())));
                                totalPointsScored += score;
                            }
                        }

                        // Every quiz counts toward the divisor even when it has no stored score,
                        // so an unattempted quiz pulls the average down as a 0.
                        totalPointsAssigned++;
                    }else if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc")){
                        if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")){
                            if(quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) !=null) {
                                System.out.println("html quiz pass perc>>" + quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()));
                                float score = quizHtmlPoints.get(modulesDocList.get(i).getEntity_id());
                                totalPointsScored += score;
                            }
                            totalPointsAssigned++;
                        }else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("scorm")){
                            // counted only when completed and failed, or completed and succeeded with a positive score
                            if((scormComplete.get(modulesDocList.get(i).getDocid()) == null ||
                                    scormFailed.get(modulesDocList.get(i).getDocid()) == null) &&
                                    (scormComplete.get(modulesDocList.get(i).getDocid()) == null ||
                                    scormSuccess.get(modulesDocList.get(i).getDocid()) == null ||
                                    quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) == null ||
                                    !(quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) > 0.0f))){
                                // Scorm items that fail this rule are left out of both the sum and
                                // the divisor, unlike html5 and learnbee items.
                                continue;
                            }
                            if(quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) !=null) {
                                System.out.println("quiz pass perc>>" + quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()));
                                float score = quizHtmlPoints.get(modulesDocList.get(i).getEntity_id());
                                totalPointsScored += score;
                            }
                            totalPointsAssigned++;
                        }else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("learnbee")){
                            if(quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) !=null) {
                                System.out.println("LTI quiz pass perc>>" + quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()));
                                float score = quizHtmlPoints.get(modulesDocList.get(i).getEntity_id());
                                totalPointsScored += score;
                            }
                            totalPointsAssigned++;
                        }
                    }
                }
                if (totalPointsAssigned != 0) {
                    System.out.println("mod passed totalPointsAssigned>>" + totalPointsAssigned);
                    System.out.println("mod passed totalPointsScored>>" + totalPointsScored);
                    // The pass rule compares the mean percentage across counted items with the
                    // module's pass percent. For example, quiz 70, html5 90 and an unscored
                    // learnbee give (70+90+0)/3 = 53.3, which fails a "60" threshold.
                    avgPoints = (totalPointsScored / totalPointsAssigned);
                    System.out.println("mod passed avg>>" + avgPoints);
                    if(avgPoints>=Float.parseFloat(modulesList.get(0).getQuiz_avg_pass_percent())){
                        modulePassed="1";
                    }
                }else {
                    // With no quiz, html5, learnbee or qualifying scorm items there is nothing to
                    // average, so the module counts as passed.
                    modulePassed="1";
                }
            }else {
                // A pass percent of "0" means scores are not checked at all.
                modulePassed="1";
            }
            System.out.println("mod passed ui>>" + modulePassed);
            System.out.println("mod passed total avg>>" + totalPointsScored);
            // A pending points record (type "1") is written only when the module has no completion
            // date or the computed status differs from the stored one. It is also skipped while an
            // unsent type "1" record exists, unless the status changed.
            if(modulesList.size()>0 && (modulesList.get(0).getCompleted_date().equals("0") || !modulePassed.equals(modulesList.get(0).getPass_status())) && (((garvezoDatabaseHandler.getAllContentJsonByType("1",mid).size() == 0 || !modulePassed.equals(modulesList.get(0).getPass_status())))) ){
                uploadModulePointsDataToServer(modulesList.get(0).getAll_docs_viewed_points(), modulePassed);
            }
            // This method runs on a worker thread, so the certificate card is updated through the
            // main-looper handler.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    certificate_cardview.setVisibility(View.VISIBLE);
                    if (!modulesList.isEmpty() && modulesList.get(0).getCertification().equals("1") && modulePassed.equals("1")) {
                        certificate_text.setText("You are certified");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.certificate_selector, 0, R.drawable.arrow_right_selector, 0);
                        certificate_cardview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Set only in the passed branch, so the pass status is not checked
                                // again here.
                                if (modulesList.get(0).getCertification().equals("1")) {
                                    if(GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                        intent.putExtra("mid", mid);
                                        intent.putExtra("module_name", modulesList.get(0).getModule_name());
                                        startActivity(intent);
                                    }else {
                                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this,getResources().getString(R.string.no_internet));
                                    }
                                }
                            }
                        });
                    } else if (!modulesList.isEmpty() && modulesList.get(0).getCertification().equals("1") && modulePassed.equals("2")) {
                        certificate_text.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0,
                                0, 0);
                        certificate_cardview.setOnClickListener(null);
                    }else if (modulePassed.equals("2")) {
                        certificate_cardview.setOnClickListener(null);
                        certificate_text.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0,
                                0, 0);
                    }else {
                        certificate_cardview.setOnClickListener(null);
                        certificate_text.setText("Passed");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_passed_badge_icon, 0,
                                0, 0);
                    }
                }
            });

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    private  void uploadModulePointsDataToServer(String points,String pass_status){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_status", pass_status);
            jsonObject.put("user_points", points);
            jsonObject.put("mid", mid);
            jsonObject.put("completed_date", GarvezoUtil.getUnixTime());
            // The pending record is stored before the push is queued, so the push work has the
            // record to send.
            garvezoDatabaseHandler.insertContentPendingJson(mid, "1", jsonObject.toString());
            garvezoDatabaseHandler.updateModulePoints(points,pass_status, mid);
            System.out.println("module points json"+jsonObject.toString());
            ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
            // Reloads the module so the points and badge steps see the values just written.
            modulesList = garvezoDatabaseHandler.getAllModulesListByMid(mid);
            setModuleOverallPoints();
            showModuleBadgeData();

        }catch (Exception ignored){

        }
    }

    /**
     * A badge is awarded once per mid, only while enabled ("1") and before its expiry time in unix
     * seconds. A non-numeric time string throws NumberFormatException out of this method.
     */
    public void showModuleBadgeData() {
        ArrayList<String> midWithBadgeList = garvezoDatabaseHandler.getAllMidWithBadge();

        for (int i=0;i<modulesList.size();i++) {
                long current_time = Long.parseLong(GarvezoUtil.getUnixTime());
                long badge_exp_time = Long.parseLong(modulesList.get(i).getMod_badge_time());

                String mod_badge_id = modulesList.get(i).getMod_badge_id();
                String mid = modulesList.get(i).getMid();
                String badge_title = modulesList.get(i).getMod_badge_title();
                String module_name = modulesList.get(i).getModule_name();
                String badge_icon = modulesList.get(i).getMod_badge_image();
                if (modulesList.get(i).getMod_badge_enable().equals("1") && current_time < badge_exp_time) {

                    if (!midWithBadgeList.contains(mid)) {
                        // This can be reached from the scoring worker thread, so the dialog is
                        // posted to the main looper.
                        refresh.post(new Runnable() {
                            @Override
                            public void run() {
                                showModuleBadgeDialog(badge_title, module_name, badge_icon);
                            }
                        });
                        // The saved mid is what makes later calls skip this badge.
                        saveBadgeDataToInternalStorage(mid);
                        uploadBadgeDataToServer(mod_badge_id,mid);
                    } else {
                        System.out.println("User already got the badge.");
                    }
                }
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is refreshed unless both the module and its document list are loaded.
        if(modulesList.size()>0 && modulesDocList.size()>0){
            // A non-"0" start time means a document was opened before the return. Documents opened
            // in another app upload their metrics directly; others ask the user to confirm the
            // viewing time.
            if(!startTime.equals("0")){
                endFilTtime = String.valueOf(System.currentTimeMillis()/1000L);
                    if(otherApp){
                        uploadDocumentMetricsDataToServer();
                    }else {
                        showConfirmDocEndPopup(sw.getTimeDifference());
                    }


            }
            docLikesCount = garvezoDatabaseHandler.getDocSumLikesCount(mid);

            // After a score LTI launch the points are fetched from the server instead of running
            // the local pass check. When offline, neither happens on this resume.
            if(scoreLTIclicked){
                scoreLTIclicked=false;
                if(GarvezoUtil.isOnline(this)){
                    new ModuleDocumentShowcaseActivity.FetchPointsFromServer().execute();
                }
            }else {
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        checkUserPassedModule();
                    }
                });
            }

            // The webinar lookup uses the static module_mid, not this instance's mid.
            webinarDataList = garvezoDatabaseHandler.getWebinarDataListByMid(module_mid);
            if(webinarDataList.size() > 0)
            {
                showWebinarData();
                webinarLL.setVisibility(View.VISIBLE);
            }
            else
            {
                webinarLL.setVisibility(View.GONE);
            }
            if(moduleDocsAdapter != null){
                moduleDocsAdapter.notifyDataSetChanged();
            }
            if(votesListAdapter != null){
                votesListAdapter.notifyDataSetChanged();
            }
            // Overall points are computed off the main thread.
            new Thread(new Runnable() {
                public void run() {
                    setModuleOverallPoints();

                }
            }).start();
           // Comment counts are reloaded only after a comment screen was opened.
           if(docCommentsClicked) {
                new Thread(new Runnable() {
                    public void run() {
                        setCommentsCount();
                    }
                }).start();
            }
            if(showcaseData != null){
                getShowcaseSubmissionData();
            }
        }

    }

    private void setCommentsCount(){
        // The flag is cleared first, so the counts reload only once per comment visit.
        docCommentsClicked=false;
        docCommentsCount = garvezoDatabaseHandler.getModuleChatOverallCount();
        // This runs on a worker thread, so adapter refreshes go through the main-looper handler.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if(moduleDocsAdapter != null){
                    moduleDocsAdapter.notifyDataSetChanged();
                }

            }
        });
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if (submission_adapter != null) {
                    submission_adapter.notifyDataSetChanged();
                }
            }
        });

        refresh.post(new Runnable() {
            @Override
            public void run() {
                if(votesListAdapter != null) {
                    votesListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

}
