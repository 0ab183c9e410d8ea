/*
 * Handles a refresh of the Firebase instance id token. It stores the new token and the current app
 * version code in the "garvezo" preferences. When a session cookie and token are already stored
 * there, it passes the refreshed token to WebServiceUtil along with that cookie, that token and a
 * server base URL. The keys it writes are the same ones MyFirebaseMessagingService writes when it
 * receives a new token.
 */
package garvezo.garmevo.collabora8forifb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Service to receive Firebase instance id
 */
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    SharedPreferences sharedPreferences;
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // The preferences field is assigned only here, on each refresh, before any read or write
        // below.
        sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Noting the refresh on logcat without the token itself
        Log.d("MyRefreshedToken", "Token refreshed");

        //saving the token to app SharedPreferences
        SharedPreferences.Editor editSharedPreferences = sharedPreferences.edit();
        editSharedPreferences.putString(PROPERTY_REG_ID, refreshedToken);
        editSharedPreferences.putInt(PROPERTY_APP_VERSION, getAppVersion(getApplicationContext())); //storing the appVersion
        // commit writes synchronously, so the token and version are persisted before the server
        // call below starts.
        editSharedPreferences.commit();

        //Sending generated refreshedToken to server
        try {
            String cookie = sharedPreferences.getString("Cookie", "");
            String token = sharedPreferences.getString("token", "");
            // The upload is skipped until the user has a stored cookie and token, since both
            // default to empty strings. Exceptions from the call are logged and not rethrown.
            if (!cookie.isEmpty() && !token.isEmpty() && !refreshedToken.isEmpty())
                WebServiceUtil.callWebServicesTopushNotification(cookie, token, "https://apps.company.example/infocapture/", refreshedToken);
        }catch (Exception e){
            Log.e("MyRefreshedToken", "Could not send refreshed token to server", e);
        }
    }

    /**
     * Returns the installed package's versionCode. A missing package becomes an unchecked
     * RuntimeException. It is called outside the try block, so that exception ends the refresh
     * callback.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
