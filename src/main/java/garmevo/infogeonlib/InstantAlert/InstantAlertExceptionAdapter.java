/*
 * Shows instant alert records in a RecyclerView, building each card's contents in code at bind
 * time according to the record's type. "exceptions" records are split line by line into "label -
 * number" rows, and tapping a number opens a call/message dialog. "Alert" records are parsed as a
 * JSON array of question entries, shown as plain text, media links that fetch a URL on a
 * background thread, or map links. Every card ends with a time label, and its delete icon, when
 * the device is online, asks for confirmation before removing the message from Firebase, under the
 * uid read at construction, and from the local database.
 */
package garmevo.infogeonlib.InstantAlert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses a single view type, so every position is bound through ListHeaderViewHolder; the list
 * passed to the constructor is kept by reference, and its size is what getItemCount reports.
 */
public  class InstantAlertExceptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list indexed directly by onBindViewHolder; each element's type, message and time
     * decide what the card shows.
     */
    private ArrayList<InstantAlertDataBean> items;
    private ArrayList<String> itemsDates;
    Context context;
    int resourceId;
    /**
     * A value of 0 makes the row text views span the full width; any other value makes them wrap
     * their content.
     */
    int alertType;
    /**
     * Full-width, 1-pixel-high params with margins, shared by every divider drawn between
     * exception rows.
     */
    LinearLayout.LayoutParams layMar;
    /**
     * Static, so it is shared across all adapter instances; it starts as "0" and holds the last
     * number for which a call was started or a message was opened from the dialog.
     */
    public static String clickedNumber = "0";
    private String cookie, token;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private SharedPreferences sharedPreferences;
    String uid = "";


    /**
     * Reads the cookie, token and uid once, so later taps use the values present when the adapter
     * was built; uid falls back to "" when the "garvezo" preferences hold none.
     */
    public InstantAlertExceptionAdapter(Context context, int id, ArrayList<InstantAlertDataBean> items, int alertType) {
        this.items = items;
        this.context = context;
        resourceId = id;
        this.alertType = alertType;
        layMar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        );
        layMar.setMargins(5, 5, 5, 10);
        HashMap<String, String> mp = GarvezoUtil.getCookieToken(context);
        cookie = mp.get("Cookie");
        token = mp.get("token");
        sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "");

    }


    /**
     * Caches the child views of movies_view so binding does not repeat findViewById; llExceptions
     * is the container that each bind refills.
     */
    private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mMoviesTextView;
        LinearLayout llExceptions;
        private TextView notSubmittedText;
        private SharedPreferences sharedPreferences;
        private ImageView profileImage;
        private ImageView deleteIcon;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            mMoviesTextView = (TextView) itemView.findViewById(R.id.textView);
            notSubmittedText = (TextView) itemView.findViewById(R.id.notSubmittedText);
            profileImage = (ImageView) itemView.findViewById(R.id.user_image);
            deleteIcon = (ImageView) itemView.findViewById(R.id.deleteIcon);
            llExceptions = (LinearLayout) itemView.findViewById(R.id.llExceptions);
        }
    }

    /**
     * ACTION_CALL places the call without a further confirmation screen and needs the CALL_PHONE
     * permission, which the number dialog checks before calling here.
     */
    public static void callUser(Context contextMain, String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        contextMain.startActivity(callIntent);
    }

    /**
     * Opens a messaging app with the number and a prefilled body through ACTION_VIEW on an sms:
     * URI; the message is not sent until the user sends it there.
     */
    public static void sendSMSUser(Context contextMain, String phoneNumber) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
        smsIntent.putExtra("sms_body", "You haven't submitted attendance for today");
        contextMain.startActivity(smsIntent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the layout_ attributes on the root of movies_view are
        // not applied against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movies_view, null);
        return new ListHeaderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this holder type.
        ListHeaderViewHolder holder1 = (ListHeaderViewHolder) holder;
        final InstantAlertDataBean alerts = items.get(position);
        // Literal backslash-n sequences in the message become real newlines before splitting, so
        // "A - 111\\nB - 222" gives the two lines "A - 111" and "B - 222"; only the exceptions
        // branch uses this array.
        String[] param1 = alerts.getMessage().replace("\\n", "\n").split("\n");
        LinearLayout.LayoutParams lay;
        // The chosen params object is shared by every text view added in this bind.
        if (alertType == 0) {
            lay = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
        } else {
            lay = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
        }

        lay.setMargins(5, 10, 0, 5);

        LinearLayout.LayoutParams laytime = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        laytime.setMargins(5, 0, 0, 5);

        LinearLayout.LayoutParams layItem = new LinearLayout.LayoutParams(60, 60);

        // Holders are recycled, so the views added for the previous item must be removed first or
        // rows from several items would pile up.
        holder1.llExceptions.removeAllViews();
        holder1.mMoviesTextView.setText(alerts.getMessage());
        // The exceptions check ignores case while the "Alert" check below is exact; a record
        // matching neither gets no rows, only the time label and the delete handler.
        if (alerts.getType().equalsIgnoreCase("exceptions")) {
            holder1.profileImage.setVisibility(View.GONE);
            holder1.notSubmittedText.setVisibility(View.VISIBLE);
            // Reads the fragment's static update time at bind time, so every exceptions card shows
            // the same value.
            holder1.notSubmittedText.setText("Updated at " + InstantExceptionFragment.exceptionUpdatedTime);
            for (int i = 0; i < param1.length; i++) {

                LinearLayout parent1 = new LinearLayout(context);
                parent1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                parent1.setOrientation(LinearLayout.HORIZONTAL);

                // Splits on every hyphen and shows only the first two pieces: "Ravi - 98765" gives
                // "Ravi " and " 98765", and anything after a second hyphen is not shown.
                String[] parts = param1[i].split("-");

                TextView tv = new TextView(context);
                tv.setText(parts[0] + " - ");
                tv.setTextSize(15);
                tv.setLayoutParams(lay);
                tv.setTextIsSelectable(true);

                parent1.addView(tv);

                final TextView tv2 = new TextView(context);
                // A line without a hyphen shows an empty second view, and the check below leaves
                // it without a click listener.
                tv2.setText(parts.length >= 2 ? parts[1] : "");
                tv2.setTextSize(15);
                tv2.setLayoutParams(lay);
                tv2.setTextColor(context.getResources().getColor(R.color.testColor));
                tv2.setTextIsSelectable(true);

                parent1.addView(tv2);
                // Only rows with a number get the dialog, since its buttons read parts[1].
                if (parts.length >= 2) {
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The dialog is built on each tap from the parts captured for this
                            // row, so each row's dialog names its own label and number.
                            AlertDialog dialog = new AlertDialog.Builder(context).create();
                            dialog.setTitle(parts[0]);
                            dialog.setMessage("Call or send a message to" + " " + parts[1]);
                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Without CALL_PHONE this asks for the permission
                                            // instead of calling, and the user has to tap Call
                                            // again after granting it; the cast requires the
                                            // adapter's context to be an Activity.
                                            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
                                                    != PackageManager.PERMISSION_GRANTED) {

                                                // Permission is not granted
                                                ActivityCompat.requestPermissions((Activity) context,
                                                        new String[]{android.Manifest.permission.CALL_PHONE},
                                                        DatesViewHolder.REQUEST_PHONE_CALL);

                                            } else {
                                                // The number is recorded only when the call actually
                                                // starts.
                                                clickedNumber = parts[1];
                                                callUser(context, (parts[1]));
                                            }
                                        }
                                    });
                            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Message",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            clickedNumber = parts[1];
                                            sendSMSUser(context, parts[1]);

                                        }
                                    });
                            // Cancel does nothing beyond the dialog's own dismissal.
                            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            dialog.show();
                        }
                    });
                }
                holder1.llExceptions.addView(parent1);

                    /* Divider line between items, none after the last one */
                if (i != param1.length - 1) {
                    View divider = new View(context);
                    divider.setLayoutParams(layMar);
                    divider.setBackgroundColor(context.getResources().getColor(R.color.black));
                    divider.setPadding(5, 0, 0, 0);
                    holder1.llExceptions.addView(divider);
                }
            }
        } else if (alerts.getType().equals("Alert")) {

            holder1.profileImage.setVisibility(View.VISIBLE);
            holder1.notSubmittedText.setVisibility(View.GONE);


            try {
                // Every element must be an object with "Question" and "Type"; a missing key throws
                // JSONException, which stops the remaining entries while the views already added
                // stay, and the time label is still added after the catch.
                JSONArray array = new JSONArray(alerts.getMessage());
                int l = array.length();
                for (int i = 0; i < l; i++) {
                    JSONObject json = (JSONObject) array.get(i);
                    final String question = json.getString("Question");
                    String type = json.getString("Type");
                    // Media entries show the question plus an underlined "View <type>" link whose
                    // "Answer" is passed to the web service to get a viewable URL.
                    if (type.equals("photo") || type.equals("video") || type.equals("audio")) {
                        final String answer = json.getString("Answer");
                        TextView tv = new TextView(context);
                        tv.setText(question);
                        tv.setTextSize(13);
                        tv.setLayoutParams(lay);
                        holder1.llExceptions.addView(tv);

                        TextView tvLink = new TextView(context);
                        tvLink.setText("View " + type);
                        tvLink.setTextColor(context.getResources().getColor(R.color.testColor));
                        tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        tvLink.setTextSize(13);
                        tvLink.setLayoutParams(lay);
                        holder1.llExceptions.addView(tvLink);
                        tvLink.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The web service call runs on a new thread to keep it off the
                                // main thread, and the activity is started from that thread with
                                // the returned URL.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String imageUrl = WebServiceUtil.callGetImageUrl(cookie, token, answer);
                                        Intent intent = new Intent(context, InstantAlertDataActivity.class);
                                        intent.putExtra("url", imageUrl);
                                        context.startActivity(intent);
                                    }
                                });
                                thread.start();

                            }
                        });

                    } else if (type.equals("geo")) {
                        final String lat = json.getString("Lat");
                        final String lng = json.getString("Lng");
                        TextView tv = new TextView(context);
                        tv.setText(question);
                        tv.setTextSize(13);
                        tv.setLayoutParams(lay);
                        holder1.llExceptions.addView(tv);

                        TextView tvLink = new TextView(context);
                        String txt = lat + ", " + lng;
                        tvLink.setText(txt);
                        tvLink.setTextColor(context.getResources().getColor(R.color.testColor));
                        tvLink.setTextSize(13);
                        tvLink.setLayoutParams(lay);
                        holder1.llExceptions.addView(tvLink);

                        tvLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For lat "12.9", lng "77.5" and question "Site" this builds
                                // "geo:12.9,77.5?q=12.9%2C77.5(Site)&z=16"; the label in
                                // parentheses names the pin and z=16 sets the zoom.
                                String url = "geo:" + lat + "," + lng;
                                String question1 = "(" + question + ")";
                                question1 = "q=" + Uri.encode(lat + "," + lng + question1);
                                String questURL = url + "?" + question1 + "&z=16";
                                try {
                                    Uri intentUri = Uri.parse(questURL);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, "Maps not avaliable", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    } else {
                        /* print only question and answer for normal types */
                        String answer = json.getString("Answer");
                        TextView tv = new TextView(context);
                        // Trimming drops leading and trailing whitespace from the combined
                        // "question: answer" text.
                        tv.setText((question + ": " + answer).trim());
                        tv.setTextSize(13);
                        tv.setLayoutParams(lay);
                        holder1.llExceptions.addView(tv);
                    }

                    // As with exceptions, dividers go between entries only, here with new 1-pixel
                    // params for each one.
                    if (i != l - 1) {
                        View divider = new View(context);
                        divider.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                1
                        ));
                        divider.setBackgroundColor(context.getResources().getColor(R.color.black));
                        divider.setPadding(5, 0, 0, 0);
                        holder1.llExceptions.addView(divider);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The time string is read as seconds since the epoch and multiplied by 1000 for Date's
        // milliseconds; a non-numeric value throws NumberFormatException out of bind.
        long timeStamp = Long.parseLong(alerts.getTime());
        Date date = new Date(timeStamp * 1000L);
        // "hh:mm a" gives 12-hour time with an AM/PM marker in the device's default time zone and
        // locale, so 13:05 shows as "01:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        System.out.println(sdf.format(date));
        TextView tv = new TextView(context);
        tv.setText(sdf.format(date));
        tv.setTextSize(10);
        tv.setGravity(Gravity.RIGHT);
        tv.setLayoutParams(laytime);
        holder1.llExceptions.addView(tv);

        // Deleting needs a connection; offline taps only show a toast and delete nothing.
        holder1.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GarvezoUtil.isOnline(v.getContext())) {
                    showConfirmDeletePopup(alerts.getChatId(), alerts);
                } else {
                    GarvezoUtil.showToast(v.getContext(), "Please turn on your Wi-Fi or Mobile Data for continue.");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The later setCancelable(true) replaces the earlier false, so the dialog can be dismissed
     * without choosing a button.
     */
    private void showConfirmDeletePopup(final String chatDeleteRef, final InstantAlertDataBean alertData) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A new database handler is created for each popup and stored in the field the Yes
            // handler uses.
            garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);
            builder.setIcon(R.drawable.appicon).setCancelable(false).setTitle("Delete")
                    .setMessage("Delete message? ")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Removes the Firebase copy first and then the local row matched by
                            // chat id and Firebase id; the adapter's list is not changed here.
                            InstantAlertExceptionAdapter.this.uploadTextDeleteDataToFirebase(chatDeleteRef, alertData);

                            String chatId = alertData.getChatId();
                            String firebaseId = alertData.getFirebaseId();
                            garvezoDatabaseHandler.deleteFirebaseLocalChat(chatId, firebaseId);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();

        } catch (Exception e) {
        }
    }

    private void uploadTextDeleteDataToFirebase(String chatDeleteRef, InstantAlertDataBean alertData) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference rootRef = database.getReference();
        // Deletes the node at InstantAlerts/<firebaseId>/<uid>/<chatId>; removeValue is
        // asynchronous and its result is not observed.
        DatabaseReference messageRef = rootRef.child("InstantAlerts").child(alertData.getFirebaseId()).child(uid).child(alertData.getChatId());
        messageRef.removeValue();

    }

}
