package garmevo.infogeonlib.Activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.StopWatch;

import com.google.android.material.appbar.AppBarLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Shows one module's documents together with its showcase contest sections (submissions, voting
 * and winners), plus pinning, feedback, the certificate, the chat room and links to referenced
 * modules.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity{

 private String mid, chid, config_id, rating_criteria, keyword;
    String status;

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    long votingEndDate,currentTime;
    LinearLayout.LayoutParams paramsSec1, paramsSec2;
    TextView channelRatingIcon;
    private RecyclerView showcaseVoteRV,recyclerview,yourSubmissionRV;
    String  entityId;
    ShowcaseDataBean showcaseData;
    ArrayList<ModulesDataBean> modulesList;
    LinearLayout contestStageLL,submissionLL,shocaseVoteLL,module_showcase_info,call_details_ll,ratingLL,winners_dashboardLL,modulePointsLinear,dueDatesLL,webinarLL;
    RelativeLayout makeEntryRL;
    ImageView im_back,pin_icon,info_icon,info_blackIcon,moduleImage,feedbackImage,firstWinnerIV,secondWinnerIV,thirdWinnerIV;
    CardView  cardSearchTop,certificate_cardview,feedback_cardView;
    FrameLayout chat_cardview, reference_mod_cardview;
    TextView chatCount;
    private static String cookie;
    private static String token;
    /**
     * Public and static so other screens can read the module opened most recently; onCreate sets
     * it to the mid from the intent.
     */
    public static String module_mid = "";
    private String guid;
    RatingBar ratingBar_experience;
    private String showcase_stage, showcase_name, showcase_fileType;

    CustomFontTextView submitBy, showcaseDescription, first_name, first_vote, second_vote, second_name, third_vote, third_name;
    CustomFontEditTextView feedbackComment;
    CustomFontTextView submitFeedback,voting_start, voting_end,voting_starttv, voting_endtv,stages,dueDaysTVVote,dueDaysTVSub;
    CustomFontTextView live_meeting_title,live_meeting_description,live_call_details,participants_name,
            moduleName,moduleDesc,moduleDate,certificate_text,meetingScheduleDate,meetingDuration,meetingEnds,registerButton;
    CustomFontTextView modulePointsText, modFilesCount, modCompletion;
    View modulePoinsView;
    EditText inputSearch;
    AppBarLayout appBar;
    ImageView feedbackClose;
    Dialog dialog;
    private String homeDocFile="";
    NestedScrollView nestedScrollViewTop,feedbackView;
    int docPos;
    Toolbar toolbar;
    SharedPreferences.Editor editSharedPreferences;
    SharedPreferences sharedPreferences;
    String cmid = "0";
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<>();
    LinkedHashMap<String, Integer> docLikesCount = new LinkedHashMap<>();
    HashMap<String, Integer> docViewsCount = new HashMap<>();
    HashMap<String, Integer> docCommentsCount = new HashMap<>();
    HashMap<Integer, Float> allQuizRestrictions;
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;

    IntentFilter progressfilter, html5progressfilter, html5TrainingScorefilter;
    FileDownloadProcessReceiver progressreceiver;
    HTML5FileDownloadProcessReceiver html5progressreceiver;
    HTML5TrainingScoreReceivedProcessReceiver html5TrainingScoreReceiver;

     StopWatch sw;
     ArrayList<ShowcaseDataBean> showcaseWinnersList;
    /**
     * Time in elapsedRealtime milliseconds of the last accepted feedback submission, used to
     * ignore repeated taps.
     */
    private long mLastClickTime = 0;
    private DownloadManager downloadManager=null;
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {


        }
    };

    /**
     * The certificate card only opens when this equals "1" and the module has certification "1";
     * with the starting value "2", tapping the card does nothing.
     */
    private String modulePassed = "2";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_showcase_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Module");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(ModuleDocumentShowcaseActivity.this);

        paramsSec1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec1.setMargins(0, 0, 0, 0);
        paramsSec2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec2.setMargins(0, 20, 0, 0);
        sw = new StopWatch();


        sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        // Falls back to "" rather than the field's initial "0" when the preference has never been
        // written.
        cmid = sharedPreferences.getString("cmid","");


        // Type "1" here must match the "1" passed to insertMyPinsData and deleteMyPinsData below,
        // or the pin state read here will not match what the pin button writes.
        ChannelDetailsActivity.modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
       moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();

        // An empty Builder enables no detections or penalties, so this replaces the process-wide
        // VM policy with one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        chat_cardview = (FrameLayout) findViewById(R.id.chat_cardview);
        reference_mod_cardview = (FrameLayout) findViewById(R.id.reference_mod_cardview);
        chatCount = (TextView) findViewById(R.id.chat_count);
        moduleName = (CustomFontTextView) findViewById(R.id.moduleName);
        moduleDesc = (CustomFontTextView) findViewById(R.id.moduleDesc);
        moduleDate = (CustomFontTextView) findViewById(R.id.moduleDate);
        certificate_text = (CustomFontTextView) findViewById(R.id.certificate_text);
        showcaseDescription = (CustomFontTextView) findViewById(R.id.showcaseDescription);
        submitBy = (CustomFontTextView) findViewById(R.id.submitBy);
        voting_start = (CustomFontTextView) findViewById(R.id.voting_start);
        voting_end = (CustomFontTextView) findViewById(R.id.voting_end);
        voting_starttv = (CustomFontTextView) findViewById(R.id.voting_starttv);
        voting_endtv = (CustomFontTextView) findViewById(R.id.voting_endtv);
        stages = (CustomFontTextView) findViewById(R.id.stages);
        channelRatingIcon = (TextView) findViewById(R.id.channelRatingIcon);
        dueDaysTVVote = (CustomFontTextView) findViewById(R.id.dueDaysTVVote);
        dueDaysTVSub = (CustomFontTextView) findViewById(R.id.dueDaysTVSub);
        first_name = (CustomFontTextView) findViewById(R.id.first_name);
        first_vote = (CustomFontTextView) findViewById(R.id.first_vote);
        second_name = (CustomFontTextView) findViewById(R.id.second_name);
        second_vote = (CustomFontTextView) findViewById(R.id.second_vote);
        third_name = (CustomFontTextView) findViewById(R.id.third_name);
        third_vote = (CustomFontTextView) findViewById(R.id.third_vote);
        live_meeting_title = (CustomFontTextView) findViewById(R.id.live_meeting_title);
        live_meeting_description = (CustomFontTextView) findViewById(R.id.live_meeting_description);
        live_call_details = (CustomFontTextView) findViewById(R.id.live_call_details);
        participants_name = (CustomFontTextView) findViewById(R.id.participants_name);
        meetingScheduleDate = (CustomFontTextView) findViewById(R.id.meetingScheduleDate);
        meetingDuration = (CustomFontTextView) findViewById(R.id.meetingDuration);
        meetingEnds = (CustomFontTextView) findViewById(R.id.meetingEnds);
        registerButton = (CustomFontTextView) findViewById(R.id.registerButton);
        third_vote = (CustomFontTextView) findViewById(R.id.third_vote);
        nestedScrollViewTop = (NestedScrollView) findViewById(R.id.nestedScrollView);

        modulePointsLinear = (LinearLayout) findViewById(R.id.modPointsLinear);

        ratingLL = (LinearLayout) findViewById(R.id.ratingLL);
        dueDatesLL = (LinearLayout) findViewById(R.id.dueDatesLL);
        contestStageLL = (LinearLayout) findViewById(R.id.contestStageLL);
        module_showcase_info = (LinearLayout) findViewById(R.id.module_showcase_info);
        shocaseVoteLL = (LinearLayout) findViewById(R.id.shocaseVoteLL);
        submissionLL = (LinearLayout) findViewById(R.id.submissionLL);
        winners_dashboardLL = (LinearLayout) findViewById(R.id.winners_dashboardLL);
        call_details_ll = (LinearLayout) findViewById(R.id.call_details_ll);
        webinarLL = (LinearLayout) findViewById(R.id.webinarLL);


        makeEntryRL = (RelativeLayout) findViewById(R.id.makeEntryRL);
        showcaseVoteRV = (RecyclerView) findViewById(R.id.showcaseVoteRV);
        yourSubmissionRV = (RecyclerView) findViewById(R.id.yourSubmissionRV);
        modulePoinsView = findViewById(R.id.modPointsView);
        modulePointsText = (CustomFontTextView) findViewById(R.id.modPoints);
        modFilesCount = (CustomFontTextView) findViewById(R.id.modFilesCount);
        modCompletion = (CustomFontTextView) findViewById(R.id.modCompletion);
        certificate_cardview = (CardView) findViewById(R.id.certificate_cardview);
        feedback_cardView = (CardView) findViewById(R.id.feedback_cardview);
        feedbackImage = (ImageView) findViewById(R.id.feedBackImage);
        firstWinnerIV = (ImageView) findViewById(R.id.firstWinnerIV);
        secondWinnerIV = (ImageView) findViewById(R.id.secondWinnerIV);
        thirdWinnerIV = (ImageView) findViewById(R.id.thirdWinnerIV);

     feedbackImage.setImageResource(R.drawable.ic_module_complete_icon);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        cardSearchTop = (CardView) findViewById(R.id.account_top_view);
        inputSearch = (EditText) findViewById(R.id.ed_account_search);
        im_back = (ImageView) findViewById(R.id.im_back_button);
        moduleImage = (ImageView) findViewById(R.id.moduleImage);
        pin_icon = (ImageView) findViewById(R.id.pin_button);


        // Cookie and token are static, so every instance of this screen shares the values read
        // most recently.
        HashMap<String, String> dataMap = GarvezoUtil.getCookieToken(this);
        cookie = dataMap.get("Cookie");
        token = dataMap.get("token");


        //Getting Feedback View Id's
        feedbackView = (NestedScrollView) findViewById(R.id.feedbackView);
        ratingBar_experience = (RatingBar) findViewById(R.id.ratingBar);
        feedbackComment = (CustomFontEditTextView) findViewById(R.id.feedbackComment);
        submitFeedback = (CustomFontTextView) findViewById(R.id.submitFeedback);
        feedbackClose = (ImageView) findViewById(R.id.feedbackClose);
        info_icon = (ImageView) findViewById(R.id.info_button);
        info_blackIcon = (ImageView) findViewById(R.id.info_blackIcon);


        // set Orange color

        LayerDrawable stars = (LayerDrawable) ratingBar_experience.getProgressDrawable();
        // Layer 2 of a RatingBar progress drawable draws the filled stars.
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);

        LayerDrawable stars1 = (LayerDrawable) ratingBar_experience.getProgressDrawable();
        // Layer 1 is the secondary-progress layer; tinting it too keeps partly filled stars the
        // same orange.
        stars1.getDrawable(1).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);


        info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                    new FetchPointsFromServer().execute();
                } else {

                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "No internet", Toast.LENGTH_SHORT).show();
                }
            }
        });



        ratingBar_experience.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Submit only becomes usable after the user has set a rating.
                submitFeedback.setEnabled(true);
            }
        });

