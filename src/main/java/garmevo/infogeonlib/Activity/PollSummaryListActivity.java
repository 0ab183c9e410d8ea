/*
 * Shows a read-only summary of a poll's answers as a swipeable pager, with one page per question
 * whose media type is not "Message" and a row of dots that tracks the current page. Questions come
 * from PollQuestionsActivity's static list, or from the database by
 * PollStartOverviewActivity.poll_id when that list is empty. Answers come from a map in the
 * "qAnswers" intent extra, keyed by question id. MyAdapter fills each page according to the answer
 * type, using disabled radio buttons or checkboxes, plain text, a media view (ExoPlayer video,
 * Glide image or a PDF in a WebView) or a rating bar. onResume rebuilds the pager, and onPause
 * releases the option video players and stops any audio.
 */
package garmevo.infogeonlib.Activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.QuizPollOptionListBean;
import garmevo.infogeonlib.POJO.QuizPollQuestionListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.PDFWebViewHelper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Holds the views and players that the adapter's binding code and the lifecycle callbacks share;
 * the audio helpers keep their state in instance fields, so only one audio widget is driven at a
 * time.
 */
public class PollSummaryListActivity extends AppCompatActivity {

    RelativeLayout contentRL;
    ImageView im_back_button;
    PlayerView my_options_video_view;
    ExoPlayer player2;
    /**
     * Each ExoPlayer built by initializeOptionPlayer is added here, because every video page
     * replaces player2; releaseOptionPlayer walks this list so the players of earlier pages are
     * released as well.
     */
    ArrayList<ExoPlayer> optionPlayers = new ArrayList<>();
    MediaPlayer myPlayer;
    /**
     * Delay in milliseconds between the progress refreshes that updatePosition posts, so 500 gives
     * two updates a second.
     */
    private static final int UPDATE_FREQUENCY = 500;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so updatePositionRunnable runs there and may touch views.
     */
    private final Handler handler = new Handler();
    CustomFontTextView quizFinishButton, questionTitle;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * A single shared instance, so removeCallbacks can cancel the pending post before
     * updatePosition posts again, leaving at most one refresh queued.
     */
    private final Runnable updatePositionRunnable = new Runnable() {
        public void run() {
            updatePosition();
        }
    };
    /**
     * Length of the loaded audio in milliseconds, set by startPlay or setAudioFileTimeDuration;
     * updatePosition subtracts the current position from it to show the time remaining.
     */
    double finalTime = 0;
    Handler refresh = new Handler(Looper.getMainLooper());
    private int caroselPosition=0;
    private int caroselLastPosition = 0;
    ArrayList<View> caroselView = new ArrayList<>();
    VideoView currentVideoView = null;
    LinearLayout dotsLayout;
    /**
     * One ImageView per page, rebuilt by setupDots; selectDot indexes into this array, so
     * setupDots must run first.
     */
    ImageView[] dots;
    CustomFontTextView textTV;
    RatingBar ratingBar;
    ImageView quizAnswerImage;
    WebView quizAnswerpdfView;
    /**
     * Maps a question id (getPqid) to the stored answer string; a missing key means the question
     * was left unanswered and its page shows no selection.
     */
    HashMap<String,String> questionAnswers;
    LinearLayout.LayoutParams params;
    ViewPager2 viewPager2;
    ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * The pages currently shown; setCarouselView replaces this list on every resume.
     */
    ArrayList<QuizPollQuestionListBean> allQuestionsListNew = new ArrayList<>();

