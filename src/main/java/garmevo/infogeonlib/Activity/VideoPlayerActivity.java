/*
 * Plays a video or audio path passed in the launching intent with ExoPlayer, and times how long it
 * is watched so that a module document can be marked completed and a viewing record stored. A
 * StopWatch started in onCreate is paused and resumed by the player listener, by onPause/onResume
 * and by the quit dialog. isDocCompleted compares that elapsed time with the minimum taken from
 * the viewingTime extra. onBackPressed then either marks the document done or asks the user to
 * confirm quitting. onStop marks the document and saves a JSON metrics record through
 * GarvezoDatabaseHandler. When the form_flag extra is true, all of this tracking is skipped and
 * the activity only plays the path.
 */
package garmevo.infogeonlib.Activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.StopWatch;

import java.util.Calendar;

import org.json.JSONObject;

public class VideoPlayerActivity extends AppCompatActivity {

    String TAG = "com.ebookfrenzy.videoplayer";
    private PlayerView playerView;
    private ExoPlayer player;
    RelativeLayout relativeTop;
    TextView title1;
    ImageView imag1,myMP3Image;
    Handler h = new Handler();
    ProgressDialog progress;
    RelativeLayout container;
    Intent intent;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editsharedPreferences;

    /**
     * startTime and endFilTtime hold Unix time in whole seconds as strings. Most of the other
     * values are copied from intent extras and end up in the metrics record.
     */
    String file_fid, mid, mdid, startTime, endFilTtime, filetype, viewingTime, year, month, week;


    /*Additional Parameter for Core Metrics*/
    int media_length;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    int pos;
    AlertDialog adDocEnd;
    StopWatch sw;
    static int pendingTime;

    private static String cookie, nid, token;
    String guid, nodeType, toatleTime, updated, uid, fileType, fid;
    /**
     * Row id of the pending metrics record returned by insertContentPendingJson, where 0 means
     * none yet. Because it is static, all instances share it, and onCreate resets it. So each
     * opening inserts one row, and later stops in the same opening update that row.
     */
    private static long pid = 0;
    String url, fileName;
    ActionBar actionBar;
    int position;
    /**
     * Required viewing time parsed from viewingTime. isDocCompleted compares it directly with
     * sw.getTimeDifference(), so the two must use the same unit. 0 means no minimum applies.
     */
    long minimunTime = 0;
    String minTime = "";
    /**
     * Set from the form_flag extra. When true, it turns off the minimum-time check, completion
     * marking and the metrics record.
     */
    private boolean flag_form = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        ViewGroup rootView = findViewById(R.id.container);
        pid = 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        intent = getIntent();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        container = findViewById(R.id.container);
        relativeTop = findViewById(R.id.relativeTop);

        imag1 = findViewById(R.id.imageView1);
        title1 = findViewById(R.id.title_text);
        myMP3Image = findViewById(R.id.my_mp3_bg);


        // Recorded in seconds so that uploadDocumentMetricsDataToServer can subtract it from
        // endFilTtime.
        startTime = String.valueOf(System.currentTimeMillis() / 1000);


        progress = new ProgressDialog(VideoPlayerActivity.this);
        progress.setMessage("Please wait...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(true);
        // The spinner stays up until initializePlayer dismisses it, which happens right after
        // prepare rather than when playback is ready. Because it is cancelable, the user can also
        // close it.
        progress.show();
        playerView = findViewById(R.id.my_Video_View);
        sw = new StopWatch();
        // Timing starts here, before the player is built. From then on, the player listener and
        // the lifecycle methods pause and resume it.
        sw.start();

        flag_form= intent.getBooleanExtra("form_flag",false);
        String path = intent.getStringExtra("path");

        // Tracking extras are read only for non-form launches. For form launches, minimunTime
        // stays 0, so isDocCompleted always returns true.
        if(!flag_form){
            viewingTime = getIntent().getStringExtra("viewingTime");
            System.out.println("viw time >>" + viewingTime);
            url = getIntent().getStringExtra("url");
            filetype = getIntent().getStringExtra("type");
            file_fid = getIntent().getStringExtra("file_fid");
            mid = getIntent().getStringExtra("mid");
            mdid = getIntent().getStringExtra("mdid");
            position = getIntent().getIntExtra("position", -1);
            viewingTime = getIntent().getStringExtra("viewingTime");
            System.out.println("viw time >>" + viewingTime);
            mdid = getIntent().getStringExtra("mdid");
            position = getIntent().getIntExtra("position", -1);
            int docCompleted = getIntent().getIntExtra("is_completed", 0);

            // A minimum applies only when viewingTime is non-empty and not "0", and the
            // is_completed extra is not 1, so an already completed document can be left at once.
            // Example: viewingTime "300" with is_completed 0 sets minimunTime to 300 and shows the
            // toast, while "0" leaves minimunTime at 0.
            if (!viewingTime.isEmpty() && !viewingTime.equals("0")
                    && docCompleted != 1) {
                minTime = GarvezoUtil.getDocumentViewingTime(Long.parseLong(viewingTime));

                String oldString = "This document requires a minimum viewing time of " + minTime + ". Make sure you have uninterpreted viewing time.";
                System.out.println("viw time >>" + viewingTime);
                // If GarvezoUtil formats the value as an empty string, no minimum is set and no
                // toast is shown.
                if (!minTime.equals("")) {
                    minimunTime = Long.parseLong(viewingTime);
                    GarvezoUtil.showCustomLongToast(VideoPlayerActivity.this, oldString, "Viewing Time");
                }
            }

            // An audio-only file has no picture, so a placeholder image is shown over the player.
            if (path.endsWith(".mp3")) {
                myMP3Image.setVisibility(View.VISIBLE);
                myMP3Image.setImageResource(R.drawable.channels_default_image);
            }

        }

        // Tapping the title goes through onBackPressed, so the minimum-time check applies here
        // too.
        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Each tap shows the top bar and posts a hide one second later. Several quick taps each
        // post their own hide, so the bar disappears one second after the first of them.
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Touch touch  top..");
                relativeTop.setVisibility(View.VISIBLE);
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        relativeTop.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button behaves exactly like back, including the minimum-time check.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause, and the stopwatch stops so that time spent in the
        // background is not counted.
        releasePlayer();
        sw.pause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // From API 24 on, onStart builds the player; on older versions it is built here. The null
        // check also rebuilds the player when onPause released it but onStart did not run again.
        if ((Build.VERSION.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }
        sw.resume();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT > 23) {
            initializePlayer();
        }
    }


