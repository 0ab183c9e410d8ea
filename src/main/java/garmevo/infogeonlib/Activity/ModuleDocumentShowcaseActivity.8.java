package garmevo.infogeonlib.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.CustomFonts.SwipeController;
import garmevo.infogeonlib.CustomFonts.SwipeControllerActions;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.StopWatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Lists a module's documents and showcase entries. It times document viewing with a StopWatch, and
 * queues like events as pending JSON rows in the local database instead of sending them straight
 * away.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;

    private String mid;
    AlertDialog adModuleDocs, adDocEnd;
    /**
     * Static and shared. Swipe positions and docPosition are both used as indexes into this list,
     * so its order must match what the RecyclerView shows.
     */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;
    StopWatch sw;
    long currentTime, votingStartDate, votingEndDate;
    private String keyword;
    private String rating_criteria;
    private String showcase_fileType;
    private String entity_type;
    private RecyclerView recyclerview;
    SwipeController swipeController;

    ModuleDocumentsListAdapter moduleDocsAdapter;

    ArrayList<ModulesDataBean> modulesList;
    String cmid = "0";
    String startTime = "0";

    /*Minimum Document locaking*/
    long minimunTime = 0;
    /**
     * Display text for the minimum viewing time, used only in the quit popup. The limit itself is
     * minimunTime, where 0 turns the check off.
     */
    String minTime = "";
    /**
     * -1 means no document is open. Every use checks for -1 before indexing modulesDocList.
     */
    int docPosition = -1;
    String year, week;

    /**
     * Set to true just before a document is handed to an external viewer app.
     */
    boolean otherApp = false;

    /**
     * Asks before removing a quiz's cached media. Only "Yes" deletes; "No" just closes the popup.
     */
    private void showConfirmDeleteQuizPopup(String quiz_id, ImageView downloadImageDocs) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ModuleDocumentShowcaseActivity.this);
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false).setTitle("Delete")
                    .setMessage("Delete download? ")
                    .setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    deleteQuizDownloadedFiles(quiz_id, downloadImageDocs);
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
            // Kept in a field so onStop can dismiss it. If building the dialog throws, the
            // exception is swallowed and nothing is shown.
            adModuleDocs = builder.show();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Both popups are dismissed when the activity stops. The null checks cover a popup that
        // was never shown.
        if (adModuleDocs != null) {
            adModuleDocs.dismiss();
        }
        if (adDocEnd != null) {
            adDocEnd.dismiss();
        }

    }


    private void initSwipe() {
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                // Assumes the adapter position equals the index in modulesDocList. The document's
                // mdid is sent under the key "chid" with type 2.
                ModuleDocumentsDataBean documentsDataBean = modulesDocList.get(position);
                Intent mintent = new Intent(ModuleDocumentShowcaseActivity.this, ChannelModuleInfoActivity.class);
                mintent.putExtra("chid", documentsDataBean.getMdid());
                mintent.putExtra("type", 2);
                startActivity(mintent);
            }
        });

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(recyclerview);

        // Delegates drawing to the controller on every pass, so the swipe button is painted over
        // the list while a row is swiped.
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c, ModuleDocumentShowcaseActivity.this);
            }
        });
    }

    /**
     * For each document, it first calls updateDocumentInCompletedStatus, then marks it viewed and
     * completed only if a result is stored locally. Branches are exclusive, and entity_type "quiz"
     * is tested before any doc_type. Quiz and poll results are looked up by entity_id; learnbee,
     * html5 and scorm results by docid. Any exception ends the loop, so later rows keep their
     * previous state.
     */
    private void checkQuizHtmlModuleCompletion() {
        try {
            HashMap<String, Float> quizMaxAvg = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
            HashMap<String, String> scormCompletions = garvezoDatabaseHandler.getScormCompletionStatusValues(mid);
            HashMap<String, String> scormSuccess = garvezoDatabaseHandler.getScormSuccessStatusValues(mid);
            HashMap pollInfo = garvezoDatabaseHandler.getPollResultValueInfo(mid);
            System.out.println("all poll sizEW>>>" + pollInfo.size());
            for (int i = 0; i < modulesDocList.size(); i++) {

                //check for the quiz
                if (modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    if (quizMaxAvg.get(modulesDocList.get(i).getEntity_id()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }
                } //check for the Learnbee Module
                else if (modulesDocList.get(i).getDoc_type().equalsIgnoreCase("learnbee")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    if (quizMaxAvg.get(modulesDocList.get(i).getDocid()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }

                } //check for the html5 module
                else if (modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);

                    if (quizMaxAvg.get(modulesDocList.get(i).getDocid()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }
                } //check for the scorm module
                else if (modulesDocList.get(i).getDoc_type().equalsIgnoreCase("scorm")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);

                    // For scorm, either a completion value or a success value is enough to count
                    // as completed.
                    if (scormCompletions.get(modulesDocList.get(i).getDocid()) != null ||
                            scormSuccess.get(modulesDocList.get(i).getDocid()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }
                } else if (modulesDocList.get(i).getEntity_type().equalsIgnoreCase("poll")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);

                    if (pollInfo.get(modulesDocList.get(i).getEntity_id()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Returns false only when a minimum is set, a document is open, that document's doc_completed
     * is 0, and the elapsed time is below the minimum. For example, minimunTime 120 with an
     * elapsed 90 gives false, while an elapsed 120 gives true. Documents already completed skip
     * the limit.
     */
    private boolean isDocCompleted() {
        long tempTimeDiff = 0;
        tempTimeDiff = sw.getTimeDifference();

        if (minimunTime != 0 && docPosition != -1) {
            if (modulesDocList.get(docPosition).getDoc_completed() == 0) {
                if (tempTimeDiff < minimunTime)
                    return false;
            }
        }
        return true;
    }

    private void showConfirmDocEndPopup(long totalDocTimeDiff) {
        try {
            // Paused so that time spent reading the popup is not counted. Each button resumes it,
            // except "No" on types other than powerpoint or word, which leaves it paused.
            sw.pause();
            String msg = "";
            String docTimeSpent = GarvezoUtil.getDocumentViewingTime(totalDocTimeDiff);
            msg += "Minimum viewing time: " + minTime + "\n";
            msg += "You completed: " + docTimeSpent + "\n\n";
            msg += "Quitting now, will require you to begin again. ";
            AlertDialog.Builder builder = new AlertDialog.Builder(ModuleDocumentShowcaseActivity.this);
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false).setMessage(msg).setTitle("Are you sure you want to quit?")
                    .setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    sw.resume();
                                    // Resumed before the upload so the metrics read a running
                                    // watch.
                                    uploadDocumentMetricsDataToServer();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (docPosition != -1) {
                                        ModuleDocumentsDataBean moduleDocumentsDataBean = modulesDocList.get(docPosition);
                                        if (moduleDocumentsDataBean.getDoc_type().equalsIgnoreCase("powerpoint")) {
                                            sw.resume();

                                            File pptFile;
                                            String fileExt = "";
                                            // ".pptx" must be tested first, because any name
                                            // containing ".pptx" also contains ".ppt". For
                                            // example, "a.pptx" gives ".pptx", "a.ppt" gives
                                            // ".ppt", and "a.pdf" gives no extension.
                                            if (moduleDocumentsDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && moduleDocumentsDataBean.getFilename().contains(".pptx")) {
                                                fileExt = ".pptx";
                                            } else if (moduleDocumentsDataBean.getDoc_type().equalsIgnoreCase("powerpoint")) {
                                                fileExt = moduleDocumentsDataBean.getFilename().contains(".ppt") ? ".ppt" : "";
                                            }

                                            // The path is built from doc_file, not from filename.
                                            // Filename only decides the extension.
                                            pptFile = new File(getExternalFilesDir("Garmevo/") + "/Files/" + moduleDocumentsDataBean.getDoc_file() + fileExt);

                                            otherApp = true;
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.fromFile(pptFile), "application/vnd.ms-powerpoint");
                                            // Starts the viewer in its own task, outside this
                                            // activity's back stack.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            startActivity(intent);

                                        } else if (moduleDocumentsDataBean.getDoc_type().equalsIgnoreCase("word")) {
                                            sw.resume();

                                            otherApp = true;
                                            // Word documents are always opened with a ".docx"
                                            // suffix, whatever the filename says.
                                            File wordFile = new File(getExternalFilesDir("Garmevo/") + "/Files/" + moduleDocumentsDataBean.getDoc_file() + ".docx");
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.fromFile(wordFile), "application/msword");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }

                                    }

                                }
                            });
            adDocEnd = builder.show();

        } catch (Exception e) {

        }
    }

    /**
     * Queues a like event for mid as a pending row of type "2". time_spent is 0, and start_time
     * and end_time are both the same second.
     */
    private void pushDocumentLikeToServer(String entityType, String entityId) {

        /*push data to server*/
        String time = String.valueOf((System.currentTimeMillis() / 1000));
        String db_time = String.valueOf((System.currentTimeMillis() / 1000));

        Calendar cal = Calendar.getInstance();
        // db_time is in whole seconds, so this gives milliseconds truncated to the second. For
        // example, 5123 ms becomes "5", which becomes 5000.
        long now = Long.parseLong(db_time) * 1000;
        cal.setTimeInMillis(now);
        // Two-digit month, for example "03". week is the week within the month, not within the
        // year.
        String month = (String) DateFormat.format("MM", cal.getTime());
        year = String.valueOf(cal.get(Calendar.YEAR));
        // year and week are also stored in fields, overwriting any previous values.
        week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));

        int startTimeInt = Integer.valueOf(startTime);
        int endTimeInt = Integer.valueOf(time);

        JSONObject json = new JSONObject();


        try {

            json.put("device_key", GarvezoUtil.getGUID());
            json.put("entity_type", entityType);
            json.put("entity_id", entityId);
            json.put("mid", mid);
            json.put("capture_date", GarvezoUtil.getUnixTime());
            json.put("user_attempts", "0");
            json.put("time_spent", 0);
            json.put("start_time", db_time);
            json.put("end_time", db_time);
            json.put("year", year);
            json.put("month", month);
            json.put("week", week);
            json.put("device_type", "0");
            json.put("liked", "1");
            json.put("device_info", GarvezoUtil.getDeviceInfo(ModuleDocumentShowcaseActivity.this));


        } catch (Exception e) {
            e.printStackTrace();
        }


        // If a put fails, the error is only printed and the partly filled JSON is still queued.
        garvezoDatabaseHandler.insertContentPendingJson(mid, "2", json.toString());
        System.out.println("module doc liked json" + json.toString());
    }

    /**
     * Opens the recording screen for one showcase entry. chid comes from modulesList.get(0), so an
     * empty list or a non-numeric upload status throws, and the exception is caught before
     * anything opens.
     */
    private void onRecycleItemSubClick(ShowcaseDataBean videosListBean) {
        try {

            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVideoRecordActivity.class);
            intent.putExtra("showcase_name", videosListBean.getShowcase_name());
            intent.putExtra("config_id", videosListBean.getConfig_id());
            intent.putExtra("chid", modulesList.get(0).getChid());
            intent.putExtra("keywords", keyword);
            intent.putExtra("rating_criteria", rating_criteria);
            intent.putExtra("mid", videosListBean.getMid());
            intent.putExtra("status", videosListBean.getStatus());
            intent.putExtra("file_type", showcase_fileType);
            intent.putExtra("showcase_matching", videosListBean.getShowcase_matching());
            intent.putExtra("showcase_rating", videosListBean.getShowcase_rating());
            intent.putExtra("showcase_guid", videosListBean.getGuid());
            intent.putExtra("file_s3_path", videosListBean.getS3_file_path());
            intent.putExtra("file_path", videosListBean.getFile_path());
            intent.putExtra("file_name", videosListBean.getFile_name());
            intent.putExtra("managerStatus", videosListBean.getManager_approve_status());
            intent.putExtra("file_local_path", videosListBean.getLocalPath());
            intent.putExtra("flag", "0");

            intent.putExtra("upload_status", Integer.parseInt(videosListBean.getIsUploaded()));
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position is passed through so the vote screen can refer back to this row. file_path and
     * s3_file_path both carry the S3 path.
     */
    private void onRecycleItemVoteClick(ShowcaseDataBean videosListBean, int position) {
        try {
            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVoteDiscussionActivity.class);
            intent.putExtra("sid", videosListBean.getSid());
            intent.putExtra("config_id", videosListBean.getConfig_id());
            intent.putExtra("mid", videosListBean.getMid());
            intent.putExtra("chid", modulesList.get(0).getChid());
            intent.putExtra("cmid", cmid);
            intent.putExtra("entity_type", entity_type);
            intent.putExtra("votingEndDate", votingEndDate);
            intent.putExtra("votingStartDate", votingStartDate);
            intent.putExtra("currentTime", currentTime);

            intent.putExtra("file_type", showcase_fileType);
            intent.putExtra("showcase_matching", videosListBean.getShowcase_matching());
            intent.putExtra("showcase_rating", videosListBean.getShowcase_rating());
            intent.putExtra("showcase_guid", videosListBean.getGuid());

            intent.putExtra("file_path", videosListBean.getS3_file_path());
            intent.putExtra("file_name", videosListBean.getFile_name());
            intent.putExtra("managerStatus", videosListBean.getManager_approve_status());
            intent.putExtra("submitted_date", videosListBean.getSubmitted_date());

            intent.putExtra("manager_upvote", videosListBean.getManager_upvote());
            intent.putExtra("judge_upvote", videosListBean.getJudge_upvote());

            intent.putExtra("judge_upvote", videosListBean.getJudge_upvote());

            intent.putExtra("liked", videosListBean.getLiked());
            intent.putExtra("viewed", videosListBean.getViewed());
            intent.putExtra("is_wildcard", videosListBean.getIs_wildcard());

            intent.putExtra("s3_file_path", videosListBean.getS3_file_path());

            intent.putExtra("position", position);


            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return codes: 2 means the first image question with an image has its file cached; 3 means it
     * does not. 1 means at least one other question type was seen and no such image question was
     * found. 0 means no questions, only image questions without an image, or an error. Only the
     * first image question with an image is checked.
     */
    private int downloadQuizFiles(String quizId) {
        int returnFlag = 0;
        try {
            //fetch data from db by quiz id
            ArrayList<QuizQuestionListBean> allQuestions = new ArrayList<>();

            QuizHeaderListBean quizHeaderListBeans = garvezoDatabaseHandler.getQuizDetailsById(quizId, mid);
            // Pool quizzes take their questions from the pool data. A missing header falls back to
            // the lookup by quiz id.
            if (quizHeaderListBeans != null && quizHeaderListBeans.getQuiz_is_pool().equals("1")) {
                allQuestions = getQuizPoolQuestionsById(quizHeaderListBeans.getQuiz_pool_data());

            } else {
                allQuestions = garvezoDatabaseHandler.getQuizQuestionsById(quizId);
            }
            File apkStorage = new File(getApplicationContext().getExternalFilesDir("Garmevo"), "/Files");
            if (!apkStorage.exists()) {
                // Creating the directory here means the exists() checks below run against a real
                // folder.
                apkStorage.mkdirs();  // create the directory if it does not exist
            }
            for (int i = 0; i < allQuestions.size(); i++) {
                if (allQuestions.get(i).getQues_type().equalsIgnoreCase("Image Based List")) {
                    if (allQuestions.get(i).getQues_type().equalsIgnoreCase("Image Based List") && !allQuestions.get(i).getQues_image().isEmpty() && !allQuestions.get(i).getQues_image().equals("null")) {
                        String extension = "";
                        if (allQuestions.get(i).getMedia_type() != null && allQuestions.get(i).getMedia_type().equals("video")) {
                            extension = ".mp4";
                        } else if (allQuestions.get(i).getMedia_type() != null && allQuestions.get(i).getMedia_type().equals("audio")) {
                            extension = ".mp3";
                        } else {
                            // A null or unrecognised media_type falls back to ".png".
                            extension = ".png";
                        }
                        if (!extension.isEmpty()) {
                            // The cache name is the hash of the image string plus the extension; a
                            // hash of -1234 with audio gives "-1234.mp3". The delete method
                            // derives the same name, so it removes exactly the files checked here.
                            String mImageName = String.valueOf(allQuestions.get(i).getQues_image().hashCode()) + extension;
                            File imageFile = new File(apkStorage, mImageName);
                            if (imageFile.exists()) {
                                returnFlag = 2;
                                return returnFlag;
                            } else {
                                returnFlag = 3;
                                return returnFlag;
                            }

                        }
                    }
                } else {
                    returnFlag = 1;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnFlag;

    }


    /**
     * Removes every cached media file belonging to the quiz's image questions. Questions with an
     * empty or "null" image are skipped.
     */
    private void deleteQuizDownloadedFiles(String quizId, ImageView downloadImageDocs) {
        //fetch data from db by quiz id
        ArrayList<QuizQuestionListBean> allQuestions = new ArrayList<>();

        QuizHeaderListBean quizHeaderListBeans = garvezoDatabaseHandler.getQuizDetailsById(quizId, mid);
        if (quizHeaderListBeans != null && quizHeaderListBeans.getQuiz_is_pool().equals("1")) {
            allQuestions = getQuizPoolQuestionsById(quizHeaderListBeans.getQuiz_pool_data());

        } else {
            allQuestions = garvezoDatabaseHandler.getQuizQuestionsById(quizId);
        }
        File mountedFilesDirectory;
        File apkStorage = new File(getApplicationContext().getExternalFilesDir("Garmevo"), "/Files");
        if (!apkStorage.exists()) {
            apkStorage.mkdirs();  // create the directory if it does not exist
        }
        for (int i = 0; i < allQuestions.size(); i++) {
            if (allQuestions.get(i).getQues_type().equalsIgnoreCase("Image Based List") && !allQuestions.get(i).getQues_image().isEmpty() && !allQuestions.get(i).getQues_image().equals("null")) {
                String extension = "";
                if (allQuestions.get(i).getMedia_type() != null && allQuestions.get(i).getMedia_type().equals("video")) {
                    extension = ".mp4";
                } else if (allQuestions.get(i).getMedia_type() != null && allQuestions.get(i).getMedia_type().equals("audio")) {
                    extension = ".mp3";
                } else {
                    extension = ".png";
                }
                if (!extension.isEmpty()) {
                    String mImageName = String.valueOf(allQuestions.get(i).getQues_image().hashCode()) + extension;
                    File imageFile = new File(apkStorage, mImageName);

                    if (imageFile.exists()) {
                        mountedFilesDirectory = imageFile;
                        File file = new File(mountedFilesDirectory.toString());
                        if (file.exists()) {
                            file.delete();
                        }

                    }

                }
            }
        }
        // The toast and the grey icon appear whether or not any file existed.
        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "File deleted.");
        downloadImageDocs.setImageResource(R.drawable.ic_delete_icon_grey);
        // Refreshes only if the adapter has been created.
        if (moduleDocsAdapter != null) {
            moduleDocsAdapter.notifyDataSetChanged();
        }
    }

}
