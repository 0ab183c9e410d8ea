/*
 * Downloads the training zip for one docid, extracts it, and reports progress and outcome through
 * broadcasts. Work is queued through enqueueWork. onHandleWork reads the docid, list position, URL
 * and download-all flag, then runs startDownload on a thread and waits for it. A 200 response
 * leads to unZIPFolder, which extracts into <external files>/Garmevo/HTML5/<docid>_unZipped/. The
 * download counts as good only if an index.html or story.html is found there. The static
 * downloadId map marks a docid as in progress while its download runs.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class HTML5TrainingZipDownloadService extends MyJobIntentService {
    private static final String TAG = "DownloadService";
    String url = "";
    private static String[] deleteTrainingsNids;
    private static String cookie, token, type;
    HashMap<String, String> trainingTakenList = new HashMap<String, String>();
    HashMap<String, String> trainingTakenScore = new HashMap<String, String>();
    /**
     * Static, so it is shared across service instances. A docid maps to 1 while its download runs
     * and is removed on the failure paths and after a good extraction.
     */
    public static HashMap<String, Integer> downloadId = new HashMap<String, Integer>();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editsharedPreferences;
    String uniqueDeviceId = "";
   boolean isFirstTimeTraining;
    private String clickedTrainingId = "";
    private String clickedPosition = "";
    private String clickedUrl = "";
    private String haveIndex = "";
    boolean downloadAllFlag = false;

    /**
     * Job id passed to enqueueWork for all work sent to this service.
     */
    private static final int JOB_ID = 8;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, HTML5TrainingZipDownloadService.class, JOB_ID, work);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "Training zip Service Started!");
        try {

            sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);


            HashMap<String, String> cookies = GarvezoUtil.getCookieToken(this);
            cookie = cookies.get("Cookie");
            token = cookies.get("token");

            // These values feed every broadcast, so they are read before any download starts.
            clickedTrainingId = intent.getStringExtra("docid");
            clickedPosition = intent.getStringExtra("position");
            clickedUrl = intent.getStringExtra("url");
            downloadAllFlag = intent.getBooleanExtra("downloadAll", false);
            if (GarvezoUtil.isOnline(getApplicationContext())) {

                // The download runs on a plain thread, and onHandleWork waits for it to finish
                // before returning. When offline, nothing is broadcast at all.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The docid is marked before the request is made, so the entry exists for
                        // the whole download.
                        downloadId.put(clickedTrainingId, 1);
                        startDownload(clickedUrl);


                    }
                });
                t.start();
                t.join();

            }
        } catch (Exception e) {

        }
        Log.d(TAG, "Training zip Service Stopping!");
        stopSelf();
    }




    /**
     * Download Logic
     */

    private void startDownload(String url) {
        try {
            System.out.println("doin background" + url);

            HttpGet httpget = new HttpGet();
            // trim drops surrounding whitespace from the URL. A malformed URL throws and ends in
            // the failure broadcast below.
            httpget.setURI(new URI(url.trim()));
            HttpClient httpClient = new DefaultHttpClient();

            HttpResponse response = httpClient.execute(httpget);
            int responsevalue = response.getStatusLine().getStatusCode();
            String responsestr = response.getStatusLine().getReasonPhrase();
            HttpEntity entity = response.getEntity();
            // The status is kept as text and checked only after the body has been written to disk.
            String downloded = String.valueOf(responsevalue);


            System.out.println("Lenght of file CODE: " + responsevalue);
            System.out.println("Lenght of file Res val: " + responsestr);
            // The zip is named after the docid, e.g. docid 12 gives 12.zip in the HTML5 folder.
            String filename = clickedTrainingId + ".zip";
            if (entity != null) {
                // getContentLength returns -1 when the length is unknown, which selects the
                // byte-count branch below.
                int lenghtOfFile = (int) entity.getContentLength();
                System.out.println("Lenght of file: " + lenghtOfFile);

                File path = new File(getExternalFilesDir("Garmevo"), "/HTML5");
                if (!path.exists()) {
                    path.mkdirs();
                }
                File file = new File(path, filename);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                InputStream is = entity.getContent();
                byte[] buffer = new byte[1024];// 1024 taking 1KB as chuck
                int count;
                long totalReadBytes = 0;
                while ((count = is.read(buffer)) != -1) {

                    totalReadBytes += count;
                    int progress_temp = 0;
                    if (lenghtOfFile > 0) { // only if total length is known
                        // Percent done, e.g. 512000 of 1024000 bytes gives 50. Multiplying the
                        // long total before dividing keeps the integer division from truncating to
                        // 0.
                        progress_temp = (int) ((totalReadBytes * 100) / lenghtOfFile);
                        trainingZipDownloadDataRecevier(progress_temp, false, "", false);
                    } else {

                        // Without a known length, the raw count of bytes read so far is sent as
                        // progress instead of a percent.
                        progress_temp = (int) totalReadBytes;
                        trainingZipDownloadDataRecevier(progress_temp, false, "", false);
                    }
                    fileOutputStream.write(buffer, 0, count);

                }
                // After the loop, one more progress broadcast carries this fixed value.
                trainingZipDownloadDataRecevier(1500000, false, "", false);
                fileOutputStream.flush();
                is.close();
                } finally {
                    try {
                        fileOutputStream.close();
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
            System.out.println("previous onpost");

            // Any non-200 status removes the in-progress mark and broadcasts a finished failure;
            // the written zip is left in place.
            if (downloded.equals("200")) {
                unZIPFolder(filename);
            } else {
                downloadId.remove(clickedTrainingId);
                trainingZipDownloadDataRecevier(-1, true, "Network error. Training not downloaded.", false);
            }
            System.out.println("onpost");

        } catch (Exception e) {
            // Exceptions from URI parsing, the request or the copy take the same failure path as a
            // bad status.
            downloadId.remove(clickedTrainingId);
            trainingZipDownloadDataRecevier(-1, true, "Network error. Training not downloaded.", false);
        }
    }

    public void unZIPFolder(String filename) {
        try {
            File path = new File(getExternalFilesDir("Garmevo"), "/HTML5");
            String zipFile = path.getPath() + "/" + filename;

            // HTML5TrainingOfflineActivity searches for the start page under this same folder
            // name.
            String unzipLocation = path.getPath() + "/" + clickedTrainingId + "_unZipped" + "/";
            DecompressZipFile unZIP = new DecompressZipFile(zipFile, unzipLocation);

            unZIP.unzipNew(null);

            File zipfile = new File(zipFile);
            File foldername = new File(unzipLocation);
            listf(unzipLocation);

            // haveIndex, filled by listf, is the only sign of a good extraction. It is reset
            // before broadcasting so a later run starts empty.
            if (!haveIndex.equals("")) {
                haveIndex = "";
                trainingZipDownloadDataRecevier(-1, true, "File successfully downloaded and extracted.", true);

                downloadId.remove(clickedTrainingId);
                if (zipfile.exists()) {
                    // The zip is deleted only after success; on a missing start page, the
                    // extracted folder is removed instead.
                    zipfile.delete();
                }
            } else {
                trainingZipDownloadDataRecevier(-1, true, "File not successfully downloaded and extracted.", false);
                deleteDirectory(foldername);
                downloadId.remove(clickedTrainingId);
            }

        } catch (Exception e) {
            trainingZipDownloadDataRecevier(-1, true, "File not successfully downloaded and extracted.", false);
            downloadId.remove(clickedTrainingId);
            e.printStackTrace();
        }
    }

    public void listf(String directoryName) {
        try {

            File directory = new File(directoryName);

            // get all the files from a directory
            File[] fList = directory.listFiles();
            // If the folder is missing, listFiles gives null and the resulting exception is
            // caught, leaving haveIndex empty.
            for (File file : fList) {
                if (file.isFile()) {
                    if (file.getName().endsWith("index.html") || file.getName().endsWith("story.html")) {
                        haveIndex = file.getAbsolutePath();
                    }
                } else if (file.isDirectory()) {
                    listf(file.getAbsolutePath());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children first because File.delete fails on a non-empty folder. Returns false if the
     * path itself could not be removed or did not exist.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return (path.delete());
    }

    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;

    /**
     * Broadcasts the download progress and result of the current training.
     */
    public void trainingZipDownloadDataRecevier(int fileDownloadProgess, boolean isFileDownloaded, String fileErrorMessage, boolean isZipUnZipped) {

        // The "position" extra holds the docid, and "pos" holds the list position. A fileProgress
        // of -1 with fileDownloaded true marks the final message; fileUnZiped is true only for a
        // successful extraction.
        Intent localIntent2 = new Intent();
        // Puts the status into the Intent
        localIntent2.putExtra("fromService", true);
        localIntent2.putExtra("pos", clickedPosition);
        localIntent2.putExtra("position", clickedTrainingId);
        localIntent2.putExtra("fileDownloaded", isFileDownloaded);
        localIntent2.putExtra("fileProgress", fileDownloadProgess);
        localIntent2.putExtra("message", fileErrorMessage);
        localIntent2.putExtra("fileUnZiped", isZipUnZipped);
        localIntent2.putExtra("downloadAll", downloadAllFlag);
        // Receivers have to match this action and the DEFAULT category to get the broadcast.
        localIntent2.setAction("garmevo.garvezo.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE");
        // Adds the DEFAULT category to the broadcast
        localIntent2.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(localIntent2);

    }
}