    @Override
    protected void onStop() {
        // This measurement is taken before super.onStop. completedState becomes 1 only when the
        // minimum was met and position is a real list index. The record is stored unless startTime
        // is "0".
        if (!flag_form) {
            endFilTtime = String.valueOf(System.currentTimeMillis() / 1000);
            boolean isDocCompleted = isDocCompleted();
            int completedState = 0;
            if (isDocCompleted) {
                if (position != -1) {
                    updateDocumentCompletedStatus(mdid, position);
                    completedState = 1;
                }
            }
            if (!startTime.equals("0")) {
                uploadDocumentMetricsDataToServer(completedState);
            }
        }

        super.onStop();
        // The quit dialog is dismissed so it is not left showing once the activity has stopped.
        if (adDocEnd != null) {
            adDocEnd.dismiss();
        }
    }



    private void hideSystemUi() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void initializePlayer(){
        // This guard keeps repeated onStart/onResume calls from building a second player while one
        // exists.
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
            // Window 0, position 1000 ms, so playback starts one second into the media.
            player.seekTo(0, 1000);

            String encryptedPath = intent.getStringExtra("path");
            System.out.println("Video Uri path" + encryptedPath);
            Uri uri1 = Uri.parse(encryptedPath);
            // Any path containing "http" is played straight from its URI. Anything else is treated
            // as a local file URI.
            if(encryptedPath.contains("http")){
                MediaItem mediaItem = MediaItem.fromUri(encryptedPath);
                player.setMediaItem(mediaItem);
                player.prepare();
            }
            else {

                DataSpec dataSpec = new DataSpec(uri1);
                final FileDataSource fileDataSource = new FileDataSource();
                // Opening and closing the file here only checks that it can be read. A failure is
                // printed and setup continues, so the player reports the problem itself.
                try {
                    fileDataSource.open(dataSpec);
                    fileDataSource.close();
                } catch (FileDataSource.FileDataSourceException e) {
                    e.printStackTrace();
                }

                DataSource.Factory factory = new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        return fileDataSource;
                    }
                };

