/*
 * Fills an image, a title, a description and a block of label and value details for one channel,
 * module or document, chosen by the type extra. Each set*Info method reads its record from
 * GarvezoDatabaseHandler; for documents it first searches the static lists of two module screens.
 * addDetail drops empty values, so the details list only known fields, and getFormattedDate turns
 * stored seconds into a day-month-year string. When nothing matches, showNotFound shows a
 * not-found title and the default image.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Information page of a channel, a module or a document. The "chid" extra carries the id of
 * whichever it is, and "type" says which: 0 channel id, 1 module id (mid), 2 document id (mdid).
 */
public class ChannelModuleInfoActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ImageView infoImage;
    TextView infoTitle, infoDescription, infoDetails, infoBackButton;
    String chid;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_module_info_layout);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        infoImage = (ImageView) findViewById(R.id.infoImage);
        infoTitle = (TextView) findViewById(R.id.infoTitle);
        infoDescription = (TextView) findViewById(R.id.infoDescription);
        infoDetails = (TextView) findViewById(R.id.infoDetails);
        infoBackButton = (TextView) findViewById(R.id.infoBackButton);

        chid = getIntent().getStringExtra("chid");
        // A missing type reads as 0, which shows channel info. Any value other than 0 or 1 is
        // treated as a document.
        type = getIntent().getIntExtra("type", 0);

        if (type == 0) {
            setChannelInfo();
        } else if (type == 1) {
            setModuleInfo();
        } else {
            setDocumentInfo();
        }

        infoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setChannelInfo() {
        // Only the first returned channel is shown. A null or empty result shows the not-found
        // state.
        ArrayList<ContentListDataBean> channels = garvezoDatabaseHandler.getAllChannelList(chid, "");
        if (channels == null || channels.size() == 0) {
            showNotFound();
            return;
        }
        ContentListDataBean channel = channels.get(0);
        infoTitle.setText(channel.getChannel_name());
        infoDescription.setText(channel.getChannel_desc());
        loadImage(channel.getChannel_image());
        // Module counts are keyed by channel id. A channel with no entry gets no modules row,
        // because addDetail drops null values.
        LinkedHashMap<String, String> channelModulesCount = garvezoDatabaseHandler.getChannelsModulesCount();
        StringBuilder details = new StringBuilder();
        addDetail(details, getString(R.string.learn_info_modules), channelModulesCount.get(chid));
        addDetail(details, getString(R.string.learn_info_managers), channel.getChannel_managers());
        addDetail(details, getString(R.string.learn_info_tags), channel.getChannel_tags());
        addDetail(details, getString(R.string.learn_info_created), getFormattedDate(channel.getCreated_date()));
        infoDetails.setText(details.toString());
    }

    private void setModuleInfo() {
        ArrayList<ModulesDataBean> modules = garvezoDatabaseHandler.getAllModulesListByMid(chid);
        if (modules == null || modules.size() == 0) {
            showNotFound();
            return;
        }
        ModulesDataBean module = modules.get(0);
        infoTitle.setText(module.getModule_name());
        infoDescription.setText(module.getModule_desc());
        loadImage(module.getModule_image());
        // Document counts are keyed by module id, which chid holds in this mode.
        LinkedHashMap<String, String> docCount = garvezoDatabaseHandler.getModulesDocumentsCount();
        StringBuilder details = new StringBuilder();
        addDetail(details, getString(R.string.learn_info_channel), module.getChannelName());
        addDetail(details, getString(R.string.learn_info_files), docCount.get(chid));
        addDetail(details, getString(R.string.learn_info_author), module.getAuthor_name());
        addDetail(details, getString(R.string.learn_info_points), module.getUser_points());
        addDetail(details, getString(R.string.learn_info_tags), module.getModule_tags());
        addDetail(details, getString(R.string.learn_info_created), getFormattedDate(module.getCreated_date()));
        addDetail(details, getString(R.string.learn_info_end), getFormattedDate(module.getModule_enddate()));
        infoDetails.setText(details.toString());
    }

    /**
     * Documents are looked up in the lists of the module screens that open this page, then among
     * the shareable documents of the active modules, as DocumentShareActivity lists them.
     */
    private void setDocumentInfo() {
        // The showcase list is checked before the details list, and the first document with a
        // matching mdid wins. Either list may be null, which findDocument handles.
        ModuleDocumentsDataBean document = findDocument(ModuleDocumentShowcaseActivity.modulesDocList);
        if (document == null) {
            document = findDocument(ModuleDocumentsDetailsActivity.modulesDocList);
        }
        if (document == null) {
            // Fallback path: a channel counts as having modules only if it appears in the
            // module-count map, and only the active modules of those channels are searched for
            // shareable documents. A document that is in neither static list and is not shareable
            // therefore shows as not found.
            ArrayList<ContentListDataBean> allChannelList = garvezoDatabaseHandler.getAllChannelList("", "");
            LinkedHashMap<String, String> channelModulesCount = garvezoDatabaseHandler.getChannelsModulesCount();
            ArrayList<String> rootChannels = new ArrayList<>();
            for (int i = 0; i < allChannelList.size(); i++) {
                if (channelModulesCount.get(allChannelList.get(i).getChid()) != null) {
                    rootChannels.add(allChannelList.get(i).getChid());
                }
            }
            ArrayList<String> modulesList = garvezoDatabaseHandler.getAllActvieModulesList("", rootChannels);
            document = findDocument(garvezoDatabaseHandler.getAllShareableModulesDocumentsList(modulesList));
        }
        if (document == null) {
            showNotFound();
            return;
        }
        infoTitle.setText(document.getDoc_name());
        infoDescription.setText(document.getDoc_desc());
        loadImage(document.getDoc_image());
        StringBuilder details = new StringBuilder();
        addDetail(details, getString(R.string.learn_info_type), document.getDoc_type());
        addDetail(details, getString(R.string.learn_info_section), document.getSection_name());
        addDetail(details, getString(R.string.learn_info_tags), document.getDoc_tags());
        addDetail(details, getString(R.string.learn_info_created), getFormattedDate(document.getCreated_on()));
        infoDetails.setText(details.toString());
    }

    private ModuleDocumentsDataBean findDocument(ArrayList<ModuleDocumentsDataBean> documents) {
        if (documents != null) {
            for (ModuleDocumentsDataBean document : documents) {
                // In document mode, chid holds the document id, so it is compared against mdid.
                if (document.getMdid() != null && document.getMdid().equals(chid)) {
                    return document;
                }
            }
        }
        return null;
    }

    private void loadImage(String imageUrl) {
        // No separate error image is set, so the default channel image stays up while loading and
        // also when the URL is null or the load fails.
        Glide.with(this).load(imageUrl).placeholder(R.drawable.channels_default_image).into(infoImage);
    }

    private void addDetail(StringBuilder details, String label, String value) {
        // The literal text "null" is skipped as well. Every row, including the last, ends with a
        // newline.
        if (value != null && !value.isEmpty() && !value.equals("null")) {
            details.append(label).append(": ").append(value).append("\n");
        }
    }

    private void showNotFound() {
        // The description and details keep whatever the layout shows by default.
        infoTitle.setText(getString(R.string.learn_info_not_found));
        infoImage.setImageResource(R.drawable.channels_default_image);
    }

    /**
     * Dates are stored as Unix seconds; anything else yields "".
     */
    private String getFormattedDate(String unixSeconds) {
        try {
            // Seconds are multiplied by 1000 to get milliseconds; for example, "1500000000"
            // becomes 1500000000000. The date is formatted with the device's default locale and
            // time zone. A null, empty or non-numeric value makes parseLong throw, so "" is
            // returned and addDetail drops that row.
            return new SimpleDateFormat("dd MMM yyyy").format(new Date(Long.parseLong(unixSeconds) * 1000));
        } catch (Exception e) {
            return "";
        }
    }
}
