/*
 * Receives Firebase callbacks. A new registration token is stored with the app version code under
 * the same "garvezo" preference keys the instance-id service uses. The "message" entry of each
 * data message is handed to the MyNotificationManager singleton for display, with an empty server
 * key. Parsing the text and choosing the screen both happen in that singleton.
 */
package garvezo.garmevo.collabora8forifb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

/**
 * Service to receive push notification from Firebase & save token locally
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    SharedPreferences sharedPreferences;
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The preferences field is set only in this callback; onMessageReceived does not use it.
        sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);

        //Noting the new token on logcat without the token itself
        Log.d("MyRefreshedToken", "New token received");

        //saving the token to app SharedPreferences
        SharedPreferences.Editor editSharedPreferences = sharedPreferences.edit();
        editSharedPreferences.putString(PROPERTY_REG_ID, s);
        editSharedPreferences.putInt(PROPERTY_APP_VERSION, getAppVersion(getApplicationContext())); //storing the appVersion
        // commit is synchronous, so the token and version are on disk when the callback returns.
        editSharedPreferences.commit();
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //Calling method to generate notification
        try {
            if (remoteMessage.getData() != null) {
                Map<String, String> data = remoteMessage.getData();
                // The data map is wrapped in a JSONObject so that getString can be used. getString
                // throws a JSONException when the "message" key is missing, which the catch below
                // prints and drops, so no notification appears.
                JSONObject jsonObject = new JSONObject(data);
                remoteMessage.getMessageType();
                String body = jsonObject.getString("message");
                System.out.println("Body value" + body);
                // The body is parsed in the "type@title[@nid]" form by displayNotification. Plain
                // text without '@' is shown as a custom notification.
                MyNotificationManager.getInstance(this).displayNotification(body, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
