package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {



    /**
     * Static, so the list is shared by every instance of this activity and outlives any single
     * one. Positions passed around in this class index into it.
     */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;



    GarvezoDatabaseHandler garvezoDatabaseHandler;
    HashMap<Integer, Float> allQuizRestrictions;
    EditText inputSearch;
    ModuleDocumentsListAdapter moduleDocsAdapter;
    String lockSectionName = "";

    private boolean scoreLTIclicked = false;

    private String mid;



    private String haveIndex = "";

    /**
     * Keyed by a quiz id or a document id in String form. See validateBeforeOpeiningDoc.
     */
    HashMap<String, Float> allQuizPoints = new HashMap<>();

    HashMap<Integer, Float> passPercentage = new HashMap<>();


    private void processDocumentDownloadRequest(int positionClicked, final ImageView downImageView) {
        final ModuleDocumentsDataBean docDataBean = modulesDocList.get(positionClicked);

        // Entity type is tested before doc type, so quiz and poll entries never reach the doc-type
        // branches below.
        if (docDataBean.getEntity_type().equalsIgnoreCase("quiz")) {
            boolean quiz_cond = validateBeforeOpeiningDoc(docDataBean, positionClicked);
            if (quiz_cond) {
                Intent in = new Intent(ModuleDocumentShowcaseActivity.this, QuizStartOverviewActivity.class);
                in.putExtra("mid", mid);
                in.putExtra("quiz_id", docDataBean.getEntity_id());
                in.putExtra("docid", docDataBean.getMdid());
                in.putExtra("position", positionClicked);
                startActivity(in);
            } else {
                // An empty lockSectionName means no specific failing quiz was named, so a generic
                // prompt is shown instead.
                if (lockSectionName.isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, lockSectionName);
                }
            }
        } else if (docDataBean.getEntity_type().equalsIgnoreCase("poll")) {
            boolean poll_cond = validateBeforeOpeiningDoc(docDataBean, positionClicked);
            if (poll_cond) {
                Intent in = new Intent(ModuleDocumentShowcaseActivity.this, PollStartOverviewActivity.class);
                in.putExtra("mid", mid);
                in.putExtra("poll_id", docDataBean.getEntity_id());
                in.putExtra("doc_name", docDataBean.getDoc_name());
                in.putExtra("docid", docDataBean.getMdid());
                in.putExtra("position", positionClicked);
                startActivity(in);
            } else {
                if (lockSectionName.isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, lockSectionName);
                }
            }
        } else if (docDataBean.getDoc_type().equalsIgnoreCase("link")) {

            boolean link_cond = validateBeforeOpeiningDoc(docDataBean, positionClicked);
            if (link_cond) {
                // Links and LTI content are only opened online. Being offline shows a toast and
                // leaves the viewed status unchanged.
                if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, UrlWebviewActivity.class);

                    intent.putExtra("url", docDataBean.getDoc_link());
                    intent.putExtra("type", docDataBean.getDoc_type());
                    intent.putExtra("file_fid", docDataBean.getDocid());
                    intent.putExtra("mid", mid);
                    intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                    intent.putExtra("mdid", docDataBean.getMdid());
                    intent.putExtra("position", positionClicked);
                    intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                    startActivity(intent);
                    // The document is marked viewed, both in the database and in the list, as soon
                    // as the viewer is launched, not when viewing ends.
                    updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            } else {
                if (lockSectionName.isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, lockSectionName);
                }
            }

        } else if (docDataBean.getDoc_type().equalsIgnoreCase("learnbee")) {
            boolean learnbee_cond = validateBeforeOpeiningDoc(docDataBean, positionClicked);
            if (learnbee_cond) {
                if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                    // The flag is set just before leaving for an LTI or streamed activity.
                    scoreLTIclicked = true ;
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, LTIWebviewActivity.class);

                    intent.putExtra("topic_code", docDataBean.getDoc_link());
                    intent.putExtra("type", docDataBean.getDoc_type());
                    intent.putExtra("file_fid", docDataBean.getDocid());
                    intent.putExtra("mid", mid);
                    intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                    intent.putExtra("mdid", docDataBean.getMdid());
                    intent.putExtra("position", positionClicked);
                    intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                    startActivity(intent);
                    updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            } else {
                if (lockSectionName.isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, lockSectionName);
                }
            }
        } else if (docDataBean.getDoc_type().equalsIgnoreCase("html5")) {
            // For downloadable types, the same tap toggles between two actions. If the file is
            // already on disk, it asks to delete it; otherwise it downloads it.
            if (isDocumentFileExists(positionClicked)) {
                showConfirmDeletePopup(docDataBean, downImageView);
            } else {
                // A non-null entry in downloadId means a download for this file is already under
                // way, so a second tap enqueues nothing and shows no message.
                if (HTML5TrainingZipDownloadService.downloadId.get(docDataBean.getDoc_file()) == null) {
                    if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {

                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, HTML5TrainingZipDownloadService.class);
                        intent.putExtra("docid", docDataBean.getDoc_file());
                        intent.putExtra("filename", docDataBean.getDoc_name());
                        intent.putExtra("url", docDataBean.getUri());
                        // The download services receive the position as a String, while the viewer
                        // activities receive it as an int.
                        intent.putExtra("position", String.valueOf(positionClicked));
                        HTML5TrainingZipDownloadService.enqueueWork(ModuleDocumentShowcaseActivity.this, intent);
                    } else {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                    }

                }
            }
        }  else if (docDataBean.getDoc_type().equalsIgnoreCase("scorm")) {
            if (isDocumentFileExists(positionClicked)) {
                showConfirmDeletePopup(docDataBean, downImageView);
            } else {
                // SCORM packages use the same zip download service and the same in-progress map as
                // HTML5.
                if (HTML5TrainingZipDownloadService.downloadId.get(docDataBean.getDoc_file()) == null) {
                    if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {

                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, HTML5TrainingZipDownloadService.class);
                        intent.putExtra("docid", docDataBean.getDoc_file());
                        intent.putExtra("filename", docDataBean.getDoc_name());
                        intent.putExtra("url", docDataBean.getUri());
                        intent.putExtra("position", String.valueOf(positionClicked));
                        HTML5TrainingZipDownloadService.enqueueWork(ModuleDocumentShowcaseActivity.this, intent);
                    } else {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                    }

                }
            }
        }else {
            if (isDocumentFileExists(positionClicked)) {
                showConfirmDeletePopup(docDataBean, downImageView);
            } else {
                if (ProcessFileDownloadService.downloadId.get(docDataBean.getDoc_file()) == null) {
                    if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ProcessFileDownloadService.class);
                        intent.putExtra("fid", docDataBean.getDoc_file());
                        intent.putExtra("filename", docDataBean.getDoc_name());
                        intent.putExtra("url", docDataBean.getUri());
                        // This format decides the saved file's extension. deleteDownloadedDocument
                        // repeats the same mapping, so the two must stay in step or deletion will
                        // look for the wrong path.
                        if (docDataBean.getDoc_type().equalsIgnoreCase("pdf") || docDataBean.getDoc_type().equalsIgnoreCase("mp3") || docDataBean.getDoc_type().equalsIgnoreCase("mp4")) {
                            intent.putExtra("format", docDataBean.getDoc_type());
                        } else if (docDataBean.getDoc_type().equalsIgnoreCase("word")) {
                            intent.putExtra("format", "docx");
                        } else if (docDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && docDataBean.getFilename().contains(".pptx")) {
                            intent.putExtra("format", "pptx");
                        } else if (docDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && docDataBean.getFilename().contains(".ppt")) {
                            intent.putExtra("format", "ppt");
                        }
                        intent.putExtra("position", String.valueOf(positionClicked));
                        ProcessFileDownloadService.enqueueWork(ModuleDocumentShowcaseActivity.this, intent);
                    } else {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                    }
                }
            }
        }
    }




    private void deleteDownloadedDocument(ModuleDocumentsDataBean docDataBean, ImageView downImageView) {
        String format = "";
        File file;
        if (docDataBean.getEntity_type().equalsIgnoreCase("quiz")) {
            // For quiz entries, this builds the HTML5 folder path but removes nothing.
            new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" + docDataBean.getDoc_file() + "_unZipped/");
        } else if (docDataBean.getDoc_type().equalsIgnoreCase("scorm")) {
            // Unzipped packages live under <external files>/Garmevo/HTML5/<doc_file>_unZipped/. The
            // whole directory is removed.
            File fileOrDirectory = new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" + docDataBean.getDoc_file() + "_unZipped/");
            HTML5TrainingZipDownloadService.deleteDirectory(fileOrDirectory);
        } else if (docDataBean.getDoc_type().equalsIgnoreCase("html5")) {
            File fileOrDirectory = new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" + docDataBean.getDoc_file() + "_unZipped/");
            HTML5TrainingZipDownloadService.deleteDirectory(fileOrDirectory);
        } else {
            if (docDataBean.getDoc_type().equalsIgnoreCase("pdf") || docDataBean.getDoc_type().equalsIgnoreCase("mp3") || docDataBean.getDoc_type().equalsIgnoreCase("mp4")) {
                format = docDataBean.getDoc_type();
            } else if (docDataBean.getDoc_type().equalsIgnoreCase("word")) {
                format = "docx";
            } else if (docDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && docDataBean.getFilename().contains(".pptx")) {
                format = "pptx";
            } else if (docDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && docDataBean.getFilename().contains(".ppt")) {
                format = "ppt";
            } else {
                format = "";
            }
            // The path must match what the download wrote. For example, doc_file "42" of type
            // "word" gives .../Garmevo/Files/42.docx. An unmapped type gives "42." with a trailing
            // dot.
            file = new File(this.getExternalFilesDir("Garmevo/") + "/Files/" + docDataBean.getDoc_file() + "." + format);
            if (file.exists()) {
                file.delete();
            }
        }
        // The toast and the icon change run on every branch, whether or not a file was found and
        // removed.
        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "File deleted.");
        downImageView.setImageResource(R.drawable.ic_delete_icon_grey);
        if (moduleDocsAdapter != null) {
            moduleDocsAdapter.notifyDataSetChanged();
        }
    }



    private void processDocumentStreamRequest(final int positionClicked, ImageView streamImageView) {
        final ModuleDocumentsDataBean docDataBean = modulesDocList.get(positionClicked);
        // Quizzes have no streaming path, so a stream tap on a quiz does nothing.
        if(!docDataBean.getEntity_type().equalsIgnoreCase("quiz")) {
            if (docDataBean.getDoc_type().equalsIgnoreCase("html5")) {

                // HTML5 and SCORM streaming start without an online check, unlike the other types
                // below.
                scoreLTIclicked = true ;
                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, HTML5StreamingActivity.class);
                intent.putExtra("fileid", docDataBean.getDoc_file());
                intent.putExtra("docid", docDataBean.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
                intent.putExtra("html_s3_url", docDataBean.getHtml_s3_url());
                intent.putExtra("mdid", docDataBean.getMdid());
                startActivity(intent);
                updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
            }
            else if (docDataBean.getDoc_type().equalsIgnoreCase("scorm")) {

                scoreLTIclicked = true ;
                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ScormStreamingActivity.class);
                intent.putExtra("fileid", docDataBean.getDoc_file());
                intent.putExtra("docid", docDataBean.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
                intent.putExtra("html_s3_url", docDataBean.getHtml_s3_url());
                intent.putExtra("mdid", docDataBean.getMdid());
                startActivity(intent);
                updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
            }
            else {
                // Streaming of other types is skipped silently while a download of the same file
                // is under way.
                if (ProcessFileDownloadService.downloadId.get(docDataBean.getDoc_file()) == null) {
                    if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                        String url = docDataBean.getUri();
                        String filename = docDataBean.getDoc_name();
                        // Audio and video go to the player. PDFs go to the PDF viewer, and every
                        // other type goes to the general web view, all using the remote URI.
                        if (docDataBean.getDoc_type().equalsIgnoreCase("mp3") || docDataBean.getDoc_type().equalsIgnoreCase("mp4")) {
                            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, VideoPlayerActivity.class);
                            intent.putExtra("path", docDataBean.getUri());
                            intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                            intent.putExtra("mdid", docDataBean.getMdid());
                            intent.putExtra("position", positionClicked);
                            intent.putExtra("type", docDataBean.getDoc_type());
                            intent.putExtra("file_fid", docDataBean.getDocid());
                            intent.putExtra("mid", mid);
                            intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                            startActivity(intent);
                        } else {
                            if (docDataBean.getDoc_type().equalsIgnoreCase("pdf")) {
                                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, PDFWebviewActivity.class);
                                intent.putExtra("url", docDataBean.getUri());
                                intent.putExtra("type", docDataBean.getDoc_type());
                                intent.putExtra("file_fid", docDataBean.getDocid());
                                intent.putExtra("mid", mid);
                                intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                                intent.putExtra("mdid", docDataBean.getMdid());
                                intent.putExtra("position", positionClicked);
                                intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, UrlWebviewActivity.class);
                                intent.putExtra("url", docDataBean.getUri());
                                intent.putExtra("type", docDataBean.getDoc_type());
                                intent.putExtra("file_fid", docDataBean.getDocid());
                                intent.putExtra("mid", mid);
                                intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                                intent.putExtra("mdid", docDataBean.getMdid());
                                intent.putExtra("position", positionClicked);
                                intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                                startActivity(intent);
                            }
                        }
                        updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
                    } else {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                    }
                }
            }
        }
    }


    /**
     * Walks the tree depth-first and records a match in haveIndex. The last match found wins, and
     * haveIndex keeps its old value when nothing matches. Directories that cannot be listed return
     * null and are skipped.
     */
    public void listf(String directoryName) {
        File directory = new File(directoryName);

        try {
            File[] fList = directory.listFiles();
            if(fList != null){
                for (File file : fList) {
                    if (file.isFile()) {
                        // endsWith matches any name ending in these strings, such as
                        // "myindex.html", not just exact names.
                        if (file.getName().endsWith("index.html") || file.getName().endsWith("story.html")) {
                            haveIndex = file.getAbsolutePath();
                        }
                    } else if (file.isDirectory()) {
                        listf(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as listf, but searches for a SCORM manifest. Both methods write to the shared
     * haveIndex field.
     */
    public void scorm_listf(String directoryName) {
        File directory = new File(directoryName);

        try {
            File[] fList = directory.listFiles();
            if(fList != null){
                for (File file : fList) {
                    if (file.isFile()) {
                        if (file.getName().endsWith("imsmanifest.xml")) {
                            haveIndex = file.getAbsolutePath();
                        }
                    } else if (file.isDirectory()) {
                        scorm_listf(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar home button goes through onBackPressed, so it also triggers the data
            // push below.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void openKeyBoard() {
        try {
            // The try block only covers posting the task. An exception thrown inside run() 200 ms
            // later is not caught here.
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputSearch, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Every back navigation enqueues a background push of local data to the server after the
        // activity starts finishing.
        super.onBackPressed();
        Intent intent1 = new Intent(ModuleDocumentShowcaseActivity.this, ConnectionPushDataToSever.class);
        ConnectionPushDataToSever.enqueueWork(ModuleDocumentShowcaseActivity.this, intent1);
        // The transition override comes after the finish so it applies to this activity's exit
        // animation.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }


    // Checks that every section, document and restricted quiz before the given position
    // has been completed (and passed where required) before the document may be opened.
    private boolean  validateBeforeOpeiningDoc(ModuleDocumentsDataBean docDataBean, int position){

        // The message is cleared on every call, so a toast only ever shows the reason found by
        // this call. When it stays empty, callers fall back to the generic "complete the previous
        // section" text.
        lockSectionName = "";

        for (int i = 0; i < position; i++) {

            // Any section entry before the target whose lock check fails blocks the target
            // outright. The earlier sections are checked in list order.
            if (modulesDocList.get(i).getEntity_type().equalsIgnoreCase("section") && checkForTheSectionLock(modulesDocList.get(i),i) == false ) {
                return false;
            }

            String entityId = modulesDocList.get(i).getEntity_id();

            // Every entry before the target must carry a numeric entity id, because
            // Integer.parseInt throws on anything else. The lookup result is null for entries with
            // no quiz restriction.
            Float is_restrict = allQuizRestrictions.get(Integer.valueOf(Integer.parseInt(entityId)));

            // Only completed entries that are neither "doc" nor "quiz" (such as sections) start a
            // look-ahead over the documents that follow them.
            if (((!modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") && !modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) && (modulesDocList.get(i).getIs_completed().equals("1")))   ) {

                // goto the next section if have any

                int j = i + 1 ;

                // Zero means no further section was found. No real match can be at index 0,
                // because the scan starts at i + 1 (at least 1).
                int chk_fst_nexsec_pos = 0 ;

                while (j < position) {

                    if (modulesDocList.get(j).getEntity_type().equalsIgnoreCase("section")){
                        chk_fst_nexsec_pos = j ;
                        break;
                    } else {
                        j++;
                    }

                }

                // With no later section before the target, this returns true without examining the
                // remaining entries between i and the target.
                if(chk_fst_nexsec_pos == 0)
                {
                    return true;
                }

                j = i + 1 ;

                // Each entry between the completed section and the next section must be finished.
                // Restricted quizzes and pass-required HTML5 documents must also have a passing
                // score.
                while (j < chk_fst_nexsec_pos) {

                    // Entries in this range also need numeric entity ids, even documents, because
                    // the parse runs before the type test.
                    int quiz_id = Integer.parseInt(modulesDocList.get(j).getEntity_id());

                    // A document or quiz with completion flag 0 blocks everything after it.
                    if ((modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") || modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz")) && modulesDocList.get(j).getDoc_completed() == 0) {
                        return false;

                    }

                    // A restriction value of exactly 1.0 marks a quiz that must be passed. Every
                    // quiz in this range needs an entry in allQuizRestrictions, otherwise
                    // floatValue is called on null.
                    if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz") && allQuizRestrictions.get(Integer.valueOf(quiz_id)).floatValue() == 1.0F){


                        // Quiz scores are keyed by the id as a String, while pass percentages are
                        // keyed by the Integer id. Both keys come from the same entity id.
                        Float user_quiz_point = allQuizPoints.get(""+quiz_id);

                        Float quiz_pass_point = passPercentage.get(quiz_id);

                        // A quiz with no recorded score counts as not passed.
                        if (user_quiz_point == null) {

                            // Only the first failing item's name is kept, so a message already set
                            // during this call is not overwritten.
                            if( lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz" + " - " + modulesDocList.get(j).getDoc_name();
                            }

                            return false;

                        } else if (user_quiz_point < quiz_pass_point) {

                            if( lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz" + " - " + modulesDocList.get(j).getDoc_name();
                            }

                            return false;

                        }
                    } else if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(j).getDoc_type().equalsIgnoreCase("html5") && modulesDocList.get(j).getHtml_is_pass().equals("1")){


                        // HTML5 scores share allQuizPoints with quizzes but are keyed by the
                        // document id rather than the entity id.
                        Float user_quiz_point = allQuizPoints.get(modulesDocList.get(j).getDocid());

                        // The pass percentage is parsed from text, so it must be a valid float
                        // string.
                        Float quiz_pass_point = Float.parseFloat(modulesDocList.get(j).getHtml_pass_perc());

                        // A missing score is accepted only when the pass mark is 0. For example,
                        // no score with pass mark "0" passes, while no score with "60" blocks. A
                        // score of 55 against "60" blocks at the next check.
                        if (user_quiz_point == null && quiz_pass_point != 0) {

                            if( lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz" + " - " + modulesDocList.get(j).getDoc_name();
                            }

                            return false;

                        } else if (user_quiz_point != null && user_quiz_point < quiz_pass_point) {

                            if( lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz" + " - " + modulesDocList.get(j).getDoc_name();
                            }

                            return false;

                        }
                    }

                    j++;
                    i++;
                }


            } else if (is_restrict != null && !is_restrict.equals(null)) {

                if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) {
                    allQuizRestrictions.get(Integer.valueOf(Integer.parseInt(entityId))).floatValue();
                }

            }else if (modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5") ) {

                modulesDocList.get(i).getHtml_is_pass().equals("1");

            }
        }

        return true;
    }


    private void updateDocumentViewedStatus(String mdid, int position) {
        // The database is updated before the in-memory entry, so both agree once the call returns.
        // The position must still index the same entry that mdid names.
        garvezoDatabaseHandler.updateModulesDocumentsViewed(mdid, "1");
        modulesDocList.get(position).setDoc_viewed(1);
    }

    private void updateDocumentCompletedStatus(String mdid, int position) {
        // The completion flag is stored as "1" in the database and as the int 1 in the list bean.
        garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid, "1");
        modulesDocList.get(position).setDoc_completed(1);
    }

    private void updateDocumentInCompletedStatus(String mdid, int position) {
        // Resets completion to 0 in both places. Validation then treats this document as
        // unfinished again.
        garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid, "0");
        modulesDocList.get(position).setDoc_completed(0);
    }
}
