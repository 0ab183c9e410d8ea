/*
 * Exports a Firebase chat thread to a text file on external storage and offers it as an email
 * attachment. onCreate reads chat_type and firebaseId from the intent to build the messages
 * reference and loads per-message like and reply counts from the local database. When online, it
 * then checks write permission, and once that is granted export() fetches the messages once. The
 * listener copies the messages into chats on a new thread, which writes the file and then returns
 * to the UI thread to dismiss the progress dialog and open a send chooser.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleChatDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class ModuleChatExportActivity extends AppCompatActivity {

	StorageReference storageRef;
	ProgressDialog pd;
	FirebaseStorage storage;
	DatabaseReference dbReference;
	Uri filePath;
	CustomFontTextView chatTextEdit;
	ImageView chatImageView;
	GarvezoDatabaseHandler garvezoDatabaseHandler;
	private SharedPreferences sharedPreferences;
	SharedPreferences.Editor editSharedPreferences;
	private String userName, userID;
	String firebaseId, chat_type;
	String TAG = "filewrite";
	/**
	 * Set by writeToFile on the worker thread and read on the UI thread to build the attachment
	 * Uri.
	 */
	File fileToWrite = null;
	private String chatPhotoUrl = "";
	/**
	 * Filled by the listener's worker thread and then read by writeToFile on that same thread, in
	 * the order the snapshot's children arrive.
	 */
	private ArrayList<ModuleChatDataBean> chats = new ArrayList<>();
	/**
	 * Maps a message key to a count, loaded with the second argument 2 in onCreate. A missing key
	 * means no "Replies" field is written for that message.
	 */
	private HashMap<String, Integer> is_replyCount = new HashMap<>();
	/**
	 * Same shape as is_replyCount but loaded with argument 1. writeToFile labels these values
	 * "Likes".
	 */
	private HashMap<String, Integer> is_likeCount = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_chat_image_view_layout);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		pd = new ProgressDialog(this);
		pd.setMessage("Exporting chat....");
		pd.show();
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		firebaseId = getIntent().getStringExtra("firebaseId");
		chat_type = getIntent().getStringExtra("chat_type");
		// The reference path is <chat_type>/<firebaseId>/messages, both taken from the launching
		// intent.
		dbReference = FirebaseDatabase
				.getInstance()
				.getReference()
				.child(
						chat_type)
				.child(
						firebaseId)
				.child("messages");
		garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
		is_likeCount = garvezoDatabaseHandler.getModuleChatCount(firebaseId,1);
		is_replyCount = garvezoDatabaseHandler.getModuleChatCount(firebaseId,2);
		sharedPreferences = getSharedPreferences("garvezo", 0);
		editSharedPreferences = sharedPreferences.edit();
		userID = sharedPreferences.getString("uid", "");
		userName = sharedPreferences.getString("first_name", "") + " " + sharedPreferences.getString("last_name", "");
		chatTextEdit = (CustomFontTextView) findViewById(R.id.chatEditText);
		chatImageView = (ImageView) findViewById(R.id.chatImage);
		chatTextEdit.setVisibility(View.GONE);
		// Offline, the activity shows a toast, dismisses the dialog and closes without asking for
		// permission.
		if (GarvezoUtil.isOnline(this)) {
			isStoragePermissionGranted();
		} else {
			GarvezoUtil.showToast(ModuleChatExportActivity.this, "Please connect internet and try.");
			pd.dismiss();
			finish();
		}
	}

	/**
	 * Used with a single-value listener. onDataChange is called on the main thread, so mapping and
	 * file writing are moved to a new thread.
	 */
	ValueEventListener dbListValue1 = new ValueEventListener() {
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					final ArrayList<ModuleChatDataBean> modulelist = new ArrayList<>();
					for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
						ModuleChatDataBean modulechatDataBean = postSnapshot.getValue(ModuleChatDataBean.class);
						// Each message gets its key and thread id, and its like, reply and status
						// fields are reset to "0". The exported counts come from the local maps,
						// not from these fields.
						modulechatDataBean.setIsLike("0");
						modulechatDataBean.setIsReply("0");
						modulechatDataBean.setStatus("0");
						modulechatDataBean.setKeyId(postSnapshot.getKey());
						modulechatDataBean.setFirebaseId(firebaseId);
						chats.add(modulechatDataBean);
					}
					// Still on the worker thread here. UI work inside is posted with
					// runOnUiThread.
					export_Chatfrom_firbase();
				}
			}).start();
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {
			pd.dismiss();
			GarvezoUtil.showToast(ModuleChatExportActivity.this, "File not exported .");
			finish();
		}
	};

	public void export() {
		dbReference.addListenerForSingleValueEvent(dbListValue1);
	}

	/**
	 * writeToFile runs on the calling worker thread. Its result is captured as final so the UI
	 * Runnable can branch on it.
	 */
	private void export_Chatfrom_firbase() {
		try {
			final boolean flagFile;
			flagFile = writeToFile(firebaseId);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
					if (flagFile) {
						GarvezoUtil.showToast(ModuleChatExportActivity.this, "File exported successfully.");
						// The message/rfc822 type narrows the chooser mostly to email apps. The
						// subject and body are fixed text.
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("message/rfc822");
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
								"Module Chat " + "Exported File");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								"Please find the attached file");
						if (fileToWrite == null) {
							Toast.makeText(ModuleChatExportActivity.this, "Attachment Error", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToWrite));
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
						finish();
					} else {
						GarvezoUtil.showToast(ModuleChatExportActivity.this, "File not exported .");
						finish();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Writes to <external storage>/LOGS/, creating the folder when it is absent, and returns false
	 * if that fails. The file name is subject + "_" + whole seconds. For example, 1700000000123 ms
	 * gives "<subject>_1700000000.txt". createNewFile returns false if that name already exists,
	 * so two exports in the same second make the second one report failure.
	 */
	public boolean writeToFile(String subject) {
		String sdDirPath = Environment
				.getExternalStorageDirectory() + java.io.File.separator + "LOGS" + java.io.File.separator;
		Log.d(TAG, "Dumping " + subject + " At : " + sdDirPath);
		File sdDir = new File(sdDirPath);
		if (!sdDir.exists()) {
			if (!sdDir.mkdirs()) {
				Log.e(TAG, "Error: Failed to Create Log Directory");
				return false;
			} else {
				Log.i(TAG, "Log Directory Created Trying to Dump Logs");
			}
		} else {
			Log.i(TAG, "Log Directory Exist Trying to Dump Logs");
		}
		try {
			long millisecond = System.currentTimeMillis();
			String t = String.valueOf(millisecond / 1000);
			fileToWrite = new File(sdDirPath, subject + "_" + t + ".txt");
			if (fileToWrite.createNewFile()) {
				FileOutputStream fOut = new FileOutputStream(fileToWrite);
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				for (int i = 0; i < chats.size(); i++) {
					String forImgOmitted = "";
					// Line format is "<date time>, <sender> :<text>". " <Image Omitted>" is added
					// when the photo URL is non-null, non-empty and not the text "null", then ",
					// Likes:n" and ", Replies:n" when counts exist. For example: "<date time>,
					// <sender> :hi <Image Omitted>, Likes:3".
					String text = GarvezoUtil.getDateAndTime(chats.get(i).getTimestamp()) + ", " +
							chats.get(i).getSenderName() + " :" + chats.get(i).getText();
					if (chats.get(i).getPhotoURL() != null && !chats.get(i).getPhotoURL().isEmpty() && !chats.get(i).getPhotoURL().equals("null")) {
						text += " " + "<Image Omitted>";
						forImgOmitted = " <Image Omitted>";
					}
					if (is_likeCount.get(chats.get(i).getKeyId()) != null) {
						text += ", " + "Likes" + ":" + String.valueOf(is_likeCount.get(chats.get(i).getKeyId()));
					}
					if (is_replyCount.get(chats.get(i).getKeyId()) != null) {
						text += ", " + "Replies" + ":" + String.valueOf(is_replyCount.get(chats.get(i).getKeyId()));
					}
					myOutWriter.append(text);
					myOutWriter.append("\r\n");
					// Each reply line is indented by nine spaces and repeats the parent's sender,
					// text and image marker after the reply's own timestamp. Replies come from the
					// local database, not from the Firebase snapshot.
					String forReply = " Reply to : " + chats.get(i).getSenderName() + " :" + chats.get(i).getText() + forImgOmitted;
					ArrayList<ModuleChatDataBean> replyforchats = garvezoDatabaseHandler.getAllChatReplyListByMessageId(firebaseId, chats.get(i).getKeyId(), 1);
					for (int j = 0; j < replyforchats.size(); j++) {
						String textForReply = "         " + GarvezoUtil.getDateAndTime(replyforchats.get(j).getTimestamp()) + ", " + forReply + ", " + replyforchats.get(j).getSenderName() + " : " + replyforchats.get(j).getText();
						if (replyforchats.get(j).getPhotoURL() != null && !replyforchats.get(j).getPhotoURL().isEmpty() && !replyforchats.get(j).getPhotoURL().equals("null")) {
							textForReply += " <Image Omitted>";
						}
						myOutWriter.append(textForReply);
						myOutWriter.append("\r\n");
					}
				}
				// Closing the writer flushes its buffered text into fOut. Without this, the chars
				// appended above could be lost.
				myOutWriter.close();
				fOut.flush();
				fOut.close();
				return true;
			} else {
				Log.e(TAG, "Error: Failed to Create Log File");
				return false;
			}
		} catch (IOException e) {
			// Only IOException is caught. The false result makes the UI show "File not exported"
			// and close.
			Log.e("Exception", "Error: File write failed: " + e.toString());
			e.fillInStackTrace();
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Below API 23, storage permission is granted at install, so export starts at once. On 23+
	 * without the permission, the dialog is dismissed and a request with code 1 is made, and
	 * export then continues in onRequestPermissionsResult.
	 */
	public boolean isStoragePermissionGranted() {
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG, "Permission is granted");
				export();
				return true;
			} else {
				Log.v(TAG, "Permission is revoked");
				pd.dismiss();
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			Log.v(TAG, "Permission is granted");
			export();
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first permission and result are examined, and the request code is not. An empty
		// result array leaves the activity open and does nothing.
		if (grantResults.length > 0) {
			if (permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG, "Permission: " + permissions[0] + " was " + grantResults[0]);
				//resume tasks needing this permission
				export();
			} else {
				finish();
			}
		}
	}
}
