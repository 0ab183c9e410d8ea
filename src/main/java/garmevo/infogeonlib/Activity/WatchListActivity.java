/*
 * Shows the activity_watch_list layout and holds no logic or state of its own.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;

public class WatchListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_list);
    }
}
