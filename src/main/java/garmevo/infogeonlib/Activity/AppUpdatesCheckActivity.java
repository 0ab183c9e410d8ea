package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

/**
 * The newer-version prompt (HomePageActivity's update dialog, extra "update" true). It shows the
 * installed version and, when the server's version ("server_app_ver") is newer, offers to open
 * the app's store page; otherwise it says the app is up to date.
 */
public class AppUpdatesCheckActivity extends AppCompatActivity {

    TextView updateMessage, versionText;
    Button updateButton, laterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_updates_check);
        setTitle(R.string.update);
        updateMessage = (TextView) findViewById(R.id.updateMessage);
        versionText = (TextView) findViewById(R.id.versionText);
        updateButton = (Button) findViewById(R.id.updateButton);
        laterButton = (Button) findViewById(R.id.laterButton);
        updateButton.setText(R.string.update);

        SharedPreferences sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        // A missing value reads as 0, which is never greater than an installed code of 0 or more,
        // so the up-to-date text shows.
        int serverVersion = sharedPreferences.getInt("server_app_ver", 0);
        // Stays 0 if the package lookup fails, in which case any positive server version counts as
        // newer.
        int installedVersion = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            installedVersion = pInfo.versionCode;
            versionText.setText(getString(R.string.app_update_installed_version, pInfo.versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both conditions are required: without the "update" extra, the screen always reports up
        // to date, even when the server version is higher.
        if (getIntent().getBooleanExtra("update", false) && serverVersion > installedVersion) {
            updateMessage.setText(R.string.app_update_available_text);
            updateButton.setVisibility(View.VISIBLE);
        } else {
            updateMessage.setText(R.string.app_update_latest_text);
            updateButton.setVisibility(View.GONE);
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    finish();
                } catch (Exception e) {
                    GarvezoUtil.showToast(AppUpdatesCheckActivity.this, "No apps can perform this action.");
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
