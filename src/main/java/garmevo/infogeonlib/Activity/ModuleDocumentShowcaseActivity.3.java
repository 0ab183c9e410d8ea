package garmevo.infogeonlib.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.WebinarDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import com.bumptech.glide.Glide;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    /**
     * Static, so these lists outlive the activity instance and are replaced on each load.
     */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;
    ModuleDocumentsListAdapter moduleDocsAdapter;
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<>();
    LinkedHashMap<String, String> moduelsPollDocCount = new LinkedHashMap<>();
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<>();
    ArrayList<ModulesDataBean> modulesList;
    ShowcaseSubmissionListAdapter submission_adapter;
    ShowcaseAndVotesListAdapter votesListAdapter;
    Handler refresh = new Handler(Looper.getMainLooper());
    String entityId;
    private String entity_type;
    LinkedHashMap<String, Integer> docLikesCount = new LinkedHashMap<>();
    LinearLayout contestStageLL, module_showcase_info, dueDatesLL, shocaseVoteLL, submissionLL, call_details_ll, winners_dashboardLL, webinarLL;
    ImageView moduleImage, firstWinnerIV, secondWinnerIV, thirdWinnerIV;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    CustomFontTextView moduleName, moduleDesc, moduleDate, modFilesCount, dueDaysTVSub, dueDaysTVVote, stages, submitBy, voting_end, voting_start, showcaseDescription, voting_endtv, voting_starttv,
            registerButton, participants_name, live_call_details, meetingDuration, meetingScheduleDate, meetingEnds, live_meeting_description, live_meeting_title, first_name, first_vote, second_name, second_vote, third_name, third_vote;
    TextView channelRatingIcon;
    long currentTime;
    long votingStartDate;
    long votingEndDate;
    ArrayList<ShowcaseDataBean> showcaseWinnersList;
    HashMap<String, Float> allQuizPoints = new HashMap<>();
    HashMap<Integer, Float> passPercentage = new HashMap<>();
    private ArrayList<WebinarDataBean> webinarDataList = new ArrayList<>();
    private RecyclerView recyclerview, showcaseVoteRV, yourSubmissionRV;
    private String showcase_fileType;
    private String showcase_stage;
    private String config_id;
    private String mid;
    private String showcase_name;
    private String keyword;
    private String rating_criteria;
    int registered_val;
    ShowcaseDataBean showcaseData;
    ArrayList<ShowcaseDataBean> showcaseDataList;
    public static ArrayList<ShowcaseDataBean> showcaseVotesDataList;
    RelativeLayout makeEntryRL;

    /**
     * Hides the same four sections that setShowcaseData makes visible.
     */
    private void removeAllShowcaseViews() {

        module_showcase_info.setVisibility(View.GONE);
        makeEntryRL.setVisibility(View.GONE);
        dueDatesLL.setVisibility(View.GONE);
        contestStageLL.setVisibility(View.GONE);
    }

    private void setTpoModuleView() {
        modulesDocList = garvezoDatabaseHandler.getAllModulesDocumentsListByChid(mid);
        modulesList = garvezoDatabaseHandler.getAllModulesListByMid(mid);
        for (int i = 0; i < modulesDocList.size(); i++) {
            if(modulesDocList.get(i).getEntity_type().equals("showcase")) {
                entity_type = modulesDocList.get(i).getEntity_type();
                entityId = modulesDocList.get(i).getEntity_id();
                // Removing inside the index loop is only sound because of the break right after
                // it. Only the first "showcase" entry is taken out and its type and id kept; any
                // later showcase entries stay in the list.
                modulesDocList.remove(i);
                break;
            }
        }
        if (modulesList.size() > 0) {
            modulesList.get(0).getMod_reference();
            moduleName.setText(modulesList.get(0).getModule_name());
            moduleDesc.setText(modulesList.get(0).getModule_desc());
            moduleDate.setText(GarvezoUtil.getDate(modulesList.get(0).getCreated_date()));
            // The rating badge is hidden when module feedback is "0" or the stored rating is
            // exactly -1. A non-numeric stored rating throws here, and nothing in this method
            // catches it.
            if (modulesList.get(0).getModule_feedback().equals("0") || modulesList.get(0).getModule_feedback().equals("0")
                    ||(moduelsRatingCount.get(modulesList.get(0).getMid())!=null && Float.parseFloat(moduelsRatingCount.get(modulesList.get(0).getMid())) == -1)){
                channelRatingIcon.setVisibility(View.GONE);
            } else {
                channelRatingIcon.setVisibility(View.VISIBLE);
            }
            if(moduelsRatingCount.get(modulesList.get(0).getMid())!=null) {
                System.out.println("feedback check" + modulesList.get(0).getModule_feedback().equals("0") + moduelsRatingCount.get(modulesList.get(0)
                        .getMid()));
                // "0.#" keeps at most one decimal and drops a trailing zero: 4.0 shows "4", 3.46
                // shows "3.5".
                DecimalFormat formatter = new DecimalFormat("0.#");
                float avgRate = (Float.parseFloat(moduelsRatingCount.get(modulesList.get(0)
                        .getMid())));

                channelRatingIcon.setText(formatter.format(avgRate));
            }else{
                channelRatingIcon.setText("0");
            }
            if (!modulesList.get(0).getModule_image().equals("")) {
                ImageLoader imageLoader = new ImageLoader(this, true);
                imageLoader.DisplayContentTopImage(
                        modulesList.get(0).getModule_image(), moduleImage, 200, null);
            }
            else{moduleImage.setImageResource(R.drawable.channels_default_image);}
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // 16:9 aspect ratio for the module image
            double ratio = 1.77777778;
            width = (int) (width / ratio);
            // The height is changed through the same LayoutParams object after requestLayout; the
            // new value takes effect because the requested pass runs later on the main thread.
            moduleImage.requestLayout();
            moduleImage.getLayoutParams().height = width;

        }
    }

    private void setShowcaseData() {
        try {
            module_showcase_info.setVisibility(View.VISIBLE);
            makeEntryRL.setVisibility(View.VISIBLE);
            dueDatesLL.setVisibility(View.VISIBLE);
            contestStageLL.setVisibility(View.VISIBLE);
            showcaseDescription.setText(showcaseData.getShowcase_desc());
            config_id = showcaseData.getConfig_id();
            showcase_name = showcaseData.getShowcase_name();
            showcase_fileType = showcaseData.getFile_type();
            keyword = showcaseData.getShowcase_keywords();
            rating_criteria = showcaseData.getRating_criteria();
            showcase_stage = showcaseData.getShowcase_type();
            // Showcase type "1" is practice only. The voting date values are GONE, but their
            // labels are INVISIBLE so they still take space.
            if (showcase_stage.equals("1")) {
                stages.setText("Practice & Get Feedback Only");
                voting_end.setVisibility(View.GONE);
                voting_start.setVisibility(View.GONE);
                voting_endtv.setVisibility(View.INVISIBLE);
                voting_starttv.setVisibility(View.INVISIBLE);
            } else {
                voting_start.setVisibility(View.VISIBLE);
                voting_end.setVisibility(View.VISIBLE);
                voting_endtv.setVisibility(View.VISIBLE);
                voting_starttv.setVisibility(View.VISIBLE);
                stages.setText("Practice > Get Feedback > Showcase > Win");
            }
            // Dates are stored in Unix seconds and multiplied by 1000 for Date. A null or
            // non-numeric value throws into the catch below. The sections are already visible by
            // then, and any date after the failing one stays unset.
            Long sub_due_date = Long.parseLong(showcaseData.getSub_due_date()); // in seconds
            submitBy.setText(getFormattedDate(sub_due_date * 1000));
            Long voting_end_date = Long.parseLong(showcaseData.getVoting_end_date()); // in seconds
            voting_end.setText(getFormattedDate(voting_end_date * 1000));
            Long voting_start_date = Long.parseLong(showcaseData.getVoting_start_date()); // in seconds
            voting_start.setText(getFormattedDate(voting_start_date * 1000));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setShowcaseWinnersData() {
        try {
            winners_dashboardLL.setVisibility(View.VISIBLE);
            // Assumes at least one winner. An empty list throws into the catch after the dashboard
            // has been made visible. The second and third slots are filled only when those entries
            // exist.
            first_name.setText(showcaseWinnersList.get(0).getName());
            first_vote.setText(showcaseWinnersList.get(0).getVote());
            Glide.with(this).load(showcaseWinnersList.get(0).getPicture()).into(firstWinnerIV);
            if (showcaseWinnersList.size() > 1) {
                second_name.setText(showcaseWinnersList.get(1).getName());
                second_vote.setText(showcaseWinnersList.get(1).getVote());
                Glide.with(this).load(showcaseWinnersList.get(1).getPicture()).into(secondWinnerIV);
            }
            if (showcaseWinnersList.size() > 2) {
                third_name.setText(showcaseWinnersList.get(2).getName());
                third_vote.setText(showcaseWinnersList.get(2).getVote());
                Glide.with(this).load(showcaseWinnersList.get(2).getPicture()).into(thirdWinnerIV);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getShowcaseSubmissionData() {
        try {
            showcaseDataList = garvezoDatabaseHandler.getAllShowcaseSubmissionListByConfigId(entityId);
            // The submissions section is shown only when there is at least one row. Otherwise it
            // keeps its layout visibility.
            if(showcaseDataList.size()>0){
                yourSubmissionRV.setVisibility(View.VISIBLE);
                submissionLL.setVisibility(View.VISIBLE);
            }
            long dueDateShowcase = Long.parseLong(showcaseData.getSub_due_date());
            long currTime = Long.parseLong(GarvezoUtil.getUnixTime());
            // Due date and current time are compared directly as Unix seconds. After the due date,
            // the make-entry button and the days label are hidden, but the label text is still set
            // below.
            if (dueDateShowcase < currTime) {
                makeEntryRL.setVisibility(View.GONE);
                dueDaysTVSub.setVisibility(View.GONE);
            }
            String diff = GarvezoUtil.getTimeDifferenceShowcaseInDays(String.valueOf(dueDateShowcase));
            dueDaysTVSub.setText(diff);
            RecyclerView.LayoutManager recyce_layoutmanager = new LinearLayoutManager(this);
            yourSubmissionRV.setLayoutManager(recyce_layoutmanager);
            submission_adapter = new ShowcaseSubmissionListAdapter(this, R.layout.module_showcase_submission_single_layout, showcaseDataList);
            yourSubmissionRV.setHasFixedSize(true);
            yourSubmissionRV.setNestedScrollingEnabled(false);
            yourSubmissionRV.setItemAnimator(new DefaultItemAnimator());
            yourSubmissionRV.setNestedScrollingEnabled(false);
            yourSubmissionRV.setFocusable(false);
            yourSubmissionRV.setItemAnimator(new DefaultItemAnimator());
            yourSubmissionRV.setAdapter(submission_adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getShowcaseAndVoteData() {
        try {
            ArrayList<ShowcaseDataBean> dummyShowcaseVotesDataList = garvezoDatabaseHandler.getAllShowcaseAndVotesListByConfigId(entityId);
            if(dummyShowcaseVotesDataList.size()>0){
                showcaseVoteRV.setVisibility(View.VISIBLE);
                shocaseVoteLL.setVisibility(View.VISIBLE);
            }
            // A fresh list on every call, so repeated calls replace the shared static list rather
            // than append to it.
            showcaseVotesDataList = new ArrayList<>();
            votingStartDate = Long.parseLong(showcaseData.getVoting_start_date());
            votingEndDate = Long.parseLong(showcaseData.getVoting_end_date());
            currentTime = Long.parseLong(GarvezoUtil.getUnixTime());
            // Voting end and current time are compared in Unix seconds. The countdown label is
            // hidden after the end.
            if (votingEndDate < currentTime) {
                dueDaysTVVote.setVisibility(View.GONE);
                // Once voting has ended, the list keeps only entries whose sid is a key in
                // docLikesCount, in that map's insertion order, taking the first match per key.
                // Entries with no key are dropped, so an empty docLikesCount gives an empty list.
                for (String vote_sid : docLikesCount.keySet()) {
                    for (ShowcaseDataBean showcaseDataBean : dummyShowcaseVotesDataList) {
                        if (showcaseDataBean.getSid().equals(vote_sid)) {
                            showcaseVotesDataList.add(showcaseDataBean);
                            break;
                        }
                    }
                }
            } else {
                // While voting is open, the static list is the very list read from the database,
                // not a filtered copy.
                showcaseVotesDataList = dummyShowcaseVotesDataList;
            }
            String diff = GarvezoUtil.getTimeDifferenceShowcaseInDays(String.valueOf(votingEndDate));
            dueDaysTVVote.setText(diff);
            RecyclerView.LayoutManager recyce_layoutmanager = new LinearLayoutManager(this);
            showcaseVoteRV.setLayoutManager(recyce_layoutmanager);
            votesListAdapter = new ShowcaseAndVotesListAdapter(this, R.layout.module_showcase_vote_single_layout, showcaseVotesDataList);
            showcaseVoteRV.setHasFixedSize(true);
            showcaseVoteRV.setItemAnimator(new DefaultItemAnimator());
            showcaseVoteRV.setNestedScrollingEnabled(false);
            showcaseVoteRV.setItemAnimator(new DefaultItemAnimator());
            showcaseVoteRV.setNestedScrollingEnabled(false);
            showcaseVoteRV.setFocusable(false);
            showcaseVoteRV.setAdapter(votesListAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Expects milliseconds. The output uses the device's default locale and time zone, in the form
     * month abbreviation, two-digit day, four-digit year.
     */
    public String getFormattedDate(long timestamp) {
        String date = new SimpleDateFormat("MMM dd yyyy").format(new Date(timestamp));
        return date;
    }

    /**
     * The completion check runs before the quiz points and document counts are read.
     */
    private void setUpLocalData(){
        checkQuizHtmlModuleCompletion();
        allQuizPoints = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
        passPercentage = garvezoDatabaseHandler.getQuizPassPercentageDetailsByMid(mid);
        moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
        moduelsPollDocCount = garvezoDatabaseHandler.getModulesDocumentsCountWithPoll();
        // Database reads run on the calling thread; only the adapter and count updates are posted
        // to the main looper. modulesDocList is read when the runnable runs, so it must be loaded
        // by then.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                moduleDocsAdapter = new ModuleDocumentsListAdapter(ModuleDocumentShowcaseActivity.this, R.layout.module_document_showcase_single_layout,
                        modulesDocList);
                recyclerview.setAdapter(moduleDocsAdapter);
                // Count fallback order: the plain document count for mid, then the count that
                // includes polls, else "0".
                if (moduelsDocCount.get(mid) != null) {
                    modFilesCount.setText(moduelsDocCount.get(mid));
                } else if (moduelsDocCount.get(mid) == null && moduelsPollDocCount.get(mid) != null) {
                    modFilesCount.setText(moduelsPollDocCount.get(mid));
                } else {
                    modFilesCount.setText("0");
                }
            }
        });
    }
    /**
     * Assumes webinarDataList holds at least one entry; only the first is shown.
     */
    public void showWebinarData(){
        webinarLL.setVisibility(View.VISIBLE);
        live_meeting_title.setText(webinarDataList.get(0).getMeeting_title());
        live_meeting_description.setText(webinarDataList.get(0).getMeeting_desc());
        String participants = webinarDataList.get(0).getMeeting_presenters();
        // Presenters are stored one per line and shown as a comma-separated list.
        String str = participants.replaceAll("\n", ", ");
        participants_name.setText(str);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        String tzDisplayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        String timezoneId = tz.getDisplayName();
        Log.d("Time zone", "="+timezoneId);
        System.out.println("Time zone!!!!!!!!!!!!"+tzDisplayName);
        meetingScheduleDate.setText(GarvezoUtil.getDatewithSpace(webinarDataList.get(0).getMeeting_start_date()));
        meetingDuration.setText(GarvezoUtil.getTimeFromTimestamp(webinarDataList.get(0).getMeeting_start_date())
                + " - " + GarvezoUtil.getTimeFromTimestamp(webinarDataList.get(0).getMeeting_end_date())
                + " "+ tzDisplayName);
        meetingEnds.setText("Ends on " +GarvezoUtil.getDatewithSpace(webinarDataList.get(0).getReg_close_date())
                +" " + GarvezoUtil.getTimeFromTimestamp(webinarDataList.get(0).getReg_close_date())
                + " " + tzDisplayName);

        String call_details = webinarDataList.get(0).getCall_details();

        // Turns URLs in the call details into clickable links
        String URL_REGEX = "(?i)\\b((?:https?://|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?\u00ab\u00bb\u201c\u201d\u2018\u2019]))";
        Pattern p = Pattern.compile(URL_REGEX);
        // Each URL match becomes an anchor with itself as href and text, then the whole string is
        // parsed as HTML. Any markup already in the call details is rendered too.
        String html = p.matcher(call_details).replaceAll("<a href=\"$1\">$1</a>");
        live_call_details.setText(HtmlCompat.fromHtml(html, 0));
        // Without LinkMovementMethod, the anchors would render but not respond to taps.
        live_call_details.setMovementMethod(LinkMovementMethod.getInstance());

        long reg_close_date = Long.parseLong(webinarDataList.get(0).getReg_close_date());
        long cur_date = Long.parseLong(GarvezoUtil.getUnixTime());
        registered_val = webinarDataList.get(0).getIs_registered();
        // While registration is open, is_registered 1 shows "Registered" with call details, and 2
        // shows "Registration Closed". Any other value leaves the button text as it is and makes
        // it open the registration dialog.
        if(reg_close_date > cur_date){
            if(registered_val ==1 || registered_val == 2){
                if(registered_val == 1){
                    registerButton.setText("Registered");
                    registerButton.setTextColor(getResources().getColor(R.color.text_green));
                    registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                    registerButton.setPadding(20,10,20,10);
                    registerButton.setOnClickListener(null);
                    call_details_ll.setVisibility(View.VISIBLE);
                }else if(registered_val ==2){
                    registerButton.setText("Registration Closed");
                    registerButton.setTextColor(getResources().getColor(R.color.red));
                    registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                    registerButton.setPadding(20,10,20,10);
                    registerButton.setOnClickListener(null);
                    call_details_ll.setVisibility(View.GONE);
                }
            }else {
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showWebinarRegisterationDialog(mid, webinarDataList.get(0).getWebinar_id());
                        // Only the field is set to 1 here; the button's look is not changed by
                        // this listener.
                        registered_val = 1;
                    }
                });
            }
        }else {
            // After the close date, only value 1 counts as registered; every other value shows
            // "Registration Closed" and hides the call details.
            if(registered_val ==1){
                registerButton.setText("Registered");
                registerButton.setTextColor(getResources().getColor(R.color.text_green));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                registerButton.setPadding(20,10,20,10);
                registerButton.setOnClickListener(null);
                call_details_ll.setVisibility(View.VISIBLE);
            }else {
                registerButton.setText("Registration Closed");
                registerButton.setTextColor(getResources().getColor(R.color.red));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                registerButton.setOnClickListener(null);
                call_details_ll.setVisibility(View.GONE);
            }
        }
    }
}
