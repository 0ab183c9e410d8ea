/*
 * Reads the stored notifications with getAllNotificationByTimestamp(0), then writes the current
 * time under "noti_timestamp" in the "garvezo" preferences. Then it shows either the list or the
 * empty label. The time is written after the read and saved with commit, so it is stored
 * synchronously before the screen appears. The list loads once in onCreate and is not refreshed
 * while the screen is open.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;

import java.util.ArrayList;

/**
 * The home screen's bell: every push message received, newest first. Opening the list marks them
 * seen ("noti_timestamp", in ms), which clears the bell's dot.
 */
public class NotificationListActivity extends AppCompatActivity {

    ListView notificationListView;
    TextView noNotificationTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        setTitle(R.string.notification_list_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationListView = (ListView) findViewById(R.id.notificationListView);
        noNotificationTv = (TextView) findViewById(R.id.noNotificationTv);

        ArrayList<String> notifications = new GarvezoDatabaseHandler(this).getAllNotificationByTimestamp(0);
        getSharedPreferences("garvezo", MODE_PRIVATE).edit().putLong("noti_timestamp", System.currentTimeMillis()).commit();
        // Only the label's visibility depends on emptiness; the adapter is set even for an empty
        // list.
        noNotificationTv.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        notificationListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, notifications));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves exactly like Back.
        onBackPressed();
        return true;
    }
}
