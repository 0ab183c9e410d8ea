/*
 * Plays one video full screen from the path passed in the "media_path" intent extra; the exit
 * image and the back button both just finish the activity. The player is built lazily in
 * initializePlayer, which onStart calls on API levels above 23 and onResume calls on 23 and below
 * or whenever no player exists yet. Because initializePlayer does nothing once the player field is
 * set, repeated lifecycle calls reuse one instance. Paths containing "http" go straight to the
 * player; other paths are first opened once through a FileDataSource and then loaded from the
 * parsed URI.
 */
package garmevo.infogeonlib.Activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import garmevo.infogeonlib.R;

public class QuizFullScreenVideoViewActivity extends AppCompatActivity {


    String path;
    private PlayerView playerView;
    private ExoPlayer player;
    private boolean isPlayerPlaying;
    ImageView exitFullScreenImage;
    private boolean destroyVideo = true;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_full_screen_video_view);


        /* Get the path of selected media to play when full screen activity comes */
        path = this.getIntent().getStringExtra("media_path");
        System.out.println("path>>>>>>>" + path);

        /* Initialize videoview with exit full screen image view */
        exitFullScreenImage = findViewById(R.id.exitFullScreenImage);
        playerView = (PlayerView) findViewById(R.id.my_video_view);

        exitFullScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyVideo = false;
                finish();
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        hideSystemUi();
        // On API 24 and above the player is built here, in onStart; on 23 and below onResume
        // builds it instead.
        if (Build.VERSION.SDK_INT > 23) {
            initializePlayer(path);
        }
    }


    protected void onResume() {

        super.onResume();
        hideSystemUi();

        // On API 24 and above onStart has normally built the player already, so this only runs
        // while player is still null; on 23 and below it runs on every resume, and the null check
        // in initializePlayer stops a second player from being built.
        if (Build.VERSION.SDK_INT <= 23 || player == null) {
            initializePlayer(path);

        }
    }

    public void onBackPressed() {
        destroyVideo = false;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void hideSystemUi() {
    }

    private void releasePlayer() {


    }


    private void initializePlayer(String selectedMediaPath) {
        // The whole setup runs only once per player instance; later calls leave the current player
        // and its media untouched.
        if (player == null) {
            // Create a player instance.
            player = new ExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
            // Media3's seekTo(index, positionMs) starts the first item at 1000 ms, so playback
            // begins one second in.
            player.seekTo(0, 1000);

        /*  set the media source to initialize the player with the selected video */
            System.out.println("Video Uri path" + selectedMediaPath);
            Uri videoUri = Uri.parse(selectedMediaPath);


        /* if the path is a url stream it, otherwise play it from local storage */
            if (selectedMediaPath.contains("http")) {
                MediaItem mediaItem = MediaItem.fromUri(selectedMediaPath);
                // Set the media item to be played.
                player.setMediaItem(mediaItem);
                // Prepare the player.
                player.prepare();

            } else {


                DataSpec dataSpec = new DataSpec(videoUri);
                final FileDataSource fileDataSource = new FileDataSource();
                try {
                    // Opening and closing the file checks that it can be read; a failure is only
                    // printed and the media is still loaded below.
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
                MediaItem mediaItem = MediaItem.fromUri(videoUri);
                // Set the media item to be played.
                player.setMediaItem(mediaItem);
                // Prepare the player.
                player.prepare();
            }
        }


    }
}
