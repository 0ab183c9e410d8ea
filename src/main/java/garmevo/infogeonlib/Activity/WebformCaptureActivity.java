/*
 * Renders a stored form definition as a column of input views, one FieldView per field in weight
 * order, and turns the answers back into JSON. onCreate reads the launch extras, loads the points
 * rules, branching rules, options and fields, builds the rows, then restores a draft or reopened
 * submission and applies branching. Changes to choices, dates, media and recordings re-run
 * applyBranching, and edits in code rows re-run updateTotals. Save stores the draft JSON; submit
 * validates, computes points and, in one database transaction, writes the submission, its answers,
 * the outbox row, code and points rows and a linked draft, then queues the push.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.FormFieldPointsBean;
import garmevo.infogeonlib.POJO.WebformBean;
import garmevo.infogeonlib.POJO.WebformDraftFormBean;
import garmevo.infogeonlib.POJO.WebformKeyValueBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarmevoFileUtils;
import garmevo.infogeonlib.Util.GarvezoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The form engine of the four capture screens. It builds the form from the definition stored
 * from node/{nid} (fields, their options and points rules), lets the user fill it, keeps a draft,
 * and on submit writes the rows ConnectionPushDataToSever sends: the field values of the
 * submission and its full JSON {"data":{"data":{cid:value},"guid","due_date","cust_guid",
 * "code_data","points_data"}}. Branching forms show a field only when a controlling choice
 * names it in the rules' "branching" object ({"cid":{"option key":["cid",...]}}); sales-capture
 * forms add code rows with the figures the report's flags ask for.
 */
public abstract class WebformCaptureActivity extends AppCompatActivity {
    /**
     * Result code of camera capture; it is also reused as the request code of the camera, audio
     * and location permission requests.
     */
    static final int REQUEST_CAPTURE = 1;
    static final int REQUEST_GALLERY = 2;
    /**
     * Result code of the code search; the result carries "pos", the index into codeInputs of the
     * input to fill.
     */
    static final int REQUEST_CODE_SEARCH = 3;

    /** One rendered field: its definition, its row and whichever input views its type uses. */
    static class FieldView {
        WebformBean field;
        /**
         * Starts empty so a select field without stored options renders no choices instead of
         * failing on null.
         */
        List<WebformKeyValueBean> options = new ArrayList<>();
        View row;
        EditText edit;
        List<CheckBox> checks = new ArrayList<>();
        RadioGroup radios;
        Spinner spinner;
        TextView status;
        ImageView image;
        Button action;
        /**
         * Answer of the types without an input view: the absolute file path for photo and video,
         * the recording name for voice, yyyy-MM-dd for date.
         */
        String value = "";
        /**
         * Set by applyBranching; hidden fields are skipped by validation, by the submitted JSON
         * and by the stored answers.
         */
        boolean visible = true;

        String type() {
            // Lower-cased so "Select" and "select" match; a null type gives "", which addField
            // renders as a plain text input.
            return field.getFieldType() == null ? "" : field.getFieldType().toLowerCase(Locale.US);
        }
    }

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Launch extras; gps is the string "1" when the submission must carry a location.
     */
    String nid, rid, rdid, title, gps, duedate, cust_guid, account_name, code_json;
    /**
     * revenue, comment and barcode act as flags (nonzero shows that code column); draft_id is the
     * pid of the draft being edited and 0 for a new form; submission_id is nonzero when a queued
     * submission is reopened.
     */
    int revenue, comment, barcode, draft_id, occurrence_type, submission_id;
    int gps_mandatory, revenue_mandatory, discount_mandatory, comment_mandatory;
    /**
     * Used only as flags: a nonzero value shows the quantity or discount column of the code rows.
     */
    float volume, discount;
    LinearLayout fieldsLayout, codeRowsLayout;
    TextView totalsText;
    List<FieldView> fieldViews = new ArrayList<>();
    /**
     * Every code input, those of code fields and of code rows, in creation order; an input's index
     * here is the "pos" the code search returns.
     */
    List<EditText> codeInputs = new ArrayList<>();
    List<View> codeRows = new ArrayList<>();
    List<FormFieldPointsBean> pointsRules = new ArrayList<>();
    /**
     * Stays null for non-branching screens or when the rules cannot be read, and then every field
     * is shown.
     */
    JSONObject branchingRules;
    /**
     * Target of a pending camera or gallery request, set just before the request starts and read
     * back in onActivityResult.
     */
    FieldView pendingField;
    File pendingFile;
    /**
     * Non-null exactly while a voice answer is being recorded; toggleRecording, validateForm and
     * onDestroy test it.
     */
    MediaRecorder recorder;
    FieldView recordingField;
    String recordingName;

    /** True for the screens that show and hide fields by the branching rules. */
    protected abstract boolean isBranchForm();