                // Create a media item from the URI.
                MediaItem mediaItem = MediaItem.fromUri(uri1);
                player.setMediaItem(mediaItem);
                player.prepare();
            }




            progress.dismiss();
            // Keeps the stopwatch in step with playback: it runs while media is playing and stops
            // on pause, buffering or end. This way isDocCompleted compares time actually spent
            // playing.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(@Player.State int playbackState) {
                    // READY can be reached with playback paused, so the playWhenReady flag decides
                    // whether the stopwatch runs.
                    if (playbackState == Player.STATE_READY) {
                        if (player.getPlayWhenReady()) {
                            sw.resume();
                        } else {
                            sw.pause();
                        }
                    } else if (playbackState == Player.STATE_BUFFERING) {

                    } else if (playbackState == Player.STATE_IDLE) {

                    } else if (playbackState == Player.STATE_ENDED) {
                        // Reaching the end stops the count, so sitting on the last frame adds no
                        // time.
                        sw.pause();
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying) {
                        sw.resume();
                    } else {
                        sw.pause();
                    }
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {

                }
            });
        }

    }

    private void releasePlayer() {
        if (player != null) {
            // Setting the field to null lets initializePlayer build a fresh player next time.
            player.release();
            player = null;
        }
    }

    /**
     * Returns true when no minimum is set or the elapsed time has reached it. Example: minimunTime
     * 300 with 120 elapsed gives false, 300 or more gives true, and minimunTime 0 gives true
     * whatever the time.
     */
    private boolean isDocCompleted() {
        boolean flag_doc_completed = true;
        long current_time = sw.getTimeDifference();
        if (minimunTime != 0) {
            if (current_time < minimunTime) {
                flag_doc_completed = false;
            }
        }
        return flag_doc_completed;
    }

    /**
     * Pauses the stopwatch while asking, so time on the dialog is not counted; Yes, No and
     * cancelling each resume it. Yes finishes the activity, and onStop then stores the record with
     * the document left incomplete. Any exception while building or showing the dialog is
     * swallowed.
     */
    private void showConfirmDocEndPopup(long current_time) {
        try {
            sw.pause();
            String completed_time = GarvezoUtil.getDocumentViewingTime(current_time);
            String msg2 = "Minimum viewing time: " + minTime + "\n";
            msg2 += ("You completed: " + completed_time + "\n\n");
            msg2 += "Quitting now, will require you to begin again. ";
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    VideoPlayerActivity.this);
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setMessage(msg2)
                    .setTitle("Are you sure you want to quit?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            sw.resume();
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            sw.resume();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            sw.resume();
                        }
                    });

            // Kept in a field so that onStop can dismiss it.
            adDocEnd = builder.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so the spinner
        // is closed here.
        final ProgressDialog progress = this.progress;
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Without a minimum, or once it has been met, back marks the document completed and
        // leaves. Otherwise the quit dialog is shown with the time watched so far.
        if (!flag_form) {
            boolean isDocCompleted = isDocCompleted();
            if (isDocCompleted) {
                if (position != -1) {
                    updateDocumentCompletedStatus(mdid, position);
                }
                super.onBackPressed();
            } else {
                long current_time = sw.getTimeDifference();
                showConfirmDocEndPopup(current_time);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Marks the document done in the database by its id, then mirrors the change into
     * ModuleDocumentShowcaseActivity's static list. The list entry is skipped when the list is
     * null, empty or too short. Example: position 5 with a 3-item list updates only the database.
     */
    private void updateDocumentCompletedStatus(String docID, int listPosition) {
        garvezoDatabaseHandler.updateModulesDocumentsCompleted(docID,"1");
        if (ModuleDocumentShowcaseActivity.modulesDocList != null) {
            int size = ModuleDocumentShowcaseActivity.modulesDocList.size();
            if (size > 0 && listPosition < size) {
                ModuleDocumentShowcaseActivity.modulesDocList.get(listPosition).setDoc_completed(1);
            }
        }
    }

    /**
     * Builds one JSON record of this viewing and stores it locally as pending content: it is
     * inserted on the first stop and updated through pid afterwards. Example: startTime 1000 and
     * endFilTtime 1090 give viewingTimeTotal 90, so the record is stored, whereas a stop within
     * the same second gives 0 and nothing is written. Any exception, such as a failed number
     * parse, skips the record silently.
     */
    private void uploadDocumentMetricsDataToServer(int completedState) {
        try {
            JSONObject capture_obj;
            String endTemp = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar system_calendar = Calendar.getInstance();
            system_calendar.setTimeInMillis(Long.parseLong(endTemp) * 1000);
            // "MM" gives a two-digit month such as "03", and week is the week of the month, both
            // taken from the current time.
            String month2 = (String) DateFormat.format("MM", system_calendar.getTime());
            year = String.valueOf(system_calendar.get(Calendar.YEAR));
            week = String.valueOf(system_calendar.get(Calendar.WEEK_OF_MONTH));
            int viewingTimeTotal = Integer.valueOf(endFilTtime) - Integer.valueOf(startTime);
            long time_difference = sw.getTimeDifference();
            System.out.println("total time 111>>>" + viewingTimeTotal);
            System.out.println("total time 222>>>" + time_difference);
            if (viewingTimeTotal > 0) {
                capture_obj = new JSONObject();
                capture_obj.put("device_key", GarvezoUtil.getGUID());
                capture_obj.put("entity_type", filetype);
                capture_obj.put("entity_id", file_fid);
                capture_obj.put("mid", mid);
                capture_obj.put("capture_date", GarvezoUtil.getUnixTime());
                capture_obj.put("user_attempts", "1");
                // time_spent is the stopwatch value, which leaves out paused time, unlike the
                // wall-clock span from start_time to end_time.
                capture_obj.put("time_spent", time_difference);
                capture_obj.put("start_time", startTime);
                capture_obj.put("end_time", endFilTtime);
                capture_obj.put("year", year);
                capture_obj.put("month", month2);
                capture_obj.put("week", week);
                capture_obj.put("device_type", "0");
                capture_obj.put("device_info", GarvezoUtil.getDeviceInfo(this));
                capture_obj.put("viewed", completedState);
                if (pid == 0) {
                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid,
                            "2", capture_obj.toString());
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pid), capture_obj.toString()
                    );
                }
                System.out.println("module doc metrics json" + capture_obj.toString());
            }
        } catch (Exception e) {

        }
    }

}
