/*
 * Builds the details screen of one submission from the local database. onCreate first reads the
 * fields and options of form nid into two lookup maps. It then adds a label and a value view for
 * each stored answer of submission sid to the report_fields layout. Finally it shows the points
 * stored for sid. The views are created in code, so the layout needs only the container and the
 * points text.
 */
package garmevo.infogeonlib.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.WebformBean;
import garmevo.infogeonlib.POJO.WebformKeyValueBean;
import garmevo.infogeonlib.POJO.WebformReportDataBean;
import garmevo.infogeonlib.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One submitted form: each answered field with its answer (choices by their labels, photos as
 * pictures) and the points it earned.
 */
public class ReportDetailsActivity extends AppCompatActivity {
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_details);
        setTitle(getIntent().getStringExtra("name"));
        String sid = getIntent().getStringExtra("sid");
        String nid = getIntent().getStringExtra("nid");
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        // Field id to field name; an answer whose field id is not in this map is labelled by the
        // id itself.
        Map<Integer, String> fieldNames = new HashMap<>();
        for (WebformBean field : garvezoDatabaseHandler.getWebformFields(nid)) {
            fieldNames.put(field.getFieldId(), field.getFieldName());
        }
        // Keyed by field id and option key joined with "|", e.g. field 7 with key "b" gives "7|b",
        // so equal keys in different fields stay apart; a duplicate pair keeps the later label.
        Map<String, String> optionLabels = new HashMap<>();
        for (WebformKeyValueBean option : garvezoDatabaseHandler.getWebformOptions(nid)) {
            optionLabels.put(option.getFieldId() + "|" + option.getKey(), option.getValue());
        }
        LinearLayout fieldsLayout = (LinearLayout) findViewById(R.id.report_fields);
        for (WebformReportDataBean answer : garvezoDatabaseHandler.getSubmittedReportDetails(sid, "")) {
            TextView label = new TextView(this);
            label.setText(fieldNames.containsKey(answer.getFieldId()) ? fieldNames.get(answer.getFieldId()) : String.valueOf(answer.getFieldId()));
            fieldsLayout.addView(label);
            // A photo answer holds a file path; when that file does not exist, the answer falls to
            // the text branch and the path is shown as text.
            if ("photo".equalsIgnoreCase(answer.getFieldType()) && new File(answer.getFieldValue()).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 keeps every fourth pixel in each direction, one sixteenth of
                // the pixels, so large photos are not decoded at full size.
                options.inSampleSize = 4;
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setMaxHeight(400);
                image.setImageBitmap(BitmapFactory.decodeFile(answer.getFieldValue(), options));
                fieldsLayout.addView(image);
            } else {
                StringBuilder text = new StringBuilder();
                // A multi-choice value is a comma-separated list of keys, and each key is swapped
                // for its label or kept when no label exists, e.g. "a,b" with only a labelled
                // "Red" gives "Red, b"; this text is shown only for "select" fields.
                for (String key : answer.getFieldValue().split(",")) {
                    String shown = optionLabels.get(answer.getFieldId() + "|" + key);
                    text.append(text.length() > 0 ? ", " : "").append(shown == null ? key : shown);
                }
                TextView value = new TextView(this);
                value.setText("select".equalsIgnoreCase(answer.getFieldType()) ? text.toString() : answer.getFieldValue());
                // Bottom padding separates this answer from the next field's label.
                value.setPadding(0, 0, 0, 16);
                fieldsLayout.addView(value);
            }
        }
        ((TextView) findViewById(R.id.report_points)).setText(getString(R.string.points_earned) + ": "
                + garvezoDatabaseHandler.getSubmittedPoints(sid));
    }
}