    /** True for the screens that capture sales codes with their figures. */
    protected abstract boolean isSalesCaptureForm();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        nid = intent.getStringExtra("nid");
        // Opened from the recording notification after this screen was closed: nothing to show.
        if (nid == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_webform_capture);
        rid = intent.getStringExtra("rid");
        rdid = intent.getStringExtra("rdid");
        title = intent.getStringExtra("title");
        gps = intent.getStringExtra("gps");
        duedate = intent.getStringExtra("duedate");
        // "0" stands for no customer in the stored and submitted rows.
        cust_guid = intent.getStringExtra("cust_guid") == null ? "0" : intent.getStringExtra("cust_guid");
        account_name = intent.getStringExtra("account_name") == null ? "" : intent.getStringExtra("account_name");
        code_json = intent.getStringExtra("code_json");
        volume = intent.getFloatExtra("volume", 0);
        revenue = intent.getIntExtra("revenue", 0);
        comment = intent.getIntExtra("comment", 0);
        discount = intent.getFloatExtra("discount", 0);
        barcode = intent.getIntExtra("barcode", 0);
        draft_id = intent.getIntExtra("draft_id", 0);
        // Stored as the draft's form_type.
        occurrence_type = intent.getIntExtra("occurrence_type", 1);
        submission_id = intent.getIntExtra("submission_id", 0);
        gps_mandatory = intent.getIntExtra("gps_mandatory", 0);
        revenue_mandatory = intent.getIntExtra("revenue_mandatory", 0);
        discount_mandatory = intent.getIntExtra("discount_mandatory", 0);
        comment_mandatory = intent.getIntExtra("comment_mandatory", 0);
        setTitle(title);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        fieldsLayout = (LinearLayout) findViewById(R.id.form_fields);
        codeRowsLayout = (LinearLayout) findViewById(R.id.code_rows);
        totalsText = (TextView) findViewById(R.id.sales_totals);
        // Only the visibility depends on the form kind; the add-code listener is set either way.
        findViewById(R.id.sales_layout).setVisibility(isSalesCaptureForm() ? View.VISIBLE : View.GONE);
        findViewById(R.id.add_code_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null gives an empty row; restoreSavedValues passes saved row objects instead.
                addCodeRow(null);
            }
        });
        Button saveButton = (Button) findViewById(R.id.save_draft_button);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft();
            }
        });
        Button submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setText(R.string.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        // Loaded before any field exists because buildFormJson reads these rules on every save and
        // submit.
        pointsRules = garvezoDatabaseHandler.getFormFieldPoints(nid);
        if (isBranchForm()) {
            try {
                // Any failure, a null or malformed rules string included, leaves branchingRules
                // null so no field is hidden.
                branchingRules = new JSONObject(garvezoDatabaseHandler.getRulesBasedOnNid(nid)).optJSONObject("branching");
            } catch (Exception e) {
                branchingRules = null;
            }
        }
        // Groups options per field id in the order the database returns them, e.g. options of
        // fields 4, 4, 9 give {4:[two options], 9:[one option]}.
        Map<Integer, List<WebformKeyValueBean>> optionsByField = new HashMap<>();
        for (WebformKeyValueBean option : garvezoDatabaseHandler.getWebformOptions(nid)) {
            if (!optionsByField.containsKey(option.getFieldId())) {
                optionsByField.put(option.getFieldId(), new ArrayList<WebformKeyValueBean>());
            }
            optionsByField.get(option.getFieldId()).add(option);
        }
        List<WebformBean> fields = garvezoDatabaseHandler.getWebformFields(nid);
        Collections.sort(fields, new Comparator<WebformBean>() {
            @Override
            public int compare(WebformBean a, WebformBean b) {
                // Ascending weight: weights 2, -1, 5 render as -1, 2, 5.
                return a.getWeight() - b.getWeight();
            }
        });
        for (WebformBean field : fields) {
            addField(field, optionsByField.get(field.getFieldId()));
        }
        // Order matters: rows must exist before saved values can be set, branching runs after so
        // restored choices decide visibility, and totals run once the restored code rows exist.
        restoreSavedValues();
        applyBranching();
        updateTotals();
    }

    /**
     * Builds one field's row by type: a multiple select gets check boxes, a list select a spinner,
     * other selects radio buttons; photo, video, voice and date get an action button with a status
     * text; every other type gets a text input.
     */
    private void addField(WebformBean field, List<WebformKeyValueBean> options) {
        final FieldView fv = new FieldView();
        fv.field = field;
        if (options != null) {
            fv.options = options;
        }
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, 8, 0, 8);
        TextView label = new TextView(this);
        // Mandatory fields are marked with a trailing asterisk.
        label.setText(field.getIsMandatory() == 1 ? field.getFieldName() + " *" : field.getFieldName());
        row.addView(label);
        String type = fv.type();
        if (type.equals("select") && field.getIsMultipleSelect()) {
            for (WebformKeyValueBean option : fv.options) {
                CheckBox check = new CheckBox(this);
                check.setText(option.getValue());
                // The tag holds the option key, which getValue collects and the branching and
                // points rules match against.
                check.setTag(option.getKey());
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        applyBranching();
                    }
                });
                fv.checks.add(check);
                row.addView(check);
            }
        } else if (type.equals("select") && field.getAsList()) {
            List<String> labels = new ArrayList<>();
            // The blank first entry means no choice, so spinner position p maps to option p-1.
            labels.add("");
            for (WebformKeyValueBean option : fv.options) {
                labels.add(option.getValue());
            }
            fv.spinner = new Spinner(this);
            fv.spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
            fv.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    applyBranching();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            row.addView(fv.spinner);
        } else if (type.equals("select")) {
            fv.radios = new RadioGroup(this);
            for (WebformKeyValueBean option : fv.options) {
                RadioButton radio = new RadioButton(this);
                // Each radio needs its own id for RadioGroup.check and getCheckedRadioButtonId to
                // work.
                radio.setId(View.generateViewId());
                radio.setText(option.getValue());
                radio.setTag(option.getKey());
                fv.radios.addView(radio);
            }
            fv.radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    applyBranching();
                }
            });
            row.addView(fv.radios);
        } else if (type.equals("photo") || type.equals("video") || type.equals("voice") || type.equals("date")) {
            fv.action = new Button(this);
            // The button label follows the type: photo, video, voice, otherwise date.
            fv.action.setText(type.equals("photo") ? R.string.take_photo : type.equals("video") ? R.string.record_video
                    : type.equals("voice") ? R.string.start_recording : R.string.forms_pick_date);
            fv.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFieldAction(fv, false);
                }
            });
            row.addView(fv.action);
            // A photo field that is not camera-only may also take a picture from the gallery.
            if (type.equals("photo") && field.getCameraType() == 0) {
                Button gallery = new Button(this);
                gallery.setText(R.string.forms_choose_photo);
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFieldAction(fv, true);
                    }
                });
                row.addView(gallery);
            }
            fv.status = new TextView(this);
            row.addView(fv.status);
            if (type.equals("photo")) {
                fv.image = new ImageView(this);
                fv.image.setAdjustViewBounds(true);
                // Caps the preview at 400 pixels high, with bounds adjusted to keep the aspect
                // ratio.
                fv.image.setMaxHeight(400);
                row.addView(fv.image);
            }
        } else {
            fv.edit = new EditText(this);
            if (type.equals("number")) {
                // Number fields accept a decimal point and a sign.
                fv.edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (type.equals("email")) {
                fv.edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (type.equals("textarea")) {
                fv.edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                fv.edit.setMinLines(3);
            }
            row.addView(fv.edit);
            // A code field is filled from the code search.
            if (type.equals("code")) {
                row.addView(codeSearchButton(fv.edit));
            }
        }
        fv.row = row;
        fieldsLayout.addView(row);
        fieldViews.add(fv);
        // The default goes through setValue, so for a choice field it must be an option key, not
        // its label.
        if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty()) {
            setValue(fv, field.getDefaultValue());
        }
    }

    /**
     * Registers the input at the end of codeInputs; its index is looked up at click time, so the
     * result lands in the same input even after earlier rows were removed.
     */
    private Button codeSearchButton(final EditText codeInput) {
        codeInputs.add(codeInput);
        Button search = new Button(this);
        search.setText(R.string.forms_search_code);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WebformCaptureActivity.this, SalesCodeSearchActivity.class);
                intent.putExtra("pos", codeInputs.indexOf(codeInput));
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
            }
        });
        return search;
    }

    /** The field's answer as text; the keys of a multiple choice are joined with commas. */
    static String getValue(FieldView fv) {
        // The first non-null input view decides; fields with none fall through to the stored
        // value.
        if (fv.edit != null) {
            return fv.edit.getText().toString().trim();
        }
        if (fv.spinner != null) {
            int position = fv.spinner.getSelectedItemPosition();
            // Position 2 returns the key of options[1]; position 0, the blank entry, returns "".
            return position > 0 ? fv.options.get(position - 1).getKey() : "";
        }
        if (fv.radios != null) {
            View checked = fv.radios.findViewById(fv.radios.getCheckedRadioButtonId());
            // An unchecked group reports id -1, which findViewById does not find, giving "".
            return checked == null ? "" : String.valueOf(checked.getTag());
        }
        if (!fv.checks.isEmpty()) {
            StringBuilder keys = new StringBuilder();
            for (CheckBox check : fv.checks) {
                if (check.isChecked()) {
                    // With the options keyed "3" and "7" checked, the result is "3,7".
                    keys.append(keys.length() > 0 ? "," : "").append(check.getTag());
                }
            }
            return keys.toString();
        }
        return fv.value;
    }

    /**
     * Accepts a saved JSONArray, joined into a comma list first, or any scalar, turned into text,
     * and applies it to whichever input the field uses.
     */
    private void setValue(FieldView fv, Object saved) {
        String value;
        if (saved instanceof JSONArray) {
            StringBuilder keys = new StringBuilder();
            for (int i = 0; i < ((JSONArray) saved).length(); i++) {
                keys.append(i > 0 ? "," : "").append(((JSONArray) saved).optString(i));
            }
            value = keys.toString();
        } else {
            value = String.valueOf(saved);
        }
        // Split once up front; only the check box branch reads it.
        List<String> keys = Arrays.asList(value.split(","));
        if (fv.edit != null) {
            fv.edit.setText(value);
        } else if (fv.spinner != null) {
            for (int i = 0; i < fv.options.size(); i++) {
                // Matches the key exactly and does not stop at the first hit, so the last matching
                // option is selected.
                if (fv.options.get(i).getKey().equals(value)) {
                    fv.spinner.setSelection(i + 1);
                }
            }
        } else if (fv.radios != null) {
            for (int i = 0; i < fv.radios.getChildCount(); i++) {
                if (value.equals(fv.radios.getChildAt(i).getTag())) {
                    fv.radios.check(fv.radios.getChildAt(i).getId());
                }
            }
        } else if (!fv.checks.isEmpty()) {
            for (CheckBox check : fv.checks) {
                // Each box is set on or off, so saved ["3","7"] checks exactly the boxes keyed 3
                // and 7.
                check.setChecked(keys.contains(String.valueOf(check.getTag())));
            }
        } else {
            // Date and file fields keep the text as their answer and show it.
            fv.value = value;
            showFileValue(fv);
        }
    }

    private void showFileValue(FieldView fv) {
        // Without a value there is nothing to show and the status keeps its text.
        if (fv.value.isEmpty()) {
            return;
        }
        // A date is shown as it is; a file shows only its name.
        fv.status.setText(fv.type().equals("date") ? fv.value : new File(fv.value).getName());
        if (fv.image != null && new File(fv.value).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of the width and height, a sixteenth of the
            // pixels, which keeps the preview small in memory.
            options.inSampleSize = 4;
            fv.image.setImageBitmap(BitmapFactory.decodeFile(fv.value, options));
        }
    }

    /** Button of a date, photo, video or voice field. */
    private void onFieldAction(final FieldView fv, boolean gallery) {
        // Runs the action of a date, photo, video or voice field; gallery is true only for the
        // photo field's choose-from-gallery button.
        String type = fv.type();
        if (type.equals("date")) {
            Calendar calendar = Calendar.getInstance();
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The picker's month starts at 0, hence the +1; year, month and day are
                    // zero-padded to yyyy-MM-dd.
                    fv.value = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                    showFileValue(fv);
                    applyBranching();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (type.equals("voice")) {
            toggleRecording(fv);
        } else if (!gallery && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The tap ends with the request; the camera starts only on a later tap once permission
            // is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAPTURE);
        } else {
            boolean video = type.equals("video");
            File dir = new File(getExternalFilesDir(GarvezoUtil.IMAGE_DIRECTORY_NAME), nid);
            dir.mkdirs();
            pendingField = fv;
            // Named nid_fieldId_time with .mp4 for video and .png otherwise, gallery picks
            // included, under the image directory's nid folder.
            pendingFile = new File(dir, nid + "_" + fv.field.getFieldId() + "_" + GarvezoUtil.getUnixTime() + (video ? ".mp4" : ".png"));
            if (gallery) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
            } else {
                Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
                // The FileProvider URI under the authority package name plus ".provider" lets the
                // camera app write into this app's files; the write and read grant flags go with
                // it.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pendingFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAPTURE);
            }
        }
    }

    /**
     * Records a voice answer into <voice dir>/<nid>/<name>.mp3, where ConnectionPushDataToSever
     * looks for it; the field keeps the name. VoiceForegroundService shows the recording
     * notification meanwhile, which leads back to this screen.
     */
    private void toggleRecording(FieldView fv) {
        // A second tap on the voice button stops the running recording instead of starting
        // another.
        if (recorder != null) {
            stopRecording();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CAPTURE);
            return;
        }
        File dir = new File(getExternalFilesDir(GarvezoUtil.VOICE_DIRECTORY_NAME), nid);
        dir.mkdirs();
        // The name has no extension; the field's answer becomes this name once the recording
        // stops.
        recordingName = nid + "_" + fv.field.getFieldId() + "_" + GarvezoUtil.getUnixTime();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(new File(dir, recordingName + ".mp3").getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            GarvezoUtil.showToast(this, getString(R.string.forms_recording_failed));
            return;
        }
        recordingField = fv;
        fv.action.setText(R.string.stop_recording);
        fv.status.setText(R.string.recording);
        // Tells the service which screen kind is recording: 1 plain, 2 branching, 3 sales, 4 sales
        // branching.
        int classType = (isSalesCaptureForm() ? 3 : 1) + (isBranchForm() ? 1 : 0);
        ContextCompat.startForegroundService(this, new Intent(this, VoiceForegroundService.class).putExtra("classType", classType));
    }

    private void stopRecording() {
        try {
            recorder.stop();
            // Set only after a successful stop; when stop throws, the field keeps its earlier
            // answer.
            recordingField.value = recordingName;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        // Ends the foreground service started with the recording.
        stopService(new Intent(this, VoiceForegroundService.class));
        recordingField.action.setText(R.string.start_recording);
        recordingField.status.setText(recordingField.value);
        applyBranching();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SEARCH && data != null) {
            int pos = data.getIntExtra("pos", -1);
            // The position is checked against the current inputs before writing the picked
            // valueId.
            if (pos >= 0 && pos < codeInputs.size()) {
                codeInputs.get(pos).setText(data.getStringExtra("valueId"));
            }
        } else if (pendingField != null) {
            if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                // The gallery's content is copied into the pending file so both sources end as a
                // file under the app's image directory.
                GarmevoFileUtils.copy(this, data.getData(), pendingFile);
            }
            // A missing or empty file leaves the field's answer unchanged.
            if (pendingFile.exists() && pendingFile.length() > 0) {
                pendingField.value = pendingFile.getAbsolutePath();
                showFileValue(pendingField);
                applyBranching();
            }
            // Cleared only after a successful result; a cancelled capture returns earlier.
            pendingField = null;
        }
    }

    /**
     * A field named in the branching rules is shown only while a shown controlling field holds
     * an option that lists it; the others are always shown. Fields are taken in form order, so a
     * controller comes before the fields it reveals.
     */
    void applyBranching() {
        // Without rules there is nothing to hide.
        if (branchingRules == null) {
            return;
        }
        // Gathers every field id any option of any controller lists; those fields start hidden.
        Set<String> targets = new HashSet<>();
        for (Iterator<String> cids = branchingRules.keys(); cids.hasNext(); ) {
            JSONObject byOption = branchingRules.optJSONObject(cids.next());
            for (Iterator<String> keys = byOption == null ? Collections.<String>emptyIterator() : byOption.keys(); keys.hasNext(); ) {
                JSONArray shown = byOption.optJSONArray(keys.next());
                for (int i = 0; shown != null && i < shown.length(); i++) {
                    targets.add(shown.optString(i));
                }
            }
        }
        Set<String> revealed = new HashSet<>();
        for (FieldView fv : fieldViews) {
            String cid = String.valueOf(fv.field.getFieldId());
            // With rules {"5":{"2":["9"]}}, field 9 is hidden until field 5, if shown, has option
            // key 2 chosen; a controller listed after its target cannot reveal it, since its
            // choices are read later in the loop.
            fv.visible = !targets.contains(cid) || revealed.contains(cid);
            fv.row.setVisibility(fv.visible ? View.VISIBLE : View.GONE);
            JSONObject byOption = branchingRules.optJSONObject(cid);
            if (fv.visible && byOption != null) {
                // Each checked key of a multiple choice adds its own list; an empty answer splits
                // into the single key "", which reveals only what a "" option lists.
                for (String key : getValue(fv).split(",")) {
                    JSONArray shown = byOption.optJSONArray(key);
                    for (int i = 0; shown != null && i < shown.length(); i++) {
                        revealed.add(shown.optString(i));
                    }
                }
            }
        }
    }

    /** A sales code row: the code (typed, or picked in the code search) and the flagged figures. */
    private void addCodeRow(JSONObject saved) {
        // Inflated without attaching; the row is added to the layout only after its views are set
        // up.
        final View row = getLayoutInflater().inflate(R.layout.webform_code_row, codeRowsLayout, false);
        final EditText codeValue = (EditText) row.findViewById(R.id.code_value);
        ((LinearLayout) row.findViewById(R.id.code_value_layout)).addView(codeSearchButton(codeValue));
        int[] ids = {R.id.code_quantity, R.id.code_revenue, R.id.code_discount, R.id.code_comment, R.id.code_barcode};
        // Column flags in the same order as ids and keys: each figure input shows only when its
        // launch flag is nonzero.
        boolean[] shown = {volume != 0, revenue != 0, discount != 0, comment != 0, barcode != 0};
        String[] keys = {"volume", "revenue", "discount", "comment", "barcode"};
        // One watcher shared by every figure input of the row, so any edit refreshes the totals.
        TextWatcher totals = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotals();
            }
        };
        for (int i = 0; i < ids.length; i++) {
            EditText edit = (EditText) row.findViewById(ids[i]);
            edit.setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            edit.addTextChangedListener(totals);
            if (saved != null) {
                // optString gives "" for a key the saved row lacks, leaving the input empty.
                edit.setText(saved.optString(keys[i]));
            }
        }
        if (saved != null) {
            codeValue.setText(saved.optString("code"));
        }
        row.findViewById(R.id.code_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the input from codeInputs keeps the code search positions pointing at
                // inputs still on screen.
                codeInputs.remove(codeValue);
                codeRows.remove(row);
                codeRowsLayout.removeView(row);
                updateTotals();
            }
        });
        codeRows.add(row);
        codeRowsLayout.addView(row);
    }

    private static String text(View row, int id) {
        return ((EditText) row.findViewById(id)).getText().toString().trim();
    }

    /**
     * Sums revenue and discount over all rows; rows with revenue "100", "" and "abc" total 100.0
     * because unparseable text counts as 0.
     */
    private void updateTotals() {
        float totalRevenue = 0, totalDiscount = 0;
        for (View row : codeRows) {
            totalRevenue += parseNumber(text(row, R.id.code_revenue));
            totalDiscount += parseNumber(text(row, R.id.code_discount));
        }
        totalsText.setText(getString(R.string.total_revenue) + ": " + totalRevenue + "   " + getString(R.string.total_discount) + ": " + totalDiscount);
    }

    private static float parseNumber(String value) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * One object per row with "code" and only the flagged columns, all kept as text, e.g.
     * {"code":"A1","volume":"2","revenue":"50"}.
     */
    private JSONArray getCodeData() throws JSONException {
        JSONArray codeData = new JSONArray();
        for (View row : codeRows) {
            JSONObject item = new JSONObject();
            item.put("code", text(row, R.id.code_value));
            if (volume != 0) item.put("volume", text(row, R.id.code_quantity));
            if (revenue != 0) item.put("revenue", text(row, R.id.code_revenue));
            if (discount != 0) item.put("discount", text(row, R.id.code_discount));
            if (comment != 0) item.put("comment", text(row, R.id.code_comment));
            if (barcode != 0) item.put("barcode", text(row, R.id.code_barcode));
            codeData.put(item);
        }
        return codeData;
    }

    /** Refuses the form with a message at the first shown mandatory field left empty. */
    boolean validateForm() {
        // Stops a running recording first so its name becomes the field's answer before it is
        // checked.
        if (recorder != null) {
            stopRecording();
        }
        for (FieldView fv : fieldViews) {
            // Hidden fields are never required; the first empty mandatory shown field stops the
            // check.
            if (fv.visible && fv.field.getIsMandatory() == 1 && getValue(fv).isEmpty()) {
                GarvezoUtil.showToast(this, getString(R.string.forms_field_required, fv.field.getFieldName()));
                fv.row.requestFocus();
                return false;
            }
        }
        for (View row : codeRows) {
            // Each row reports its first failing check: the code is always required, the quantity
            // whenever that column shows, revenue, discount and comment only when also flagged
            // mandatory; barcode is never required.
            int message = 0;
            if (text(row, R.id.code_value).isEmpty()) {
                message = R.string.forms_code_empty;
            } else if (volume != 0 && text(row, R.id.code_quantity).isEmpty()) {
                message = R.string.quantity_field_empty;
            } else if (revenue != 0 && revenue_mandatory == 1 && text(row, R.id.code_revenue).isEmpty()) {
                message = R.string.revenue_field_empty;
            } else if (discount != 0 && discount_mandatory == 1 && text(row, R.id.code_discount).isEmpty()) {
                message = R.string.forms_discount_empty;
            } else if (comment != 0 && comment_mandatory == 1 && text(row, R.id.code_comment).isEmpty()) {
                message = R.string.forms_comment_empty;
            }
            if (message != 0) {
                GarvezoUtil.showToast(this, getString(message));
                return false;
            }
        }
        return true;
    }

    /** The stored form: {"data":{"data":{cid:value},"guid","due_date","cust_guid",...}}. */
    private JSONObject buildFormJson(String guid, boolean submitted) throws JSONException {
        // The answers map, keyed by field id, feeds the points rules.
        JSONObject values = new JSONObject();
        Map<Integer, String> answers = new HashMap<>();
        for (FieldView fv : fieldViews) {
            String value = getValue(fv);
            // Empty answers are left out; hidden answers are kept in drafts but dropped on submit.
            if (value.isEmpty() || (submitted && !fv.visible)) {
                continue;
            }
            answers.put(fv.field.getFieldId(), value);
            // A multiple choice is stored as an array, "3,7" becoming ["3","7"]; every other
            // answer stays a string.
            values.put(String.valueOf(fv.field.getFieldId()),
                    fv.checks.isEmpty() ? value : new JSONArray(Arrays.asList(value.split(","))));
        }
        JSONObject data = new JSONObject();
        data.put("data", values);
        data.put("guid", guid);
        data.put("due_date", duedate);
        data.put("cust_guid", cust_guid);
        if (isSalesCaptureForm()) {
            data.put("code_data", getCodeData());
        }
        JSONArray pointsData = getPointsData(pointsRules, answers);
        // Points are only reported for a submission, never for a draft.
        if (submitted && pointsData.length() > 0) {
            data.put("points_data", pointsData);
        }
        return new JSONObject().put("data", data);
    }

    /**
     * The points rules met by the answers (keyed by field id): a rule without field (cid 0) pays
     * for submitting; one with an option id pays when that option is chosen; one with a range or
     * an operator and value pays when the answer meets it; any other pays for answering.
     */
    private static JSONArray getPointsData(List<FormFieldPointsBean> rules, Map<Integer, String> answers) throws JSONException {
        // Builds one {"ptsid","cid","rules_id","points"} entry per rule that applies.
        JSONArray pointsData = new JSONArray();
        for (FormFieldPointsBean rule : rules) {
            String value = answers.get(rule.getCid());
            // A rule with cid 0 applies on every call; the others need an answer for their field
            // that meets the rule.
            if (rule.getCid() == 0 || (value != null && isRuleMet(rule, value))) {
                JSONObject item = new JSONObject();
                item.put("ptsid", rule.getPid());
                item.put("cid", rule.getCid());
                item.put("rules_id", rule.getRules_id());
                item.put("points", rule.getPoints());
                pointsData.put(item);
            }
        }
        return pointsData;
    }

    private static boolean isRuleMet(FormFieldPointsBean rule, String value) {
        if (rule.getOption_id() != 0) {
            // The answer "3,7" meets a rule with option id 7.
            return Arrays.asList(value.split(",")).contains(String.valueOf(rule.getOption_id()));
        }
        String from = rule.getRange_from() == null ? "" : rule.getRange_from().trim();
        String to = rule.getRange_to() == null ? "" : rule.getRange_to().trim();
        String operator = rule.getRules_operator() == null ? "" : rule.getRules_operator().trim();
        String info = rule.getRules_info() == null ? "" : rule.getRules_info().trim();
        try {
            double number = Double.parseDouble(value);
            if (!from.isEmpty() || !to.isEmpty()) {
                // Bounds are inclusive and either may be empty: from "10" with no upper bound
                // accepts "12.5" and refuses "9".
                return (from.isEmpty() || number >= Double.parseDouble(from)) && (to.isEmpty() || number <= Double.parseDouble(to));
            }
            if (!operator.isEmpty() && !info.isEmpty()) {
                double limit = Double.parseDouble(info);
                switch (operator) {
                    case ">": return number > limit;
                    case "<": return number < limit;
                    case ">=": return number >= limit;
                    case "<=": return number <= limit;
                    case "!=": return number != limit;
                    // Any other operator text, "=" or "==" included, compares for equality.
                    default: return number == limit;
                }
            }
        } catch (NumberFormatException e) {
            // A NumberFormatException from the answer or from a bound lands here, and a range rule
            // then fails.
            if (!from.isEmpty() || !to.isEmpty()) {
                return false;
            }
            if (!operator.isEmpty() && !info.isEmpty()) {
                // Text answers compare case-insensitively with the rule's info; "!=" inverts the
                // result and every other operator acts as equality.
                return operator.equals("!=") != value.equalsIgnoreCase(info);
            }
        }
        // A rule with no range and no complete operator and value pays for any answer.
        return true;
    }

    /**
     * A pid of 0 makes storeDraft insert a new row; a nonzero pid replaces that draft.
     */
    private WebformDraftFormBean buildDraft(JSONObject fullJson, int pid) {
        WebformDraftFormBean draft = new WebformDraftFormBean();
        draft.setPid(pid);
        draft.setNid(nid);
        draft.setTitle(title);
        draft.setForm_type(occurrence_type);
        draft.setAccount_guid(cust_guid);
        draft.setAccount_name(account_name);
        draft.setDate(GarvezoUtil.getUnixTime());
        draft.setDue_date(duedate);
        draft.setDueDateText(GarvezoUtil.getDate(duedate));
        draft.setFullJson(fullJson.toString());
        return draft;
    }

    /** Fills the form from its draft, or from the submission reopened from the outbox. */
    private void restoreSavedValues() {
        // A reopened submission takes precedence over a draft id.
        String saved = null;
        if (submission_id != 0) {
            List<WebformDraftFormBean> drafts = garvezoDatabaseHandler.getAllPendingDraftListBySid(String.valueOf(submission_id), nid);
            saved = drafts.isEmpty() ? null : drafts.get(0).getFullJson();
        } else if (draft_id != 0) {
            // Scans every pending draft for the pid; if several match, the last one wins.
            for (WebformDraftFormBean draft : garvezoDatabaseHandler.getAllPendingDraftList("")) {
                if (draft.getPid() == draft_id) {
                    saved = draft.getFullJson();
                }
            }
        }
        try {
            JSONArray codeData = null;
            if (saved != null) {
                JSONObject data = new JSONObject(saved).getJSONObject("data");
                JSONObject values = data.optJSONObject("data");
                for (FieldView fv : fieldViews) {
                    String cid = String.valueOf(fv.field.getFieldId());
                    if (values != null && values.has(cid)) {
                        // Only fields present in the saved JSON are set; the rest keep their
                        // defaults.
                        setValue(fv, values.get(cid));
                    }
                }
                codeData = data.optJSONArray("code_data");
            } else if (draft_id != 0 || submission_id != 0) {
                GarvezoUtil.showToast(this, getString(R.string.unable_to_load_draft_form));
            }
            // The launch code list is used only when the saved JSON has no code rows, and only if
            // it looks like a JSON array.
            if (codeData == null && code_json != null && code_json.startsWith("[")) {
                codeData = new JSONArray(code_json);
            }
            for (int i = 0; codeData != null && i < codeData.length(); i++) {
                addCodeRow(codeData.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            GarvezoUtil.showToast(this, getString(R.string.unable_to_load_draft_form));
        }
    }

    private void saveDraft() {
        try {
            // The draft keeps every non-empty answer, hidden ones included, with an empty guid;
            // its sid is "0" for a new form or the reopened submission's id, and the returned row
            // id becomes draft_id.
            draft_id = (int) storeDraft(buildDraft(buildFormJson("", false), draft_id), submission_id == 0 ? "0" : String.valueOf(submission_id));
            GarvezoUtil.showToast(this, getString(R.string.forms_draft_saved));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Stores the draft in the drafts table, replacing the one with its pid; returns the pid. */
    private long storeDraft(WebformDraftFormBean draft, String sid) {
        ContentValues values = new ContentValues();
        // Without a pid SQLite assigns a new one; with one, CONFLICT_REPLACE overwrites that draft
        // row.
        if (draft.getPid() != 0) {
            values.put("pid", draft.getPid());
        }
        values.put("nid", draft.getNid());
        values.put("title", draft.getTitle());
        values.put("form_type", draft.getForm_type());
        values.put("account_guid", draft.getAccount_guid());
        values.put("account_name", draft.getAccount_name());
        values.put("date", draft.getDate());
        values.put("due_date", draft.getDue_date());
        values.put("dueDateText", draft.getDueDateText());
        values.put("fullJson", draft.getFullJson());
        values.put("sid", sid);
        return garvezoDatabaseHandler.getWritableDatabase().insertWithOnConflict("drafts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null after asking for permission; otherwise takes the newest last-known fix among
     * the enabled providers, or null when none has one.
     */
    private Location getLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CAPTURE);
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Checks the form, then queues it: the submission with its field values, its JSON for the
     * outbox and a draft tied to it (the outbox reopens it from there), and starts the push.
     * A form reopened from the outbox replaces its earlier submission.
     */
    private void submitForm() {
        if (!validateForm()) {
            return;
        }
        // A location is looked up only when gps is "1"; when it is not mandatory a missing fix is
        // stored as 0, 0.
        Location location = "1".equals(gps) ? getLastLocation() : null;
        if ("1".equals(gps) && gps_mandatory == 1 && location == null) {
            GarvezoUtil.showToast(this, getString(R.string.unable_to_get_location));
            return;
        }
        try {
            // Each submit gets a fresh GUID and drops hidden and empty answers.
            JSONObject fullJson = buildFormJson(GarvezoUtil.getGUID(), true);
            SQLiteDatabase db = garvezoDatabaseHandler.getWritableDatabase();
            JSONObject data = fullJson.getJSONObject("data");
            // All the rows below are written in one transaction, so they are committed together or
            // not at all.
            db.beginTransaction();
            try {
                if (submission_id != 0) {
                    // A reopened submission's earlier rows are removed before the new ones are
                    // written.
                    db.delete("webform_reports", "sid=?", new String[]{String.valueOf(submission_id)});
                    garvezoDatabaseHandler.deleteWebfromReportDataJSON(submission_id);
                    garvezoDatabaseHandler.deletWebformReportData(submission_id);
                    garvezoDatabaseHandler.deleteFormSubmittedFieldPoints(submission_id);
                    garvezoDatabaseHandler.deleteWebformCodeData(submission_id);
                }
                // The submission (read back by the Forms tab) and its answers (file answers are
                // what the push uploads first).
                ContentValues report = new ContentValues();
                report.put("rid", Integer.parseInt(rid));
                report.put("rdid", Integer.parseInt(rdid));
                report.put("nid", Integer.parseInt(nid));
                report.put("gps", (int) parseNumber(gps));
                report.put("reportName", title);
                report.put("dueTime", duedate);
                // Stored as epoch milliseconds in text.
                report.put("submittedTime", String.valueOf(System.currentTimeMillis()));
                report.put("cust_guid", cust_guid);
                long sid = db.insert("webform_reports", null, report);
                for (FieldView fv : fieldViews) {
                    String value = getValue(fv);
                    // Same filter as the JSON: only shown, non-empty answers get a row.
                    if (fv.visible && !value.isEmpty()) {
                        ContentValues answer = new ContentValues();
                        answer.put("sid", sid);
                        answer.put("nid", Integer.parseInt(nid));
                        answer.put("fieldId", fv.field.getFieldId());
                        answer.put("fieldType", fv.field.getFieldType());
                        answer.put("fieldValue", value);
                        db.insert("webform_report_data", null, answer);
                    }
                }
                // The outbox row ConnectionPushDataToSever sends.
                ContentValues reportJson = new ContentValues();
                reportJson.put("sid", sid);
                reportJson.put("nid", Integer.parseInt(nid));
                reportJson.put("fullJson", fullJson.toString());
                reportJson.put("codeJson", isSalesCaptureForm() ? data.getJSONArray("code_data").toString() : "");
                reportJson.put("latitude", location == null ? "0" : String.valueOf(location.getLatitude()));
                reportJson.put("longitude", location == null ? "0" : String.valueOf(location.getLongitude()));
                reportJson.put("status", "0");
                db.insert("webform_report_json", null, reportJson);
                if (isSalesCaptureForm()) {
                    ContentValues codeData = new ContentValues();
                    codeData.put("sid", sid);
                    codeData.put("code_json", data.getJSONArray("code_data").toString());
                    db.insert("webform_code_data", null, codeData);
                }
                JSONArray pointsData = data.optJSONArray("points_data");
                for (int i = 0; pointsData != null && i < pointsData.length(); i++) {
                    ContentValues points = new ContentValues();
                    points.put("sid", sid);
                    points.put("nid", Integer.parseInt(nid));
                    points.put("cid", pointsData.getJSONObject(i).getInt("cid"));
                    points.put("points", pointsData.getJSONObject(i).getDouble("points"));
                    db.insert("form_submitted_points", null, points);
                }
                if (draft_id != 0) {
                    garvezoDatabaseHandler.deleteWebformDraftData(String.valueOf(draft_id));
                }
                // The new draft is tied to the new submission through sid, which is how a queued
                // submission is reopened later.
                storeDraft(buildDraft(fullJson, 0), String.valueOf(sid));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // Offline, the rows stay stored and the push is only started here when a connection
            // exists.
            if (GarvezoUtil.isOnline(this)) {
                ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
            }
            // Sums the points for the message: rules worth 5 and 2.5 show "7.5".
            float points = 0;
            JSONArray pointsData = data.optJSONArray("points_data");
            for (int i = 0; pointsData != null && i < pointsData.length(); i++) {
                points += pointsData.getJSONObject(i).getDouble("points");
            }
            GarvezoUtil.showToast(this, points > 0 ? getString(R.string.thank_you_for_submitting) + " " + getString(R.string.points_earned) + ": " + points
                    : getString(R.string.thank_you_for_submitting));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping here releases the recorder and ends the recording service when the screen
        // closes mid-recording.
        if (recorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }
}
