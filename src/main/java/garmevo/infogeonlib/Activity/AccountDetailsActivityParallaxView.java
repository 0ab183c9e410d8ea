/*
 * Shows one stored account, read through GarvezoDatabaseHandler by the guid from the launching
 * intent, and lets the user toggle its pin or go on to editing it. onCreate binds the views and
 * listeners and then calls setAccountData once. onResume calls setAccountData again only when
 * editOpened or the static customer_form_submit is true, and it clears both first. setAccountData
 * rebuilds every view from the database, including the pin icon, and stores accountId, which the
 * pin listener reads. lines() joins the optional text pieces for the info, contact and address
 * blocks.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.AccounProfileFieldBean;
import garmevo.infogeonlib.POJO.AccountsDetailsBean;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

/**
 * Shows the account in the "guid" extra: logo, names, contact, address and profile values, with
 * a pin (type "2", by account_id, as MyPinsListActivity opens it) and an edit button
 * (AccountInformationActivity). It reloads when it comes back after an edit or
 * after a form was opened (customer_form_submit).
 */
public class AccountDetailsActivityParallaxView extends AppCompatActivity {

    /**
     * Package-level static, so it can be set from outside any instance. Because all instances
     * share this one flag, the first instance to resume clears it and reloads.
     */
    static boolean customer_form_submit = false;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    String guid;
    /**
     * Set just before AccountInformationActivity is started, so the next onResume knows the
     * account may have changed.
     */
    boolean editOpened = false;
    ImageView accountLogo, pinButton;
    /**
     * Null until setAccountData runs. The pin listener depends on setAccountData having filled it
     * during onCreate.
     */
    String accountId;
    TextView accountName, accountInfo, accountContact, accountAddress;
    LinearLayout profileValuesLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details_parallax);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.acc_details_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        guid = getIntent().getStringExtra("guid");
        accountLogo = findViewById(R.id.account_logo);
        accountName = findViewById(R.id.account_name_tv);
        accountInfo = findViewById(R.id.account_info_tv);
        accountContact = findViewById(R.id.account_contact_tv);
        accountAddress = findViewById(R.id.account_address_tv);
        profileValuesLL = findViewById(R.id.profile_values_ll);
        pinButton = findViewById(R.id.pin_button);
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pin entry for type "2" is looked up by accountId. A non-null entry means the
                // account is already pinned, so the click removes the pin; otherwise it adds one.
                // The icon is switched directly, without reloading the screen.
                if (garvezoDatabaseHandler.getContentPinInfo("2").get(accountId) != null) {
                    garvezoDatabaseHandler.deleteMyPinsData(accountId, "2");
                    pinButton.setImageResource(R.drawable.pin_grey);
                } else {
                    garvezoDatabaseHandler.insertMyPinsData(accountId, "2");
                    pinButton.setImageResource(R.drawable.pin_blue);
                }
            }
        });
        findViewById(R.id.edit_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editOpened = true;
                Intent intent = new Intent(AccountDetailsActivityParallaxView.this, AccountInformationActivity.class);
                intent.putExtra("guid", guid);
                startActivity(intent);
            }
        });
        // This is the first fill. If the account is missing, the activity shows a toast and
        // finishes before the user can interact with it.
        setAccountData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are reset before the reload, so a later resume with no new edit or form does
        // not reload again.
        if (editOpened || customer_form_submit) {
            editOpened = false;
            customer_form_submit = false;
            setAccountData();
        }
    }

    private void setAccountData() {
        AccountsDetailsBean account = garvezoDatabaseHandler.getAccountDetails(guid);
        if (account == null) {
            Toast.makeText(this, R.string.acc_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The logo is loaded only for a non-empty URL; otherwise the layout's own image stays in
        // place.
        if (account.getAccount_logo_url() != null && !account.getAccount_logo_url().isEmpty()) {
            Glide.with(this).load(account.getAccount_logo_url()).placeholder(R.drawable.account).into(accountLogo);
        }
        accountId = account.getAccount_id();
        // The pin state is read again on each load, so the icon matches the database even when the
        // pin changed while this screen was in the background.
        pinButton.setImageResource(garvezoDatabaseHandler.getContentPinInfo("2").get(accountId) != null ? R.drawable.pin_blue : R.drawable.pin_grey);
        accountName.setText(account.getAccount_name());
        accountInfo.setText(lines(account.getAccount_master_name(), account.getAccount_cust_id()));
        accountContact.setText(lines(account.getAccount_contact(), account.getAccount_email(), account.getAccount_website()));
        accountAddress.setText(lines(account.getAccount_address_one(), account.getAccount_address_two(), account.getAccount_city(),
                account.getAccount_state(), account.getAccount_country()));
        // Clearing first keeps a reload from appending a second copy of every profile row.
        profileValuesLL.removeAllViews();
        for (AccounProfileFieldBean field : garvezoDatabaseHandler.getAccountProfileFields(guid)) {
            TextView value = new TextView(this);
            // A null value shows as "Name: " rather than the text "null".
            value.setText(field.getProfile_field_name() + ": " + (field.getProfile_value() == null ? "" : field.getProfile_value()));
            profileValuesLL.addView(value);
        }
    }

    /** The non-empty values, one a line. */
    private static String lines(String... values) {
        // For example, lines("A", null, "", "B") gives "A\nB". A separator is added only before a
        // value when text has already been written, so there is never a leading or trailing
        // newline. When every input is empty, the result is "".
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(value);
            }
        }
        return text.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
