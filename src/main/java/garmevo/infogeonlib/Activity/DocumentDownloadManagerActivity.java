/*
 * Builds the list of module documents whose files are fully on disk by walking every module and
 * its documents from the local database, then shows each document with its module name. The list
 * is rebuilt in onResume and after each delete. Each entry keeps its module's whole document list
 * and its index in that list, and openDocument hands these to the viewer activities. Tapping a row
 * opens the document, and the delete icon asks for confirmation before it removes the file or
 * unzipped folder.
 */
package garmevo.infogeonlib.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The drawer's download manager: every module document kept for offline use (the same files
 * ModuleDocumentShowcaseActivity downloads under Garmevo/Files and Garmevo/HTML5). A tap opens
 * the document from its file as the module screen does; the bin deletes the download.
 */
public class DocumentDownloadManagerActivity extends AppCompatActivity {

    ListView downloadListView;
    TextView noDownloadsTv;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Holds the rows in display order; the adapter wraps this same list, so list view position i
     * is entry i here.
     */
    ArrayList<DownloadedDocument> downloadedDocuments = new ArrayList<>();

    /** A downloaded document with its module's document list and its place in that list. */
    static class DownloadedDocument {
        ModuleDocumentsDataBean document;
        ArrayList<ModuleDocumentsDataBean> moduleDocuments;
        /**
         * Index of the document inside moduleDocuments, sent to the viewers as the position extra.
         */
        int position;
        String moduleName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_download_manager);
        setTitle(R.string.download_manager_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        downloadListView = (ListView) findViewById(R.id.downloadListView);
        noDownloadsTv = (TextView) findViewById(R.id.noDownloadsTv);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into downloadedDocuments because the adapter shows
                // that list unchanged.
                openDocument(downloadedDocuments.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up downloads that finished or were removed while another
        // screen was showing.
        loadDownloadedDocuments();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void loadDownloadedDocuments() {
        // Clearing first keeps rows from doubling when this runs again after a resume or a delete.
        downloadedDocuments.clear();
        ArrayList<ModulesDataBean> modules = garvezoDatabaseHandler.getAllModulesListByChid("");
        for (ModulesDataBean module : modules) {
            ArrayList<ModuleDocumentsDataBean> documents = garvezoDatabaseHandler.getAllModulesDocumentsListByChid(module.getMid());
            for (int i = 0; i < documents.size(); i++) {
                if (isDocumentFileExists(documents.get(i))) {
                    DownloadedDocument downloaded = new DownloadedDocument();
                    downloaded.document = documents.get(i);
                    // Every entry from one module shares the same list object, which holds all of
                    // that module's documents and not only the downloaded ones.
                    downloaded.moduleDocuments = documents;
                    downloaded.position = i;
                    downloaded.moduleName = module.getModule_name();
                    downloadedDocuments.add(downloaded);
                }
            }
        }
        // The empty-state text shows only when no document passed the check.
        noDownloadsTv.setVisibility(downloadedDocuments.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is set on each load so the view matches the rebuilt list.
        downloadListView.setAdapter(new DownloadsAdapter());
    }

    /**
     * The extension a download of this document is saved with, as in the module screen: pdf, mp3
     * and mp4 keep their type, word is docx, powerpoint ppt or pptx by its file name.
     */
    private String getFileExtension(ModuleDocumentsDataBean docdata) {
        String type = docdata.getDoc_type();
        if (type.equalsIgnoreCase("pdf") || type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("mp4")) {
            return type;
        } else if (type.equalsIgnoreCase("word")) {
            return "docx";
        } else if (type.equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".pptx")) {
            return "pptx";
        } else if (type.equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".ppt")) {
            return "ppt";
        }
        // Any other type yields "", so its path ends in a bare dot, e.g. Files/42.
        return "";
    }

    private File getDocumentFile(ModuleDocumentsDataBean docdata) {
        // html5 and scorm map to the unzipped folder, not the zip. Other types map to one file
        // named by doc_file plus its extension, e.g. doc_file 42 of type word gives Files/42.docx.
        if (docdata.getDoc_type().equalsIgnoreCase("html5") || docdata.getDoc_type().equalsIgnoreCase("scorm")) {
            return new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + docdata.getDoc_file() + "_unZipped/");
        }
        return new File(getExternalFilesDir("Garmevo/") + "/Files/" + docdata.getDoc_file() + "." + getFileExtension(docdata));
    }

    /**
     * A document counts once its download is complete: the file is there and no download of it
     * is running; an unzipped package must hold its start page (index.html / story.html, or
     * imsmanifest.xml for SCORM).
     */
    private boolean isDocumentFileExists(ModuleDocumentsDataBean docdata) {
        // Quizzes and polls have no file, so they never appear in the list.
        if (docdata.getEntity_type().equalsIgnoreCase("quiz") || docdata.getEntity_type().equalsIgnoreCase("poll")) {
            return false;
        }
        File file = getDocumentFile(docdata);
        if (docdata.getDoc_type().equalsIgnoreCase("scorm")) {
            // A non-null downloadId entry for this doc_file counts as a running download, so a
            // package that is still arriving is left out.
            return HTML5TrainingZipDownloadService.downloadId.get(docdata.getDoc_file()) == null && containsFile(file, "imsmanifest.xml");
        } else if (docdata.getDoc_type().equalsIgnoreCase("html5")) {
            return HTML5TrainingZipDownloadService.downloadId.get(docdata.getDoc_file()) == null
                    && (containsFile(file, "index.html") || containsFile(file, "story.html"));
        }
        // Plain files use the file download service's map rather than the zip service's.
        return file.isFile() && ProcessFileDownloadService.downloadId.get(docdata.getDoc_file()) == null;
    }

