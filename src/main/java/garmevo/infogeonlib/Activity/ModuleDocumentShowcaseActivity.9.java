package garmevo.infogeonlib.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import org.json.JSONObject;

/**
 * Screen for a module's documents and showcase submissions. It keeps download progress, quiz
 * scores and comment counts in fields shared by its receivers and adapters.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ArrayList<ModulesDataBean> modulesList;
    private String mid;
    /**
     * Maps a file id to a row index. The download receivers use it to find the progress bar of the
     * row a broadcast refers to.
     */
    HashMap<String, Integer> filesPosition = new HashMap<>();
    /**
     * Bound to the main looper so that work finished on background threads can post its UI updates
     * back to the UI thread.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;

    ProgressDialog progressBar;
    ModuleDocumentsListAdapter moduleDocsAdapter;

    private RecyclerView recyclerview;
    private ArrayList<ShowcaseDataBean> filteredListSub;
    String status, file_path, file_name, file_type, managerStatus;
    private String showcase_guid;
    private String showcase_fileType;
    private boolean docCommentsClicked = false;

    HashMap<String, Float> allQuizPoints = new HashMap<>();
    HashMap<Integer, Float> passPercentage = new HashMap<>();

    /*Check whether the media files of a quiz's image based questions are present*/
    private boolean checkQuizFiles(String quizId) {
        boolean status = true;
        try {
            ArrayList<QuizQuestionListBean> poolQues;
            QuizHeaderListBean quizHeaderBean = garvezoDatabaseHandler.getQuizDetailsById(quizId, mid);
            // A missing header, or a header whose pool flag is anything but "1", falls back to the
            // quiz's own question list.
            if (quizHeaderBean == null || !quizHeaderBean.getQuiz_is_pool().equals("1")) {
                poolQues = garvezoDatabaseHandler.getQuizQuestionsById(quizId);
            } else {
                poolQues = getQuizPoolQuestionsById(quizHeaderBean.getQuiz_pool_data());
            }
            // Media is stored under the app's external files directory in Garmevo/Files. The folder
            // is created here so the existence checks below have a real parent.
            File file = new File(getApplicationContext().getExternalFilesDir("Garmevo"), "/Files");
            if (!file.exists()) {
                file.mkdirs();
            }

            for (int i = 0; i < poolQues.size(); i++) {
                if (poolQues.get(i).getQues_type().equalsIgnoreCase("Image Based List")) {
                    if (poolQues.get(i).getQues_image().isEmpty()
                            || poolQues.get(i).getQues_image().equals("null")) {

                    } else {
                        // Image based questions with no media type, or an unknown one, are looked
                        // up as .png.
                        String fileExtension = ".png";
                        if (poolQues.get(i).getMedia_type() != null && poolQues.get(i).getMedia_type().equals("video")) {
                            fileExtension = ".mp4";
                        }

                        else if (poolQues.get(i).getMedia_type() != null && poolQues.get(i).getMedia_type().equals("audio")) {
                            fileExtension = ".mp3";
                        }
                        if (!fileExtension.isEmpty()) {
                            // The local file name is the hash code of the question's media string
                            // plus the extension. For example, a hash of 12345 for a video
                            // question gives "12345.mp4".
                            String filename = String.valueOf(poolQues.get(i).getQues_image().hashCode()) + fileExtension;
                            File myFile = new File(file, filename);
                            // The first missing file ends the scan with false. Any exception
                            // leaves status as it was, so a failed lookup still reports true.
                            if (!myFile.exists()) {// if not found
                                status = false;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {

        }
        return status;
    }

    /*get all quiz pool questions*/
    private ArrayList<QuizQuestionListBean> getQuizPoolQuestionsById(String pool_data) {
        ArrayList<QuizQuestionListBean> temp = new ArrayList<>();
        try {
            JSONObject json_main = new JSONObject(pool_data);
            Iterator<String> iter = json_main.keys();
            // pool_data is a JSON object keyed by message id. Only entries whose "is_message" is
            // "0" add questions. A parse error keeps whatever was collected before it.
            while (iter.hasNext()) {
                String mess_id = iter.next();
                JSONObject json_msg = json_main.getJSONObject(mess_id);
                if (json_msg.getString("is_message").equals("0")) {
                    temp.addAll(garvezoDatabaseHandler.getQuizQuestionsWithoutMessageById(mess_id));
                }
            }
        } catch (Exception e) {
        }

        System.out.println("Ques count>>>>>" + temp.size());
        return temp;
    }

    /*pick random questions from each quiz pool and sum up their points*/
    private float setQuestionListForPoolQuiz(String pool_data) {
        float totPoints = 0;
        ArrayList<QuizQuestionListBean> temp = new ArrayList<>();
        try {
            JSONObject json_main = new JSONObject(pool_data);
            Iterator<String> iter = json_main.keys();
            while (iter.hasNext()) {
                String mess_id = iter.next();
                JSONObject json_msg = json_main.getJSONObject(mess_id);
                if (json_msg.getString("is_message").equals("0")) {
                    ArrayList<QuizQuestionListBean> tq = garvezoDatabaseHandler.getQuizQuestionsWithoutMessageById(mess_id);
                    // Each pool entry adds "total_question" randomly chosen questions. Because of
                    // that, the total can differ between calls when question points differ.
                    temp.addAll(getRandomElement(tq, json_msg.getInt("total_question")));
                }
            }
        } catch (Exception e) {
        }

        // This loop runs outside the try, so every selected question's total points must parse as
        // a float. With 2 picks of 1.5 and 3 picks of 2, the total is 3 + 6 = 9.0.
        for (int i = 0; i < temp.size(); i++) {
            totPoints += Float.parseFloat(temp.get(i).getTotal_points());
        }

        return totPoints;
    }

    /*take the given number of random questions out of the questions pool*/
    private ArrayList<QuizQuestionListBean> getRandomElement(ArrayList<QuizQuestionListBean> list, int totalItems) {
        Random rand = new Random();
        ArrayList<QuizQuestionListBean> newList = new ArrayList<>();

        // Each pick is removed from the list, so no question is chosen twice and the caller's list
        // is shortened. If totalItems is larger than the list, nextInt(0) throws
        // IllegalArgumentException, which ends the caller's pool loop at that point.
        for (int i = 0; i < totalItems; i++) {
            int randomIndexToSwap = rand.nextInt(list.size());
            newList.add(list.get(randomIndexToSwap));
            list.remove(randomIndexToSwap);
        }
        return newList;
    }

    /*extract file downloading data from received data from service*/
    public class FileDownloadProcessReceiver extends BroadcastReceiver {
        public static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE";
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean downStatus = intent.getBooleanExtra("status", false);
                // A successful broadcast only updates the progress bar. A failure with a non-empty
                // message shows it and refreshes the whole list.
                if (downStatus) {

                } else {
                    if (moduleDocsAdapter!=null && !intent.getStringExtra("message")
                            .isEmpty()) {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra(
                                "message"));
                        moduleDocsAdapter.notifyDataSetChanged();
                    }
                }
                if (filesPosition.get(intent.getStringExtra("fid")) != null) {
                    int pos = filesPosition.get(intent.getStringExtra("fid"));
                    // getChildAt indexes the row views currently attached, not adapter positions.
                    // When no view is attached at that index, v is null and the update is skipped.
                    View v = recyclerview.getChildAt(pos);
                    if (v != null) {
                        ProgressBar mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
                        mProgressBar.setVisibility(View.VISIBLE);
                        // A progress of 0 (or no extra) leaves the secondary progress unchanged.
                        if (intent.getIntExtra("dl_progress", 0) != 0) {
                            mProgressBar.setSecondaryProgress(intent.getIntExtra("dl_progress", 0));
                        }
                        // After a failed download the bar is hidden again, even though it was just
                        // made visible.
                        if (!downStatus) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class HTML5FileDownloadProcessReceiver extends BroadcastReceiver {
        protected static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getStringExtra("message")
                        .isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra(
                            "message"));
                }
                if (moduleDocsAdapter != null) {
                    // The list is refreshed only once a file is reported as downloaded and
                    // "position" parses to something other than -1.
                    if (intent.getBooleanExtra("fileDownloaded", false)
                            && Integer.parseInt(intent.getStringExtra("position")) != -1) {
                        moduleDocsAdapter.notifyDataSetChanged();
                    }
                }
                if (recyclerview != null) {
                    // "pos" gates the update, while "position" is the key into filesPosition. Any
                    // missing or non-numeric extra throws and is swallowed by the empty catch.
                    if (Integer.parseInt(intent.getStringExtra("pos")) != -1
                            && filesPosition.get(intent.getStringExtra("position")) != null) {
                        int pos = filesPosition.get(intent.getStringExtra("position"));
                        View v = recyclerview.getChildAt(pos);

                        ProgressBar mProgressBar = v.findViewById(R.id.progressBar);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(intent.getIntExtra("fileProgress", -1));
                    }
                }
                intent.getBooleanExtra("fileUnZiped", false);
            } catch (Exception e) {
            }
        }
    }

    public class HTML5TrainingScoreReceivedProcessReceiver extends BroadcastReceiver {
        protected static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_TRAINING_RESPONSE";
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Scores are only recomputed when the screen has modules and documents loaded.
                if (modulesList.size() > 0) {
                    if (modulesDocList.size() > 0) {
                        // The database reads run on a worker thread. The pass check and adapter
                        // refresh are then posted to the main looper, because views may only be
                        // touched there.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                checkQuizHtmlModuleCompletion();
                                allQuizPoints = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
                                passPercentage = garvezoDatabaseHandler.getQuizPassPercentageDetailsByMid(mid);
                                refresh.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkUserPassedModule();
                                        if (moduleDocsAdapter != null) {
                                            moduleDocsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    HashMap<String, Integer> docCommentsCount = new HashMap<>();
    public class ShowcaseSubmissionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        private ArrayList<ShowcaseDataBean> items = new ArrayList<>();
        int resourceId;
        Context context;

        public ShowcaseSubmissionListAdapter(Context context, int resource, ArrayList<ShowcaseDataBean> objects) {
            super();
            // The rows are copied into the adapter's own list, and that list becomes the
            // activity-wide filteredListSub that binding and item count read from.
            this.items.addAll(objects);
            this.context = context;
            this.resourceId = resource;
            filteredListSub = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_showcase_submission_single_layout, null);
            ListHeaderViewHolder holder = new ListHeaderViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) holder;
            listHeaderViewHolder.fileNameTV.setText(filteredListSub.get(position).getFile_name());

            //submit status check
            status = filteredListSub.get(position).getStatus();
            file_path = filteredListSub.get(position).getFile_path();
            file_name = filteredListSub.get(position).getFile_name();
            file_type = filteredListSub.get(position).getFile_type();
            managerStatus = filteredListSub.get(position).getManager_approve_status();
            showcase_guid = filteredListSub.get(position).getGuid();

            if (status.equals("1")) {
                listHeaderViewHolder.statusIV.setImageResource(R.drawable.ic_submitted);
                listHeaderViewHolder.statusTV.setText("Submitted");
            } else if (status.equals("0")) {
                listHeaderViewHolder.statusIV.setImageResource(R.drawable.ic_not_submitted_01);
                listHeaderViewHolder.statusTV.setText("Not Submitted");
            }


            // The icon comes from the activity-level showcase_fileType, so every row shows the
            // same file icon. "1" and "3" both map to the video icon, and any other value maps to
            // audio.
            if (showcase_fileType.equals("1")) {
                listHeaderViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else if (showcase_fileType.equals("2")) {
                listHeaderViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
            } else if (showcase_fileType.equals("3")) {
                listHeaderViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else {
                listHeaderViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
            }

            //manager approval status
            if (managerStatus.equals("1")) {
                listHeaderViewHolder.statusIV.setImageResource(R.drawable.ic_approved);
                listHeaderViewHolder.statusTV.setText("Approved");

            } else if (managerStatus.equals("2")) {
                listHeaderViewHolder.statusIV.setImageResource(R.drawable.ic_re_submit);
                listHeaderViewHolder.statusTV.setText("Re-Submit");
            }

            // The seen section is shown only when the item has been submitted and the manager
            // status is set and not "0".
            if (managerStatus.equals("0") || status.equals("0") || managerStatus.equals("")) {
                listHeaderViewHolder.seenLL.setVisibility(View.GONE);
            } else {
                listHeaderViewHolder.seenLL.setVisibility(View.VISIBLE);
            }

            // Rows with no guid, or the text "null", have no comment thread and always show zero.
            if (filteredListSub.get(position).getGuid().equals("") || filteredListSub.get(position).getGuid().equals("null")) {
                listHeaderViewHolder.tvComment.setText("0 Comment");

            } else {
                if (docCommentsCount.get(filteredListSub.get(position).getGuid()) != null) {
                    String count = String.valueOf(docCommentsCount.get(filteredListSub.get(position).getGuid()));
                    // "0" and "1" take the singular label, for example "1 Comment" and "3
                    // Comments".
                    if (count.equals("0") || count.equals("1")) {
                        listHeaderViewHolder.tvComment.setText(count + " Comment");
                    } else {
                        listHeaderViewHolder.tvComment.setText(count + " Comments");
                    }
                } else {
                    listHeaderViewHolder.tvComment.setText("0 Comment");
                }
            }

            // The listeners capture the position from bind time and read filteredListSub when
            // clicked.
            listHeaderViewHolder.commentsCountLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("showcase guid" + filteredListSub.get(position).getGuid());
                    // Only rows with a guid open the chat. The guid serves as the chat's
                    // firebaseId.
                    if (!(filteredListSub.get(position).getGuid().equals("") || filteredListSub.get(position).getGuid().equals("null"))) {
                        docCommentsClicked = true;
                        Intent chatIntent = new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                        chatIntent.putExtra("firebaseId",
                                filteredListSub.get(position).getGuid());
                        chatIntent.putExtra("chat_type", "showcase");
                        // The chapter id is taken from the first module, so modulesList must not
                        // be empty here.
                        chatIntent.putExtra("chid", modulesList.get(0).getChid());
                        chatIntent.putExtra("chatName", filteredListSub.get(position).getFile_name());
                        chatIntent.putExtra("mid",filteredListSub.get(position).getMid());
                        chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chatIntent);
                    }
                }
            });

            listHeaderViewHolder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecycleItemSubClick(filteredListSub.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            filteredListSub.size();
            return filteredListSub.size();
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
            TextView fileNameTV, statusTV,seenDoc;
            TextView tvComment;
            ImageView fileDocImage, seenTick,statusIV;
            LinearLayout statusLL,commentsCountLL,parentLL,seenLL;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                fileNameTV = (TextView) itemView.findViewById(R.id.fileNameTV);
                seenDoc = (TextView) itemView.findViewById(R.id.seenDoc);
                statusTV = (TextView) itemView.findViewById(R.id.statusTV);
                tvComment = (TextView) itemView.findViewById(R.id.tvComment);
                fileDocImage = (ImageView)itemView.findViewById(R.id.fileDocImage);
                seenTick = (ImageView) itemView.findViewById(R.id.seenTick);
                statusIV = (ImageView) itemView.findViewById(R.id.statusIV);
                statusLL = (LinearLayout) itemView.findViewById(R.id.statusLL);
                commentsCountLL = (LinearLayout) itemView.findViewById(R.id.commentsCountLL);
                parentLL = (LinearLayout) itemView.findViewById(R.id.parentLL);
                seenLL = (LinearLayout) itemView.findViewById(R.id.seenLL);
            }
        }
    }
}
