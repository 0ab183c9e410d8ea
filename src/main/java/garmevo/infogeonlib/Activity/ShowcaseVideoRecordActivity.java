/*
 * Builds one showcase entry from the launching intent's extras, then either shows the earlier
 * entry as view-only or offers record and pick actions. A new entry file is named by newEntryFile
 * and then filled by the camera, writing through a FileProvider URI, or by CopyEntryFileTask,
 * copying a picked content URI. onActivityResult sends both paths to entryReady, which previews
 * the file and reveals the submit button. entryFileName and entryLocalPath carry the entry between
 * these steps and are kept in the saved instance state. Submitting inserts one ShowcaseDataBean
 * and starts the push job when online.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarmevoFileUtils;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.PDFWebViewHelper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * An entry of a showcase (video contest). With "flag" "1" the user records or picks the entry's
 * file and submits it: the file is kept under Garmevo/Showcase and the entry is queued in the
 * pending showcase table, which ConnectionPushDataToSever uploads. With "flag" "0" an earlier entry
 * is shown with its status; one the manager sent back ("2") can be made again. The file type
 * follows the contest: "1" video, "2" PDF, "3" image, "4" audio.
 */
public class ShowcaseVideoRecordActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private SharedPreferences sharedPreferences;
    TextView showcaseRecordBack, showcaseRecordTitle, showcaseGuidelines, showcaseEntryStatus, recordVideoButton, chooseFileButton, submitEntryButton;
    PlayerView showcasePlayerView;
    ImageView showcasePreviewImage;
    WebView showcasePreviewWeb;
    /**
     * Built only for video and audio previews and null otherwise, so releasePlayer and onPause
     * check it first.
     */
    private ExoPlayer player;
    ProgressDialog progressBar;

    /**
     * All are read from the launching intent; mid and config_id are copied into the queued entry,
     * and managerStatus "2" brings back the record and pick actions on an earlier entry.
     */
    String showcase_name, file_type, config_id, mid, flag, managerStatus;
    /**
     * The new entry's file name (also its name on the server) and its local copy.
     */
    String entryFileName = "", entryLocalPath = "";

    /**
     * RECORD_VIDEO doubles as the camera permission request code, so both
     * onRequestPermissionsResult and onActivityResult match on it.
     */
    private static final int RECORD_VIDEO = 300;
    private static final int PICK_FILE = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase_video_record_layout);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        // The activity can be recreated while the camera app is in front; without restoring these,
        // entryLocalPath would be empty on return and the recorded-file check would fail.
        if (savedInstanceState != null) {
            entryFileName = savedInstanceState.getString("entryFileName", "");
            entryLocalPath = savedInstanceState.getString("entryLocalPath", "");
        }
        showcaseRecordBack = (TextView) findViewById(R.id.showcaseRecordBack);
        showcaseRecordTitle = (TextView) findViewById(R.id.showcaseRecordTitle);
        showcaseGuidelines = (TextView) findViewById(R.id.showcaseGuidelines);
        showcaseEntryStatus = (TextView) findViewById(R.id.showcaseEntryStatus);
        recordVideoButton = (TextView) findViewById(R.id.recordVideoButton);
        chooseFileButton = (TextView) findViewById(R.id.chooseFileButton);
        submitEntryButton = (TextView) findViewById(R.id.submitEntryButton);
        showcasePlayerView = (PlayerView) findViewById(R.id.showcasePlayerView);
        showcasePreviewImage = (ImageView) findViewById(R.id.showcasePreviewImage);
        showcasePreviewWeb = (WebView) findViewById(R.id.showcasePreviewWeb);

        Intent intent = getIntent();
        showcase_name = intent.getStringExtra("showcase_name");
        // Defaults to "1" (video), so every later file_type.equals call has a non-null receiver
        // and unknown contests are treated as video.
        file_type = intent.getStringExtra("file_type") == null ? "1" : intent.getStringExtra("file_type");
        config_id = intent.getStringExtra("config_id");
        mid = intent.getStringExtra("mid");
        flag = intent.getStringExtra("flag");
        managerStatus = intent.getStringExtra("managerStatus");

        showcaseRecordTitle.setText(showcase_name);
        StringBuilder guidelines = new StringBuilder();
        // Missing or "null" extras add nothing, so the guidelines text can end up empty.
        addLine(guidelines, "Keywords", intent.getStringExtra("keywords"));
        addLine(guidelines, "Rating criteria", intent.getStringExtra("rating_criteria"));
        showcaseGuidelines.setText(guidelines.toString().trim());

        // Any flag other than "0", including a missing one, opens the entry actions.
        if ("0".equals(flag)) {
            showExistingEntry(intent);
        } else {
            showEntryActions();
        }

        showcaseRecordBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recordVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission is requested first; once granted, recording continues from
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(ShowcaseVideoRecordActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ShowcaseVideoRecordActivity.this, new String[]{android.Manifest.permission.CAMERA}, RECORD_VIDEO);
                } else {
                    launchVideoRecorder();
                }
            }
        });
        chooseFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // Picker MIME type by contest type: "2" PDF, "3" images, "4" audio, anything else
                // video.
                pickIntent.setType(file_type.equals("2") ? "application/pdf" : file_type.equals("3") ? "image/*" : file_type.equals("4") ? "audio/*" : "video/*");
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(Intent.createChooser(pickIntent, "Select file"), PICK_FILE);
                } catch (ActivityNotFoundException e) {
                    GarvezoUtil.showToast(ShowcaseVideoRecordActivity.this, "No app found to pick the file.");
                }
            }
        });
        submitEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queueShowcaseSubmission();
            }
        });
    }

    /**
     * Skips null, empty and the literal "null"; for example label "Rating" with value "4" appends
     * "Rating: 4\n", and callers trim the trailing newline.
     */
    private void addLine(StringBuilder text, String label, String value) {
        if (value != null && !value.isEmpty() && !value.equals("null")) {
            text.append(label).append(": ").append(value).append("\n");
        }
    }

    private void showEntryActions() {
        // Recording is offered only for video contests, while picking a file is offered for every
        // type; submit stays hidden until entryReady.
        recordVideoButton.setVisibility(file_type.equals("1") ? View.VISIBLE : View.GONE);
        chooseFileButton.setVisibility(View.VISIBLE);
    }

    /**
     * An earlier entry: its file from the device while it is still there, else from the server.
     */
    private void showExistingEntry(Intent intent) {
        StringBuilder status = new StringBuilder();
        addLine(status, "File", intent.getStringExtra("file_name"));
        // A missing upload_status reads as 1, and 0 outranks the status extra, so upload_status 0
        // with status "1" still shows "Waiting to be uploaded".
        status.append("Status: ").append(intent.getIntExtra("upload_status", 1) == 0 ? "Waiting to be uploaded"
                : "1".equals(intent.getStringExtra("status")) ? "Submitted" : "Not Submitted").append("\n");
        if ("1".equals(managerStatus)) {
            status.append("Manager: Approved\n");
        } else if ("2".equals(managerStatus)) {
            status.append("Manager: Re-Submit\n");
        }
        addLine(status, "Rating", intent.getStringExtra("showcase_rating"));
        addLine(status, "Matching", intent.getStringExtra("showcase_matching"));
        showcaseEntryStatus.setText(status.toString().trim());
        showcaseEntryStatus.setVisibility(View.VISIBLE);

        // The device copy is preferred while it exists; otherwise the server path is used, and
        // with neither no preview is shown.
        String localPath = intent.getStringExtra("file_local_path");
        if (localPath != null && new File(localPath).exists()) {
            showPreview(localPath, true);
        } else if (intent.getStringExtra("file_s3_path") != null && !intent.getStringExtra("file_s3_path").isEmpty()) {
            showPreview(intent.getStringExtra("file_s3_path"), false);
        }
        // Only a sent-back entry gets actions again; approved or pending entries stay view-only.
        if ("2".equals(managerStatus)) {
            showEntryActions();
        }
    }

    private void showPreview(String path, boolean isLocal) {
        // The old player is released and all three views hidden, so a second preview replaces the
        // first instead of stacking players.
        releasePlayer();
        showcasePlayerView.setVisibility(View.GONE);
        showcasePreviewImage.setVisibility(View.GONE);
        showcasePreviewWeb.setVisibility(View.GONE);
        if (file_type.equals("3")) {
            showcasePreviewImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(isLocal ? new File(path) : path).placeholder(R.drawable.channels_default_image).into(showcasePreviewImage);
        } else if (file_type.equals("2")) {
            showcasePreviewWeb.setVisibility(View.VISIBLE);
            PDFWebViewHelper.configureWebView(showcasePreviewWeb);
            if (isLocal) {
                PDFWebViewHelper.loadPDF(showcasePreviewWeb, path);
            } else {
                try {
                    // A server PDF is shown through the Google Docs viewer with its URL encoded;
                    // an encoding failure is only printed, leaving the web view blank.
                    showcasePreviewWeb.loadUrl("http://docs.google.com/gview?embedded=true&overridemobile=true&url=" + URLEncoder.encode(path, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showcasePlayerView.setVisibility(View.VISIBLE);
            player = new ExoPlayer.Builder(this).build();
            showcasePlayerView.setPlayer(player);
            // The preview waits for the user to press play.
            player.setPlayWhenReady(false);
            player.setMediaItem(isLocal ? MediaItem.fromUri(Uri.fromFile(new File(path))) : MediaItem.fromUri(path));
            player.prepare();
        }
    }

    /**
     * Sets entryFileName as a side effect; with uid "u7", config_id "12", a unix time of 1000 and
     * type "3" the name is "u7_12_1000.jpg". The submission uses whichever name was set last.
     */
    private File newEntryFile() {
        File dir = new File(getExternalFilesDir("Garmevo"), "/Showcase");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String extension = file_type.equals("2") ? ".pdf" : file_type.equals("3") ? ".jpg" : file_type.equals("4") ? ".mp3" : ".mp4";
        entryFileName = sharedPreferences.getString("uid", "") + "_" + config_id + "_" + GarvezoUtil.getUnixTime() + extension;
        return new File(dir, entryFileName);
    }

    /**
     * The camera app records straight into the entry's file.
     */
    private void launchVideoRecorder() {
        try {
            File outFile = newEntryFile();
            // Stored before launching so onActivityResult can find the file the camera wrote.
            entryLocalPath = outFile.getAbsolutePath();
            // The authority must match the FileProvider declared for this package, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", outFile);
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Grants the camera app access to write into the app's own file through the content
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, RECORD_VIDEO);
        } catch (ActivityNotFoundException e) {
            GarvezoUtil.showToast(this, "No camera app found to record the video.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial is ignored without a message; only the first result is checked.
        if (requestCode == RECORD_VIDEO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchVideoRecorder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the screen and any earlier entry unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RECORD_VIDEO) {
            File recorded = new File(entryLocalPath);
            // An OK result alone is not trusted: the file must exist and hold bytes before the
            // entry counts as ready.
            if (recorded.exists() && recorded.length() > 0) {
                entryReady();
            } else {
                GarvezoUtil.showToast(this, "Unable to record the video. Please try again.");
            }
        } else if (requestCode == PICK_FILE && data != null && data.getData() != null) {
            // A picked file arrives as a content URI and is copied into the Showcase folder off
            // the main thread.
            new CopyEntryFileTask().execute(data.getData());
        }
    }

    private void entryReady() {
        showPreview(entryLocalPath, true);
        submitEntryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the picked file into the entry's file off the main thread.
     */
    class CopyEntryFileTask extends AsyncTask<Uri, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, blocking input until onPostExecute dismisses it.
            progressBar = new ProgressDialog(ShowcaseVideoRecordActivity.this);
            progressBar.setMessage("Please wait..loading file..");
            progressBar.setCancelable(false);
            progressBar.show();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try {
                File target = newEntryFile();
                // An empty string stands for failure, either copy returning false or any
                // exception, and onPostExecute checks for it.
                return GarmevoFileUtils.copy(ShowcaseVideoRecordActivity.this, uris[0], target) ? target.getAbsolutePath() : "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String path) {
            if (progressBar != null) {
                progressBar.dismiss();
            }
            if (path.isEmpty()) {
                GarvezoUtil.showToast(ShowcaseVideoRecordActivity.this, "Unable to load the file. Please try again.");
            } else {
                // Only a successful copy replaces the local path that will be submitted.
                entryLocalPath = path;
                entryReady();
            }
        }
    }

    /**
     * Queues the entry as not uploaded ("0") in the pending showcase table; the upload job sends
     * the file and then the entry, and marks it uploaded.
     */
    private void queueShowcaseSubmission() {
        ShowcaseDataBean entry = new ShowcaseDataBean();
        entry.setMid(mid);
        entry.setConfig_id(config_id);
        entry.setGuid(GarvezoUtil.getGUID());
        entry.setShowcase_name(showcase_name);
        // The same generated name is used as the file name and file path, and the server path
        // stays empty until the upload job fills it.
        entry.setFile_name(entryFileName);
        entry.setFile_path(entryFileName);
        entry.setFile_type(file_type);
        entry.setLocalPath(entryLocalPath);
        entry.setS3_file_path("");
        entry.setSubmitted_date(GarvezoUtil.getUnixTime());
        // Marked submitted with manager status "0", not yet reviewed; rating and matching start
        // empty.
        entry.setStatus("1");
        entry.setManager_approve_status("0");
        entry.setShowcase_matching("");
        entry.setShowcase_rating("");
        entry.setIsUploaded("0");
        ArrayList<ShowcaseDataBean> showcaseList = new ArrayList<>();
        showcaseList.add(entry);
        // The insert takes a list, so the single entry is wrapped in one.
        garvezoDatabaseHandler.insertModuleShowcaseSubmissionData(showcaseList);
        // When offline the row simply waits in the table for a later push run.
        if (GarvezoUtil.isOnline(this)) {
            ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
            GarvezoUtil.showToast(this, "Your entry is being uploaded.");
        } else {
            GarvezoUtil.showToast(this, "Your entry is saved in the outbox and will be uploaded when you are online.");
        }
        // Closes in both cases, returning to the screen that opened it.
        finish();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a recording or pick in progress survives recreation of the activity.
        outState.putString("entryFileName", entryFileName);
        outState.putString("entryLocalPath", entryLocalPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Paused rather than released so the preview keeps its position when the user returns.
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's decoder resources once the activity is gone.
        releasePlayer();
    }
}