    /**
     * Clears dotsLayout and adds one inactive dot per page, each wrap-content with 8 px side
     * margins; with size 0 the array and the layout are both left empty.
     */
    private void setupDots(int size) {
        dots = new ImageView[size];
        dotsLayout.removeAllViews();

        for (int i = 0; i < size; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.inactive_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dots[i], params);
        }
    }

    /**
     * Gives the dot at index the active drawable and every other dot the inactive one; an index
     * outside 0..length-1 leaves all dots inactive.
     */
    private void selectDot(int index) {
        for (int i = 0; i < dots.length; i++) {
            if (i == index) {
                dots[i].setImageResource(R.drawable.active_dot); // selected dot
            } else {
                dots[i].setImageResource(R.drawable.inactive_dot); // unselected dot
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.activity_poll_summary_layout);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        questionTitle = findViewById(R.id.quizTitle);
        quizFinishButton = findViewById(R.id.quizFinishButton);
        im_back_button = findViewById(R.id.im_back_button);
        viewPager2 = findViewById(R.id.viewPager);
        dotsLayout = findViewById(R.id.dotsLayout);

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(4, 10, 4, 10); // in pixels: left, top, right, bottom

        // The unchecked cast assumes the extra is a HashMap of String to String. If the extra is
        // absent, the map is null and every answer lookup in onBindViewHolder throws into that
        // method's catch.
        questionAnswers = (HashMap<String, String>) getIntent().getSerializableExtra("qAnswers");

        // The finish button and the back arrow both just close the activity, returning to whatever
        // lies beneath it on the back stack.
        quizFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        im_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        setCarouselView();
    }
    private void setCarouselView(){
        try{
            // Skip "Message" entries, they carry no answer to summarize
            allQuestionsListNew = new ArrayList<>();
            // Copies in order, so page i is the i-th non-Message question of the static list.
            for (int i = 0; i < PollQuestionsActivity.allQuestionsList.size(); i++) {
                if (!PollQuestionsActivity.allQuestionsList.get(i).getPoll_media_type().equals("Message")) {
                    allQuestionsListNew.add(PollQuestionsActivity.allQuestionsList.get(i));
                }
            }

            // Only when the in-memory list from PollQuestionsActivity is empty are the questions
            // loaded from the database for PollStartOverviewActivity.poll_id instead.
            if(PollQuestionsActivity.allQuestionsList.size()==0){
                allQuestionsListNew = garvezoDatabaseHandler.getQuizPollQuestionsWithoutMessageById(PollStartOverviewActivity.poll_id);

            }
            questionTitle.setText(PollStartOverviewActivity.pollTitleStr);

            new Thread() {
                @Override
                public void run() {
                    try {
                        for(int i=0;i<1000;i+=100){
                            sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        refresh.post(new Runnable() {
                            public void run() {
                            }
                        });
                    }
                }

            }.start();

            // A new adapter is built on each call; it holds a reference to allQuestionsListNew
            // rather than a copy made here.
            MyAdapter myAdapter = new MyAdapter(allQuestionsListNew);
            viewPager2.setAdapter(myAdapter);
            viewPager2.setUserInputEnabled(true);
            // ViewPager2 keeps its pages in an internal RecyclerView as its first child. The touch
            // listener asks the parent not to intercept, so horizontal swipes reach the pager, and
            // it returns false so the RecyclerView still handles the event.
            RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });


            // There is one dot per page, and selectDot(0) assumes that the first page is the one
            // on screen after the new adapter is set.
            setupDots(allQuestionsListNew.size());
            selectDot(0); // highlight the first dot

            // The previous callback is unregistered so that repeated resumes do not stack several
            // callbacks on the same pager.
            if (pageChangeCallback != null) {
                viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    selectDot(position); // update dot selection when page changes
                }
            };
            viewPager2.registerOnPageChangeCallback(pageChangeCallback);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Binds a new ExoPlayer to my_options_video_view, which onBindViewHolder points at the page's
     * PlayerView just before the call. If that view already holds a player, as a recycled holder
     * does, the old player is taken out of optionPlayers and released first. player2 always ends
     * up as the most recently created player. Playback does not start on its own, because
     * playWhenReady is false.
     */
    private void initializeOptionPlayer(String media_file) {
        // Instantiate the player.
        if (my_options_video_view.getPlayer() != null) {
            optionPlayers.remove(my_options_video_view.getPlayer());
            my_options_video_view.getPlayer().release();
        }
        player2 = new ExoPlayer.Builder(this).build();
        optionPlayers.add(player2);
        my_options_video_view.setPlayer(player2);
        my_options_video_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        player2.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        my_options_video_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        player2.setPlayWhenReady(false);
        player2.seekTo(0, 1000L);


        Uri videoURI = Uri.parse(media_file);

        if (media_file.contains("http")) {
            MediaItem mediaItem = MediaItem.fromUri(media_file);
            // Set the media item to be played.
            player2.setMediaItem(mediaItem);
            // Prepare the player.
            player2.prepare();
        } else {
            DataSpec dataSpec = new DataSpec(videoURI);
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileDataSource.close();
                } catch (FileDataSource.FileDataSourceException e) {
                    e.printStackTrace();
                }
            }

            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };

            // A bare path parses to a Uri with no scheme, which ExoPlayer's default data source
            // reads as a local file.
            MediaItem mediaItem = MediaItem.fromUri(videoURI);
            player2.setMediaItem(mediaItem);
            player2.prepare();
        }
    }

    /**
     * Stores the given player and views in the activity's fields, so a later call takes over from
     * the widget set by an earlier one. On completion, stopPlay resets the player and the seek
     * bar. The error listener returns false, so MediaPlayer then calls the completion listener and
     * the same reset follows an error.
     */
    private void playAudioFile(final String url, ImageView play_audio,SeekBar playseekbar, MediaPlayer mediaPlayer,CustomFontTextView audioTimingTV) {
        this.myPlayer = mediaPlayer;
        this.play_audio = play_audio;
        this.playseekbar = playseekbar;
        this.audioTimingTV=audioTimingTV;

        myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();

            }
        });
        myPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });


        // Tints the button while it is pressed and clears the tint on release; returning false
        // lets the click listener still fire.
        this.play_audio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    PollSummaryListActivity.this.play_audio.setBackgroundColor(Color.parseColor("#20D5D2"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    PollSummaryListActivity.this.play_audio.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });

        // A click toggles playback three ways: while playing it pauses and stops the refresh loop;
        // when paused after a start it resumes and restarts the loop; and when not started it
        // loads and plays from the beginning.
        this.play_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myPlayer.isPlaying()) {
                    handler.removeCallbacks(updatePositionRunnable);
                    myPlayer.pause();
                    PollSummaryListActivity.this.play_audio.setImageResource(R.drawable.ic_audio_play);
                } else {
                    if (isStarted) {
                        myPlayer.start();
                        PollSummaryListActivity.this.play_audio.setImageResource(android.R.drawable.ic_media_pause);

                        updatePosition();
                    } else {
                        PollSummaryListActivity.this.play_audio.setImageResource(android.R.drawable.ic_media_pause);
                        startPlay(url);
                    }
                }
            }
        });
    }

    /**
     * True after startPlay and false after stopPlay or on completion; it lets the click handler
     * tell a resume apart from a fresh start.
     */
    boolean isStarted;
    SeekBar playseekbar;
    ImageView play_audio;
    CustomFontTextView  audioTimingTV;

    /**
     * Resets the player and loads url with the synchronous prepare(), so the click handler waits
     * until the source is ready. Loading errors are only printed. isStarted is set even when the
     * null guard skips loading.
     */
    private void startPlay(String url) {
        Log.i("Selected: ", url);
        if (playseekbar != null && myPlayer != null) {
            playseekbar.setProgress(0);
            myPlayer.stop();
            myPlayer.reset();
            try {
                myPlayer.setDataSource(url);
                myPlayer.prepare();
                myPlayer.start();
                finalTime = myPlayer.getDuration();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Setting the bar's maximum to the duration in milliseconds lets getCurrentPosition
            // values be used directly as progress.
            playseekbar.setMax(myPlayer.getDuration());
            play_audio.setImageResource(android.R.drawable.ic_media_pause);
            updatePosition();
        }
        isStarted = true;
    }

    /**
     * stop and reset return the player to the idle state, so the next startPlay can set a data
     * source again. Clearing isStarted makes the next click start from the beginning.
     */
    private void stopPlay() {
        if (myPlayer != null) {
            myPlayer.stop();
            myPlayer.reset();
        }
        // The guard checks only play_audio but also uses playseekbar; playAudioFile assigns both
        // together.
        if (play_audio != null) {
            play_audio.setImageResource(R.drawable.ic_audio_play);
            handler.removeCallbacks(updatePositionRunnable);
            playseekbar.setProgress(0);
        }
        isStarted = false;
    }

    /**
     * Removes any pending refresh before posting the next one, so repeated calls keep a single
     * loop running. For example, with finalTime 125000 and position 20000, 105000 ms remain, which
     * is 1 minute and 105 - 60 = 45 seconds, shown as "1:45". Seconds are not zero-padded, so
     * 65000 ms shows "1:5".
     */
    private void updatePosition() {
        if (playseekbar != null) {
            handler.removeCallbacks(updatePositionRunnable);
            playseekbar.setProgress(myPlayer.getCurrentPosition());

            double timeRemaining = finalTime - myPlayer.getCurrentPosition();

            audioTimingTV.setText(String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                    TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))));

            handler.postDelayed(updatePositionRunnable, UPDATE_FREQUENCY);
        }
    }

    /**
     * Loads url only to read its length and show it in the same "m:s" form before playback; the
     * player is left prepared but not started. setDataSource needs an idle player, so one that
     * already holds a source throws IllegalStateException, which is caught and printed.
     */
    private void setAudioFileTimeDuration(String url) {
        if (myPlayer != null) {
            try {
                myPlayer.setDataSource(url);
                myPlayer.prepare();
                finalTime = myPlayer.getDuration();

                audioTimingTV.setText(String.format("%d:%d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseOptionPlayer();
        stopPlay();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    ExoPlayer player;

    /**
     * player2 is taken out of the list before the loop so that it is released only once, by the
     * null-checked block below. The list is then cleared for the next round of bindings.
     */
    private void releaseOptionPlayer() {
        optionPlayers.remove(player2);
        for (ExoPlayer p : optionPlayers) {
            p.release();
        }
        optionPlayers.clear();
        if (player2 != null) {
            player2.release();
            player2 = null;
        }
    }

    private void releaseStopOptionPlayer() {
        if (player2 != null) {
            player2.setPlayWhenReady(false);
        }
    }

    /**
     * Supplies one page per question in its own list, each inflated from
     * poll_summary_single_layout.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<QuizPollQuestionListBean> allQuestionsListNew;

        MyAdapter(ArrayList<QuizPollQuestionListBean> allQuestionsListNew) {
            this.allQuestionsListNew = allQuestionsListNew;
        }

        /**
         * Looks up each view of an inflated page once, so that rebinding a recycled page skips the
         * findViewById calls.
         */
        class PageViewHolder extends RecyclerView.ViewHolder {

            RadioGroup radioGroup;
            LinearLayout checkBoxLL,othersEnabledLL;
            RelativeLayout singleMultiRL;

            CustomFontTextView quesNumber,quesTitle,
                    shortTextTV, longTextTV,textTV;
            CustomFontTextView othersEnabledTextView;

            RelativeLayout contentRL;
            PlayerView my_options_video_view;
            ImageView quizAnswerImage;
            WebView quizAnswerpdfView;
            CustomFontTextView yourAnswer,correctAnswer,correctExp,yourExp;

            RelativeLayout mediaRelative;
            RatingBar ratingBar;



            PageViewHolder(View view) {
                super(view);
                radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
                checkBoxLL = (LinearLayout) view.findViewById(R.id.checkBoxLL);
                othersEnabledLL = (LinearLayout) view.findViewById(R.id.othersEnabledLL);


                singleMultiRL = (RelativeLayout) view.findViewById(R.id.singleMultiRL);

                quesNumber = (CustomFontTextView) view.findViewById(R.id.questionNumber);
                quesTitle = (CustomFontTextView) view.findViewById(R.id.questionTitle);

                shortTextTV = (CustomFontTextView) view.findViewById(R.id.shortTextTV);
                longTextTV = (CustomFontTextView) view.findViewById(R.id.longTextTV);
                textTV = (CustomFontTextView) view.findViewById(R.id.textTV);
                contentRL = (RelativeLayout) view.findViewById(R.id.contentRL);
                my_options_video_view  = (PlayerView) view.findViewById(R.id.my_options_video_view);
                quizAnswerImage   = (ImageView) view.findViewById(R.id.quizAnswerImage);
                quizAnswerpdfView=(WebView)view.findViewById(R.id.quizAnswerpdfView);
                yourAnswer    = (CustomFontTextView) view.findViewById(R.id.yourAnswer);
                correctAnswer    = (CustomFontTextView) view.findViewById(R.id.correctAnswer);
                correctExp    = (CustomFontTextView) view.findViewById(R.id.correctExp);
                yourExp    = (CustomFontTextView) view.findViewById(R.id.yourExp);


                mediaRelative = (RelativeLayout) view.findViewById(R.id.mediaViewRL);
                othersEnabledTextView  = (CustomFontTextView) view.findViewById(R.id.othersEnabledTextView);
                ratingBar  = (RatingBar) view.findViewById(R.id.ratingBar);

            }
        }
        @Override
        public int getItemCount() { return allQuestionsListNew.size(); }
        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poll_summary_single_layout, parent, false);
            return new PageViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PageViewHolder pageViewHolder = (PageViewHolder) holder;
            int currentPosition = pageViewHolder.getAdapterPosition();
            try {
                // The label is 1-based, so position 0 reads "Question 1:".
                pageViewHolder.quesNumber.setText("Question "+String.valueOf(currentPosition+1)+":");
                pageViewHolder.quesTitle.setText(allQuestionsListNew.get(currentPosition).getPoll_question());
                ArrayList<QuizPollOptionListBean> optionList = garvezoDatabaseHandler.getQuizPollOptionsById(allQuestionsListNew.get(currentPosition).getPid(),allQuestionsListNew.get(currentPosition).getPqid());



                System.out.println("position>>>>>>>"+ currentPosition);

                // The media area is shown only for the "Image Based List" and "URL Based List"
                // media types.
                if(allQuestionsListNew.get(currentPosition).getPoll_media_type().equals("Image Based List") || allQuestionsListNew.get(currentPosition).getPoll_media_type().equals("URL Based List")){
                    pageViewHolder.mediaRelative.setVisibility(View.VISIBLE);
                } else {
                    pageViewHolder.mediaRelative.setVisibility(View.GONE);
                }


                // Builds one disabled radio button per option. The button whose text equals the
                // stored answer is checked and tinted dark green. removeAllViews runs first
                // because a recycled holder still holds the previous page's buttons.
                if (allQuestionsListNew.get(currentPosition).getPoll_answer_type().equals("Single Select")) {
                    pageViewHolder.radioGroup.setVisibility(View.VISIBLE);
                    pageViewHolder.checkBoxLL.setVisibility(View.GONE);
                    pageViewHolder.textTV.setVisibility(View.GONE);
                    pageViewHolder.contentRL.setVisibility(View.GONE);
                    pageViewHolder.ratingBar.setVisibility(View.GONE);

                    pageViewHolder.radioGroup.removeAllViews();
                    for (int i = 1; i <= optionList.size(); i++) {
                        AppCompatRadioButton rb = new AppCompatRadioButton(PollSummaryListActivity.this);
                        rb.setText(optionList.get(i - 1).getPoll_option());
                        rb.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                        RadioGroup.LayoutParams params =
                                new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 10, 10);
                        rb.setLayoutParams(params);
                        rb.setEnabled(false);
                        rb.setPadding(0, 5, 0, 5);

                        // With no stored answer, every button stays unchecked.
                        if (questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid())==null){

                        }else if(questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid()).equals(optionList.get(i - 1).getPoll_option())){
                            rb.setChecked(true);
                            rb.setSupportButtonTintList(ContextCompat.getColorStateList(PollSummaryListActivity.this,R.color.darkgreen));

                        }

                        pageViewHolder.radioGroup.addView(rb);
                    }

                    // An answer matching no listed option was typed in as "others"
                    for (int i = 1; i <= optionList.size(); i++) {
                        // The loop hides the view at the first option that matches and stops
                        // there. Each earlier mismatch had set it visible, so the net result is
                        // hidden when any option matches. For example, with options A, B and C and
                        // the answer "B", it is hidden; with the answer "Blue car", all three set
                        // it visible showing "Blue car". With no options, its visibility stays as
                        // the last bind left it.
                        if(optionList.get(i - 1).getPoll_option().equals(questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid()))){
                            pageViewHolder.othersEnabledTextView.setVisibility(View.GONE);
                            break;
                        }else {
                            pageViewHolder.othersEnabledTextView.setVisibility(View.VISIBLE);
                            pageViewHolder.othersEnabledTextView.setText(questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid()));
                        }
                    }

                }
                else if (allQuestionsListNew.get(currentPosition).getPoll_answer_type().equals("Multi Select")) {
                    pageViewHolder.radioGroup.setVisibility(View.GONE);
                    pageViewHolder.checkBoxLL.removeAllViews();
                    pageViewHolder.checkBoxLL.setVisibility(View.VISIBLE);
                    pageViewHolder.textTV.setVisibility(View.GONE);
                    pageViewHolder.contentRL.setVisibility(View.GONE);
                    pageViewHolder.ratingBar.setVisibility(View.GONE);

                    // May hold duplicates, since it gets both the trimmed pieces and whole option
                    // matches; only contains() is used on it, so duplicates have no effect.
                    ArrayList<String> findSelectedString = new ArrayList<>();

                    if (questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid())==null){

                    } else {
                        // Multi Select answers are stored as a list string such as "[Red, Blue]";
                        // stripping the brackets, splitting on commas and trimming gives "Red" and
                        // "Blue". An option whose text itself contains a comma is found whole.
                        String selectedStr = questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid()).replace("[", "").replace("]", "");
                        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(selectedStr.split(",")));
                        for (int i = 0; i < arrayList.size(); i++) {
                            findSelectedString.add(arrayList.get(i).trim());
                        }
                        for (QuizPollOptionListBean option : optionList) {
                            // For example, with selectedStr "Red, Blue, Green" and an option
                            // "Blue, Green", ", Red, Blue, Green, " contains ", Blue, Green, ", so
                            // that option is added whole.
                            if ((", " + selectedStr + ", ").contains(", " + option.getPoll_option() + ", ")) {
                                findSelectedString.add(option.getPoll_option());
                            }
                        }
                    }

                    pageViewHolder.checkBoxLL.removeAllViews();
                    // Each option sits in its own vertical LinearLayout with the grey background,
                    // and the checkbox is disabled so the page stays read-only.
                    for (int i = 1; i <= optionList.size(); i++) {
                        LinearLayout linearLayout = new LinearLayout(PollSummaryListActivity.this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        llParams.setMargins(0, 5, 0, 5); // margin in pixels
                        linearLayout.setLayoutParams(llParams);
                        linearLayout.setPadding(5, 0, 5, 0); // padding in pixels
                        linearLayout.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);

                        AppCompatCheckBox cb = new AppCompatCheckBox(PollSummaryListActivity.this);
                        cb.setText(optionList.get(i - 1).getPoll_option());
                        cb.setPadding(0, 0, 0, 0); // reset extra padding
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,  // width
                                LinearLayout.LayoutParams.WRAP_CONTENT   // height
                        );
                        params.setMargins(5, 5, 5, 5);
                        params.gravity = Gravity.NO_GRAVITY;
                        cb.setLayoutParams(params);
                        cb.setEnabled(false);
                        linearLayout.addView(cb);

                        // Matching is by exact option text against the trimmed pieces or whole
                        // matches; a ticked box is tinted dark green.
                        if(findSelectedString.contains(optionList.get(i - 1).getPoll_option())){
                            cb.isChecked();
                            cb.setChecked(true);
                            cb.setSupportButtonTintList(ContextCompat.getColorStateList(PollSummaryListActivity.this,R.color.darkgreen));
                        }

                        pageViewHolder.checkBoxLL.addView(linearLayout);

                    }


                    // Same net rule as for Single Select: the view is hidden if any option was
                    // selected, and otherwise shows the raw stored string, brackets included, such
                    // as "[Something]".
                    for (int i = 1; i <= optionList.size(); i++) {
                        if(findSelectedString.contains(optionList.get(i - 1).getPoll_option())){
                            pageViewHolder.othersEnabledTextView.setVisibility(View.GONE);
                            break;
                        }else {
                            pageViewHolder.othersEnabledTextView.setVisibility(View.VISIBLE);
                            pageViewHolder.othersEnabledTextView.setText(questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid()));
                        }
                    }

                } else if (allQuestionsListNew.get(currentPosition).getPoll_answer_type().equals("Text")) {
                    pageViewHolder.radioGroup.setVisibility(View.GONE);
                    pageViewHolder.checkBoxLL.setVisibility(View.GONE);
                    pageViewHolder.othersEnabledTextView.setVisibility(View.GONE);
                    pageViewHolder.textTV.setVisibility(View.VISIBLE);
                    pageViewHolder.contentRL.setVisibility(View.GONE);
                    pageViewHolder.ratingBar.setVisibility(View.GONE);

                    if (questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid())==null){

                    } else {
                        pageViewHolder.textTV.setText(questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid()));
                    }
                } else if (allQuestionsListNew.get(currentPosition).getPoll_answer_type().equals("Request Media")) {
                    pageViewHolder.radioGroup.setVisibility(View.GONE);
                    pageViewHolder.checkBoxLL.setVisibility(View.GONE);
                    pageViewHolder.othersEnabledTextView.setVisibility(View.GONE);
                    pageViewHolder.textTV.setVisibility(View.GONE);
                    pageViewHolder.contentRL.setVisibility(View.VISIBLE);
                    pageViewHolder.ratingBar.setVisibility(View.GONE);

                    if (questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid())==null){

                    } else {
                        if(allQuestionsListNew.get(currentPosition).getPoll_request_type().equals("Video(MP4)")) {
                            pageViewHolder.my_options_video_view.setVisibility(View.VISIBLE);
                            pageViewHolder.quizAnswerImage.setVisibility(View.GONE);
                            pageViewHolder.quizAnswerpdfView.setVisibility(View.GONE);
                            String answer= questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid());
                            // The activity field is set first because initializeOptionPlayer reads
                            // the field, not a parameter.
                            my_options_video_view = pageViewHolder.my_options_video_view;
                            initializeOptionPlayer(answer);

                        } else if(allQuestionsListNew.get(currentPosition).getPoll_request_type().equals("Image(JPG)")) {
                            pageViewHolder.my_options_video_view.setVisibility(View.GONE);
                            pageViewHolder.quizAnswerImage.setVisibility(View.VISIBLE);
                            pageViewHolder.quizAnswerpdfView.setVisibility(View.GONE);
                            String answer= questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid());
                            // Glide loads the URL or path asynchronously into the page's
                            // ImageView.
                            Glide.with(PollSummaryListActivity.this)
                                    .load(answer)
                                    .into(pageViewHolder.quizAnswerImage);
                        } else if(allQuestionsListNew.get(currentPosition).getPoll_request_type().equals("Document(PDF)")) {
                            pageViewHolder.my_options_video_view.setVisibility(View.GONE);
                            pageViewHolder.quizAnswerImage.setVisibility(View.GONE);
                            pageViewHolder.quizAnswerpdfView.setVisibility(View.VISIBLE);
                            String answer= questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid());
                            // The PDF is shown only when the answer names an existing local file;
                            // otherwise the WebView stays visible but empty, and any error is
                            // printed.
                            try{
                                File directCheck=new File(answer);
                                if(directCheck.exists()){
                                    PDFWebViewHelper.configureWebView(pageViewHolder.quizAnswerpdfView);
                                    PDFWebViewHelper.loadPDF(pageViewHolder.quizAnswerpdfView,answer);
                                }
                            }  catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    }
                }  else if (allQuestionsListNew.get(currentPosition).getPoll_answer_type().equals("Star Ratings")) {
                    pageViewHolder.radioGroup.setVisibility(View.GONE);
                    pageViewHolder.checkBoxLL.setVisibility(View.GONE);
                    pageViewHolder.othersEnabledTextView.setVisibility(View.GONE);
                    pageViewHolder.textTV.setVisibility(View.GONE);
                    pageViewHolder.contentRL.setVisibility(View.GONE);
                    pageViewHolder.ratingBar.setVisibility(View.VISIBLE);

                    // The stored answer is the rating as text, e.g. "4.5" gives four and a half
                    // stars. A missing answer shows no stars.
                    if (questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid())==null){
                        pageViewHolder.ratingBar.setRating(0);
                    } else {
                        // Float.parseFloat throws NumberFormatException on a non-numeric answer,
                        // which the outer catch absorbs.
                        pageViewHolder.ratingBar.setRating(Float.parseFloat(questionAnswers.get(allQuestionsListNew.get(currentPosition).getPqid())));
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
