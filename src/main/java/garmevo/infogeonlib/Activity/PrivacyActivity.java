package garmevo.infogeonlib.Activity;

import android.os.Bundle;

import garmevo.infogeonlib.R;

/**
 * The drawer's "Privacy": the privacy policy page, the same one the login screens link to.
 */
public class PrivacyActivity extends PrivacyandTerms {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy);
    }

    @Override
    protected String getPageUrl() {
        return "https://appserver.example/privacy_policy";
    }
}
