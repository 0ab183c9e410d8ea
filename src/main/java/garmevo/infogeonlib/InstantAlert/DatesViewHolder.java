/*
 * bind clears llExceptions and rebuilds it from the message each time, adding rows through
 * addText, addLink and addDivider, then a time row and a fresh delete listener. Taps lead on to
 * showCallDialog for numbers, openMedia for media answers, a geo intent for locations and
 * showConfirmDeletePopup for deletion, which removes the message from Firebase and then from the
 * local database. clickedNumber is static, so every holder shares it and it holds the last number
 * tapped in any row.
 */
package garmevo.infogeonlib.InstantAlert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.Activity.InstantAlertDataActivity;
import garmevo.infogeonlib.Activity.InstantExceptionFragment;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.InstantAlertDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instant alert message under its day in DateCategoryAdapter, shown in R.layout.movies_view
 * the same way InstantAlertExceptionAdapter shows it: "Exceptions" messages as "name - number"
 * rows whose number can be called or sent an SMS, "Alert" messages as their question/answer rows,
 * then the time and a delete icon.
 */
public class DatesViewHolder extends RecyclerView.ViewHolder {

    // The screens' onRequestPermissionsResult checks for 99.
    public static final int REQUEST_PHONE_CALL = 99;
    // The number last tapped; kept so the call can be placed once CALL_PHONE is granted.
    public static String clickedNumber = "0";

    /**
     * Also cast to Activity when CALL_PHONE has to be requested, so the Call button needs the
     * holder to be built with an Activity context.
     */
    private final Context context;
    private final TextView mMoviesTextView;
    private final TextView notSubmittedText;
    private final ImageView profileImage;
    private final ImageView deleteIcon;
    private final LinearLayout llExceptions;
    /**
     * One params object shared by every view that addText makes: wrap content, with margins of 5
     * left, 10 top, 0 right and 5 bottom pixels.
     */
    private final LinearLayout.LayoutParams lay;

