/*
 * Shows a read-only review of a finished quiz as a horizontally swiped pager, one page per
 * question, with dot indicators that follow the current page. Each time the activity resumes,
 * setCarouselView rebuilds the question list and installs a fresh MyAdapter. The list comes from
 * the static QuizQuestionsActivity.allQuestionsList, or from the database when that list is empty.
 * On each page, MyAdapter loads the question's options from the database and compares them with
 * the user's answers, which arrive as the "qAnswers" map extra, so that picked, correct and wrong
 * choices are marked by check state, tint and answer lines. Submitted media is shown through a
 * single shared ExoPlayer for video, Glide for images and a WebView for PDFs, and onPause releases
 * that player and stops any audio.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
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
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizOptionListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.PDFWebViewHelper;
import garmevo.infogeonlib.Util.StopWatch;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class QuizSummaryListActivity extends AppCompatActivity {

    /**
     * Pages shown by the pager: allQuestionsList without its "Message" entries, refilled on every
     * onResume. The adapter keeps a reference to whichever list object this field holds when
     * setCarouselView creates it.
     */
    ArrayList<QuizQuestionListBean> allQuestionsListNew = new ArrayList<>();

    /**
     * Looked up with the quiz id and mid that QuizStartOverviewActivity holds in static fields, so
     * those must be set before this activity is created.
     */
    QuizHeaderListBean quizBean=null;
    CustomFontTextView questionTitle, quizFinishButton;
    ImageView   im_back_button;

    ViewPager2 viewPager2;
    ViewPager2.OnPageChangeCallback pageChangeCallback;
    LinearLayout dotsLayout;
    /**
     * One indicator per page, indexed by page position; setupDots must fill it before selectDot
     * runs, or selectDot has no array to walk.
     */
    ImageView dots[];
    /**
     * Given margins of 4, 10, 4, 10 in onCreate; setupDots declares its own local params, so this
     * field does not affect the dots.
     */
    LinearLayout.LayoutParams params;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Question id mapped to the user's stored answer: an option id for single select, a bracketed
     * comma list for multi select, the typed text, or a media path or URL. A question with no
     * entry is treated as unanswered.
     */
    HashMap<String, String> questionAnswers;

    /**
     * Removing the old views first lets onResume call this repeatedly without stacking extra dots.
     * With number 0 the array is empty, and a later selectDot(0) changes nothing.
     */
    private void setupDots(int number) {
        dots = new ImageView[number];
        dotsLayout.removeAllViews();

        for(int i = 0; i < number; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.inactive_dot);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // These margins are raw pixels, not dp, so the dot spacing varies with screen density.
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dots[i], params);

        }
    }

    /**
     * Exactly one dot is active, the one at position; a position outside the array leaves every
     * dot inactive.
     */
    private void selectDot(int position) {
        for(int i = 0; i < dots.length; i++) {
            if(i == position) {
                dots[i].setImageResource(R.drawable.active_dot);
            } else {
                dots[i].setImageResource(R.drawable.inactive_dot);
            }
        }
    }
    /**
     * Created and started in onCreate; the ExoPlayer listener in initializePlayer resumes and
     * pauses it as playback starts and stops.
     */
    StopWatch sw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here, once; the pager content itself is built later in onResume,
        // which runs after onCreate.
        setContentView(R.layout.activity_quiz_summary_layout);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(QuizSummaryListActivity.this);
        questionTitle = findViewById(R.id.quizTitle);
        quizFinishButton = findViewById(R.id.quizFinishButton);
        im_back_button = findViewById(R.id.im_back_button);


        viewPager2 = findViewById(R.id.viewPager);

        // Prints the static ids the database lookup below depends on, through standard output.
        System.out.println("QuizStartOverviewActivity.quiz_id " + QuizStartOverviewActivity.quiz_id);
        System.out.println("QuizStartOverviewActivity.mid " + QuizStartOverviewActivity.mid);

        quizBean  = garvezoDatabaseHandler.getQuizDetailsById(QuizStartOverviewActivity.quiz_id, QuizStartOverviewActivity.mid);

        dotsLayout =  findViewById(R.id.dotsLayout);
        params  = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(4, 10, 4, 10);
        // Unchecked cast of the serialized extra; an extra of any other Serializable type makes
        // this line throw ClassCastException.
        questionAnswers = (HashMap<String, String>) getIntent().getSerializableExtra("qAnswers");

       setCarouselData();
        sw = new StopWatch();
        sw.start();
        // The finish button and the back arrow both just close this screen and return to the
        // previous activity on the back stack.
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
    /**
     * Rebuilding here, not in onCreate, means returning from another screen reloads the pages from
     * the current static question list, and bound video pages get a new player after onPause
     * released the old one.
     */
    @Override
    protected void onResume() {
        super.onResume();
         setCarouselView();
    }
    private void setCarouselView() {
        try {



            // Without this clear, every resume would append the same questions again and duplicate
            // pages.
            allQuestionsListNew.clear();

            // Keeps every entry whose ques_type is not "Message"; for example [Q1, Message, Q2]
            // becomes [Q1, Q2], and the pages are numbered 1 and 2. A null ques_type throws here
            // and the outer catch skips the rest of the setup.
            for(int i=0;i<QuizQuestionsActivity.allQuestionsList.size();i++)
            {
                if(!QuizQuestionsActivity.allQuestionsList.get(i).getQues_type().equals("Message"))
                {
                    allQuestionsListNew.add(QuizQuestionsActivity.allQuestionsList.get(i));
                }
            }
            // Fallback for when the static list is empty: the database query already excludes
            // Message rows and replaces the list object, which the adapter created below then
            // uses.
            if(QuizQuestionsActivity.allQuestionsList.size()==0)
            {
                allQuestionsListNew = garvezoDatabaseHandler.getQuizQuestionsWithoutMessageById(QuizStartOverviewActivity.quiz_id);

            }


            // The title also comes from a static field of QuizStartOverviewActivity, not from
            // quizBean.
            questionTitle.setText(QuizStartOverviewActivity.quizTitleStr);

            Thread thread = new Thread() {
                public void run() {
                    try {
                        int i = 0;
                        while (i < 1000) {
                            sleep(100);
                            i += 100;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        refresh.post(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    }
                }
            };

            thread.start();
            // A new adapter on every resume, so each page is bound again against the current
            // answers map.
            MyAdapter adapter = new MyAdapter(allQuestionsListNew);
            viewPager2.setAdapter(adapter);
            viewPager2.setUserInputEnabled(true);
            // ViewPager2 keeps its internal RecyclerView as child 0; this cast depends on that
            // layout of the widget.
            RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
            recyclerView.setNestedScrollingEnabled(false);
            // Asks the parent not to intercept touches, so swipes that start inside the pager stay
            // with the pager. Returning false still lets the RecyclerView handle the event
            // normally.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });


            // The dots are sized to the filtered list, so their count always matches the number of
            // pages, and the first page starts active.
            setupDots(allQuestionsListNew.size());
            selectDot(0);

            // Listen for page changes
            if (pageChangeCallback != null) {
                viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    selectDot(position);
                }
            };
            viewPager2.registerOnPageChangeCallback(pageChangeCallback);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    private int caroselPosition = 0;
    private int caroselLastPosition = 0;
    ArrayList<View> caroselView = new ArrayList<>();
    VideoView currentVideoView = null;
    ImageView quizAnswerImage;
    WebView quizAnswerpdfView;
    /**
     * Builds one page per question. On every bind it rebuilds the answer widgets from database
     * rows and the answers map, because recycled holders still carry views from earlier questions.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Shadows the activity's list of the same name; the constructor replaces this empty
         * default with the list passed in.
         */
        ArrayList<QuizQuestionListBean> allQuestionsListNew = new ArrayList<>();

        MyAdapter(ArrayList<QuizQuestionListBean> allQuestionsListNew) {
            this.allQuestionsListNew = allQuestionsListNew;
        }

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the page itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_summary_single_layout, parent, false);
            return new PageViewHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position1) {

            // The cast holds because onCreateViewHolder only ever creates PageViewHolder.
            final PageViewHolder viewHolder = (PageViewHolder)holder;

            final int position = viewHolder.getAdapterPosition();


            try
            {
                // Page numbers are 1-based: position 0 shows "Question 1:".
                viewHolder.quesNumber.setText("Question "+(String.valueOf(position + 1)+":"));
                viewHolder.quesTitle.setText(allQuestionsListNew.get(position).getQues_text());
                // Options are queried from the database on every bind, on the UI thread; the order
                // returned decides the order of the buttons.
                final ArrayList<QuizOptionListBean> optionsBeans =  garvezoDatabaseHandler.getQuizOptionsById(allQuestionsListNew.get(position).getQuiz_id(), allQuestionsListNew.get(position).getQues_id());

                // Plain answer strings, used below only for Short Text grading.
                final ArrayList<String> correctAnswerBeans =  garvezoDatabaseHandler.getQuizAllCorrectAnswerOptionsById(allQuestionsListNew.get(position).getQuiz_id(), allQuestionsListNew.get(position).getQues_id());

                System.out.println("position>>>>>>>"+position);
                System.out.println("position ans type>>>>>>>"+allQuestionsListNew.get(position).getAnswer_type());


               // The media area is shown only for the two list-based question types and hidden for
               // all others, so a recycled page never keeps it by mistake.
               if(allQuestionsListNew.get(position).getQues_type().equals("Image Based List") || allQuestionsListNew.get(position).getQues_type().equals("URL Based List"))
                {
                    viewHolder.mediaRelative.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.mediaRelative.setVisibility(View.GONE);

                }
                // Recycled pages still hold the previous question's radio buttons, so they are
                // cleared before any branch runs.
                viewHolder.radioGroup.removeAllViews();
                if(allQuestionsListNew.get(position).getAnswer_type().equals("Single Select"))
                {

                    viewHolder.radioGroup.setVisibility(View.VISIBLE);

                    viewHolder.checkBoxLL.setVisibility(View.GONE);
                    viewHolder.shortTextTV.setVisibility(View.GONE);
                    viewHolder.longTextTV.setVisibility(View.GONE);

                    viewHolder.contentRL.setVisibility(View.GONE);

                    // These collect the texts that pick between the match and mismatch layouts
                    // after the loop.
                    String yourAnswerText = "";
                    String correctAnswerText = "";
                    String yourExpText = "";
                    String correctExpText = "";
                    // The loop runs from 1 to the option count, so every lookup uses index i - 1.
                    for (int i = 1; i <= optionsBeans.size(); i++) {
                        AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(QuizSummaryListActivity.this);
                        appCompatRadioButton.setText(optionsBeans.get(i - 1).getOp_text());


                        appCompatRadioButton.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);

                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.MATCH_PARENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 10, 10);

                        appCompatRadioButton.setLayoutParams(params);
                        // Disabled so the review can't be changed by tapping.
                        appCompatRadioButton.setEnabled(false);


                        appCompatRadioButton.setPadding(0, 5, 0, 5);

                        // For single select the stored answer is an option id, compared with each
                        // option's option_id.
                        if(questionAnswers.get(allQuestionsListNew.get(position).getQues_id())!=null) {

                            // The user's pick is checked and tinted dark green if it is a correct
                            // option ("1") or light red if not, and its text and explanation are
                            // kept for the summary lines.
                            if (questionAnswers.get(allQuestionsListNew.get(position).getQues_id()).equals(optionsBeans.get(i - 1).getOption_id())) {

                                appCompatRadioButton.setChecked(true);
                                if(optionsBeans.get(i - 1).getOp_answer().equals("1"))
                                {
                                    appCompatRadioButton.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.darkgreen));

                                }else
                                {
                                    appCompatRadioButton.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.lightred));

                                }

                              yourAnswerText = optionsBeans.get(i - 1).getOp_text();
                              yourExpText = optionsBeans.get(i - 1).getOp_ans_desc();
                            }

                        }

                        // Every correct option is also checked and green, whether picked or not,
                        // so a wrong answer shows both the red pick and the green correct choice.
                        if(optionsBeans.get(i - 1).getOp_answer().equals("1"))
                        {
                            appCompatRadioButton.setChecked(true);

                            appCompatRadioButton.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.darkgreen));
                            correctAnswerText = optionsBeans.get(i - 1).getOp_text();
                            correctExpText = optionsBeans.get(i - 1).getOp_ans_desc();

                        }

                        viewHolder.radioGroup.addView(appCompatRadioButton);
                    }
                   // Compares option texts, not ids. For example, if the user picked "B" and the
                   // correct option is "C", both answer lines and both explanations are shown;
                   // with no answer, yourAnswerText stays "" and the your_answer_not string is
                   // shown instead.
                   if(!yourAnswerText.equals(correctAnswerText))
                   {
                       viewHolder.correctAnswer.setVisibility(View.VISIBLE);
                       viewHolder.correctExp.setVisibility(View.VISIBLE);
                       viewHolder.yourExp.setVisibility(View.VISIBLE);
                       viewHolder.correctAnswer.setText(getString(R.string.correct_answer)+": "+correctAnswerText);
                       viewHolder.correctExp.setText(correctExpText);

                       if(!yourAnswerText.equals(""))
                        {
                            viewHolder.yourAnswer.setVisibility(View.VISIBLE);

                            viewHolder.yourAnswer.setText(getString(R.string.your_answer)+": "+yourAnswerText);
                        }else
                        {
                           viewHolder.yourAnswer.setVisibility(View.VISIBLE);

                           viewHolder.yourAnswer.setText(getResources().getString(R.string.your_answer_not));
                       }
                       viewHolder.yourExp.setText(yourExpText);

                   }else
                   {
                       // A match shows only the user's answer and explanation and hides the
                       // correct-answer lines. If no option is marked correct and nothing was
                       // answered, both texts are "" and this branch runs with an empty answer.
                       viewHolder.yourAnswer.setVisibility(View.VISIBLE);
                       viewHolder.yourExp.setVisibility(View.VISIBLE);
                       viewHolder.yourAnswer.setText(getString(R.string.your_answer)+": "+yourAnswerText);
                       viewHolder.yourExp.setText(yourExpText);
                       viewHolder.correctAnswer.setVisibility(View.GONE);
                       viewHolder.correctExp.setVisibility(View.GONE);

                   }

                }
                else if(allQuestionsListNew.get(position).getAnswer_type().equals("Multi Select"))
                {
                    viewHolder.radioGroup.setVisibility(View.GONE);
                    viewHolder.checkBoxLL.removeAllViews();

                    viewHolder.checkBoxLL.setVisibility(View.VISIBLE);
                    viewHolder.shortTextTV.setVisibility(View.GONE);

                    viewHolder.longTextTV.setVisibility(View.GONE);
                    viewHolder.contentRL.setVisibility(View.GONE);

                    // The stored value looks like "[3, 7]": the brackets are removed, the rest is
                    // split on commas and each part trimmed, giving ids "3" and "7". "[]" gives
                    // one empty string, which matches no option with a non-empty id.
                    ArrayList<String> myAns = new ArrayList();
                    if(questionAnswers.get(allQuestionsListNew.get(position).getQues_id())!=null) {

                        String[] arrOfStr = (( questionAnswers.get(allQuestionsListNew.get(position).getQues_id())).replace("[","")).replace("]","").split(",");
                        ArrayList<String> splitAns = new ArrayList<String>(Arrays.asList(arrOfStr));
                        for (int k=0;k<splitAns.size();k++)
                        {
                            myAns.add(splitAns.get(k).trim());
                        }
                    }

                    viewHolder.checkBoxLL.removeAllViews();

                    String yourAnswerText = "";
                    String correctAnswerText = "";
                    String yourExpText = "";
                    String correctExpText = "";

                    // Each checkbox is wrapped in its own vertical LinearLayout, which carries the
                    // grey background and the 5 px vertical margin.
                    for (int i = 1; i <= optionsBeans.size(); i++) {
                        LinearLayout ll = new LinearLayout(QuizSummaryListActivity.this);
                        ll.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 5, 0, 5);

                        ll.setLayoutParams(params);

                        ll.setPadding(5, 0, 5, 0);
                        ll.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                        AppCompatCheckBox appCompatCheckBox = new AppCompatCheckBox(QuizSummaryListActivity.this);
                        appCompatCheckBox.setText(optionsBeans.get(i - 1).getOp_text());
                        appCompatCheckBox.setPadding(0, 0, 0, 0);

                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params1.setMargins(5, 5, 5, 5);
                        params1.gravity = Gravity.NO_GRAVITY;

                        appCompatCheckBox.setLayoutParams(params1);
                        appCompatCheckBox.setEnabled(false);

                       ll.addView(appCompatCheckBox);


                        // A picked option is checked, its text is added to yourAnswerText with a
                        // trailing comma and its explanation is added only if non-empty, and the
                        // box is tinted green if correct or red if wrong.
                        if(myAns.contains(optionsBeans.get(i - 1).getOption_id())) {
                            if(appCompatCheckBox.isChecked())
                            {

                            }

                            appCompatCheckBox.setChecked(true);
                            yourAnswerText = yourAnswerText+optionsBeans.get(i - 1).getOp_text()+",";
                            if(!optionsBeans.get(i - 1).getOp_ans_desc().isEmpty())
                            yourExpText = yourExpText+optionsBeans.get(i - 1).getOp_ans_desc()+",";

                            if(optionsBeans.get(i - 1).getOp_answer().equals("1"))
                            {
                                appCompatCheckBox.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.darkgreen));

                            }else
                            {
                                appCompatCheckBox.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.red));


                            }                       }




                       // Correct options are always checked and green, and their texts build
                       // correctAnswerText in the same way and in the same option order.
                       if(optionsBeans.get(i - 1).getOp_answer().equals("1"))
                       {
                           if(appCompatCheckBox.isChecked())
                           {

                           }

                           appCompatCheckBox.setChecked(true);
                           appCompatCheckBox.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.darkgreen));


                           correctAnswerText = correctAnswerText+optionsBeans.get(i - 1).getOp_text()+",";
                           if(!optionsBeans.get(i - 1).getOp_ans_desc().isEmpty())
                           correctExpText = correctExpText+optionsBeans.get(i - 1).getOp_ans_desc()+",";

                       }

                       viewHolder.checkBoxLL.addView(ll);
                    }
                    // Both strings are built in option order, so they are equal only when the
                    // picked texts match the correct texts. With options A and C correct, picking
                    // A and C gives "A,C," for both, but picking only A gives "A," against "A,C,",
                    // so the correct answer is shown.
                    if(!yourAnswerText.equals(correctAnswerText))
                    {
                        viewHolder.correctAnswer.setVisibility(View.VISIBLE);
                        viewHolder.correctExp.setVisibility(View.VISIBLE);
                        viewHolder.yourExp.setVisibility(View.VISIBLE);
                        viewHolder.correctAnswer.setText(getString(R.string.correct_answer)+": "+correctAnswerText);
                        viewHolder.correctExp.setText(correctExpText);

                        if(!yourAnswerText.equals(""))
                        {
                            viewHolder.yourAnswer.setVisibility(View.VISIBLE);

                            viewHolder.yourAnswer.setText(getString(R.string.your_answer)+": "+yourAnswerText);
                        }else
                        {
                            viewHolder.yourAnswer.setVisibility(View.VISIBLE);

                            viewHolder.yourAnswer.setText(getResources().getString(R.string.your_answer_not));
                        }
                        viewHolder.yourExp.setText(yourExpText);

                    }else
                    {
                        viewHolder.yourAnswer.setVisibility(View.VISIBLE);
                        viewHolder.yourExp.setVisibility(View.VISIBLE);
                        viewHolder.yourAnswer.setText(getString(R.string.your_answer)+": "+yourAnswerText);
                        viewHolder.yourExp.setText(yourExpText);
                        viewHolder.correctAnswer.setVisibility(View.GONE);
                        viewHolder.correctExp.setVisibility(View.GONE);

                    }
                             }
                else if(allQuestionsListNew.get(position).getAnswer_type().equals("Short Text"))
                {


                    viewHolder.radioGroup.setVisibility(View.GONE);
                    viewHolder.checkBoxLL.setVisibility(View.GONE);

                    viewHolder.shortTextTV.setVisibility(View.VISIBLE);
                    viewHolder.longTextTV.setVisibility(View.GONE);

                    viewHolder.contentRL.setVisibility(View.GONE);

               String yourAnswer = "";
                String correctAnswer = "";
                String correctExplanation = "";

                    // The typed answer is shown as stored, and the same text is used for grading
                    // below.
                    if(questionAnswers.get(allQuestionsListNew.get(position).getQues_id())!=null) {
                        viewHolder.shortTextTV.setText(questionAnswers.get(allQuestionsListNew.get(position).getQues_id()));

                        yourAnswer = questionAnswers.get(allQuestionsListNew.get(position).getQues_id());
                    }

                       // Joins every accepted answer with a trailing comma for display, e.g.
                       // ["Paris", "paris"] becomes "Paris,paris,".
                       if(correctAnswerBeans.size()>0)
                    {

                        for(int i=0;i<correctAnswerBeans.size();i++)
                        {
                            correctAnswer = correctAnswer+correctAnswerBeans.get(i)+",";
                        }
                    }
                    // Short text uses the question-level explanation, not a per-option one.
                    if(!allQuestionsListNew.get(position).getAns_explanation().isEmpty()) {
                        correctExplanation = allQuestionsListNew.get(position).getAns_explanation();
                    }



                    // List.contains is an exact, case-sensitive equals, so "Paris " with a
                    // trailing space counts as wrong. An unanswered question ("") counts as
                    // correct only if an empty string is among the accepted answers.
                    if(!correctAnswerBeans.contains(yourAnswer))
                    {
                        viewHolder.correctAnswer.setVisibility(View.VISIBLE);
                        viewHolder.correctExp.setVisibility(View.VISIBLE);
                        viewHolder.correctAnswer.setText(getString(R.string.correct_answer)+": "+correctAnswer);
                        if(!correctExplanation.isEmpty()) {
                            viewHolder.correctExp.setText(correctExplanation);

                        } else {
                            viewHolder.correctExp.setText("");
                        }


                        if(!yourAnswer.equals(""))
                        {
                            viewHolder.yourAnswer.setVisibility(View.VISIBLE);

                            viewHolder.yourAnswer.setText(getString(R.string.your_answer)+": "+yourAnswer);
                        }else
                           {
                               viewHolder.yourAnswer.setVisibility(View.VISIBLE);

                               viewHolder.yourAnswer.setText(getResources().getString(R.string.your_answer_not));
                           }


                        // Short text has no explanation for the user's own answer, so the line is
                        // emptied.
                        viewHolder.yourExp.setText("");

                    }else
                    {
                        viewHolder.yourAnswer.setVisibility(View.VISIBLE);
                        viewHolder.yourAnswer.setText(getString(R.string.your_answer)+": "+yourAnswer);
                        viewHolder.correctAnswer.setVisibility(View.GONE);
                        viewHolder.correctExp.setVisibility(View.GONE);

                    }


                }
                else if(allQuestionsListNew.get(position).getAnswer_type().equals("Long Text"))
                {

                    // Long text is not graded: every answer and explanation line is hidden and
                    // only the typed text is shown.
                    viewHolder.radioGroup.setVisibility(View.GONE);
                    viewHolder.checkBoxLL.setVisibility(View.GONE);

                    viewHolder.shortTextTV.setVisibility(View.GONE);
                    viewHolder.longTextTV.setVisibility(View.VISIBLE);

                    viewHolder.contentRL.setVisibility(View.GONE);
                    viewHolder.yourAnswer.setVisibility(View.GONE);
                    viewHolder.yourExp.setVisibility(View.GONE);

                    viewHolder.correctAnswer.setVisibility(View.GONE);
                    viewHolder.correctExp.setVisibility(View.GONE);
                    if(questionAnswers.get(allQuestionsListNew.get(position).getQues_id())!=null) {
                        viewHolder.longTextTV.setText(questionAnswers.get(allQuestionsListNew.get(position).getQues_id()));
                    }
                }
                else if(allQuestionsListNew.get(position).getAnswer_type().equals("Request Media") )
                {

                    // Media answers are not graded either; only the content area is shown, and
                    // nothing goes inside it unless the answers map holds a path or URL for this
                    // question.
                    viewHolder.radioGroup.setVisibility(View.GONE);
                    viewHolder.checkBoxLL.setVisibility(View.GONE);

                    viewHolder.shortTextTV.setVisibility(View.GONE);
                    viewHolder.longTextTV.setVisibility(View.GONE);
                    viewHolder.yourAnswer.setVisibility(View.GONE);
                    viewHolder.yourExp.setVisibility(View.GONE);

                    viewHolder.correctAnswer.setVisibility(View.GONE);
                    viewHolder.correctExp.setVisibility(View.GONE);
                    viewHolder.contentRL.setVisibility(View.VISIBLE);
                    if(questionAnswers.get(allQuestionsListNew.get(position).getQues_id())!=null) {


                        if(allQuestionsListNew.get(position).getRequest_type().equals("Video(MP4)"))
                        {
                            String path = questionAnswers.get(allQuestionsListNew.get(position).getQues_id());
                            viewHolder.my_options_video_view.setVisibility(View.VISIBLE);
                            viewHolder.quizAnswerImage.setVisibility(View.GONE);
                            viewHolder.quizAnswerpdfView.setVisibility(View.GONE);
                            // initializeOptionPlayer reads the activity field, so this page's view
                            // is stored there first. Each video bind releases the previous player,
                            // so only the most recently bound video page has a player attached.
                            my_options_video_view = viewHolder.my_options_video_view;
                            initializeOptionPlayer(path);

                        }else  if(allQuestionsListNew.get(position).getRequest_type().equals("Image(JPG)"))
                        {
                            String path = questionAnswers.get(allQuestionsListNew.get(position).getQues_id());
                            viewHolder.my_options_video_view.setVisibility(View.GONE);
                            viewHolder.quizAnswerImage.setVisibility(View.VISIBLE);
                            viewHolder.quizAnswerpdfView.setVisibility(View.GONE);
                            // Glide loads the stored path or URL asynchronously into this page's
                            // image view.
                            Glide.with(QuizSummaryListActivity.this).load(path).into(viewHolder.quizAnswerImage);

                        }else if(allQuestionsListNew.get(position).getRequest_type().equals("Document(PDF)"))
                        {
                            viewHolder.my_options_video_view.setVisibility(View.GONE);
                            viewHolder.quizAnswerImage.setVisibility(View.GONE);
                            viewHolder.quizAnswerpdfView.setVisibility(View.VISIBLE);

                            String pdfPath = questionAnswers.get(allQuestionsListNew.get(position).getQues_id());
                            try {
                                // The PDF is loaded only when the path names an existing local
                                // file; otherwise the WebView is shown empty, and any exception is
                                // just printed.
                                File file = new File(pdfPath);
                                if (file.exists()) {
                                    PDFWebViewHelper.configureWebView(viewHolder.quizAnswerpdfView);
                                    PDFWebViewHelper.loadPDF(viewHolder.quizAnswerpdfView, pdfPath);
                                }
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }

                        }
                    }
                }

            }

            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }



        @Override
        public int getItemCount() {
            return allQuestionsListNew.size();
        }

        /**
         * Caches every view a page may need, since each bind only toggles visibility and refills
         * them.
         */
        class PageViewHolder extends RecyclerView.ViewHolder {
            RadioGroup radioGroup;
            LinearLayout checkBoxLL;

            CustomFontTextView quesNumber, quesTitle;

            CustomFontTextView shortTextTV, longTextTV;

            RelativeLayout contentRL;

            PlayerView my_options_video_view;

            ImageView quizAnswerImage;

            WebView quizAnswerpdfView;

            CustomFontTextView yourAnswer, correctAnswer, correctExp,yourExp;

            RelativeLayout   mediaRelative;

            PageViewHolder(View view) {
                super(view);
                radioGroup = view.findViewById(R.id.radiogroup);
                checkBoxLL = view.findViewById(R.id.checkBoxLL);
                quesNumber = view.findViewById(R.id.questionNumber);
                quesTitle = view.findViewById(R.id.questionTitle);
                shortTextTV = view.findViewById(R.id.shortTextTV);
                longTextTV = view.findViewById(R.id.longTextTV);

                contentRL = view.findViewById(R.id.contentRL);
                my_options_video_view = view.findViewById(R.id.my_options_video_view);
                quizAnswerImage = view.findViewById(R.id.quizAnswerImage);
                quizAnswerpdfView = view.findViewById(R.id.quizAnswerpdfView);

                yourAnswer = view.findViewById(R.id.yourAnswer);
                correctAnswer = view.findViewById(R.id.correctAnswer);
                correctExp = view.findViewById(R.id.correctExp);
                yourExp = view.findViewById(R.id.yourExp);
                mediaRelative = view.findViewById(R.id.mediaViewRL);
            }
        }
    }


    private void setCarouselData()
    {
    }


    PlayerView my_options_video_view;

    private ExoPlayer player2;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home (up) button closes the screen in the same way as the back arrow.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideSystemUi() {
    }


    private ExoPlayer player;

    PlayerView playerView;

    private void initializePlayer( String videoPath) {

        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            playerView.setPlayer(player);


            player.setPlayWhenReady(true);
            player.seekTo(0, 1000);


            {


                System.out.println("Video Uri path"+videoPath);
                Uri uri = Uri.parse(videoPath);
                if(videoPath.contains("http"))
                {
                    MediaItem mediaItems = MediaItem.fromUri(videoPath);

                    player.setMediaItem(mediaItems);
                    player.prepare();

                }else
                {
                    DataSpec dataSpec = new DataSpec(uri);
                    FileDataSource fileDataSource = new FileDataSource();
                    try {
                        fileDataSource.open(dataSpec);
                    } catch (FileDataSource.FileDataSourceException e) {
                        e.printStackTrace();
                    }

                    DataSource.Factory factory = new DataSource.Factory() {
                        @Override
                        public DataSource createDataSource() {
                            return fileDataSource;
                        }
                    };

                    MediaItem mediaItems = MediaItem.fromUri(uri);

                    player.setMediaItem(mediaItems);
                    player.prepare();

                }

        }

            player.addListener(new Player.Listener() {

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == ExoPlayer.STATE_READY) {
                        if (player.getPlayWhenReady()) {
                            // Resume the stopwatch when the video is playing
                            sw.resume();
                        } else {
                            // Pause the stopwatch when the video is paused
                            sw.pause();
                        }

                    } else if (playbackState == ExoPlayer.STATE_BUFFERING) {

                    } else if (playbackState == ExoPlayer.STATE_IDLE) {

                    } else if (playbackState == ExoPlayer.STATE_ENDED) {
                        // Video playback ended, stop the stopwatch
                        sw.pause();
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // Called when the playback state changes between playing and paused
                    if (isPlaying) {
                        // Resume the stopwatch when the video starts playing
                        sw.resume();
                    } else {
                        // Pause the stopwatch when the video is paused
                        sw.pause();
                    }
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

                }
            });

        }


    }


    // we are using webviewclient to set the view.
    private class MyBrowser extends WebViewClient {
        /**
         * Loading the URL and returning true keeps link navigation inside the same WebView instead
         * of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }




    /**
     * The null check and reset to null make repeated calls harmless; it runs before every new
     * option player is built and again in onPause.
     */
    private void releaseOptionPlayer() {
        if (player2 != null) {
            player2.release();
            player2 = null;
        }
    }

    private void releasePlayer() {
    }

    // FOR VIDEO PLAYER
    private void initializeOptionPlayer( String videoPath) {

            // Releasing first means at most one option player exists at a time, across all pages.
            releaseOptionPlayer();
            player2 = new ExoPlayer.Builder(this).build();
            my_options_video_view.setPlayer(player2);
            // The second setResizeMode call below replaces this one, so the view ends up in
            // RESIZE_MODE_FIT.
            my_options_video_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

            // Cropping scale mode applies to the video surface itself, separately from the view's
            // resize mode.
            player2.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

            my_options_video_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            // Playback does not start by itself; the user starts it from the player controls.
            player2.setPlayWhenReady(false);
            player2.seekTo(0, 1000);
            {
                    Uri uri = Uri.parse(videoPath);
                    // Any path containing "http" (so https too) is played directly as a URI;
                    // everything else is treated as a local file path.
                    if(videoPath.contains("http"))
                    {
                        MediaItem mediaItems = MediaItem.fromUri(videoPath);

                        player2.setMediaItem(mediaItems);
                        player2.prepare();

                    }else
                    {
                        // Opens and at once closes the file through FileDataSource; a failure is
                        // only printed, and the media item is still set from the same URI.
                        DataSpec dataSpec = new DataSpec(uri);
                        FileDataSource fileDataSource = new FileDataSource();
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

                        MediaItem mediaItems = MediaItem.fromUri(uri);

                        player2.setMediaItem(mediaItems);
                        player2.prepare();

                    }

            }
    }


    private void releaseStopOptionPlayer() {
    }


    /**
     * Releasing the video player and stopping audio here keeps nothing playing in the background;
     * onResume binds the pages again and creates a new player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseOptionPlayer();
        stopPlay();
    }

    /**
     * Audio state shared by the playback helpers below; playAudioFile fills these fields, and
     * until then stopPlay and updatePosition skip work on them through their null checks.
     */
    MediaPlayer myPlayer;
    ImageView play_audio;
    SeekBar playseekbar;
    /**
     * Tells a resume after pause (player already prepared) apart from a fresh start that has to
     * set the data source again.
     */
    boolean isStarted;
    /**
     * Refresh interval in milliseconds for the seek bar and remaining-time text.
     */
    private static final int UPDATE_FREQUENCY = 500;
    CustomFontTextView audioTimingTV;
    /**
     * Created with the thread that constructs the activity, the main thread, so posted updates run
     * on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Each run calls updatePosition, which posts this runnable again, giving a 500 ms refresh loop
     * until it is removed.
     */
    private final Runnable updatePositionRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosition();
        }
    };

    /**
     * Stores the given player and views in the activity fields, so that the click handler,
     * stopPlay and updatePosition all act on the same controls.
     */
    private void playAudioFile(String filePath, ImageView play_audio, SeekBar playseekbar, MediaPlayer myPlayer, CustomFontTextView audioTimingTV) {
        this.myPlayer = myPlayer;
        this.play_audio = play_audio;
        this.playseekbar = playseekbar;
        this.audioTimingTV = audioTimingTV;

        // At the end of the track the player is reset and the controls go back to their start
        // state.
        myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
            }
        });

        // Returning false makes MediaPlayer also call the completion listener after an error,
        // which resets the controls through stopPlay.
        this.myPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // Gives the button a highlight while it is pressed; returning false lets the click
        // listener still fire.
        this.play_audio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    QuizSummaryListActivity.this.play_audio.setBackgroundColor(Color.parseColor("#20D5D2"));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    QuizSummaryListActivity.this.play_audio.setBackgroundColor(Color.TRANSPARENT);

                }
                return false;
            }
        });

        // Three cases: playing means pause and stop the refresh loop; paused after a start means
        // resume from the current position; anything else means prepare the file from the
        // beginning through startPlay.
        this.play_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (QuizSummaryListActivity.this.myPlayer.isPlaying()) {
                    handler.removeCallbacks(updatePositionRunnable);
                    QuizSummaryListActivity.this.myPlayer.pause();

                    QuizSummaryListActivity.this.play_audio.setImageResource(R.drawable.ic_audio_play);

                } else {

                    if (isStarted) {
                        QuizSummaryListActivity.this.myPlayer.start();

                        QuizSummaryListActivity.this.play_audio.setImageResource(android.R.drawable.ic_media_pause);

                        updatePosition();
                    } else {

                        QuizSummaryListActivity.this.play_audio.setImageResource(android.R.drawable.ic_media_pause);
                        startPlay(filePath);
                    }

                }
            }
        });
    }

    /**
     * Prepares synchronously on the calling thread, so the UI waits while the file is opened.
     */
    private void startPlay(String mFileName) {
        Log.i("Selected: ", mFileName);

        if (playseekbar != null && myPlayer != null) {

            playseekbar.setProgress(0);
            // stop and then reset bring the player back to the idle state, which setDataSource
            // requires.
            myPlayer.stop();
            myPlayer.reset();
            try {
                myPlayer.setDataSource(mFileName);
                myPlayer.prepare();
                myPlayer.start();
                // Duration in milliseconds; updatePosition subtracts the current position from it
                // to get the remaining time.
                finalTime = myPlayer.getDuration();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Max and progress are both in milliseconds, so the bar moves in step with
            // getCurrentPosition.
            playseekbar.setMax(myPlayer.getDuration());

            play_audio.setImageResource(android.R.drawable.ic_media_pause);


            updatePosition();
        }
        isStarted = true;
    }

    double finalTime = 0;

    /**
     * Null checks let onPause call this even when no audio was ever set up. Resetting the player
     * means the next play has to go through startPlay again.
     */
    private void stopPlay() {
        if (myPlayer != null) {
            myPlayer.stop();
            myPlayer.reset();
        }

        if (play_audio != null) {
            play_audio.setImageResource(R.drawable.ic_audio_play);
            handler.removeCallbacks(updatePositionRunnable);
            playseekbar.setProgress(0);
        }
        isStarted = false;
    }

    /**
     * Removing pending callbacks before posting again keeps exactly one update scheduled, however
     * often this is called.
     */
    private void updatePosition() {

        if (playseekbar == null) {
            return;
        }

        handler.removeCallbacks(updatePositionRunnable);
        playseekbar.setProgress(myPlayer.getCurrentPosition());

        // Remaining time in milliseconds
        long remainingTime = (long) (finalTime - myPlayer.getCurrentPosition());

        // Minutes are the whole minutes and seconds the remainder: 125000 ms remaining gives 2 and
        // 125 - 120 = 5, shown as "2:5", because %d does not pad with zeros.
        audioTimingTV.setText(String.format("%d:%d",
                // Convert milliseconds to minutes
                TimeUnit.MILLISECONDS.toMinutes(remainingTime),
                TimeUnit.MILLISECONDS.toSeconds(remainingTime)

                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTime))));


        handler.postDelayed(updatePositionRunnable, UPDATE_FREQUENCY);
    }

    /**
     * Prepares the file without starting it, only to show the total length; e.g. 61000 ms is shown
     * as "1:1". setDataSource needs the player to be in the idle state.
     */
    private void setAudioFileTimeDuration(String mFileName) {

        if (myPlayer != null) {
            try {
                myPlayer.setDataSource(mFileName);
                myPlayer.prepare();
                finalTime = myPlayer.getDuration();

                audioTimingTV.setText(String.format("%d:%d",
                        // Convert milliseconds to minutes
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
