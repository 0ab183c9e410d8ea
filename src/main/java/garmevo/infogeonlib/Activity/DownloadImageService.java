package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.MyJobIntentService;

import garmevo.infogeonlib.ImageDownload.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps images for offline use under Garmevo/Files, where the screens look for them:
 * "quizImages" (a list of URLs) are saved as {url.hashCode()}.png, the name the quiz media check
 * uses, and "homeImages" (the home_images JSON list) as {fid}.mp4/.gif/.png by filemime, the
 * names the home carousel reads, which then hears DATA_PROCESS_HOME_IMAGE_RESPONSE. A file already
 * there is not fetched again.
 */
public class DownloadImageService extends MyJobIntentService {

    private static final int JOB_ID = 11;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, DownloadImageService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        File dir = new File(getExternalFilesDir("Garmevo/") + "/Files/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ArrayList<String> quizImages = intent.getStringArrayListExtra("quizImages");
        if (quizImages != null) {
            for (String url : quizImages) {
                if (url != null && !url.isEmpty()) {
                    downloadFile(url, new File(dir, url.hashCode() + ".png"));
                }
            }
        }
        String homeImages = intent.getStringExtra("homeImages");
        if (homeImages != null && !homeImages.isEmpty()) {
            try {
                JSONArray filesArray = new JSONArray(homeImages);
                for (int i = 0; i < filesArray.length(); i++) {
                    JSONObject file = filesArray.getJSONObject(i);
                    String mime = file.getString("filemime");
                    String ext = mime.contains("video") ? ".mp4" : (mime.contains("gif") ? ".gif" : ".png");
                    downloadFile(file.getString("url"), new File(dir, file.getString("fid") + ext));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the home screen's carousel reads the files again
            Intent broadcastIntent = new Intent("garmevo.garvezo.intent.action.DATA_PROCESS_HOME_IMAGE_RESPONSE");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            sendBroadcast(broadcastIntent);
        }
    }

    private void downloadFile(String url, File file) {
        if (file.exists()) {
            return;
        }
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(16500);
            conn.setReadTimeout(16500);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(part)) {
                    Utils.CopyStream(in, out);
                }
                // renamed only when complete, so a broken download never counts as present
                part.renameTo(file);
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
        }
    }
}
