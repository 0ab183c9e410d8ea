/*
 * Routes an incoming intent to the screen it asks for, then closes itself. onCreate reads a
 * feature string from the "garvezo" preferences and the "type", "nid" and "bottom_pos" extras.
 * With a "nid", a "Lead" goes to LauncherActivity on a tab derived from the feature string. A
 * "Module" or "Document" looks the id up in the local database and opens the showcase, and "On
 * Demand" opens one of four form activities. Without a "nid", a "bottom_pos" extra is passed on to
 * LauncherActivity, and a "currentFirebaseId" extra separately opens InstantAlertsActivity.
 */
package garvezo.garmevo.collabora8forifb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.Activity.InstantAlertsActivity;
import garmevo.infogeonlib.Activity.LauncherActivity;
import garmevo.infogeonlib.Activity.ModuleDocumentShowcaseActivity;
import garmevo.infogeonlib.Activity.OnDemandFromActivity;
import garmevo.infogeonlib.Activity.OnDemandFromBranchActivity;
import garmevo.infogeonlib.Activity.SalesCaptureBranchFormActivity;
import garmevo.infogeonlib.Activity.SalesCaptureFormActivity;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivityLauncher extends AppCompatActivity {


    /**
     * sendIntent is reused for every route back to LauncherActivity, and receiverIntent holds the
     * intent that started this activity.
     */
    Intent sendIntent, receiverIntent;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * The switches below compare this against three-digit patterns, and the empty default matches
     * none of them.
     */
    String feature_value_string = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        feature_value_string = sharedPreferences.getString("values", "");

        int bottom_tab_position = 0;
        receiverIntent = getIntent();
        // Falls back to 0 when the extra is absent, and is kept as the tab whenever no switch case
        // below overrides it.
        bottom_tab_position = receiverIntent.getIntExtra("bottom_pos", 0);
        String type = receiverIntent.getStringExtra("type");
        if(receiverIntent.hasExtra("nid")){
            String nid = receiverIntent.getStringExtra("nid");
            // Feature mapping for leads: "111" gives tab 3, any two of three set gives 2, "001"
            // gives 1, and "100" or any unlisted value such as "010" keeps the incoming tab. For
            // example "101" gives 2.
            if(type.equals("Lead")){
                switch (feature_value_string) {
                    case "111":
                        bottom_tab_position = 3;
                        break;
                    case "011":
                    case "101":
                    case "110":
                        bottom_tab_position = 2;
                        break;
                    case "001":
                        bottom_tab_position = 1;
                        break;
                    case "100":
                        break;
                }
                sendIntent = new Intent(this, LauncherActivity.class);
                sendIntent.putExtra("bottom_pos", bottom_tab_position);
                startActivity(sendIntent);
            }
            // The type checks are separate ifs rather than an else chain, but a single type string
            // can equal only one of the tested values.
            if(type.equals("Module") || type.equals("Document")){
                ArrayList<ModulesDataBean> allModulesData = garvezoDatabaseHandler.getAllModulesListByMid(nid);
                // Only the first matching module row is used, and an empty result falls back to
                // the launcher with the incoming tab unchanged.
                if(allModulesData.size()>0) {
                    String doc_name = allModulesData.get(0).getModule_name();
                    String doc_desc = allModulesData.get(0).getModule_desc();
                    String created_on = allModulesData.get(0).getCreated_date();

                    Intent i = new Intent(this, ModuleDocumentShowcaseActivity.class);
                    i.putExtra("mid", String.valueOf(nid));
                    i.putExtra("doc_name", doc_name);
                    i.putExtra("doc_desc", doc_desc);
                    i.putExtra("created_on", created_on);
                    startActivity(i);
                }else{
                    sendIntent = new Intent(this, LauncherActivity.class);
                    sendIntent.putExtra("bottom_pos", bottom_tab_position);
                    startActivity(sendIntent);
                }
            }
            if(type.equals("On Demand")){
                List<ReportListBean> reportListBeanList = garvezoDatabaseHandler.getReportListFromNid(nid);
                if(reportListBeanList.size()>0){
                    ReportListBean reportListBean = reportListBeanList.get(0);
                    Intent intent;
                    // Choice of form: code "0" with "branching" in the rules gives
                    // OnDemandFromBranchActivity, and any other code "0" gives
                    // OnDemandFromActivity. Code "1" with "branching" gives
                    // SalesCaptureBranchFormActivity, and everything else, including code "2" with
                    // branching, gives SalesCaptureFormActivity.
                    if(reportListBean.getCode().equals("0") && reportListBean.getRules().contains("branching")){
                        intent = new Intent(this, OnDemandFromBranchActivity.class);
                    }else if(reportListBean.getCode().equals("0")){
                        intent = new Intent(this, OnDemandFromActivity.class);
                    }else if(reportListBean.getCode().equals("1") && reportListBean.getRules().contains("branching")){
                        intent = new Intent(this, SalesCaptureBranchFormActivity.class);
                    }else{
                        intent = new Intent(this, SalesCaptureFormActivity.class);
                    }

                    intent.putExtra("nid", String.valueOf(reportListBean.getNid()));
                    intent.putExtra("rid", String.valueOf(reportListBean.getRid()));
                    intent.putExtra("rdid", String.valueOf(reportListBean.getRdid()));
                    intent.putExtra("title", String.valueOf(reportListBean.getTitle()));
                    intent.putExtra("gps", String.valueOf(reportListBean.getGps()));
                    intent.putExtra("duedate", GarvezoUtil.getUnixTime());
                    intent.putExtra("cust_guid", "0");

                    // These numeric extras are parsed from stored strings, so an empty or
                    // non-numeric value throws NumberFormatException inside onCreate before the
                    // form starts.
                    intent.putExtra("code", Integer.parseInt(reportListBean.getCode()));
                    intent.putExtra("volume", Float.parseFloat(reportListBean.getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(reportListBean.getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(reportListBean.getComment()));
                    intent.putExtra("discount", Float.parseFloat(reportListBean.getDiscount()));

                    // Fixed values apply for this route: occurrence type 1, an empty account name,
                    // and cust_guid "0" set above.
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", "");
                    intent.putExtra("barcode", Integer.parseInt(reportListBean.getBarcode()));

                    intent.putExtra("gps_mandatory", reportListBean.getGpsMandatory());
                    intent.putExtra("revenue_mandatory", reportListBean.getRevenueMandatory());
                    intent.putExtra("discount_mandatory", reportListBean.getDiscountMandatory());
                    intent.putExtra("comment_mandatory", reportListBean.getCommentMandatory());

                    startActivity(intent);
                }else {
                    sendIntent = new Intent(this, LauncherActivity.class);
                    // This mapping differs from the lead one: "111" and "110" give 2, "011" and
                    // "010" give 1, and "101", "100" and "001" give 0. For example "011" gives tab
                    // 1 here but 2 for a lead, and an unlisted value keeps the incoming tab.
                    switch (feature_value_string) {
                        case "111":
                        case "110":
                            bottom_tab_position = 2;
                            break;
                        case "011":
                        case "010":
                            bottom_tab_position = 1;
                            break;
                        case "101":
                        case "100":
                        case "001":
                            bottom_tab_position = 0;
                            break;
                    }

                    sendIntent.putExtra("bottom_pos", bottom_tab_position);

                    startActivity(sendIntent);
                }
            }
        }else if (receiverIntent.hasExtra("bottom_pos")){
            // Reached only when there is no "nid", and the requested tab is forwarded unchanged.
            sendIntent = new Intent(this, LauncherActivity.class);
            sendIntent.putExtra("bottom_pos", bottom_tab_position);
            startActivity(sendIntent);
        }
        // Checked after all the routing above, so it can start InstantAlertsActivity in addition
        // to a screen already launched.
        if (receiverIntent.hasExtra("currentFirebaseId")){
            Intent it = new Intent(this, InstantAlertsActivity.class);
            startActivity(it);
        }
        // Closing here means this activity only dispatches, and back navigation skips it in favour
        // of whatever was started.
        finish();
    }
}
