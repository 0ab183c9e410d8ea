package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.MyJobIntentService;

import garmevo.infogeonlib.Util.GarvezoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads one module document (pdf, mp3, mp4, docx, ppt, pptx) for offline use into
 * Garmevo/Files/<fid>.<format>, the path the module screens look for. Progress and the result are
 * broadcast as FILE_SERVICE_DOWNLOAD_RESPONSE with "fid", "dl_progress" (percent), "status" (true
 * while bytes are still arriving) and "message" (set when the attempt ends).
 */
public class ProcessFileDownloadService extends MyJobIntentService {
    private static final String TAG = "ProcessFileDownload";
    /**
     * Documents currently downloading, keyed by doc_file. An entry is added before the download
     * starts and removed on every end path, so the screens treat a half-written file as absent.
     */
    public static HashMap<String, Integer> downloadId = new HashMap<String, Integer>();

    private static final int JOB_ID = 5;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ProcessFileDownloadService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "File download Service Started!");
        String fid = intent.getStringExtra("fid");
        String url = intent.getStringExtra("url");
        String format = intent.getStringExtra("format");
        if (format == null) {
            format = "";
        }
        if (fid == null || url == null || url.isEmpty()) {
            fileDownloadDataReceiver(fid, 0, false, "Document link not found. Document not downloaded.");
            return;
        }
        if (!GarvezoUtil.isOnline(getApplicationContext())) {
            fileDownloadDataReceiver(fid, 0, false, "Please connect to internet and try.");
            return;
        }
        downloadId.put(fid, 1);
        startDownload(fid, url, format);
        Log.d(TAG, "File download Service Stopping!");
    }

    private void startDownload(String fid, String url, String format) {
        File path = new File(getExternalFilesDir("Garmevo/"), "/Files");
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(path, fid + "." + format);
        FileOutputStream fileOutputStream = null;
        InputStream is = null;
        try {
            HttpGet httpget = new HttpGet();
            httpget.setURI(new URI(url.trim()));
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpget);
            int responseCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (responseCode != 200 || entity == null) {
                downloadId.remove(fid);
                fileDownloadDataReceiver(fid, 0, false, "Network error. Document not downloaded.");
                return;
            }
            long lengthOfFile = entity.getContentLength();
            fileOutputStream = new FileOutputStream(file);
            is = entity.getContent();
            byte[] buffer = new byte[4096];
            int count;
            long totalReadBytes = 0;
            int lastProgress = 0;
            while ((count = is.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
                totalReadBytes += count;
                // Without a known length the bar is only shown, not advanced.
                if (lengthOfFile > 0) {
                    int progress = (int) ((totalReadBytes * 100) / lengthOfFile);
                    // One broadcast per percent step keeps the receivers from being flooded.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        fileDownloadDataReceiver(fid, progress, true, "");
                    }
                }
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            is.close();
            downloadId.remove(fid);
            // The end of the attempt: the receivers hide the bar, show the message and redraw the
            // list, whose row now finds the file and offers to delete it.
            fileDownloadDataReceiver(fid, 100, false, "Document downloaded successfully.");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (Exception ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (Exception ignored) {
            }
            // A partial file would pass the screens' exists check, so it is removed.
            if (file.exists()) {
                file.delete();
            }
            downloadId.remove(fid);
            fileDownloadDataReceiver(fid, 0, false, "Network error. Document not downloaded.");
        }
    }

    /**
     * Broadcasts the download progress and result of one document.
     */
    public void fileDownloadDataReceiver(String fid, int progress, boolean status, String message) {
        Intent localIntent = new Intent();
        localIntent.setAction("garmevo.garvezo.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra("fid", fid);
        localIntent.putExtra("dl_progress", progress);
        localIntent.putExtra("status", status);
        localIntent.putExtra("message", message);
        sendBroadcast(localIntent);
    }
}
