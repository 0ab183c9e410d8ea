/*
 * Shows a poll's overview before the user answers it. It reads the poll's ids and title from the
 * launching intent, loads the poll's questions and stored question count from the local database,
 * and sends the user on to PollQuestionsActivity only once its checks pass. On creation,
 * setQuizDetailsView closes the screen straight away when a submitted result already exists for
 * this poll: it either opens PollResultOverviewActivity with the parsed last answers or marks the
 * module document viewed. The start button checks, in order, that the count is nonzero, the
 * single-attempt warning driven by PollResultOverviewActivity.pollUploaded, and connectivity when
 * any question is image or URL based. Several fields are public static, so other classes can read
 * the values written here.
 */
package garmevo.infogeonlib.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.QuizPollQuestionListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PollStartOverviewActivity extends AppCompatActivity {
    CustomFontTextView pollTitle,pollDesc,pollQuestions,pollStartButton;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ArrayList<QuizPollQuestionListBean> allQuestionsList = new ArrayList<QuizPollQuestionListBean>();
    LinkedHashMap<String, String> pollQuestionsCount = new LinkedHashMap<String, String>();
    int count=0;
    boolean isMediaTypeQuestions = false;
    /**
     * Reset to 0 on every onCreate so a count from an earlier poll never carries over. It stays 0
     * when the count map has no entry for poll_id, which blocks the start button.
     */
    public static int totalQuesCount;
    /**
     * Overwritten from the launching intent on each onCreate. Being static, they hold the most
     * recently opened poll for any other class that reads them.
     */
    public static String poll_id, mid, docid, pollTitleStr;
    boolean isSubmittedPoll = false;
    /**
     * Holds whichever dialog was shown last so that onStop can dismiss it.
     */
    AlertDialog adMainOutbox;
    /**
     * Index of this poll's document in ModuleDocumentShowcaseActivity.modulesDocList. It defaults
     * to 0 when the intent carries no position.
     */
    public static int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_start_overview_layout);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(PollStartOverviewActivity.this);
        totalQuesCount=0;
        pollTitle = (CustomFontTextView)findViewById(R.id.pollTitle);
        pollDesc = (CustomFontTextView)findViewById(R.id.pollDescription);
        pollQuestions = (CustomFontTextView)findViewById(R.id.pollQuestions);
        pollStartButton = (CustomFontTextView)findViewById(R.id.pollStartButton);

        Intent mIntent = getIntent();
        mid = mIntent.getStringExtra("mid");
        poll_id = mIntent.getStringExtra("poll_id");
        pollTitleStr = mIntent.getStringExtra("doc_name");
        docid = mIntent.getStringExtra("docid");
        position = mIntent.getIntExtra("position", 0);
        System.out.println("submiited quiz id>>" +poll_id);
        pollTitle.setText(pollTitleStr);

        // The questions screen keeps its list in a static field, so it is emptied here; otherwise
        // entries from a previously opened poll would remain when that screen starts.
        if(PollQuestionsActivity.allQuestionsList!=null && PollQuestionsActivity.allQuestionsList.size()>0){
            PollQuestionsActivity.allQuestionsList.clear();
        }

        try{
            // If the lookup throws, the field keeps its initial empty list, and the media check
            // below then finds nothing.
            allQuestionsList = garvezoDatabaseHandler.getQuizPollQuestionsById(poll_id);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Maps each poll id to its question count as text. For example, an entry "5" for this
        // poll_id sets totalQuesCount to 5 and shows "5".
        pollQuestionsCount = garvezoDatabaseHandler.getQuizPollQuestionsCount();
        if (pollQuestionsCount.get(poll_id)!=null) {
            totalQuesCount = Integer.parseInt(pollQuestionsCount.get(poll_id));
            pollQuestions.setText(String.valueOf(pollQuestionsCount.get(poll_id)));
        } else {
            pollQuestions.setText("0");
        }

        // Stops at the first image or URL based question, since one such question is enough to
        // require a connection before starting.
        for (int i=0; i<allQuestionsList.size(); i++){
            if(allQuestionsList.get(i).getPoll_media_type().equals("Image Based List") || allQuestionsList.get(i).getPoll_media_type().equals("URL Based List")){
                isMediaTypeQuestions = true;
                break;
            }
        }

        // Must run after mid and poll_id are read from the intent, because both are database keys
        // there.
        setQuizDetailsView();

        pollStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(totalQuesCount==0){
                    GarvezoUtil.showToast(PollStartOverviewActivity.this, getResources().getString(R.string.poll_details_not_found));
                } else {
                    // A false flag shows the single-attempt warning first. That dialog's Proceed
                    // button then repeats the media and connectivity check made in the next
                    // branch.
                    boolean isPollUploaded = PollResultOverviewActivity.pollUploaded;
                    if (!isPollUploaded) {
                        showPollRestrictionPopup();
                    } else if(isMediaTypeQuestions && !GarvezoUtil.isOnline(PollStartOverviewActivity.this)){
                        showPollMediaQuestionsPopup();
                    } else {
                        Intent mIntent=new Intent(PollStartOverviewActivity.this,PollQuestionsActivity.class);
                        mIntent.putExtra("title", pollTitleStr);
                        startActivity(mIntent);
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Warns that the poll allows a single attempt. Because of setCancelable(false), only Proceed
     * or Cancel closes it, and Cancel just dismisses without starting. Any exception while
     * building or showing the dialog is swallowed.
     */
    private void showPollRestrictionPopup() {
        try {
            final String msg = getString(R.string.poll_single_attempt_allowed);
            AlertDialog.Builder builder = new AlertDialog.Builder(PollStartOverviewActivity.this);
            builder.setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(msg)
                    .setPositiveButton("Proceed",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(isMediaTypeQuestions && !GarvezoUtil.isOnline(PollStartOverviewActivity.this)){
                                        showPollMediaQuestionsPopup();
                                    } else {
                                        Intent mIntent=new Intent(PollStartOverviewActivity.this,PollQuestionsActivity.class);
                                        mIntent.putExtra("title", pollTitleStr);
                                        startActivity(mIntent);
                                        finish();
                                    }
                                }
                            })

                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //Action for "cancel".
                                }
                            });
            adMainOutbox = builder.show();
        }catch (Exception e){

        }
    }

    /**
     * Tells the user that media questions need a connection. Proceed checks connectivity again, so
     * a user who came back online can start, while one still offline gets the same message as a
     * toast and stays on this screen.
     */
    private void showPollMediaQuestionsPopup() {
        try {
            final String msg = getString(R.string.media_type_questions);
            AlertDialog.Builder builder = new AlertDialog.Builder(PollStartOverviewActivity.this);
            builder.setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(msg)
                    .setPositiveButton("Proceed",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(GarvezoUtil.isOnline(PollStartOverviewActivity.this)){
                                        Intent mIntent=new Intent(PollStartOverviewActivity.this,PollQuestionsActivity.class);
                                        mIntent.putExtra("title", pollTitleStr);
                                        startActivity(mIntent);
                                        finish();
                                    } else {
                                        GarvezoUtil.showToast(PollStartOverviewActivity.this, msg);
                                    }
                                }
                            })

                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //Action for "cancel".
                                }
                            });
            adMainOutbox = builder.show();
        }catch (Exception e){

        }
    }


    /**
     * Does nothing when the result map for mid has no entry for poll_id. With an entry and a
     * nonempty last answer string, it opens the result overview with those answers parsed into a
     * map and fromStart set. With an entry but no last answers, it only marks the document viewed.
     * Both of these paths finish this activity.
     */
    private void setQuizDetailsView() {

        HashMap<String, String> pollResultValueInfo = garvezoDatabaseHandler.getPollResultValueInfo(mid);
        String lastPollResultInfo = garvezoDatabaseHandler.getPollLastResultInfo(mid, poll_id);
        System.out.println("last poll>>>>>"+lastPollResultInfo);
        try {
            if (pollResultValueInfo.get(poll_id) != null) {
                if (lastPollResultInfo != null && !lastPollResultInfo.equals("")) {
                    Toast.makeText(this, "You have already submitted this poll.", Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(PollStartOverviewActivity.this, PollResultOverviewActivity.class);
                    mIntent.putExtra("qAnswers", convertToHashMap(lastPollResultInfo));
                    mIntent.putExtra("fromStart", true);
                    startActivity(mIntent);
                    finish();
                } else {
                    Toast.makeText(this, "You have already submitted this poll.", Toast.LENGTH_SHORT).show();
                    updateDocumentViewedStatus();
                    finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks the document viewed in the database and in the showcase list, and also marks it
     * completed when PollResultOverviewActivity.pollUploaded is true. Any exception, such as a
     * position outside the list, is swallowed, so the database write may already have happened
     * when the list update fails.
     */
    private void updateDocumentViewedStatus(){
        try {
            long updatePollImg = garvezoDatabaseHandler.updateModulesDocumentsViewed(docid, "1");
            System.out.println("moduele poll doc viewd>>"+docid+">>>"+updatePollImg);
            ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_viewed(1);
            boolean isPollUploaded = PollResultOverviewActivity.pollUploaded;
            if (isPollUploaded){
                garvezoDatabaseHandler.updateModulesDocumentsCompleted(docid, "1");
                ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_completed(1);
            }
        } catch (Exception e){

        }
    }

    /**
     * Parses a map-style string such as "{q1=yes, q2=[a, b]}" into {q1=yes, q2=[a , b]}. The regex
     * matches a ',' only when a ']' follows before any '['.
     */
    public HashMap<String, String> convertToHashMap(String input) {
        // Masks separators inside [...] lists so they survive the split below
        String pattern = ",(?=[^\\[]*\\])";

        // The ", " before each list element becomes " &&". For example, "[a, b]" becomes "[a &&
        // b]", which is why parsed lists come out as "[a , b]".
        String replaceCharacter = " &&";


        String regex = input.replaceAll(pattern, replaceCharacter);


        String workingString = regex;
        HashMap<String, String> map = new HashMap<String, String>();
        try {

            // Drops the first and last characters, the enclosing braces. An input shorter than two
            // characters makes substring throw, which is caught, so an empty map is returned. A
            // null input fails earlier, at replaceAll, outside the try.
            workingString = workingString.substring(1, workingString.length() - 1);

            // Only top-level commas remain at this point, because the ones inside brackets were
            // masked.
            String[] keyValuePairs = workingString.split(",");
            for (String keyValuePair : keyValuePairs) {
                // A pair without '=' is skipped. An empty value is kept as "".
                // Text after a second '=' is dropped.
                String[] pair = keyValuePair.split("=", -1);
                if (pair.length < 2) {
                    continue;
                }

                // Restores the masked commas and trims spaces around key and value. A repeated key
                // keeps its last value.
                map.put(pair[0].trim(), pair[1].replaceAll("&&", ",").trim());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps a shown dialog from outliving the activity's window once the
        // screen stops.
        if (adMainOutbox != null) {
            adMainOutbox.dismiss();
        }
    }
}