    /**
     * Searches the folder tree depth first and matches on the end of the name, so a file in a
     * subfolder counts and so does a name such as old_index.html. A missing folder lists as null
     * and gives false.
     */
    private boolean containsFile(File directory, String nameEnd) {
        File[] fList = directory.listFiles();
        if (fList != null) {
            for (File file : fList) {
                if ((file.isFile() && file.getName().endsWith(nameEnd)) || (file.isDirectory() && containsFile(file, nameEnd))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the downloaded file the way the module screen opens it. The viewers mark progress in
     * the module screen's shared document list, so that list is set to this module's documents.
     */
    private void openDocument(DownloadedDocument downloaded) {
        ModuleDocumentsDataBean docdata = downloaded.document;
        // The static list is assigned before startActivity, so it is already in place when the
        // viewer starts.
        ModuleDocumentShowcaseActivity.modulesDocList = downloaded.moduleDocuments;
        String mid = docdata.getMid();
        File doc = getDocumentFile(docdata);
        Intent intent;
        try {
            if (docdata.getDoc_type().equalsIgnoreCase("html5")) {
                intent = new Intent(this, HTML5TrainingOfflineActivity.class);
                intent.putExtra("fileid", docdata.getDoc_file());
                intent.putExtra("docid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
            } else if (docdata.getDoc_type().equalsIgnoreCase("scorm")) {
                intent = new Intent(this, ScormOfflineActivity.class);
                intent.putExtra("fileid", docdata.getDoc_file());
                intent.putExtra("docid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
                intent.putExtra("html_s3_url", docdata.getHtml_s3_url());
                intent.putExtra("mdid", docdata.getMdid());
                intent.putExtra("position", downloaded.position);
            } else if (docdata.getDoc_type().equalsIgnoreCase("mp3") || docdata.getDoc_type().equalsIgnoreCase("mp4")) {
                intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("path", doc.getPath());
                intent.putExtra("viewingTime", docdata.getMin_doc_time());
                intent.putExtra("mdid", docdata.getMdid());
                intent.putExtra("mid", mid);
                intent.putExtra("position", downloaded.position);
                intent.putExtra("type", docdata.getDoc_type());
                intent.putExtra("file_fid", docdata.getDocid());
                intent.putExtra("is_completed", docdata.getDoc_completed());
            } else if (docdata.getDoc_type().equalsIgnoreCase("pdf")) {
                intent = new Intent(this, PDFWebviewActivity.class);
                intent.putExtra("url", doc.getPath());
                intent.putExtra("type", docdata.getDoc_type());
                intent.putExtra("file_fid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("viewingTime", docdata.getMin_doc_time());
                intent.putExtra("mdid", docdata.getMdid());
                intent.putExtra("position", downloaded.position);
                intent.putExtra("is_completed", docdata.getDoc_completed());
            } else {
                // Any other type goes to an outside app through the file's URI, and NEW_TASK
                // starts that app in its own task.
                intent = new Intent(Intent.ACTION_VIEW);
                String mimeType;
                if (docdata.getDoc_type().equalsIgnoreCase("powerpoint")) {
                    mimeType = "application/vnd.ms-powerpoint";
                } else if (docdata.getDoc_type().equalsIgnoreCase("word")) {
                    mimeType = "application/msword";
                } else {
                    // For any other type the MIME type is looked up from the extension at the end
                    // of the file URI.
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(doc).toString()));
                }
                intent.setDataAndType(Uri.fromFile(doc), mimeType == null ? "text/*" : mimeType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The view is recorded in the database and in the bean only after startActivity
            // returns; if it throws, both steps are skipped and the toast shows instead.
            startActivity(intent);
            garvezoDatabaseHandler.updateModulesDocumentsViewed(docdata.getMdid(), "1");
            docdata.setDoc_viewed(1);
        } catch (Exception e) {
            e.printStackTrace();
            GarvezoUtil.showToast(this, "No apps can perform this action.");
        }
    }

    private void showConfirmDeletePopup(final DownloadedDocument downloaded) {
        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Delete download? ")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is rebuilt after deletion, so the index captured with this
                        // entry is not reused.
                        deleteDownloadedDocument(downloaded.document);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    private void deleteDownloadedDocument(ModuleDocumentsDataBean docdata) {
        File file = getDocumentFile(docdata);
        if (docdata.getDoc_type().equalsIgnoreCase("html5") || docdata.getDoc_type().equalsIgnoreCase("scorm")) {
            // Packages are folders and go through the zip download service's helper; single files
            // are deleted only when present.
            HTML5TrainingZipDownloadService.deleteDirectory(file);
        } else if (file.exists()) {
            file.delete();
        }
        GarvezoUtil.showToast(this, "File deleted.");
        // Reloading re-runs the existence check, so the deleted row drops out and the empty text
        // may appear.
        loadDownloadedDocuments();
    }

    private class DownloadsAdapter extends ArrayAdapter<DownloadedDocument> {

        DownloadsAdapter() {
            // Passing downloadedDocuments itself ties the adapter to the list that
            // loadDownloadedDocuments fills.
            super(DocumentDownloadManagerActivity.this, R.layout.document_download_manager_row, downloadedDocuments);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only new ones are inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.document_download_manager_row, parent, false);
            }
            final DownloadedDocument downloaded = getItem(position);
            ((TextView) convertView.findViewById(R.id.docNameTv)).setText(downloaded.document.getDoc_name());
            ((TextView) convertView.findViewById(R.id.moduleNameTv)).setText(downloaded.moduleName);
            ImageView deleteIv = (ImageView) convertView.findViewById(R.id.deleteIv);
            // The listener is reset on every bind, so a recycled row deletes the entry it now
            // shows, not the one it was first made for.
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDeletePopup(downloaded);
                }
            });
            return convertView;
        }
    }
}
