/*
 * Shows one showcase entry described by Intent extras: a document in a WebView for type "2", an
 * image for type "3", and nothing for the other types, together with comment, vote and view counts
 * from the local database. onCreate reads the extras, records a start time, starts the StopWatch,
 * loads the counts into maps and sets up the WebView and its client. Each onResume runs
 * setShowcaseVoteData to load the content and bind the counters, and onPause pauses the stopwatch.
 * onStop writes a metrics JSON row to the pending-content table. A vote updates the database,
 * queues a like JSON and marks the item at the passed position in
 * ModuleDocumentShowcaseActivity.showcaseVotesDataList. The static pid and finishCount are shared
 * by every instance of the class and are reset in each onCreate.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.StopWatch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class ShowcaseVoteDiscussionActivity extends AppCompatActivity {
    /**
     * onCreate overwrites all of these from the Intent, and getStringExtra returns null for an
     * absent key, so the "" defaults do not remain when an extra is missing.
     */
    String mid ="";
    String chid ="";
    String cmid ="";
    String sid ="";
    String flag ="";
    String config_id ="";
    String entity_type ="";
    String managerStatus ="";
    String file_path ="";
    String file_name ="";
    String showcase_guid ="";
    String showcase_matching ="";
    String file_type ="";
    String showcase_rating ="";
    String liked ="";
    String viewed ="";
    String s3_file_path ="";
    AppBarLayout appBar;
    LinearLayout videoCompressLL;
    TextView tvProgress;
    Toolbar toolbar;
    /**
     * Both default to 0 when the extra is absent, and setShowcaseVoteData compares them with
     * currentTime. With both at 0, any positive currentTime is past the end, so voting stays
     * closed.
     */
    long votingStartDate;
    long votingEndDate;
    long currentTime;
    LinearLayout    commentsCountLL;
    LinearLayout    likesCountLL;
    LinearLayout    ViewsCountLL;
    ImageView ivLike,showcaseImage;
    WebView showcaseWebview;
    TextView tvComment;
    TextView tvLike;
    TextView tvView;
    /**
     * docLikesCount and docViewsCount are keyed by sid, while docCommentsCount is keyed by
     * showcase_guid followed directly by sid. All three are replaced in onCreate.
     */
    HashMap<String,Integer> docLikesCount = new HashMap<String,Integer>();
    HashMap<String,Integer> docViewsCount = new HashMap<String,Integer>();
    HashMap<String,Integer> docCommentsCount = new HashMap<String,Integer>();
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    StopWatch sw;
    String month;
    String year;
    String week;
    String pdfPath = "";
    String endFilTtime;
    private int position = 0;

    /**
     * Counts onPageFinished calls. The WebViewClient uses it to allow one reload once at least two
     * pages have finished.
     */
    private static int finishCount = 0;

    /**
     * Row id of this screen's pending metrics JSON. 0 means no row has been inserted yet, so the
     * first onStop inserts a row and later onStops update that same row.
     */
    private static long pid = 0;
    /**
     * Redirect-tracking flags that only the WebViewClient below reads and writes. loadingDone is
     * set in onPageStarted and is never cleared afterwards.
     */
    boolean loadingFinished = true;
    boolean loadingDone = false;
    boolean redirect = false;
    ShowcaseDataBean bean;

    /* Start time is used for time spent on a particular content(Update)*/
    String startTime = "0";

    private Uri fileUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase_vote_discussion);

        pid = 0;
        finishCount = 0;

        Intent intent = getIntent();
        config_id = intent.getStringExtra("config_id");
        mid = intent.getStringExtra("mid");
        sid = intent.getStringExtra("sid");
        cmid = intent.getStringExtra("cmid");
        chid = intent.getStringExtra("chid");
        entity_type = intent.getStringExtra("entity_type");
        managerStatus = intent.getStringExtra("managerStatus");
        file_path = intent.getStringExtra("file_path");
        file_name = intent.getStringExtra("file_name");
        showcase_guid = intent.getStringExtra("showcase_guid");
        showcase_matching = intent.getStringExtra("showcase_matching");
        file_type = intent.getStringExtra("file_type");
        showcase_rating = intent.getStringExtra("showcase_rating");
        liked = intent.getStringExtra("liked");
        viewed = intent.getStringExtra("viewed");
        s3_file_path = intent.getStringExtra("s3_file_path");
        votingEndDate= intent.getLongExtra("votingEndDate",0);
        votingStartDate= intent.getLongExtra("votingStartDate",0);
        position = intent.getIntExtra("position",0);

        // Taken once here, so the voting-window check in setShowcaseVoteData uses the time of
        // creation, not the time of the latest resume.
        currentTime= Long.parseLong(GarvezoUtil.getUnixTime());

        /** Getting start time */
        startTime = String.valueOf(System.currentTimeMillis() / 1000);

        // Started here, paused in onPause and resumed in onResume. Its getTimeDifference becomes
        // time_spent in the metrics record.
        sw = new StopWatch();
        sw.start();

        toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle(file_name);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appBar = (AppBarLayout) findViewById(R.id.appbar);

        videoCompressLL = findViewById(R.id.videoCompressLL);
        tvProgress = findViewById(R.id.tvProgress);
        commentsCountLL = findViewById(R.id.commentsCountLL);
        likesCountLL = findViewById(R.id.likesCountLL);
        ViewsCountLL = findViewById(R.id.ViewsCountLL);
       ivLike = findViewById(R.id.ivLike);
       showcaseImage = findViewById(R.id.showcaseImage);
       showcaseWebview = findViewById(R.id.showcaseWebview);
       tvComment = findViewById(R.id.tvComment);
       tvLike = findViewById(R.id.tvLike);
       tvView = findViewById(R.id.tvView);


        // Only the Cookie value is forwarded. It goes into the headers map that
        // shouldOverrideUrlLoading attaches to URLs that isDocumentHost accepts.
        HashMap<String, String> loginDetails = GarvezoUtil.getCookieToken(this);

        String cookie = loginDetails.get("Cookie");
        String token = loginDetails.get("token");

        final HashMap<String, String> additionalHttpHeaders = new HashMap<>();

        additionalHttpHeaders.put("Cookie", cookie);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        // Read only once per onCreate. Later label refreshes in setShowcaseVoteData use these
        // in-memory maps, which the vote handler also changes.
        docLikesCount = garvezoDatabaseHandler.getDocSumLikesCount(mid);
        docViewsCount = garvezoDatabaseHandler.getDocSumViewsCount(mid);
        docCommentsCount = garvezoDatabaseHandler.getModuleChatOverallCount();


        // URL-encode the file path so it can be passed to the document viewer
        String encodedURL = "";
        try {
            // Encoding makes the whole path a single query-parameter value, so for example "/"
            // becomes "%2F" and ":" becomes "%3A". If encoding throws, encodedURL stays "".
            encodedURL = URLEncoder.encode(s3_file_path, "UTF-8");
            System.out.println("after encoding" + encodedURL);
        } catch (UnsupportedEncodingException e) {
            System.out.println("Issue while encoding" + e.getMessage());
        }
        // pdfPath is built only for type "2" and stays "" otherwise. setShowcaseVoteData loads it
        // only for that type.
        if (file_type != null && file_type.equals("2")) {

            pdfPath = "http://docs.google.com/gview?embedded=true&overridemobile=true&url=" + encodedURL;

        }

        showcaseWebview.requestFocus(View.FOCUS_DOWN);
        showcaseWebview.getSettings().setJavaScriptEnabled(true);
        showcaseWebview.getSettings().setAllowContentAccess(true);
        showcaseWebview.getSettings().setAllowFileAccess(true);
        showcaseWebview.getSettings().setDatabaseEnabled(true);
        showcaseWebview.getSettings().setDomStorageEnabled(true);
        // The hardware layer type set further down replaces this software setting, so the hardware
        // one is in effect.
        showcaseWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        showcaseWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        
        showcaseWebview.getSettings().setLoadWithOverviewMode(true);
        showcaseWebview.getSettings().setUseWideViewPort(true);
        showcaseWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        showcaseWebview.setScrollbarFadingEnabled(false);
        showcaseWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        showcaseWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        showcaseWebview.getSettings().setBuiltInZoomControls(true);
        showcaseWebview.getSettings().setSupportZoom(true);
        showcaseWebview.getSettings().setDisplayZoomControls(true);

       // Visibility by type: "2" shows only the WebView, "3" shows only the image, and "1", "4" or
       // any other value hides both.
       if(this.file_type.equals("1")){
           showcaseWebview.setVisibility(View.GONE);
           showcaseImage.setVisibility(View.GONE);
       }
       else if(this.file_type.equals("2")){
           showcaseWebview.setVisibility(View.VISIBLE);
           showcaseImage.setVisibility(View.GONE);
       }
        else if(this.file_type.equals("3")){
           showcaseWebview.setVisibility(View.GONE);
           showcaseImage.setVisibility(View.VISIBLE);
       }
        else{
           showcaseWebview.setVisibility(View.GONE);
           showcaseImage.setVisibility(View.GONE);
       }
        // shouldOverrideUrlLoading marks a redirect when a new URL arrives before the previous
        // load finished. It then loads the URL itself, adding the Cookie header only for the
        // document's host and scheme. Returning true stops the WebView from loading the URL a
        // second time without the header.
        showcaseWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                if (isDocumentHost(url)) {
                    view.loadUrl(url, additionalHttpHeaders);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The reload runs only when finishCount is at least 2 and loadingDone is still
                // false. onPageStarted sets loadingDone as soon as a page starts while
                // loadingFinished is true, and loadingFinished starts out true.
                finishCount++;

                // During a redirect chain, loadingFinished stays false here. The redirect flag is
                // cleared only in the reload branch below.
                if(!redirect){
                    loadingFinished = true;
                }

                if(finishCount >= 2 && !loadingDone){
                    redirect = false;
                    loadingFinished = true;
                    showcaseWebview.loadUrl(url);

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A start that follows a finished load sets loadingDone. Clearing loadingFinished
                // lets shouldOverrideUrlLoading detect redirects until the next onPageFinished.
                if(loadingFinished){
                    loadingDone = true;
                }
                loadingFinished = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // The same toast is shown for every error code; the WebView's default error
                // handling still runs afterwards.
                Toast.makeText(getApplicationContext(),"Error occured, please check newtwork connectivity",Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the stopwatch keeps time spent in the background out of time_spent.
        releasePlayer();
        sw.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the chat room. It reloads the content and
        // rebuilds the labels and click listeners from the in-memory maps.
        setShowcaseVoteData();
        sw.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because pid survives between calls, repeated stops rewrite one pending row instead of
        // adding a new one each time.
        uploadDocumentMetricsDataToServer();
        releasePlayer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        showcaseWebview.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the custom animation applies to the finishing
        // transition.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }


    /**
     * Despite its name, this only queues a like record in the local pending table with type "2".
     * It sends nothing itself. time_spent is 0, and start_time and end_time are both the current
     * second.
     */
    private void pushDocumentLikeToServer(String entity_type, String sid){
        // Generate JSON ON LIKE
        String end_time= String.valueOf(System.currentTimeMillis() / 1000);
        /** Getting end time */
        String endFilTtime= String.valueOf(System.currentTimeMillis() / 1000);

        // month is formatted as two digits, for example "03" for March. year and week are written
        // to the shared fields, and WEEK_OF_MONTH follows the default Calendar's locale rules.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(Long.parseLong(endFilTtime) * 1000);
        String month = (String) DateFormat.format("MM", calendar2.getTime());
        year = String.valueOf(calendar2.get(Calendar.YEAR));
        week = String.valueOf(calendar2.get(Calendar.WEEK_OF_MONTH));

        Integer stime= Integer.valueOf(end_time);
        Integer starttime= Integer.valueOf(startTime);
        int timeSpent= 0;

        JSONObject  docObject = new JSONObject();
        try {
            docObject.put("device_key",GarvezoUtil.getGUID());
            docObject.put("entity_type", entity_type);
            docObject.put("entity_id", sid);
            docObject.put("mid",mid);
            docObject.put("capture_date",GarvezoUtil.getUnixTime());
            docObject.put("user_attempts","0");
            docObject.put("time_spent",timeSpent);
            docObject.put("start_time", endFilTtime);
            docObject.put("end_time",endFilTtime);
            docObject.put("year",year);
            docObject.put("month",month);
            docObject.put("week",week);
            docObject.put("device_type","0");

            docObject.put("liked", "1");
            docObject.put("device_info",GarvezoUtil.getDeviceInfo(ShowcaseVoteDiscussionActivity.this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always inserts a new row. The metrics method instead reuses its row through pid.
        garvezoDatabaseHandler.insertContentPendingJson(mid, "2", docObject.toString());
        System.out.println("module doc liked json"+docObject.toString());
    }

    private void setShowcaseVoteData(){
        // Content loads only when s3_file_path is non-empty and the type is neither "1" nor "4".
        // Type "2" loads the viewer URL built in onCreate. Type "3" loads the image with Glide,
        // showing a placeholder and caching on disk with DiskCacheStrategy.ALL.
        if(s3_file_path != null && !s3_file_path.equals("") && !file_type.equals("1") && !file_type.equals("4")){
            if (file_type.equals("2")) {
                showcaseWebview.setVisibility(View.VISIBLE);
                showcaseWebview.loadUrl(pdfPath);
            } else if (file_type.equals("3")) {
                Glide.with(this).load(s3_file_path).placeholder(R.drawable.channels_default_image).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(showcaseImage);
            }
        }


        // The comment key needs both parts to be non-empty and not the literal text "null". Counts
        // 0 and 1 get the singular form, so 0 gives "0 Comment", 1 gives "1 Comment" and 5 gives
        // "5 Comments".
        if( !showcase_guid.equals("") && !showcase_guid.equals("null") && !sid.equals("") && !sid.equals("null")){
            if(docCommentsCount.get(showcase_guid+sid) != null){

                String commentCount = String.valueOf(docCommentsCount.get(showcase_guid+sid));
                if (!commentCount.equals("0") && !commentCount.equals("1"))
                    tvComment.setText(""+ commentCount  + " Comments");
                else
                    tvComment.setText(""+ commentCount  + " Comment");




            }
            else {

                tvComment.setText("0 Comment");

            }
        }
        else {

            tvComment.setText("0 Comment");

        }
        // The chat room receives the same showcase_guid+sid key that the comment count was looked
        // up with. With an invalid key, the tap does nothing.
        commentsCountLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("showcase sid"+showcase_guid);
                if( !showcase_guid.equals("") && !showcase_guid.equals("null") && !sid.equals("") && !sid.equals("null")){
                    Intent activityIntent = new Intent(ShowcaseVoteDiscussionActivity.this, ModuleChatRoomActivity.class);
                    activityIntent.putExtra("firebaseId",showcase_guid+sid);
                    activityIntent.putExtra("chat_type","showcase_upvotes");
                    activityIntent.putExtra("chid",chid);
                    activityIntent.putExtra("chatName",file_name);
                    activityIntent.putExtra("mid",mid);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(activityIntent);

                }
            }
        });
        // Likes and views are looked up by sid alone, and they use the same singular/plural rule
        // as comments.
        if(docLikesCount.get(sid) != null){

            String likesCount = String.valueOf(docLikesCount.get(sid));
            if (!likesCount.equals("0") && !likesCount.equals("1"))
                tvLike.setText(""+ likesCount  + " Votes");
            else
                tvLike.setText(""+ likesCount  + " Vote");



        }
        else {

            tvLike.setText( "0 Vote");

        }
        if(docViewsCount.get(sid) != null){

            String viewCount = String.valueOf(docViewsCount.get(sid));

            if (!viewCount.equals("0") && !viewCount.equals("1"))
                tvView.setText(""+ viewCount  + " Views");
            else
                tvView.setText(""+ viewCount  + " View");

        }
        else {
            tvView.setText( "0 View");

        }


        // Voting is enabled only when liked is exactly "0"; any other value shows the filled icon
        // with no listener. On a tap, the handler updates the database and queues the like JSON.
        // It raises the in-memory count (an absent key starts at 1), so 4 becomes 5 and shows "5
        // Votes". It then stores the new count and marks the list entry.
        if (liked.equals("0")) {

            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));

            likesCountLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // UPADTE LIKES IN DATABASE
                    garvezoDatabaseHandler.updateShowcaseDocLikes(sid);

                    pushDocumentLikeToServer(entity_type, sid);

                    if(docLikesCount.get(sid) != null){
                        docLikesCount.put(sid, docLikesCount.get(sid) + 1);

                    }
                    else {

                        docLikesCount.put(sid, 1);

                    }

                    String likesCount = String.valueOf(docLikesCount.get(sid));
                    if (!likesCount.equals("0") && !likesCount.equals("1"))
                        tvLike.setText(""+ likesCount  + " Votes");
                    else
                        tvLike.setText(""+ likesCount  + " Vote");

                    garvezoDatabaseHandler.updateModuleDocLikedCount(sid, mid, docLikesCount.get(sid),cmid,entity_type);



                    // The size check keeps an out-of-range position from throwing on the shared
                    // static list.
                    if(ModuleDocumentShowcaseActivity.showcaseVotesDataList.size() > position){
                        ModuleDocumentShowcaseActivity.showcaseVotesDataList.get(position).setLiked(String.valueOf(1));
                    }

                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled));
                    tvLike.setTextColor(getResources().getColor(R.color.edit_text_border));


                    // Removing the listener and setting liked to "1" block a second vote from this
                    // view. On later resumes the code takes the else branch.
                    likesCountLL.setOnClickListener(null);
                    liked = "1";
                }
            });
        } else {
            likesCountLL.setOnClickListener(null);
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled));
            tvLike.setTextColor(getResources().getColor(R.color.edit_text_border));
        }

        // setOnClickListener marks a view clickable, so this check must come after the listener is
        // attached, or it would be undone.
        if(votingStartDate > currentTime || currentTime > votingEndDate){
            likesCountLL.setClickable(false);
        }
    }
    /**
     * totalTime is whole wall-clock seconds, for example start 100 and end 160 give 60. The record
     * is written only when totalTime is positive, but time_spent comes from the stopwatch and not
     * from totalTime. Any exception is caught and ignored, so a failure writes nothing.
     */
    private void uploadDocumentMetricsDataToServer(){// Generate METRICS on stop
        try{
            String end_time= String.valueOf(System.currentTimeMillis() / 1000);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(Long.parseLong(end_time) * 1000);
            String month = (String) DateFormat.format("MM", calendar2.getTime());

            /** Getting end time */
            endFilTtime= String.valueOf(System.currentTimeMillis() / 1000);

            year = String.valueOf(calendar2.get(Calendar.YEAR));
            week = String.valueOf(calendar2.get(Calendar.WEEK_OF_MONTH));

            int stime= Integer.valueOf(endFilTtime);
            int starttime= Integer.valueOf(startTime);
            int totalTime = stime - starttime;
            long totalSwTime = sw.getTimeDifference();


            System.out.println("total time 111>>>"+totalTime);
            System.out.println("total time 222>>>"+totalSwTime);

            if(totalTime > 0){
                JSONObject  docObject = new JSONObject();
                docObject.put("device_key",GarvezoUtil.getGUID());
                docObject.put("entity_type","showcase");
                docObject.put("entity_id", sid);
                docObject.put("mid",mid);
                docObject.put("capture_date",GarvezoUtil.getUnixTime());
                docObject.put("user_attempts","1");
                docObject.put("time_spent",totalSwTime);
                docObject.put("start_time", startTime);
                docObject.put("end_time",endFilTtime);
                docObject.put("year",year);
                docObject.put("month",month);
                docObject.put("week",week);
                docObject.put("device_type","0");

                docObject.put("device_info",GarvezoUtil.getDeviceInfo(ShowcaseVoteDiscussionActivity.this));
                docObject.put("viewed",1);
                // pid is set from the insert result, so later stops call the update instead of
                // inserting again.
                if(pid==0)
                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid, "2", docObject.toString());
                else
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pid), docObject.toString());

                System.out.println("module doc metrics json"+docObject.toString());
            }
        }catch (Exception e){

        }
    }

    // Private class for URL loading on PDF.
    private class MyBrowser extends WebViewClient {
        /**
         * Ignores the requested URL and always loads pdfPath in its place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(pdfPath);
            return true;
        }
    }
    private void releasePlayer(){

    }

    /**
     * Returns true only when url and s3_file_path have the same host and the same scheme, ignoring
     * case. Port and path are not compared, so the same host reached over a different scheme
     * returns false. Null or empty input returns false.
     */
    private boolean isDocumentHost(String url) {
        if (url == null || s3_file_path == null || s3_file_path.isEmpty()) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri document = Uri.parse(s3_file_path);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(document.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(document.getScheme());
    }


}
