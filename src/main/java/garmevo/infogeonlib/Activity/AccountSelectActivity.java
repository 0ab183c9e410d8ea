/*
 * Lists every stored account with a live name filter and, on a tap, opens the customer form for
 * the nid in the launching intent. onResume reloads accountList from the database and re-filters
 * it by the current search text. filter rebuilds filteredList, which backs the adapter, and then
 * notifies the adapter. openForm looks up the form by nid, picks one of four form screens from its
 * code and rules, and passes on the form settings together with the chosen account. isFromHome is
 * read once from two static flags that are cleared immediately, so it applies to this launch only.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.AccountsDetailsBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the customer for a customer form (extra "nid"): the chosen account's guid and name go to
 * the form screen as cust_guid and account_name, with the form's other extras. An account can be
 * added here first. Opened from the home tab, the picker closes once the form is open.
 */
public class AccountSelectActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ListView accountsListView;
    EditText inputSearch;
    List<AccountsDetailsBean> accountList = new ArrayList<>();
    List<AccountsDetailsBean> filteredList = new ArrayList<>();
    ArrayAdapter<AccountsDetailsBean> adapter;
    String nid;
    boolean isFromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_select);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.acc_select_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        nid = getIntent().getStringExtra("nid");
        // Both flags are read and cleared together, so a flag set for one launch does not carry
        // over when this picker is opened from elsewhere.
        isFromHome = LandingNewHomeFragment.channelIsFromHome || FormsAdapter.channelIsFromHome;
        LandingNewHomeFragment.channelIsFromHome = false;
        FormsAdapter.channelIsFromHome = false;
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        accountsListView = findViewById(R.id.accounts_list_view);
        accountsListView.setEmptyView(findViewById(android.R.id.empty));
        inputSearch = findViewById(R.id.ed_account_search);
        // The adapter is bound to the filteredList object itself, so filter must change that list
        // in place; assigning a new list to the field would leave the adapter showing the old one.
        adapter = new ArrayAdapter<AccountsDetailsBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, filteredList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_2 has two text rows. The account name replaces the default text
                // the superclass put in text1, and the city goes in text2.
                View view = super.getView(position, convertView, parent);
                AccountsDetailsBean account = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(account.getAccount_name());
                ((TextView) view.findViewById(android.R.id.text2)).setText(account.getAccount_city());
                return view;
            }
        };
        accountsListView.setAdapter(adapter);
        accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes filteredList, the list on screen, not accountList.
                openForm(filteredList.get(position));
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Re-filters on every text change.
                filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        findViewById(R.id.add_account_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is awaited; a newly added account appears because onResume reloads the
                // list when the user returns.
                startActivity(new Intent(AccountSelectActivity.this, AccountInformationActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time, so an account just added or pulled shows up.
        accountList = garvezoDatabaseHandler.getAllAccounts();
        filter(inputSearch.getText().toString());
    }

    private void filter(String query) {
        // Case-insensitive substring match on the name. A blank query matches every account,
        // because every string contains "". For example, "  Ac" becomes "ac" and matches both
        // "Acme" and "Black".
        String pattern = query.toLowerCase().trim();
        filteredList.clear();
        for (AccountsDetailsBean account : accountList) {
            if (account.getAccount_name().toLowerCase().contains(pattern)) {
                filteredList.add(account);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Opens the form as LandingNewHomeFragment.openFormFromNid does, for this customer. */
    private void openForm(AccountsDetailsBean account) {
        try {
            List<ReportListBean> s_data = garvezoDatabaseHandler.getReportListFromNid(nid);
            // With an unknown nid the tap does nothing, and the picker stays open.
            if (s_data.size() == 0) {
                return;
            }
            ReportListBean reportListBean = s_data.get(0);
            Intent intent;
            // Code "0" opens an on-demand form and code "1" a sales capture form; a rule
            // containing "branching" picks the branch variant. Any other code, such as "2", also
            // falls through to SalesCaptureFormActivity.
            if (reportListBean.getCode().equals("0") && reportListBean.getRules().contains("branching")) {
                intent = new Intent(this, OnDemandFromBranchActivity.class);
            } else if (reportListBean.getCode().equals("0")) {
                intent = new Intent(this, OnDemandFromActivity.class);
            } else if (reportListBean.getCode().equals("1") && reportListBean.getRules().contains("branching")) {
                intent = new Intent(this, SalesCaptureBranchFormActivity.class);
            } else {
                intent = new Intent(this, SalesCaptureFormActivity.class);
            }
            intent.putExtra("nid", String.valueOf(reportListBean.getNid()));
            intent.putExtra("rid", String.valueOf(reportListBean.getRid()));
            intent.putExtra("rdid", String.valueOf(reportListBean.getRdid()));
            intent.putExtra("title", String.valueOf(reportListBean.getTitle()));
            intent.putExtra("gps", String.valueOf(reportListBean.getGps()));
            intent.putExtra("duedate", GarvezoUtil.getUnixTime());
            intent.putExtra("cust_guid", account.getGuid());
            // These parses throw on a non-numeric stored value. The catch below then prints the
            // trace, and no form opens.
            intent.putExtra("code", Integer.parseInt(reportListBean.getCode()));
            intent.putExtra("volume", Float.parseFloat(reportListBean.getVolume()));
            intent.putExtra("revenue", Integer.parseInt(reportListBean.getRevenue()));
            intent.putExtra("comment", Integer.parseInt(reportListBean.getComment()));
            intent.putExtra("discount", Float.parseFloat(reportListBean.getDiscount()));
            intent.putExtra("occurrence_type", 1);
            intent.putExtra("account_name", account.getAccount_name());
            intent.putExtra("barcode", Integer.parseInt(reportListBean.getBarcode()));
            intent.putExtra("gps_mandatory", reportListBean.getGpsMandatory());
            intent.putExtra("revenue_mandatory", reportListBean.getRevenueMandatory());
            intent.putExtra("discount_mandatory", reportListBean.getDiscountMandatory());
            intent.putExtra("comment_mandatory", reportListBean.getCommentMandatory());
            startActivity(intent);
            // Opened from the home tab, the picker closes, so going back from the form skips it.
            // Otherwise it stays beneath the form.
            if (isFromHome) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.search_account) {
            // The search field is only revealed on demand. The filter itself runs on every resume,
            // whether or not the field is visible.
            inputSearch.setVisibility(View.VISIBLE);
            inputSearch.requestFocus();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