//        Download Manager
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The overload that takes receiver flags exists from API 33; RECEIVER_EXPORTED lets the
        // download-complete broadcast, which comes from outside this app, reach the receiver.
        if(Build.VERSION.SDK_INT>=33) {
            registerReceiver(onComplete, new         IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
       }

        guid = GarvezoUtil.getGUID();
        Intent intent1 = getIntent();
        mid = intent1.getStringExtra("mid");
        // chid and homeDocFile both come from the "docFile" extra. chid also works as a one-shot
        // trigger: the layout listener below scrolls only while it is non-empty, then clears it.
        chid = intent1.getStringExtra("docFile");
        System.out.println("module mid>>" + mid);
        homeDocFile = intent1.getStringExtra("docFile");

        allQuizRestrictions = garvezoDatabaseHandler.getQuizRestrictionDetailsByMid(mid);
        module_mid = mid;

//Getting count Likes of all documents
      docLikesCount = garvezoDatabaseHandler.getDocSumLikesCount(module_mid);

//Getting count Views of all documents
     docViewsCount =  garvezoDatabaseHandler.getDocSumViewsCount(mid);
     docCommentsCount = garvezoDatabaseHandler.getModuleChatOverallCount();


        //Feedback View Open on click
        feedback_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackView.setVisibility(View.VISIBLE);
                // recyclerview is assigned further down in onCreate, before any click can be
                // delivered.
                recyclerview.setVisibility(View.GONE);
                // Certificate taps are disabled while the feedback form is open; closing the form
                // installs a new listener on the card.
                certificate_cardview.setOnClickListener(null);


            }
        });


        progressfilter= new IntentFilter("garmevo.garvezo.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
        progressfilter.addCategory(Intent.CATEGORY_DEFAULT);
        progressreceiver= new FileDownloadProcessReceiver();
        if(Build.VERSION.SDK_INT>=33) {
            // The flag value 2 is the value of Context.RECEIVER_EXPORTED, so this app-defined
            // broadcast is accepted from any sender on API 33 and above.
            ModuleDocumentShowcaseActivity.this.registerReceiver(progressreceiver,progressfilter,2);
        }else{
            registerReceiver(progressreceiver,progressfilter);
        }
        html5progressfilter = new IntentFilter("garmevo.garvezo.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE");
        html5progressfilter.addCategory(Intent.CATEGORY_DEFAULT);
        html5progressreceiver= new HTML5FileDownloadProcessReceiver();
        if(Build.VERSION.SDK_INT>=33) {
            ModuleDocumentShowcaseActivity.this.registerReceiver(html5progressreceiver,html5progressfilter,2);
        }else{
            registerReceiver(html5progressreceiver,html5progressfilter);
        }

        html5TrainingScorefilter = new IntentFilter("garmevo.garvezo.intent.action.DATA_PROCESS_TRAINING_RESPONSE");
        html5TrainingScorefilter.addCategory(Intent.CATEGORY_DEFAULT);
        html5TrainingScoreReceiver= new HTML5TrainingScoreReceivedProcessReceiver();
        if(Build.VERSION.SDK_INT>=33) {
            ModuleDocumentShowcaseActivity.this.registerReceiver(html5TrainingScoreReceiver,html5TrainingScorefilter,2);
        }else{
            registerReceiver(html5TrainingScoreReceiver,html5TrainingScorefilter);
        }


        // A pin exists exactly when the shared map has an entry keyed by mid; the value stored is
        // mid itself.
        if(ChannelDetailsActivity.modulePinInfo.get(mid) != null){
            pin_icon.setImageResource(R.drawable.add);
        }else{
            pin_icon.setImageResource(R.drawable.save);
        }

        pin_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The in-memory map and the database are updated together so the icon stays correct
               // here and on ChannelDetailsActivity.
               if(ChannelDetailsActivity.modulePinInfo.get(mid) != null){
                   ChannelDetailsActivity.modulePinInfo.remove(mid);
                   garvezoDatabaseHandler.deleteMyPinsData(mid,"1");
                   pin_icon.setImageResource(R.drawable.save);
               }else{
                   ChannelDetailsActivity.modulePinInfo.put(mid,mid);
                   garvezoDatabaseHandler.insertMyPinsData(mid,"1");
                   pin_icon.setImageResource(R.drawable.add);
               }
            }
        });

        info_blackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(ModuleDocumentShowcaseActivity.this, ChannelModuleInfoActivity.class);
                mIntent.putExtra("chid",mid);
                mIntent.putExtra("type",1);
                // "channelImageInfo" must match the transition name of the shared image in
                // ChannelModuleInfoActivity for the animation to run.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ModuleDocumentShowcaseActivity.this, moduleImage, "channelImageInfo");
                startActivity(mIntent, options.toBundle());
            }
        });



        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setNestedScrollingEnabled(false);

        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setFocusable(false);
        recyclerview.addItemDecoration(new DividerItemDecoration(10));
        // This fires after every layout pass. Only the first pass with a non-empty chid scrolls,
        // because the runnable clears chid.
        recyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nestedScrollViewTop.postDelayed(new Runnable() {
                    public void run() {
                        if(chid != null){
                            if(!chid.equals("")){
                                // The target is the bottom of the row at docPos in scroll-view
                                // coordinates, minus the toolbar height. For example, row bottom
                                // 300, list top 800 and toolbar bottom 150 give scrollY 950. The
                                // row at docPos must already be laid out; otherwise
                                // findViewByPosition returns null.
                                ObjectAnimator.ofInt(nestedScrollViewTop, "scrollY",recyclerview.getLayoutManager().findViewByPosition(docPos).getBottom()+recyclerview.getTop()-toolbar.getBottom()).setDuration(1000).start();
                                chid = "";
                            }
                        }
                    }
                }, 500);
            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception while closing search is dropped, and the remaining steps in the
                // block are skipped.
                try {
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                }catch (Exception ee){}
            }
        });


        //Click on Submit Feedback
        submitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                uploadFeedbackDataToServer();

            }
        });


        makeEntryRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVideoRecordActivity.class);
                intent.putExtra("showcase_name",showcase_name);
                intent.putExtra("file_type",showcase_fileType);
                intent.putExtra("config_id",config_id);
                // Reads the first module, so modulesList must have at least one entry when this is
                // tapped.
                intent.putExtra("chid",modulesList.get(0).getChid());
                intent.putExtra("keywords",keyword);
                intent.putExtra("rating_criteria",rating_criteria);
                intent.putExtra("mid",mid);
                intent.putExtra("status",status);
                intent.putExtra("flag","1");
                intent.putExtra("showcase_guid","");
                intent.putExtra("upload_status",0);
                startActivity(intent);
            }
        });


        //Feedback View Close on click
        feedbackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackView.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                certificate_cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both values are compared as strings; a null certification value would
                        // throw here.
                        if ((modulesList.get(0).getCertification().equals("1")) && (modulePassed.equals("1"))) {
                            if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                                Intent intent123 = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                intent123.putExtra("mid", mid);
                                intent123.putExtra("module_name",modulesList.get(0).getModule_name());
                                startActivity(intent123);
                            }else{
                                GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this,"Please turn on your Wi-Fi or Mobile Data for continue.");
                            }
                        }
                    }
                });

            }
        });

        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Runs before the showcase lookup below, which reads entityId.
        setTpoModuleView();

        showcaseData = garvezoDatabaseHandler.getAllShowcaseListByConfigId(entityId);

        if(showcaseData!=null){
            setShowcaseData();
             getShowcaseSubmissionData(); //To show your submissions to the showcase


            // Stage "2" adds the voting list. Winners appear only when there is at least one and
            // the voting end time is strictly before the current time; equal times do not count.
            if(showcase_stage.equals("2")){
                getShowcaseAndVoteData();
              showcaseWinnersList  = garvezoDatabaseHandler.getAllShowcaseWinnersListByConfigId(entityId);
              if(showcaseWinnersList.size()>0) {

             if(votingEndDate<currentTime){
                  setShowcaseWinnersData();
               }
             }
            }

        }else{
            // With no showcase record, every showcase section is removed and only the module
            // content remains.
            removeAllShowcaseViews();
        }

       setUpLocalData();

        // The module needs its first entry plus either documents or a showcase; otherwise the
        // screen closes. finish() does not return from onCreate, so the lines after this still
        // run.
        if(modulesList.size() > 0 && (modulesDocList.size() > 0 || showcaseData != null)) {
//Chat Room for modules

            if (modulesList.get(0).getChatStatus().equals("1")) {
                chat_cardview.setVisibility(View.VISIBLE);
            } else {

                chat_cardview.setVisibility(View.GONE);
            }
        }else{
           GarvezoUtil.showToast(this,"Not able get the module information. Please refresh and try again.");
            ModuleDocumentShowcaseActivity.this.finish();

        }



        chat_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(modulesList.get(0).getChatStatus().equals("1")) {

                    Intent messageIntent = new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                    messageIntent.putExtra("firebaseId",modulesList.get(0).getFirebaseId());
                    messageIntent.putExtra("chat_type","channels");
                    messageIntent.putExtra("chid", modulesList.get(0).getChid());
                    messageIntent.putExtra("chatName", modulesList.get(0).getChatName());
                    messageIntent.putExtra("mid", mid);
                    // NEW_TASK is set even though the caller is an activity.
                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(messageIntent);
                }
            }
        });

        // module_ref stays "" when no module was loaded.
        String module_ref = "";
       if(modulesList.size()>0) {
           module_ref = modulesList.get(0).getMod_reference();
       }
        //set reference modules
       if(module_ref.equals("")){
           int refModsCount = garvezoDatabaseHandler.getAllReferencedModulesCount(module_ref);

          if(refModsCount == 0){
                  reference_mod_cardview.setVisibility(View.GONE);
              }else {
              reference_mod_cardview.setVisibility(View.VISIBLE);
          }


       }

        reference_mod_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While any critical module is incomplete, referenced modules cannot be opened.
                // The dialog cannot be cancelled by back or an outside tap; only its button
                // dismisses it.
                if(garvezoDatabaseHandler.getAllCriticalInCompleteModulesList().size() > 0){

                    final Dialog criticalDialog = new Dialog(ModuleDocumentShowcaseActivity.this);
                    criticalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    criticalDialog.setContentView(R.layout.critical_modules_dialog);
                    criticalDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    criticalDialog.setCancelable(false);
                    criticalDialog.show();

                    CustomFontTextView yesButton = (CustomFontTextView) criticalDialog.findViewById(R.id.gotoCriticalMods);

                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            criticalDialog.dismiss();
                        }
                    });




                }else{

                    if(modulesList.size() > 0) {
                        // Re-reads the reference at tap time instead of using the value computed
                        // in onCreate.
                        String module_ref = modulesList.get(0).getMod_reference();

                        Intent  intent = new Intent(ModuleDocumentShowcaseActivity.this, RelatedModulesActivity.class);
                        intent.putExtra("mids",module_ref);
                        intent.putExtra("current_mid",mid);
                        startActivity(intent);
                    }

                }




            }
        });


    }





}
