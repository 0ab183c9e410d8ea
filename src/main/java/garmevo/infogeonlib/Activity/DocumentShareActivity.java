/*
 * Lists the shareable documents of the user's active modules, lets the user pick up to five by
 * tapping their cards, and shares them as shortened links through the system share sheet. onCreate
 * builds the list from the local database, installs a search box that rebuilds the adapter on each
 * keystroke, and wires a swipe action that opens module info. The share button gathers one link
 * per selected document. getTranscription then has those links shortened and builds the share
 * text, and its onPostExecute starts sendDataToServer, which uploads the shared document ids
 * before opening the chooser. Selection is a flag on each bean, so every adapter built from
 * allDocs and shareDocsFinal see the same choices.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.SwipeController;
import garmevo.infogeonlib.CustomFonts.SwipeControllerActions;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentShareActivity extends AppCompatActivity {

    AppBarLayout appBar;
    RecyclerViewEmptySupport outboxList;
    RelativeLayout emptyRelative;
    CustomFontTextView emptyText, counterTv, downloadAll;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    EditText inputSearch;
    ImageView im_search, im_back,share_button;
    CardView cardSearchTop;
    DocListReportListAdapter docListAdapter;
    AlertDialog adModuleDocs;
    SwipeController swipeController = null;
    Tracker tracker;
    /**
     * Master list loaded once in onCreate; filtered adapters hold the same bean objects, so
     * selecting a row in any filtered view marks the bean here.
     */
    ArrayList<ModuleDocumentsDataBean> allDocs = new ArrayList<ModuleDocumentsDataBean>();
    /**
     * Filled by a second call of the same database query with the same module list; ItemFilter
     * reads only its size.
     */
    ArrayList<ModuleDocumentsDataBean> allDocsDup = new ArrayList<ModuleDocumentsDataBean>();
    ArrayList<ModuleDocumentsDataBean> allDocsDistinct = new ArrayList<ModuleDocumentsDataBean>();
    IntentFilter progressfilter, html5progressfilter;
    ProgressDialog progressBar;
    CustomFontTextView noDocs, noDownloaded;
    Handler refresh = new Handler(Looper.getMainLooper());
    /**
     * Maps each bound document's doc_file to the adapter position it was last bound at; a later
     * bind of the same file overwrites the entry.
     */
    HashMap<String, Integer> filesPosition = new HashMap<String, Integer>();
    Handler handler = new Handler();
    private static final String IS_UPLOADED = "0";
    /**
     * Read from GarvezoUtil in onCreate and sent as the X-CSRF-Token and Cookie headers of the
     * upload request.
     */
    private String cookie = "", token = "";
    ImageView shareDocsIv;
    /**
     * Rebuilt by getTranscription's background work with one entry per selected document, then
     * sent as the data array by sendDataToServer.
     */
    JSONArray sharedDocDetailsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_share);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Share Documents");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        im_search = (ImageView) findViewById(R.id.search_button);
        inputSearch = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        cardSearchTop = (CardView) findViewById(R.id.account_top_view);
        im_back = (ImageView) findViewById(R.id.im_back_button);
        share_button = (ImageView) findViewById(R.id.share_button);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        outboxList = (RecyclerViewEmptySupport) findViewById(R.id.outbox_list_view);
        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = findViewById(android.R.id.empty);
        counterTv = findViewById(R.id.counterTv);
        // inputSearch is assigned again here, so the search watcher and the keyboard helpers work
        // on the account_search view rather than the one found earlier.
        inputSearch = findViewById(R.id.account_search);
        shareDocsIv = findViewById(R.id.shareDocsIv);
        noDocs = findViewById(R.id.noDocs);
        noDownloaded = findViewById(R.id.noDownload);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        outboxList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        outboxList.setItemAnimator(new DefaultItemAnimator());
        outboxList.setEmptyView(emptyRelative);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The map is read under the keys Cookie and token; a key missing from the map leaves that
        // field null.
        HashMap<String, String> tokenCookieMap = GarvezoUtil.getCookieToken(DocumentShareActivity.this);
        cookie = tokenCookieMap.get("Cookie");
        token = tokenCookieMap.get("token");

        ArrayList<ContentListDataBean> allChannelList = garvezoDatabaseHandler.getAllChannelList("", "");
        LinkedHashMap<String, String> availGroupDetails = garvezoDatabaseHandler.getChannelsModulesCount();
        ArrayList<String> rootChannels = new ArrayList<String>();

        // A channel counts as a root channel only when its chid is a key of the module count map.
        // For example, channels A, B and C with counts only for A and C give rootChannels [A, C].
        for (int i = 0; i < allChannelList.size(); i++) {
            if (availGroupDetails.get(allChannelList.get(i).getChid()) != null) {
                rootChannels.add(allChannelList.get(i).getChid());
            }
        }

        ArrayList<String> modulesList = garvezoDatabaseHandler.getAllActvieModulesList("", rootChannels);

        // The two lists come from separate calls of the same query, so they start with the same
        // contents.
        allDocs = garvezoDatabaseHandler.getAllShareableModulesDocumentsList(modulesList);
        allDocsDup = garvezoDatabaseHandler.getAllShareableModulesDocumentsList(modulesList);

        // Seeds every document id with false; duplicate ids collapse to one entry, and the map is
        // static, so it lives as long as the process rather than this screen.
        for (int i = 0; i < allDocs.size(); i++) {
            docIdChecked.put(allDocs.get(i).getDocid(), false);
        }

        // When documents exist, an empty list can only come from searching, so the empty view's
        // text is switched to a no-match message; with no documents the layout's own text stays.
        if (allDocs.size() > 0) {
            emptyText.setText("No match found.");
        }

        docListAdapter = new DocListReportListAdapter(this, R.layout.module_document_single_layout_clickable, allDocs);
        outboxList.setAdapter(docListAdapter);
        initSwipe();
        // The search watcher is only attached when there is something to filter.
        if (allDocs.size() > 0) {

            // Keep only documents whose names contain every search word
            inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        ArrayList<ModuleDocumentsDataBean> filteredCourseLists = new ArrayList<>();
                        // An empty query restores the full list.
                        if (s.length() == 0) {
                            filteredCourseLists.addAll(allDocs);
                        } else {

                            // Lowercased, trimmed and split on single spaces. For example, "
                            // Sales Deck " becomes the keys sales and deck, and "Q3 sales deck"
                            // matches both. An empty key from a double space is contained in every
                            // name, so it never excludes a document.
                            String filterPattern = s.toString().toLowerCase().trim();
                            String[] strKeys = filterPattern.split(" ");

                            for (int j = 0; j < allDocs.size(); j++) {

                                String docName = allDocs.get(j).getDoc_name();
                                // Ends true only if the loop runs through every key; the first
                                // missing key sets it false and stops.
                                boolean selectDoc = false;

                                for (int k = 0; k < strKeys.length; k++) {
                                    if (docName.toLowerCase().contains(strKeys[k])) {
                                        selectDoc = true;
                                    } else {
                                        selectDoc = false;
                                        break;
                                    }
                                }

                                if (selectDoc == true) {
                                    filteredCourseLists.add(allDocs.get(j));
                                }
                            }
                        }

                        // A new adapter is set on every keystroke; because its beans are the ones
                        // in allDocs, selections made in a filtered view survive clearing the
                        // search.
                        docListAdapter = new DocListReportListAdapter(DocumentShareActivity.this, R.layout.module_document_single_layout_clickable, filteredCourseLists);
                        outboxList.setAdapter(docListAdapter);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // emptyview case

        if (allDocs.isEmpty()) {
            // Sets the starting visibility of the empty view from the unfiltered list.
            emptyRelative.setVisibility(View.VISIBLE);
        } else {
            emptyRelative.setVisibility(View.GONE);
        }

        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDocsFinal();
            }
        });
    }

    ArrayList<String> allDocUrls = new ArrayList<>();
    ArrayList<String> allShortenedUrls = new ArrayList<>();
    ArrayList<ModuleDocumentsDataBean> allSelectedBeans = new ArrayList<>();

    /**
     * Walks allDocs rather than the filtered adapter, so documents selected and then hidden by a
     * search are still shared. It fills allDocUrls and allSelectedBeans and then decides whether
     * to start the shortening task.
     */
    private void shareDocsFinal() {

        // Both lists are cleared first so that repeated taps on share don't add links twice.
        allDocUrls.clear();
        allSelectedBeans.clear();

        for (int i = 0; i < allDocs.size(); i++) {

            boolean isSelected = allDocs.get(i).isSelected();
            String docType = allDocs.get(i).getDoc_type();
            String docLink = "";

            if (isSelected == true) {

                if (docType.equals("word") || docType.equals("powerpoint") || docType.equals("pdf")) {

                    // Office and PDF files are opened through the Google Docs viewer
                    String encodedURL = "";
                    try {
                        // URLEncoder turns the document URI into one query value. For example,
                        // slashes become %2F and a space becomes +, so the viewer gets the whole
                        // URI as its url parameter.
                        encodedURL = URLEncoder.encode(allDocs.get(i).getUri(), "UTF-8");
                        System.out.println("after encoding" + encodedURL);
                    } catch (UnsupportedEncodingException e) {
                        System.out.println("Issue while encoding" + e.getMessage());
                    }

                    docLink = "http://docs.google.com/gview?embedded=true&overridemobile=true&url=" + encodedURL;

                } else {

                    // Link documents share their stored doc_link; every other type outside the
                    // three viewer types, such as mp3, mp4 or html5, shares its uri as is.
                    if (docType.equals("link")) {
                        docLink = "" + allDocs.get(i).getDoc_link();
                    } else {
                        docLink = "" + allDocs.get(i).getUri();
                    }

                }

                // Both lists are appended together, so index i of allDocUrls and of
                // allSelectedBeans refer to the same document; getTranscription relies on this
                // pairing.
                allDocUrls.add(docLink);
                allSelectedBeans.add(allDocs.get(i));
            }

        }

        // One to five links start the shortening task; six or more only show a toast, and none
        // shows a prompt to select.
        if (allDocUrls.size() > 0) {
            if (allDocUrls.size() <= 5) {
                new getTranscription().execute();
            } else {
                Toast.makeText(DocumentShareActivity.this, "You can only select upto 5 documents.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DocumentShareActivity.this, "Please select documents to share.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Focuses the search field and asks for the soft keyboard 200 ms later, on the field's own
     * message queue.
     */
    private void openKeyBoard() {
        try {
            inputSearch.requestFocus();
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputSearch, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard 200 ms later, using the search field's window token.
     */
    private void closeKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSwipe() {

        // The right swipe button opens module info for the row at that position. It reads from the
        // current docListAdapter, which is the filtered adapter while a search is active, so the
        // position matches the rows the user sees.
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {

                ModuleDocumentsDataBean selectBean = docListAdapter.getSelectedItem(position);

                Intent i = new Intent(DocumentShareActivity.this, ChannelModuleInfoActivity.class);
                // The module's mdid is passed under the chid key, with type 2.
                i.putExtra("chid", selectBean.getMdid());
                i.putExtra("type", 2);
                startActivity(i);

            }
        });

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);

        itemTouchhelper.attachToRecyclerView(outboxList);

        // Redraws the swipe controller's buttons each time the list draws its decorations.
        outboxList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c, DocumentShareActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static map from document id to a checked flag, filled with false in onCreate.
     */
    static HashMap<String, Boolean> docIdChecked = new HashMap<String, Boolean>();

    /**
     * Binds ModuleDocumentsDataBean rows to clickable document cards. Its count and rows come from
     * filteredData, and a card tap toggles the bean's selected flag within the five-document limit
     * kept in selectCounter.
     */
    public class DocListReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        int resourceId;
        private ItemFilter mFilter;

        private ArrayList<ModuleDocumentsDataBean> items = new ArrayList<ModuleDocumentsDataBean>();

        public DocListReportListAdapter(Context context, int textViewResourceId, ArrayList<ModuleDocumentsDataBean> items) {
            this.items.addAll(items);
            this.context = context;
            this.resourceId = textViewResourceId;
            // Both items and filteredData start with the same beans in the same order; clone
            // copies only the list, so the beans themselves are shared.
            filteredData = (ArrayList<ModuleDocumentsDataBean>) items.clone();
        }

        public boolean areAllItemsEnabled() {
            return true;
        }

        public boolean isEnabled(int arg0) {
            return true;
        }

        @Override
        public int getItemCount() {
            return filteredData.size();
        }

        private ArrayList<ModuleDocumentsDataBean> filteredData;

        /**
         * Returns the row at a position in filteredData, whether or not it is selected.
         */
        public ModuleDocumentsDataBean getSelectedItem(int pos) {
            return filteredData.get(pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Always inflates the clickable document layout, whatever resource id was passed to
            // the constructor.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_document_single_layout_clickable, parent, false);
            RecyclerView.ViewHolder vh = new ListHeaderViewHolder(convertView);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

            final ModuleDocumentsDataBean bean = filteredData.get(position);
            final ListHeaderViewHolder holder = (ListHeaderViewHolder) holder1;

            holder.pBar.setVisibility(View.GONE);

            // Records where this document's file is shown in the list.
            filesPosition.put(bean.getDoc_file(), position);

            try {

                holder.docDownload.setVisibility(View.GONE);
                holder.docCardview.setVisibility(View.VISIBLE);
                holder.channel_name.setText(bean.getDoc_name());
                holder.channel_desc.setText(bean.getDoc_desc());

                holder.docCardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // At five selections a tap on an unselected card only shows a toast, while
                        // a tap on a selected card can always deselect it. For example, with 5
                        // selected, tapping a selected row drops the counter to 4 and shows 4/5.
                        if (selectCounter == 5 && !bean.isSelected()) {
                            Toast.makeText(DocumentShareActivity.this, "You can only select upto 5 documents.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Flips the flag on the shared bean, and the check icon and counter
                            // follow the new state.
                            bean.setSelected(!bean.isSelected());
                            if (bean.isSelected()) {
                                holder.docDownload.setVisibility(View.VISIBLE);
                                selectCounter++;
                            } else {
                                holder.docDownload.setVisibility(View.GONE);
                                selectCounter--;
                            }
                            Log.d("selectCounter", String.valueOf(selectCounter));
                            counterTv.setText(selectCounter + "/5");
                        }


                    }
                });

                // Sets the check icon from the selection flag on every bind, so a recycled view
                // never keeps another row's check mark.
                final int currPosition = holder1.getAdapterPosition();

                if (items.get(currPosition).isSelected()) {
                    holder.docDownload.setVisibility(View.VISIBLE);
                } else {
                    holder.docDownload.setVisibility(View.GONE);
                }

                // Picks the icon by document type; the first six types must match exactly, html5
                // and scorm match ignoring case, and any other type gets the quiz icon.
                if (bean.getDoc_type().equals("mp3")) {
                    holder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
                } else if (bean.getDoc_type().equals("mp4")) {
                    holder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
                } else if (bean.getDoc_type().equals("word")) {
                    holder.fileDocImage.setImageResource(R.drawable.ic_doc_word_icon);
                } else if (bean.getDoc_type().equals("powerpoint")) {
                    holder.fileDocImage.setImageResource(R.drawable.ic_doc_ppt_icon);
                } else if (bean.getDoc_type().equals("link")) {
                    holder.fileDocImage.setImageResource(R.drawable.ic_doc_link_icon);
                } else if (bean.getDoc_type().equals("pdf")) {
                    holder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
                } else if(items.get(position).getDoc_type().equalsIgnoreCase("html5")) {
                    holder.fileDocImage.setImageResource(R.drawable.ic_doc_html_icon);
                } else if(items.get(position).getDoc_type().equalsIgnoreCase("scorm")) {
                    holder.fileDocImage.setImageResource(R.drawable.ic_doc_scorm_icon);
                } else {
                    holder.fileDocImage.setImageResource(R.drawable.ic_doc_quiz_icon);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // A bind failure is reported to analytics as a non-fatal exception, and the row
                // keeps whatever it had already set.
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(
                                Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }

        }

        /**
         * Creates the filter on first use and returns the same instance afterwards.
         */
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ItemFilter();
            }
            return mFilter;
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_name, channel_desc;
            ImageView fileDocImage, docDownload;
            ProgressBar pBar;
            RelativeLayout docCardview;

            public ListHeaderViewHolder(View view) {
                super(view);
                channel_name = view.findViewById(R.id.channelName);
                channel_desc = view.findViewById(R.id.channelDesc);
                fileDocImage = view.findViewById(R.id.fileDocImage);
                docCardview = view.findViewById(R.id.card_view);
                docDownload = view.findViewById(R.id.documentDownload);
                pBar = view.findViewById(R.id.progressBar);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                int count = allDocsDup.size();

                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }

        }

    }

    /**
     * Number of currently selected documents, shown as n/5 in counterTv; only card taps change it.
     */
    int selectCounter = 0;

    /**
     * Sends all selected long links in one request to the shortening service and expects a
     * url_long array of short links back, in the same order. From these it builds the share text
     * and sharedDocDetailsArray.
     */
    private class getTranscription extends AsyncTask<String, Integer, String> {

        String responseString = "", transcript = "", rCode = "";

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
            progressBar = new ProgressDialog(DocumentShareActivity.this);
            progressBar.setMessage(allDocUrls.size() + " Document(s) are selected to share. Please wait while the links are generated.");
            progressBar.setCancelable(false);
            progressBar.show();
        }

        protected String doInBackground(String... urls) {
            HttpClient client = new DefaultHttpClient();
            // Starts as the share message header; each document then adds a blank line and its
            // name with its short link. For example, two documents A and B give the header, then A
            // - s1, then B - s2.
            String shareDetails = "Here are the document(s) for your reference:\n\nClick on the respective link to view/download the document.";
            HttpPost post = new HttpPost("https://shortener-api.example/prod");
            String cdn_prefix = "cdn.example";
            try {

                allShortenedUrls.clear();
                sharedDocDetailsArray = new JSONArray();

                String[] inputArray = allDocUrls.toArray(new String[allDocUrls.size()]);

                // The request body holds cdn_prefix and the url_long array of all long links.
                JSONObject allJsonObj = new JSONObject();
                allJsonObj.put("cdn_prefix", cdn_prefix);
                JSONArray allDocUrlArray = new JSONArray(allDocUrls);
                allJsonObj.put("url_long", allDocUrlArray);

                StringEntity stringEntity = new StringEntity(allJsonObj.toString(), "UTF-8");
                stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

                post.setEntity(stringEntity);

                String statusCode = "";
                HttpResponse response = client.execute(post);
                StatusLine statusLine = response.getStatusLine();

                statusCode = statusLine.getStatusCode() + "";

                responseString = EntityUtils.toString(response.getEntity()).trim();

                rCode = statusCode;

                // A body that is not a JSON object with a url_long array throws here and ends in
                // the catch, which sets failed.
                JSONObject obj = new JSONObject(responseString);
                JSONArray urlLongArray = obj.getJSONArray("url_long");

                // Runs once per long link, reading the short link at the same index; a response
                // array shorter than the selection throws and sets failed.
                for (int i = 0; i < allDocUrls.size(); i++) {
                    String shortUrl = urlLongArray.getString(i);
                    allShortenedUrls.add(shortUrl);

                    shareDetails = shareDetails + "\n\n";

                    shareDetails = shareDetails + allSelectedBeans.get(i).getDoc_name() + " - " + shortUrl;

                    // Records the module id, type and id of each shared document for the upload
                    // that follows.
                    JSONObject singleObj = new JSONObject();
                    singleObj.put("mid", allSelectedBeans.get(i).getMid());
                    singleObj.put("doc_type", allSelectedBeans.get(i).getDoc_type());
                    singleObj.put("doc_id", allSelectedBeans.get(i).getDocid());

                    sharedDocDetailsArray.put(singleObj);

                }

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            // When the try block failed, onPostExecute shows a message instead of sharing this
            // text.
            return shareDetails;

        }

        /**
         * Belongs to this task instance; every share tap creates a new task, so it starts false
         * each time.
         */
        boolean failed = false;

        @Override
        protected void onPostExecute(String urls) {
            // The dialog is dismissed before either outcome.
            progressBar.dismiss();
            if (failed) {
                Toast.makeText(DocumentShareActivity.this, "Could not generate the document links. Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The upload starts only after shortening finishes, so sharedDocDetailsArray is
            // already filled when it is sent.
            new sendDataToServer().execute(urls);
        }
    }

    /**
     * Posts the shared document details as a data array with the session's CSRF token and cookie.
     * It then opens the share chooser with the text passed in, and the upload result doesn't
     * affect whether the chooser opens.
     */
    private class sendDataToServer extends AsyncTask<String, Integer, String> {

        String responseString = "", transcript = "", rCode = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://apps.example/infocapture/share_doc/upload");

            try {

                JSONObject postObj = new JSONObject();

                JSONObject allJsonObj = new JSONObject();
                // Body shape is {"data": [...]}, with one object per shared document carrying mid,
                // doc_type and doc_id.
                allJsonObj.put("data", sharedDocDetailsArray);

                StringEntity stringEntity = new StringEntity(allJsonObj.toString(), "UTF-8");
                stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

                post.setEntity(stringEntity);
                post.setHeader("X-CSRF-Token", token);
                post.setHeader("Cookie", cookie);
                post.setEntity(stringEntity);

                String statusCode = "";
                HttpResponse response = client.execute(post);
                StatusLine statusLine = response.getStatusLine();

                statusCode = statusLine.getStatusCode() + "";

                responseString = EntityUtils.toString(response.getEntity()).trim();

                rCode = statusCode;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hands the share text built by getTranscription straight back, so onPostExecute
            // shares it even when the upload threw.
            return urls[0];

        }

        @Override
        protected void onPostExecute(String urls) {
            progressBar.dismiss();

            // Shares plain text through ACTION_SEND, with the app name followed by Documents as
            // the subject; createChooser makes the system show its app picker.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " Documents");
            sendIntent.putExtra(Intent.EXTRA_TEXT, urls);
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));

        }
    }

}
