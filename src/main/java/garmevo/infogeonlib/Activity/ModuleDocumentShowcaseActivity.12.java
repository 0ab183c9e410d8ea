package garmevo.infogeonlib.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the module document list, refreshes score data from the server, and shows per-row download
 * progress broadcast by the quiz download service.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    private static String cookie;
    private static String token;
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;

    ProgressDialog progressBar;

    private RecyclerView recyclerview;

    ModuleDocumentsListAdapter moduleDocsAdapter;
    ArrayList<ModulesDataBean> modulesList;

    HashMap<String, Integer> filesPosition = new HashMap<>();

    Handler refresh = new Handler(Looper.getMainLooper());

    /**
     * Rebuilds the module view and reloads local data once document processing reports success.
     */
    public class ModuleRequestReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_DOCS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "Success" extra reads as 0, so only an explicit 1 triggers the rebuild.
            if (intent.getIntExtra("Success", 0) == 1) {
                setTpoModuleView();
                setUpLocalData();
            }

        }
    }

    /**
     * Shows download progress on the row whose file id was recorded in filesPosition; ids with no
     * recorded position are ignored.
     */
    public class QuizDownloadProcessReceiver extends BroadcastReceiver {
        public static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.QUIZ_SERVICE_DOWNLOAD_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure here, such as a null "message" extra, is printed and that update is
            // dropped.
            try {
                boolean status = intent.getBooleanExtra("status", false);

                // A failed download with a non-empty message toasts it and redraws the list so
                // rows show their current state.
                if (!status && moduleDocsAdapter != null) {
                    if (!intent.getStringExtra("message").isEmpty()) {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra("message"));
                        moduleDocsAdapter.notifyDataSetChanged();
                    }
                }

                if (filesPosition.get(intent.getStringExtra("fid")) != null) {

                    int position = filesPosition.get(intent.getStringExtra("fid"));

                    // getChildAt indexes the views currently attached to the RecyclerView, so a
                    // row with no attached view at that index gets no progress update.
                    View rowView = recyclerview.getChildAt(position);
                    if (rowView != null) {
                        // This local bar is the row's own progress bar and hides the activity's
                        // ProgressDialog field of the same name.
                        ProgressBar progressBar = rowView.findViewById(R.id.progressBar);
                        progressBar.setVisibility(View.VISIBLE);
                        // A progress of 0, or a missing extra, leaves the previous secondary
                        // progress in place.
                        if (intent.getIntExtra("dl_progress", 0) != 0) {
                            progressBar.setSecondaryProgress(intent.getIntExtra("dl_progress", 0));
                        }
                        // A failed download hides the bar, even though it was made visible just
                        // above.
                        if (!status) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public class ModuleDocumentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ModuleDocumentsDataBean> items;

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder {

            TextView channel_name, channel_desc, tvComment, tvView, tvLike;
            TextView seenDoc;
            TextView channel_modules;
            ImageView fileDocImage, ivLike, ivComment, seenTick, infoIcon, ivView, statusIV, docDownload;
            LinearLayout docCardview, downloadLL, ViewsCountLL, likesCountLL, commentsCountLL, parentActionLL;
            RelativeLayout infoLL;
            TextView secTextName, statusTV, downloadText, dueDaysTV;
            ProgressBar pBar;
            LinearLayout parentLL, likeLL, commentLL;
            View countView, allowView;

            public ListHeaderViewHolder(View view) {
                super(view);


                channel_name = view.findViewById(R.id.channelName);
                channel_desc = view.findViewById(R.id.channelDesc);
                tvComment = view.findViewById(R.id.tvComment);
                tvView = view.findViewById(R.id.tvView);
                tvLike = view.findViewById(R.id.tvLike);
                seenDoc = view.findViewById(R.id.seenDoc);
                channel_modules = view.findViewById(R.id.channelModules);
                fileDocImage = view.findViewById(R.id.fileDocImage);
                ivLike = view.findViewById(R.id.ivLike);
                ivComment = view.findViewById(R.id.ivComment);
                seenTick = view.findViewById(R.id.seenTick);
                infoIcon = view.findViewById(R.id.infoIcon);
                docCardview = view.findViewById(R.id.card_view);
                downloadLL = view.findViewById(R.id.downloadLL);
                ViewsCountLL = view.findViewById(R.id.ViewsCountLL);
                likesCountLL = view.findViewById(R.id.likesCountLL);
                parentActionLL = view.findViewById(R.id.parentActionLL);
                commentsCountLL = view.findViewById(R.id.commentsCountLL);
                infoLL = view.findViewById(R.id.infoLL);
                secTextName = view.findViewById(R.id.secion_name);
                statusTV = view.findViewById(R.id.statusTV);
                docDownload = view.findViewById(R.id.documentDownload);
                pBar = view.findViewById(R.id.progressBar);
                parentLL = view.findViewById(R.id.parentLL);
                likeLL = view.findViewById(R.id.likeLL);
                commentLL = view.findViewById(R.id.commentLL);
                downloadText = view.findViewById(R.id.downloadText);
                countView = view.findViewById(R.id.countView);
                allowView = view.findViewById(R.id.allowView);

                parentLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only rows of type doc, quiz or poll, in any letter case, respond to a
                        // tap; other types do nothing.
                        if (items.get(getPosition()).getEntity_type().equalsIgnoreCase("doc") ||
                                items.get(getPosition()).getEntity_type().equalsIgnoreCase("quiz") || items.get(getPosition()).getEntity_type().equalsIgnoreCase("poll")){
                            onRecycleItemClick(items.get(getPosition()), getPosition(), docDownload);
                        }
                    }
                });

            }
        }
    }


    /**
     * Pulls HTML, SCORM, quiz and LTI scores into the local database, then recomputes module
     * completion and points.
     */
    class FetchPointsFromServer extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar = new ProgressDialog(ModuleDocumentShowcaseActivity.this);
            progressBar.setMessage("Please wait..fetching data.");
            // Cancelling closes only the dialog; the background pulls keep running.
            progressBar.setCancelable(true);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                //HTML MODULE POINTS UPDATE
                String lastHTMLModulePointsPulledTime = sharedPreferences.getString("last_modules_html_score_pulled_time", "0");

                String htmlModuleScores = WebServiceUtil.callWebServiceModulesHTMLScoreList(cookie, token, lastHTMLModulePointsPulledTime);
                // responseMessageCode is read straight after each call so that it belongs to that
                // call. Bodies of 10 characters or fewer count as empty.
                if(WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && htmlModuleScores.length() > 10){
                    List<HTMLScoreInfoDataBean> HTMLScoreList = JSONUtil.parseJSONModulesHTMLScoreList(htmlModuleScores);
                    if(HTMLScoreList.size() > 0) {
                        long count = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(HTMLScoreList);
                        System.out.println("module html score list inserted" + count);
                        if (!htmlModuleScores.equals("") && count > 0) {
                            // The pulled time moves forward only once rows were inserted, so an
                            // empty or failed pull asks again from the same time next run.
                            editSharedPreferences.putString("last_modules_html_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

                //SCORM MODULE POINTS UPDATE
                String lastSCORMModulePointsPulledTime = sharedPreferences.getString("last_modules_scorm_score_pulled_time", "0");

                String scormModuleScores = WebServiceUtil.callWebServiceModulesScormScoreList(cookie, token, lastSCORMModulePointsPulledTime);
                if(WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && scormModuleScores.length() > 10){
                    List<HTMLScoreInfoDataBean> SCORMScoreList = JSONUtil.parseJSONModulesScormScoreList(scormModuleScores);
                    if(SCORMScoreList.size() > 0) {
                        // SCORM scores share the HTML percent insert; quiz and LTI below use the
                        // insert without a percent.
                        long count = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(SCORMScoreList);
                        System.out.println("module scorm score list inserted" + count);
                        if (!scormModuleScores.equals("") && count > 0) {
                            editSharedPreferences.putString("last_modules_scorm_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

                //QUIZ MODULE POINTS UPDATE
                String lastQuizModulePointsPulledTime = sharedPreferences.getString("last_modules_quiz_score_pulled_time", "0");

                String quizModuleScores = WebServiceUtil.callWebServiceModulesQuizScoreList(cookie, token, lastQuizModulePointsPulledTime);
                if(WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && quizModuleScores.length() > 10){
                    List<HTMLScoreInfoDataBean> QuizScoreList = JSONUtil.parseJSONModulesQuizScoreList(quizModuleScores);
                    if(QuizScoreList.size() > 0) {
                        long count = garvezoDatabaseHandler.insertHTMLTrainingPoints(QuizScoreList);
                        System.out.println("module quiz score list inserted" + count);
                        if (!quizModuleScores.equals("") && count > 0) {
                            editSharedPreferences.putString("last_modules_quiz_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

                //LTI MODULE POINTS UPDATE
                String lastLTIModulePointsPulledTime = sharedPreferences.getString("last_modules_lti_score_pulled_time", "0");

                String LTIModuleScores = WebServiceUtil.callWebServiceModulesLTIScoreList(cookie, token, lastLTIModulePointsPulledTime);
                if(WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && LTIModuleScores.length() > 10){
                    List<HTMLScoreInfoDataBean> ltiScoreList = JSONUtil.parseJSONModulesLTIScoreList(LTIModuleScores);
                    if(ltiScoreList.size() > 0) {
                        long count = garvezoDatabaseHandler.insertHTMLTrainingPoints(ltiScoreList);
                        System.out.println("module LTI score list inserted" + count);
                        if (!LTIModuleScores.equals("") && count > 0) {
                            editSharedPreferences.putString("last_modules_lti_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            try {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                if (result) {
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "Data updated successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "Netowork error. Data not updated.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {

            }

            try {

                // Completion is recomputed only when both lists hold entries. A null list throws
                // here, and the recompute is skipped silently.
                if(modulesList.size() > 0 && modulesDocList.size() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Completion and overall points are computed off the main thread.
                            checkQuizHtmlModuleCompletion();

                            setModuleOverallPoints();

                            // The pass check and the adapter refresh run on the main looper,
                            // because RecyclerView may only be changed from the UI thread.
                            refresh.post(new Runnable() {
                                @Override
                                public void run() {
                                    checkUserPassedModule();
                                    if(moduleDocsAdapter != null){
                                        moduleDocsAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }).start();
                }

            } catch (Exception ex) {

            }

        }
    }
}
