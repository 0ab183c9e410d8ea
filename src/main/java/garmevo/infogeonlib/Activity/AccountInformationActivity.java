/*
 * Form for creating an account, or editing an existing one, along with its profile field values.
 * onCreate loads the account by guid; if there is no guid or no match, it builds a fresh bean with
 * a new GUID and default values. setProfileFields then creates one input per profile field in
 * profileInputs, in the same order as profileFields. saveAccount checks the name, copies the
 * inputs into the bean, builds the account and address JSON, stores them through
 * insertPendingAccountData and calls saveProfileValues. It then enqueues
 * ConnectionPushDataToSever. saveProfileValues reads each input back by index, so the two lists
 * must stay aligned.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.Constant.ResponseParameter;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.AccounProfileFieldBean;
import garmevo.infogeonlib.POJO.AccountProfileFieldDataBean;
import garmevo.infogeonlib.POJO.AccountsDetailsBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an account (no "guid" extra) or edits the one in "guid", e.g. a duplicate the server
 * turned back. Saving stores it and queues the account, its address and its profile values for
 * ConnectionPushDataToSever, keyed as pull_accounts, pull_accounts_fields_data send them.
 */
public class AccountInformationActivity extends AppCompatActivity {

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Either the loaded record or a new one; it is never null after onCreate. Its guid keys the
     * profile fields, the pending rows and every payload.
     */
    AccountsDetailsBean account;
    EditText name, custId, masterName, email, contact, website, street, locality, city, state, country;
    LinearLayout profileFieldsLL;
    List<AccounProfileFieldBean> profileFields;
    /**
     * Parallel to profileFields: entry i is the Spinner or EditText for profileFields.get(i).
     */
    List<View> profileInputs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_information);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        name = findViewById(R.id.acc_name_et);
        custId = findViewById(R.id.acc_cust_id_et);
        masterName = findViewById(R.id.acc_master_name_et);
        email = findViewById(R.id.acc_email_et);
        contact = findViewById(R.id.acc_contact_et);
        website = findViewById(R.id.acc_website_et);
        street = findViewById(R.id.acc_street_et);
        locality = findViewById(R.id.acc_locality_et);
        city = findViewById(R.id.acc_city_et);
        state = findViewById(R.id.acc_state_et);
        country = findViewById(R.id.acc_country_et);
        profileFieldsLL = findViewById(R.id.profile_fields_ll);

        String guid = getIntent().getStringExtra("guid");
        if (guid != null) {
            account = garvezoDatabaseHandler.getAccountDetails(guid);
        }
        // This branch covers both a missing extra and a guid that is not found in the database. A
        // new account starts with status "1", address id "0" and an empty lat/lng, and these go
        // into the queued payloads unchanged.
        if (account == null) {
            account = new AccountsDetailsBean();
            account.setGuid(GarvezoUtil.getGUID());
            account.setAccount_status("1");
            account.setAccount_address_id("0");
            account.setAccount_latLng("");
        } else {
            name.setText(account.getAccount_name());
            custId.setText(account.getAccount_cust_id());
            masterName.setText(account.getAccount_master_name());
            email.setText(account.getAccount_email());
            contact.setText(account.getAccount_contact());
            website.setText(account.getAccount_website());
            street.setText(account.getAccount_address_one());
            locality.setText(account.getAccount_address_two());
            city.setText(account.getAccount_city());
            state.setText(account.getAccount_state());
            country.setText(account.getAccount_country());
        }
        if (getSupportActionBar() != null) {
            // The title follows the extra, not the lookup result, so an unknown guid shows the
            // edit title over an empty form.
            getSupportActionBar().setTitle(guid == null ? R.string.acc_add_account : R.string.acc_edit_account);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setProfileFields();

        findViewById(R.id.save_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAccount();
            }
        });
    }

    /** One input per profile field: a list of its options, or free text. */
    private void setProfileFields() {
        // Assigned before any input is created. saveProfileValues walks this same list, so it must
        // not change while the form is open.
        profileFields = garvezoDatabaseHandler.getAccountProfileFields(account.getGuid());
        for (AccounProfileFieldBean field : profileFields) {
            TextView label = new TextView(this);
            label.setText(field.getProfile_field_name());
            profileFieldsLL.addView(label);
            View input;
            try {
                // The option text is a JSON array of objects, each with an id and a value. A field
                // that has options gets a Spinner; any other field gets free text.
                if (field.getProfile_field_option() != null && !field.getProfile_field_option().isEmpty()) {
                    JSONArray options = new JSONArray(field.getProfile_field_option());
                    List<String> optionNames = new ArrayList<>();
                    // The blank row at position 0 means no choice was made, and it shifts every
                    // option down one place: option i sits at position i + 1.
                    optionNames.add("");
                    int selected = 0;
                    for (int i = 0; i < options.length(); i++) {
                        JSONObject option = options.getJSONObject(i);
                        optionNames.add(option.getString(ResponseParameter.ACCOUNT_PROFILE_OP_VALUE));
                        // For example, options with ids "7" and "9" and a stored value id of "9"
                        // give selected = 2, the second real option. If nothing matches, the blank
                        // row stays selected.
                        if (option.getString(ResponseParameter.ACCOUNT_PROFILE_OP_ID).equals(field.getProfile_value_id())) {
                            selected = i + 1;
                        }
                    }
                    Spinner spinner = new Spinner(this);
                    spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, optionNames));
                    spinner.setSelection(selected);
                    input = spinner;
                } else {
                    EditText editText = new EditText(this);
                    editText.setText(field.getProfile_value());
                    input = editText;
                }
            } catch (Exception e) {
                e.printStackTrace();
                input = new EditText(this);
            }
            // Added on every path, including the fallback, so profileInputs stays index-aligned
            // with profileFields.
            profileInputs.add(input);
            profileFieldsLL.addView(input);
        }
    }

    private void saveAccount() {
        // Only the name is required. Every other field may be blank and is stored as a trimmed,
        // possibly empty string.
        if (name.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.acc_name_required, Toast.LENGTH_SHORT).show();
            return;
        }
        // On any exception, the stack trace is printed and neither the toast nor finish runs, so
        // the screen stays open. The bean may already hold the edited values at that point.
        try {
            account.setAccount_name(name.getText().toString().trim());
            account.setAccount_cust_id(custId.getText().toString().trim());
            account.setAccount_master_name(masterName.getText().toString().trim());
            account.setAccount_email(email.getText().toString().trim());
            account.setAccount_contact(contact.getText().toString().trim());
            account.setAccount_website(website.getText().toString().trim());
            account.setAccount_address_one(street.getText().toString().trim());
            account.setAccount_address_two(locality.getText().toString().trim());
            account.setAccount_city(city.getText().toString().trim());
            account.setAccount_state(state.getText().toString().trim());
            account.setAccount_country(country.getText().toString().trim());

            // The social URLs cannot be edited here, so they pass through from the loaded record.
            // For a new account they are unset, and with org.json a null value simply leaves that
            // key out.
            JSONObject accountJson = new JSONObject();
            accountJson.put(ResponseParameter.GUID, account.getGuid());
            accountJson.put(ResponseParameter.ACCOUNT_NAME, account.getAccount_name());
            accountJson.put(ResponseParameter.ACCOUNT_CUST_ID, account.getAccount_cust_id());
            accountJson.put(ResponseParameter.MASTER_ACCOUNT, account.getAccount_master_name());
            accountJson.put(ResponseParameter.ACCOUNT_EMAIL, account.getAccount_email());
            accountJson.put(ResponseParameter.ACCOUNT_CONTACT, account.getAccount_contact());
            accountJson.put(ResponseParameter.ACCOUNT_WEBSITE, account.getAccount_website());
            accountJson.put(ResponseParameter.ACCOUNT_FB, account.getAccount_fb_url());
            accountJson.put(ResponseParameter.ACCOUNT_LINKEDIN, account.getAccount_linkedin_url());
            accountJson.put(ResponseParameter.ACCOUNT_TWITTER, account.getAccount_twitter_url());
            accountJson.put(ResponseParameter.STATUS, account.getAccount_status());

            // The address payload is keyed by the same guid and carries the stored address id and
            // location.
            JSONObject addressJson = new JSONObject();
            addressJson.put(ResponseParameter.GUID, account.getGuid());
            addressJson.put(ResponseParameter.ACCOUNT_ADDRESS_ID, account.getAccount_address_id());
            addressJson.put(ResponseParameter.ACCOUNT_STREET, account.getAccount_address_one());
            addressJson.put(ResponseParameter.ACCOUNT_LOCALITY, account.getAccount_address_two());
            addressJson.put(ResponseParameter.ACCOUNT_CITY, account.getAccount_city());
            addressJson.put(ResponseParameter.ACCOUNT_STATE, account.getAccount_state());
            addressJson.put(ResponseParameter.ACCOUNT_COUNTRY, account.getAccount_country());
            addressJson.put(ResponseParameter.ACCOUNT_LAT_LNG, account.getAccount_latLng());

            // Both payloads are wrapped as {"data": ...} and stored together with the bean in a
            // single call.
            garvezoDatabaseHandler.insertPendingAccountData(account, new JSONObject().put("data", accountJson).toString(),
                    new JSONObject().put("data", addressJson).toString());
            // Runs after the account rows are written. If it throws, the account is already
            // stored, but no push is enqueued and the screen stays open.
            saveProfileValues();

            // Enqueued only after every pending row is written, so the service finds them all when
            // it runs.
            ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
            Toast.makeText(this, R.string.acc_saved, Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores the profile values and queues them as [{"entity_id","eaid","attribute_value","eaoid"}]. */
    private void saveProfileValues() throws Exception {
        // With no profile fields, nothing is stored or queued for them.
        if (profileFields.isEmpty()) {
            return;
        }
        List<AccountProfileFieldDataBean> values = new ArrayList<>();
        JSONArray valuesJson = new JSONArray();
        for (int i = 0; i < profileFields.size(); i++) {
            AccounProfileFieldBean field = profileFields.get(i);
            AccountProfileFieldDataBean value = new AccountProfileFieldDataBean();
            value.setAccount_id(account.getGuid());
            value.setField_id(field.getProfile_field_id());
            value.setField_status("1");
            // A Spinner position maps back to an option by subtracting one for the blank row.
            // Position 0 saves value "" and id "0"; position 2 saves the second option's value and
            // id. The option JSON is parsed again from the field here rather than kept from
            // setProfileFields.
            if (profileInputs.get(i) instanceof Spinner) {
                int position = ((Spinner) profileInputs.get(i)).getSelectedItemPosition();
                JSONArray options = new JSONArray(field.getProfile_field_option());
                value.setField_value(position == 0 ? "" : options.getJSONObject(position - 1).getString(ResponseParameter.ACCOUNT_PROFILE_OP_VALUE));
                value.setField_value_id(position == 0 ? "0" : options.getJSONObject(position - 1).getString(ResponseParameter.ACCOUNT_PROFILE_OP_ID));
            } else {
                value.setField_value(((EditText) profileInputs.get(i)).getText().toString().trim());
                value.setField_value_id("0");
            }
            values.add(value);
            valuesJson.put(new JSONObject().put(ResponseParameter.PROFILE_DATA_ENTITY_ID, account.getGuid())
                    .put(ResponseParameter.PROFILE_DATA_FIELD_ID, value.getField_id())
                    .put(ResponseParameter.PROFILE_DATA_FIELD_VALUE, value.getField_value())
                    .put(ResponseParameter.PROFILE_DATA_VALUE_ID, value.getField_value_id()));
        }
        // The local values are written first, then the pending push row, which wraps the array as
        // {"data": [...]}.
        garvezoDatabaseHandler.insertAccountProfileFieldData(values);
        garvezoDatabaseHandler.insertPendingAccountProfileData(account.getGuid(), account.getAccount_name(),
                new JSONObject().put("data", valuesJson).toString());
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