    public DatesViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        mMoviesTextView = (TextView) itemView.findViewById(R.id.textView);
        notSubmittedText = (TextView) itemView.findViewById(R.id.notSubmittedText);
        profileImage = (ImageView) itemView.findViewById(R.id.user_image);
        deleteIcon = (ImageView) itemView.findViewById(R.id.deleteIcon);
        llExceptions = (LinearLayout) itemView.findViewById(R.id.llExceptions);
        lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lay.setMargins(5, 10, 0, 5);
    }

    /**
     * ACTION_CALL starts the call without a confirmation screen and needs the CALL_PHONE
     * permission; it is static so it can be used without a holder.
     */
    public static void callUser(Context contextMain, String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        contextMain.startActivity(callIntent);
    }

    /**
     * Appends a text view with the shared margins to parent and returns it, so the caller can
     * colour it or attach a click listener; the size is in scaled pixels.
     */
    private TextView addText(LinearLayout parent, String text, int size) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(size);
        tv.setLayoutParams(lay);
        parent.addView(tv);
        return tv;
    }

    private TextView addLink(String text) {
        TextView tvLink = addText(llExceptions, text, 13);
        tvLink.setTextColor(context.getResources().getColor(R.color.testColor));
        return tvLink;
    }

    /**
     * A one-pixel-high, full-width black line with its own margins, placed between rows but not
     * after the last one.
     */
    private void addDivider() {
        View divider = new View(context);
        LinearLayout.LayoutParams layMar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layMar.setMargins(5, 5, 5, 10);
        divider.setLayoutParams(layMar);
        divider.setBackgroundColor(context.getResources().getColor(R.color.black));
        llExceptions.addView(divider);
    }

    public void bind(final InstantAlertDataBean alerts) {
        // Holders are recycled, so the rows of the previous message go first.
        llExceptions.removeAllViews();
        // The raw message goes into the top text view for both types, so an Alert shows its JSON
        // there as well.
        mMoviesTextView.setText(alerts.getMessage());
        // Any other type gets only the time row and the delete icon, and profileImage and
        // notSubmittedText keep the visibility the recycled holder left them with.
        if (alerts.getType().equalsIgnoreCase("exceptions")) {
            profileImage.setVisibility(View.GONE);
            notSubmittedText.setVisibility(View.VISIBLE);
            // The time is read from the fragment's static field when the row is bound; it is not
            // stored with the message.
            notSubmittedText.setText("Updated at " + InstantExceptionFragment.exceptionUpdatedTime);
            // Both a literal backslash-n pair and a real newline end a row, so a message made of
            // two such lines gives two rows.
            String[] rows = alerts.getMessage().replace("\\n", "\n").split("\n");
            for (int i = 0; i < rows.length; i++) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // The number starts after the first hyphen that is followed only by phone characters.
                final String[] parts = rows[i].split("-(?=[\\s+().-]*\\d[\\d\\s+().-]*$)", 2);
                addText(row, parts[0] + " - ", 15).setTextIsSelectable(true);
                // Example: "Front desk - +1 (555) 123-4567" splits into "Front desk " and " +1
                // (555) 123-4567", and the limit of 2 keeps the number's own hyphens; "North-East
                // - 555" splits only at the second hyphen. A row with no such hyphen gets an
                // empty, unclickable number but still ends in " - ".
                TextView number = addText(row, parts.length >= 2 ? parts[1] : "", 15);
                number.setTextColor(context.getResources().getColor(R.color.testColor));
                if (parts.length >= 2) {
                    number.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog gets both parts exactly as split, surrounding spaces
                            // included.
                            showCallDialog(parts[0], parts[1]);
                        }
                    });
                }
                llExceptions.addView(row);
                if (i != rows.length - 1)
                    addDivider();
            }
        } else if (alerts.getType().equals("Alert")) {
            profileImage.setVisibility(View.VISIBLE);
            notSubmittedText.setVisibility(View.GONE);
            // A malformed array or a missing key throws JSONException: the rows built so far stay,
            // the rest are skipped, and the time row is still added.
            try {
                // A JSON array of {Question, Type, Answer} or, for "geo", {Question, Type, Lat, Lng}.
                JSONArray array = new JSONArray(alerts.getMessage());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    final String question = json.getString("Question");
                    String type = json.getString("Type");
                    // Media answers are not shown in the row; the link hands the Answer value to
                    // openMedia.
                    if (type.equals("photo") || type.equals("video") || type.equals("audio")) {
                        final String answer = json.getString("Answer");
                        addText(llExceptions, question, 13);
                        TextView tvLink = addLink("View " + type);
                        // Adds the underline to the existing paint flags instead of replacing
                        // them.
                        tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        tvLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMedia(answer);
                            }
                        });
                    } else if (type.equals("geo")) {
                        final String lat = json.getString("Lat");
                        final String lng = json.getString("Lng");
                        addText(llExceptions, question, 13);
                        addLink(lat + ", " + lng).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Example: Lat 12.5, Lng 77.6 and question Gate give
                                // geo:12.5,77.6?q=12.5%2C77.6(Gate)&z=16, because Uri.encode
                                // escapes the comma and spaces but not the parentheses; the text
                                // in parentheses labels the pin and z=16 sets the zoom.
                                String url = "geo:" + lat + "," + lng + "?q=" + Uri.encode(lat + "," + lng + "(" + question + ")") + "&z=16";
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e) {
                                    Toast.makeText(context, "Maps not avaliable", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // trim drops the trailing space when Answer is empty, so "Size" with ""
                        // shows "Size:".
                        addText(llExceptions, (question + ": " + json.getString("Answer")).trim(), 13);
                    }
                    if (i != array.length() - 1)
                        addDivider();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The time is stored in epoch seconds.
        Date date = new Date(Long.parseLong(alerts.getTime()) * 1000L);
        TextView time = new TextView(context);
        // Twelve-hour time with AM/PM in the device's default time zone; the header row shows the
        // day. A time that is not a number makes Long.parseLong throw NumberFormatException during
        // binding.
        time.setText(new SimpleDateFormat("hh:mm a").format(date));
        time.setTextSize(10);
        time.setGravity(Gravity.RIGHT);
        time.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llExceptions.addView(time);

        // Set again on every bind, so the listener holds the message now shown and not the one the
        // holder showed before.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check comes before the dialog, so the user is not asked to confirm a delete
                // while offline.
                if (GarvezoUtil.isOnline(v.getContext())) {
                    showConfirmDeletePopup(alerts);
                } else {
                    GarvezoUtil.showToast(v.getContext(), "Please turn on your Wi-Fi or Mobile Data for continue.");
                }
            }
        });
    }

    private void showCallDialog(String name, final String phoneNumber) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(name);
        dialog.setMessage("Call or send a message to" + " " + phoneNumber);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored before the permission request, because the grant arrives later in the
                // screen's callback and the number is no longer at hand there.
                clickedNumber = phoneNumber;
                // Asks for the permission when it is missing; the cast throws if context is not an
                // Activity.
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The screen places the call with clickedNumber once the permission is granted.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                } else {
                    // With the permission already granted, the call starts right away.
                    callUser(context, phoneNumber);
                }
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Message", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickedNumber = phoneNumber;
                // Sending the message is left to InstantAlertExceptionAdapter; clickedNumber is
                // set here as well.
                InstantAlertExceptionAdapter.sendSMSUser(context, phoneNumber);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // The media URL is a web request, so it is fetched off the main thread.
    private void openMedia(final String answer) {
        // The web call runs on a new thread, and the activity is then started from that same
        // thread with the URL it got.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the session values under the keys "Cookie" and "token" and passes them
                // along with the Answer value.
                HashMap<String, String> cookieToken = GarvezoUtil.getCookieToken(context);
                String imageUrl = WebServiceUtil.callGetImageUrl(cookieToken.get("Cookie"), cookieToken.get("token"), answer);
                Intent intent = new Intent(context, InstantAlertDataActivity.class);
                intent.putExtra("url", imageUrl);
                context.startActivity(intent);
            }
        }).start();
    }

    // Removes the message from InstantAlerts/firebaseId/uid/chatId and then from the local table.
    private void showConfirmDeletePopup(final InstantAlertDataBean alertData) {
        new AlertDialog.Builder(context).setIcon(R.drawable.appicon).setTitle("Delete")
                .setMessage("Delete message? ")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The uid comes from the "garvezo" preferences, falling back to an empty
                        // string.
                        String uid = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE).getString("uid", "");
                        // removeValue runs asynchronously and its result is not awaited, so the
                        // local row is deleted whether or not the remote removal succeeds.
                        FirebaseDatabase.getInstance().getReference().child("InstantAlerts")
                                .child(alertData.getFirebaseId()).child(uid).child(alertData.getChatId()).removeValue();
                        new GarvezoDatabaseHandler(context).deleteFirebaseLocalChat(alertData.getChatId(), alertData.getFirebaseId());
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
