package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.StopWatch;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists a module's documents and opens a tapped item in the matching in-app screen or external
 * app. The choice depends on entity type, document type and download flag.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    private String mid;
    /**
     * Static and shared with the launched screens. Each launch passes a "position" that must index
     * into this list.
     */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;


    Dialog dialog;

    StopWatch sw;
    long minimunTime = 0;
    String lockSectionName = "";
    String minTime = "";
    String startTime = "0", mdid, file_fid, filetype;
    int docPosition = -1;
    boolean otherApp = false;
    private boolean scoreLTIclicked = false;

    private String haveIndex="";

    boolean moduleDialogIsShown = false;

    public void showWebinarRegisterationDialog(String moduleId, String webinarId){

        try {

            // This local dialog hides the field, so this dialog is never stored in the field and
            // showModuleBadgeDialog's dialog there is left alone.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.webinar_registeration_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);

            dialog.show();

            CustomFontTextView yesTv = dialog.findViewById(R.id.yesTv);
            CustomFontTextView noTv = dialog.findViewById(R.id.noTv);

            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The registration upload starts before the dialog closes, so a tap on yes
                    // always sends the data.
                    uploadWebinarRegisterationDataToServer(moduleId, webinarId);
                    dialog.dismiss();
                }
            });

            noTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog is kept in the field. Any exception is only printed, so a failure shows nothing.
     */
    public void showModuleBadgeDialog(String badge_title, String module_title, String image_url) {

        try{

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.module_badge_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);

            dialog.show();
            // Set only after show() returns. If building or showing the dialog throws first, the
            // flag stays false.
            moduleDialogIsShown = true;
            CustomFontTextView welcomecreatedOn = (CustomFontTextView) dialog.findViewById(R.id.welcome_created_on_tv);
            CustomFontTextView badgeTitleTV = (CustomFontTextView) dialog.findViewById(R.id.welcome_badge_title_tv);
            CustomFontTextView moduleTitle = (CustomFontTextView) dialog.findViewById(R.id.module_name_tv);
            ImageView badgeImage = (ImageView) dialog.findViewById(R.id.welcome_badge_image_iv);
            // Unix time in seconds is scaled to milliseconds before formatting, e.g. 1,000 s
            // becomes 1,000,000 ms.
            welcomecreatedOn.setText(getFormattedDate(Long.parseLong(GarvezoUtil.getUnixTime())*1000));
            badgeTitleTV.setText(badge_title);
            moduleTitle.setText(module_title);
            Glide.with(this).load(image_url).into(badgeImage);

        }
        catch(Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Checks run in a fixed order: lock validation, quiz and poll by entity type, link and
     * learnbee by document type, then the download flag. Flag "0" always streams. Flag "1" opens
     * the saved file if present and streams otherwise. Any other flag value does nothing.
     */
    private void onRecycleItemClick(final ModuleDocumentsDataBean docdata, final int docPosition, ImageView imageView) {

        String allow_download_flag;
        String doc_file_fid;
        otherApp = false;
        allow_download_flag = docdata.getAllow_download_flag();

        if (!validateBeforeOpeiningDoc(docdata, docPosition)) {

            // An empty lockSectionName falls back to the generic message. Otherwise its text is
            // shown as the toast.
            if (lockSectionName.isEmpty()) {
                GarvezoUtil.showToast(this, "Please complete the previous section.");
            } else {
                GarvezoUtil.showToast(this, lockSectionName);
            }


        } else if (docdata.getEntity_type().equalsIgnoreCase("quiz")) {

            if (validateBeforeOpeiningDoc(docdata, docPosition)) {

                Intent quizIntent = new Intent(this, QuizStartOverviewActivity.class);
                quizIntent.putExtra("mid", mid);
                quizIntent.putExtra("quiz_id", docdata.getEntity_id());
                quizIntent.putExtra("docid", docdata.getMdid());
                quizIntent.putExtra("position", docPosition);
                startActivity(quizIntent);
            }

        } else if (docdata.getEntity_type().equalsIgnoreCase("poll")) {

            Intent pollIntent = new Intent(this, PollStartOverviewActivity.class);
            pollIntent.putExtra("mid", mid);
            pollIntent.putExtra("poll_id", docdata.getEntity_id());
            pollIntent.putExtra("doc_name", docdata.getDoc_name());
            pollIntent.putExtra("docid", docdata.getMdid());
            pollIntent.putExtra("position", docPosition);
            startActivity(pollIntent);
        } else if (docdata.getDoc_type().equalsIgnoreCase("link")) {

            // Links and learnbee items need a connection. Offline, only a toast is shown and the
            // viewed status is not updated.
            if (GarvezoUtil.isOnline(this)) {

                Intent intent = new Intent(this, UrlLinkWebviewActivity.class);
                intent.putExtra("url", docdata.getDoc_link());
                intent.putExtra("type", docdata.getDoc_type());
                intent.putExtra("file_fid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("viewingTime", docdata.getMin_doc_time());
                intent.putExtra("mdid", docdata.getMdid());
                intent.putExtra("position", docPosition);
                // Completion is read from the shared list at docPosition, not from docdata.
                intent.putExtra("is_completed", modulesDocList.get(docPosition).getDoc_completed());
                startActivity(intent);

                updateDocumentViewedStatus(docdata.getMdid(), docPosition);
            } else {
                GarvezoUtil.showToast(this, "Please connect to internet and try.");
            }
        }else if(docdata.getDoc_type().equalsIgnoreCase("learnbee")){

            if (GarvezoUtil.isOnline(this)) {
                scoreLTIclicked =true;
                Intent intent = new Intent(this, LTIWebviewActivity.class);
                intent.putExtra("topic_code", docdata.getDoc_link());
                intent.putExtra("type", docdata.getDoc_type());
                intent.putExtra("file_fid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("viewingTime", docdata.getMin_doc_time());
                intent.putExtra("mdid", docdata.getMdid());
                intent.putExtra("position", docPosition);
                intent.putExtra("is_completed", modulesDocList.get(docPosition).getDoc_completed());
                startActivity(intent);

                updateDocumentViewedStatus(docdata.getMdid(), docPosition);
            } else {
                GarvezoUtil.showToast(this, "Please connect to internet and try.");
            }

        }
        else if (allow_download_flag.equals("0")) {

            processDocumentStreamRequest(docPosition, imageView);
        } else if (allow_download_flag.equals("1")) {

            if (!isDocumentFileExists(docPosition)) {

                processDocumentStreamRequest(docPosition, imageView);
            } else if (!docdata.getDoc_type().equalsIgnoreCase("html5") && !docdata.getDoc_type().equalsIgnoreCase("scorm")) {

                // extension the downloaded file was saved with
                String fileExtension = "";
                // This mapping must match isDocumentFileExists or an existing file will not be
                // found. ".pptx" is tested before ".ppt" because "deck.pptx" contains both. Any
                // other type leaves the extension empty, so doc_file "12" gives "12.".
                if (docdata.getDoc_type().equalsIgnoreCase("pdf") ||
                        docdata.getDoc_type().equalsIgnoreCase("mp3") ||
                        docdata.getDoc_type().equalsIgnoreCase("mp4")) {
                    fileExtension = docdata.getDoc_type();
                } else if (docdata.getDoc_type().equalsIgnoreCase("word")) {
                    fileExtension = "docx";

                } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".pptx")) {
                    fileExtension = "pptx";
                } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".ppt")) {
                    fileExtension = "ppt";
                }

                doc_file_fid = docdata.getDoc_file();

                // Same folder that isDocumentFileExists checks, e.g. doc_file "12" of type pdf
                // resolves to ".../Files/12.pdf".
                File dir = new File(this.getExternalFilesDir("Garmevo/") + "/Files/");

                File doc = new File(dir.getPath() + "/" + doc_file_fid + "." + fileExtension);

                try {
                    System.out.println("doc>>" + doc.getPath());
                    System.out.println("doc type>>" + docdata.getDoc_type());
                    if (docdata.getDoc_type().equalsIgnoreCase("mp3") || docdata.getDoc_type().equalsIgnoreCase("mp4")) {
                        Intent intent = new Intent(this, VideoPlayerActivity.class);
                        intent.putExtra("path", doc.getPath());
                        intent.putExtra("viewingTime", docdata.getMin_doc_time());
                        intent.putExtra("mdid", docdata.getMdid());
                        intent.putExtra("mid", mid);
                        intent.putExtra("position", docPosition);
                        intent.putExtra("type", docdata.getDoc_type());
                        intent.putExtra("file_fid", docdata.getDocid());
                        intent.putExtra("is_completed", modulesDocList.get(docPosition).getDoc_completed());
                        startActivity(intent);
                    } else if (docdata.getDoc_type().equalsIgnoreCase("pdf")) {
                        Intent intent = new Intent(this, PDFWebviewActivity.class);
                        intent.putExtra("url", doc.getPath());
                        intent.putExtra("type", docdata.getDoc_type());
                        intent.putExtra("file_fid", docdata.getDocid());
                        intent.putExtra("mid", mid);
                        intent.putExtra("viewingTime", docdata.getMin_doc_time());
                        intent.putExtra("mdid", docdata.getMdid());
                        intent.putExtra("position", docPosition);
                        intent.putExtra("is_completed", modulesDocList.get(docPosition).getDoc_completed());
                        startActivity(intent);
                    } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint")) {
                        // otherApp marks an external viewer, and startTime is in whole seconds.
                        // The stopwatch is started only for powerpoint and word, not for the
                        // generic branch.
                        otherApp = true;
                        startTime = String.valueOf(System.currentTimeMillis() / 1000);

                        filetype = docdata.getDoc_type();
                        file_fid = docdata.getDocid();
                        sw.start();
                        System.out.println("ppt statrted");
                        System.out.println("ppt diff time" + sw.getTimeDifference());

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(doc), "application/vnd.ms-powerpoint");
                        // Needed for an external viewer launched this way to start in its own
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (docdata.getDoc_type().equalsIgnoreCase("word")) {
                        otherApp = true;
                        startTime = String.valueOf(System.currentTimeMillis() / 1000);

                        filetype = docdata.getDoc_type();
                        file_fid = docdata.getDocid();

                        sw.start();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(doc), "application/msword");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        otherApp = true;
                        startTime = String.valueOf(System.currentTimeMillis() / 1000);

                        filetype = docdata.getDoc_type();
                        file_fid = docdata.getDocid();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(doc).toString());
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                        if (extension.equalsIgnoreCase("") || mimeType == null) {
                            intent.setDataAndType(Uri.fromFile(doc), "text/*");
                        } else {
                            intent.setDataAndType(Uri.fromFile(doc), mimeType);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    // These run only if the launch above did not throw. On failure the viewed
                    // status, mdid and this.docPosition stay unchanged.
                    updateDocumentViewedStatus(docdata.getMdid(), docPosition);
                    mdid = docdata.getMdid();
                    this.docPosition = docPosition;

                    // The minimum-time notice is shown only for external viewers, for documents
                    // not yet completed, and when min_doc_time is neither empty nor "0".
                    if (otherApp) {
                        if (modulesDocList.get(docPosition).getDoc_completed() != 1) {
                            if (!docdata.getMin_doc_time().isEmpty() && !docdata.getMin_doc_time().equals("0")) {

                                minTime = GarvezoUtil.getDocumentViewingTime(Long.parseLong(docdata.getMin_doc_time()));
                                String actualMessage = "This document requires a minimum viewing time of " + minTime + ". Make sure you have uninterpreted viewing time.";
                                // minimunTime is set only when the formatted time is non-empty.
                                // Otherwise it keeps its earlier value.
                                if (!minTime.equals("")) {
                                    minimunTime = Long.parseLong(docdata.getMin_doc_time());
                                    GarvezoUtil.showCustomLongToast(this,actualMessage,"Viewing Time");
                                }
                            }
                        }
                    }
                } catch(Exception e){
                    // Every exception in this block, not just a missing viewer app, ends in this
                    // same toast.
                    e.printStackTrace();
                    GarvezoUtil.showToast(this, "No apps can perform this action.");
                }


            } else if (docdata.getDoc_type().equalsIgnoreCase("html5")) {

                // html5 passes no "mdid" or "position", so this screen gets no list index.
                Intent intent = new Intent(this, HTML5TrainingOfflineActivity.class);
                intent.putExtra("fileid", docdata.getDoc_file());
                intent.putExtra("docid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
                startActivity(intent);
                updateDocumentViewedStatus(docdata.getMdid(), docPosition);
            } else if(docdata.getDoc_type().equalsIgnoreCase("scorm")){

                Intent intent = new Intent(this, ScormOfflineActivity.class);
                intent.putExtra("fileid", docdata.getDoc_file());
                intent.putExtra("docid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
                intent.putExtra("html_s3_url", docdata.getHtml_s3_url());
                intent.putExtra("mdid", docdata.getMdid());
                intent.putExtra("position", docPosition);
                startActivity(intent);
                updateDocumentViewedStatus(docdata.getMdid(), docPosition);
            }
        }

    }

    /**
     * True only when the saved content for this list position can be opened offline.
     */
    private boolean isDocumentFileExists(int position) {
        String fileName = "";
        boolean exists = false;

        ModuleDocumentsDataBean docdata = modulesDocList.get(position);
        // A scorm or html5 item counts only when it is absent from the zip download map. Then the
        // unzipped folder must exist and the scan must set haveIndex.
        if(docdata.getDoc_type().equalsIgnoreCase("scorm") && HTML5TrainingZipDownloadService.downloadId.get(docdata.getDoc_file()) == null) {
            // Cleared first so a result left from an earlier call cannot count for this item.
            haveIndex="";
            File cw = new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" +
                    docdata.getDoc_file() + "_unZipped/");
            scorm_listf(cw.getPath());
            return cw.exists() && !haveIndex.isEmpty();
        }else
        if(docdata.getDoc_type().equalsIgnoreCase("html5") && HTML5TrainingZipDownloadService.downloadId.get(docdata.getDoc_file()) == null){

            haveIndex="";
            File cw = new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" +
                    docdata.getDoc_file() + "_unZipped/");
            listf(cw.getPath());
            return cw.exists() && !haveIndex.isEmpty();
        }else {
            if (docdata.getDoc_type().equalsIgnoreCase("pdf") ||
                    docdata.getDoc_type().equalsIgnoreCase("mp3") ||
                    docdata.getDoc_type().equalsIgnoreCase("mp4")) {
                fileName = docdata.getDoc_type();
            } else if (docdata.getDoc_type().equalsIgnoreCase("word")) {
                fileName = "docx";

            } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".pptx")) {
                fileName = "pptx";
            } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".ppt")) {
                fileName = "ppt";
            }

            // Must match the path built in onRecycleItemClick, including the same extension
            // mapping.
            File cw = new File(this.getExternalFilesDir("Garmevo/") + "/Files/" +
                    docdata.getDoc_file() + "." + fileName);
            if (!cw.exists())
                return false;

            // a file that is still being downloaded does not count as present
            if (ProcessFileDownloadService.downloadId.get(modulesDocList.get(position).getDoc_file()) == null) {
                exists = cw.exists() ? true : false;
            } else {
                exists = false;
            }
        }

        return exists;
    }
}
