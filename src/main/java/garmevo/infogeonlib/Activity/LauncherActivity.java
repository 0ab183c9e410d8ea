/*
 * Builds the navigation step once in onCreate, then ties its timing to the activity's visibility.
 * onStart posts it to run after SPLASH_TIME on the main thread, and onStop withdraws it. The
 * choice between home and onboarding is therefore made only if the splash stays visible for the
 * whole delay.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import garmevo.infogeonlib.Constant.SharedPreferencesConstants;
import garvezo.garmevo.collabora8forifb.R;

/**
 * The app's start: shows the splash, then sends a signed-in user to the home screen at the tab
 * given by "bottom_pos", and a new user to the onboarding pages.
 */
public class LauncherActivity extends AppCompatActivity implements SharedPreferencesConstants {

    /** How long the splash stays, in milliseconds. */
    static final long SPLASH_TIME = 1500;

    ImageView splashGif;
    ProgressBar progressBar;
    /**
     * Bound to the main looper so the runnable can start activities and finish this one directly.
     */
    final Handler splashHandler = new Handler(Looper.getMainLooper());
    Runnable splashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        splashGif = findViewById(R.id.splash_gif);
        progressBar = findViewById(R.id.progressBar);
        Glide.with(this).load(R.drawable.ifb_splash_screen).into(splashGif);

        splashRunnable = new Runnable() {
            @Override
            public void run() {
                // The login flag is read when the delay ends, not in onCreate, so it reflects the
                // stored value at that moment; a missing flag counts as not logged in.
                SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCE_NAME, PRIVATE_MODE);
                Intent intent;
                if (sharedPreferences.getBoolean(IS_ALREADY_LOGIN, false)) {
                    intent = new Intent(LauncherActivity.this, HomePageActivity.class);
                    // Passes on the tab position this activity was started with; without that
                    // extra, 0 is forwarded.
                    intent.putExtra("bottom_pos", getIntent().getIntExtra("bottom_pos", 0));
                } else {
                    intent = new Intent(LauncherActivity.this, OnBoardAppInfoActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        splashHandler.postDelayed(splashRunnable, SPLASH_TIME);
    }

    @Override
    protected void onStop() {
        // Leaving within 1500 ms therefore navigates nowhere; on return onStart posts the runnable
        // again and the full delay restarts.
        splashHandler.removeCallbacks(splashRunnable);
        super.onStop();
    }
}
