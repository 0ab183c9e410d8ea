/*
 * Lets the user attach one camera or gallery image to a chat message and send it, along with
 * optional text passed in by the caller. onCreate reads the chat type, Firebase id and optional
 * reply reference from the intent. It builds the messages and replies references under them and
 * opens the picker dialog straight away. A picked image sets filePath, which the send button
 * checks. uploadImage stores image messages and offline messages in the local database and in
 * ModuleChatRoomActivity's static list under a Unix-time key. When online it uploads the file to
 * Firebase Storage, and on success writes the message to Firebase and broadcasts the old and new
 * keys.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.StoreImageInDevice;
import garmevo.infogeonlib.POJO.ModuleChatDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the attachment state shared by the picker, the activity result and the send path.
 * fileDirCreate and imageName fix where a camera shot lands, and filePath is non-null only while
 * an image is attached.
 */
public class ModuleChatImageSelectActivity extends AppCompatActivity {

    //Camera Code
    File fileDirCreate = null;
    /**
     * Holds a FileProvider content Uri while the camera runs, a file Uri after a successful shot,
     * or the gallery's Uri after a pick. It is null when nothing is attached.
     */
    Uri filePath;
    String imageFullPath;
    /**
     * Built once in onCreate, so every camera shot, gallery copy and storage path in one activity
     * instance uses this same name.
     */
    String imageName = "";

    CustomFontEditTextView chatTextEdit;
    TextView chatSendButton, removeImage;
    ImageView chatImageButton, chatImageView;

    //Firebase Data
    String firebaseId;
    FirebaseStorage storage;
    /**
     * These point at <chat_type>/<firebaseId>/messages and <chat_type>/<firebaseId>/replies. A
     * message goes to replies only when chatReplyref is non-empty.
     */
    DatabaseReference dbReference, dbReplyReference;
    StorageReference storageRef;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    //reply data
    private String chatReplyref = "";

    //User Data
    private String userID, userName;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;

    ProgressDialog pd;

    /**
     * Root node name in the Firebase database under which the chat lives.
     */
    private String chat_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_chat_image_select_layout);
        pd = new ProgressDialog(this);
        pd.setMessage("Uploading....");
        pd.setCancelable(false);
        storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        storageRef = storage.getReference();
        // Installs a VM policy built with no detections, replacing whatever VM policy the process
        // had.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // A reply reference here sends the message to the replies node instead of messages.
        chatReplyref = getIntent().getStringExtra("chatReplyRef");

        firebaseId = getIntent().getStringExtra("firebaseId");
        chat_type = getIntent().getStringExtra("chat_type");

        dbReference = FirebaseDatabase.getInstance().getReference().child(chat_type).child(firebaseId);
        dbReference = dbReference.child("messages");
        dbReplyReference = FirebaseDatabase.getInstance().getReference().child(chat_type).child(firebaseId);
        dbReplyReference = dbReplyReference.child("replies");

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        sharedPreferences = getSharedPreferences("garvezo",MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        userID = sharedPreferences.getString("uid","");
        userName = sharedPreferences.getString("first_name","")+" "+sharedPreferences.getString("last_name","");
        // Per-chat folder under the app's external files directory. mkdir creates only the last
        // level; launchCameraIntent repeats this with mkdirs before each capture.
        fileDirCreate = new File(getExternalFilesDir( "Garmevo"),"/ChatImages/"+firebaseId);
        if(!fileDirCreate.exists())
            fileDirCreate.mkdir();
        // For example, user id "u1" at Unix time 123 gives "u1_123.jpg".
        imageName = userID+"_"+ GarvezoUtil.getUnixTime()+".jpg";
        chatTextEdit = (CustomFontEditTextView)findViewById(R.id.chatEditText);
        chatSendButton = (TextView)findViewById(R.id.chatSendButton);
        chatImageView = (ImageView)findViewById(R.id.chatImage);
        chatImageButton = (ImageView)findViewById(R.id.chatImageButton);

        removeImage = (TextView)findViewById(R.id.removeImage);
        // Pre-fills any text the caller already typed, so it is sent with the image.
        chatTextEdit.setText(getIntent().getStringExtra("msgText"));

        // The picker opens as soon as the screen appears. Cancelling the dialog with back leaves
        // the activity open with no image attached.
        selectImage();



        chatSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyBoard();
                // Sends only when there is text or an attached image; with neither, the tap just
                // hides the keyboard.
                if(!chatTextEdit.getText().toString().isEmpty() || filePath != null)
                    uploadImage();
            }
        });
        //To Upload Image
        chatImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        //To Remove Upload Image
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the file only when the Uri's path names an existing file. The reference
                // is dropped either way.
                if(filePath != null) {
                    File img = new File(filePath.getPath());
                    if (img.exists()) {
                        img.delete();
                    }
                    filePath = null;
                }
                removeImage.setVisibility(View.GONE);
                chatImageView.setImageBitmap(null);
                // Removing the image closes the screen rather than returning to the text-only
                // editor.
                finish();
            }
        });
    }

    /**
     * Chooses one of four paths by attachment and connectivity. chatKey, a Unix-time string, is
     * the provisional local key and timestamp. With an image, the message is stored locally first
     * whether online or not, and only the online case uploads and later maps chatKey to a Firebase
     * push key. A text-only message sent online goes straight to Firebase with no local record.
     */
    private void uploadImage() {

        final String chatKey = GarvezoUtil.getUnixTime();

        if(filePath != null) {
            // Storage path relative to the bucket root; for example firebaseId "abc" and imageName
            // "u1_123.jpg" give "abc/u1_123.jpg".
            String imagePath = firebaseId+"/"+imageName;
            if (GarvezoUtil.isOnline(ModuleChatImageSelectActivity.this)) {
                // The local row is written before the upload starts, so the chat room can list the
                // message at once, with the storage path as its photo URL.
                offlineUploadTextDataToFirebase(imagePath,chatKey);
                StorageReference child = storageRef.child(imagePath);
                UploadTask uploadTask = child.putFile(filePath);
                // Register an observer for when the upload succeeds
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // taskSnapshot.getMetadata() contains file metadata such as size, content-type,
                        // and the storage reference.
                        System.out.println("file referenc  path>>>>"+taskSnapshot.getMetadata().getReference().toString());
                        String photoUrl = taskSnapshot.getMetadata().getReference().toString();
                        uploadTextDataToFirebaseWithImage(photoUrl,chatKey);
                    }
                });
            }
            else{
                offlineUploadTextDataToFirebase(imagePath,chatKey);
            }
            // finish runs right after the upload starts; the success listener still fires later
            // and reads this instance's fields.
            finish();
        }
        else{
            // Text only: when online it writes directly to Firebase, and offline it keeps a local
            // row with an empty image path.
            if(GarvezoUtil.isOnline(ModuleChatImageSelectActivity.this))
                uploadTextDataToFirebase("");
            else {
                offlineUploadTextDataToFirebase("",chatKey);
            }
            finish();
        }
    }

    /**
     * Shows a full-width dialog pinned to the bottom, with camera, gallery and remove rows. Each
     * row dismisses the dialog. The flow continues in onActivityResult (request 1 is the camera, 2
     * is the gallery) or in onRequestPermissionsResult.
     */
    private void selectImage(){
        final Dialog dialog = new Dialog(ModuleChatImageSelectActivity.this,R.style.DialogThemeWrap);
        Window window =  dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.custom_user_image_popup);

        dialog.setCancelable(true);
        dialog.setTitle("Chat Image");
        LinearLayout linear1 = (LinearLayout)dialog.findViewById(R.id.linear1);
        LinearLayout linear2 = (LinearLayout)dialog.findViewById(R.id.linear2);
        LinearLayout linear3 = (LinearLayout)dialog.findViewById(R.id.linear3);
        View viewremove = (View)dialog.findViewById(R.id.view3);


        // The remove row and its divider are always shown in this dialog.
        linear3.setVisibility(View.VISIBLE);
        viewremove.setVisibility(View.VISIBLE);

        TextView camera = (TextView)dialog.findViewById(R.id.txt_camera);
        TextView gallery = (TextView)dialog.findViewById(R.id.txt_gallery);
        camera.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera, 0, 0, 0);
        gallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);


        // Camera Linear
        linear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without camera permission the dialog closes and the request goes out with code
                // 1. onRequestPermissionsResult then opens the camera itself, passing no dialog.
                if (ContextCompat.checkSelfPermission(ModuleChatImageSelectActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(ModuleChatImageSelectActivity.this,new String[]{Manifest.permission.CAMERA},1);

                }else{
                    launchCameraIntent(dialog);
                }
            }
        });
        // Gallery Image
        linear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the media store picker for images; the result comes back as request 2.
                Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });
        // Remove Image
        linear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Creates an empty file named imageName in the chat folder and shares it through the
     * <package>.provider FileProvider authority. The camera app is then asked to write into it.
     * filePath is set before the camera returns, which is why onActivityResult clears it when the
     * shot is cancelled. Any exception is only printed and no camera opens. The dialog, when
     * given, is dismissed either way.
     */
    private void launchCameraIntent(Dialog dialog) {
        try{

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileDirCreate = new File(getExternalFilesDir("Garmevo"),"/ChatImages/"+firebaseId);
                if(!fileDirCreate.exists())
                    fileDirCreate.mkdirs();
                File file = new File(fileDirCreate.getPath()+File.separator+imageName);
                imageFullPath = file.getAbsolutePath();

                // Deleting and recreating gives the camera an empty target, so a retake in the
                // same session overwrites the earlier shot under the same name.
                if(file.exists()){
                    file.delete();
                }

                file.createNewFile();
                filePath = FileProvider.getUriForFile(ModuleChatImageSelectActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,  filePath);
                // Without these grants the camera app could not write to the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(dialog!=null) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera result drops the empty placeholder from the attachment.
        // Other cancelled or failed results change nothing. The activity stays open.
        if (requestCode == 1 && resultCode != AppCompatActivity.RESULT_OK) {
            filePath = null;
            removeImage.setVisibility(View.GONE);
            chatImageView.setImageBitmap(null);
        }
        if (resultCode == AppCompatActivity.RESULT_OK){
                if (requestCode == 1) {
                    try {
                        // Looks up the captured file by name in the chat folder, so filePath
                        // becomes a plain file Uri for the upload instead of the FileProvider Uri.
                        File destination = fileDirCreate;
                        for(File f : destination.listFiles()){
                            if(f.getName().equals(imageName)){
                                destination = f;
                                break;
                            }
                        }
                        if(destination.exists()){

                            filePath = Uri.fromFile(destination);
                            removeImage.setVisibility(View.VISIBLE);
                            // Decodes the full-size file for the preview with no downsampling.
                            Bitmap thumbnail = BitmapFactory.decodeFile(destination.getAbsolutePath());

                            chatImageView.setImageBitmap(thumbnail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else  if (requestCode == 2) {
                    try {
                        // The gallery's own Uri becomes the attachment that uploadImage sends.
                        filePath = data.getData();
                        Bitmap thumbnail = null;
                        if (filePath != null) {
                            InputStream is = null;
                            try {
                                is = getContentResolver().openInputStream(filePath);
                                thumbnail = BitmapFactory.decodeStream(is);
                                if (is != null)
                                    is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(thumbnail != null){
                                chatImageView.setImageBitmap(thumbnail);
                                removeImage.setVisibility(View.VISIBLE);
                                // The decoded bitmap is handed to storeChatImageLocally under
                                // imageName; filePath still holds the gallery Uri.
                                storeChatImageLocally(fileDirCreate,imageName,thumbnail);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    // A successful result for any other request code closes the activity.
                    finish();
                }

        }
    }
    /**
     * Failures from the save are printed and ignored, so the attachment and preview stay as they
     * are.
     */
    private void storeChatImageLocally(File imageDir,String imagename,Bitmap convertBitmap){
        try{
            StoreImageInDevice s = new StoreImageInDevice();
            s.saveExternalPrivateStorage(imageDir,imagename, convertBitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the pending message with keyRef as both key id and timestamp and status "1", and
     * inserts it in the local database. It also adds it to ModuleChatRoomActivity's static chats
     * list and sets the flags that tell that screen an attachment was sent. imagePath is the
     * storage path, not a URL; empty means text only.
     */
    private void offlineUploadTextDataToFirebase(String imagePath,String keyRef){
        List<ModuleChatDataBean> chat = new ArrayList<>();
        ModuleChatDataBean chatObj = new ModuleChatDataBean();
        chatObj.setKeyId(keyRef);
        chatObj.setTimestamp(keyRef);
        chatObj.setText(chatTextEdit.getText().toString());
        if(!imagePath.isEmpty())
            chatObj.setPhotoURL(imagePath);
        chatObj.setSenderName(userName);
        chatObj.setSenderId(userID);
        chatObj.setFirebaseId(firebaseId);

        chatObj.setStatus("1");
        // A reply keeps isReply "1" and the parent id in messageId; otherwise both flags are "0".
        if(chatReplyref.isEmpty()) {
            chatObj.setIsLike("0");
            chatObj.setIsReply("0");
        }else{
            chatObj.setIsLike("0");
            chatObj.setIsReply("1");
            chatObj.setMessageId(chatReplyref);
        }
        chat.add(chatObj);
        garvezoDatabaseHandler.insertModuleChatData(chat);
        ModuleChatRoomActivity.onImageattachsend = true;
        ModuleChatRoomActivity.onImageattachsendReplyRef= chatReplyref;
        ModuleChatRoomActivity.chats.add(chatObj);


    }
    /**
     * Runs from the upload success callback. It writes the message under a new push key in
     * messages or replies. It then updates the local row found by messageRef, the Unix-time key,
     * with the push key and storage reference. Finally it broadcasts both keys so listeners can
     * swap the provisional key.
     */
    private void uploadTextDataToFirebaseWithImage(String imagePath,String messageRef){
        ModuleChatDataBean chatObj = new ModuleChatDataBean();
        chatObj.setTimestamp(messageRef);
        chatObj.setText(chatTextEdit.getText().toString());
        if(!imagePath.isEmpty())
            chatObj.setPhotoURL(imagePath);
        chatObj.setSenderName(userName);
        chatObj.setSenderId(userID);

        String key;
        if(chatReplyref.isEmpty()) {
            key = dbReference.getRef().push().getKey();
            dbReference.child(key).setValue(chatObj);
        }else{
            chatObj.setMessageId(chatReplyref);
            key = dbReplyReference.getRef().push().getKey();
            dbReplyReference.child(key).setValue(chatObj);
            // Cleared so a later send from this instance is not filed as a reply.
            chatReplyref = "";
        }
        garvezoDatabaseHandler.updateModuleChatData(messageRef,key, imagePath);
        moduleChatUploadNotificationAction( messageRef,  key);

    }
    /**
     * The online text-only path. push generates the key and setValue writes in one step. Unlike
     * the image path, nothing is stored locally and no broadcast is sent, and the timestamp is a
     * fresh Unix time.
     */
    private void uploadTextDataToFirebase(String imagePath){
        ModuleChatDataBean chatObj = new ModuleChatDataBean();
        chatObj.setTimestamp(GarvezoUtil.getUnixTime());
        chatObj.setText(chatTextEdit.getText().toString());
        if(!imagePath.isEmpty())
            chatObj.setPhotoURL(imagePath);
        chatObj.setSenderName(userName);
        chatObj.setSenderId(userID);

        if(chatReplyref.isEmpty()) {
            dbReference.getRef().push().setValue(chatObj);
        }else{
            chatObj.setMessageId(chatReplyref);
            dbReplyReference.getRef().push().setValue(chatObj);
            chatReplyref = "";
        }
    }

    private void openKeyBoard(){
        try {
            chatTextEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(chatTextEdit, 0);
            }
        }, 200);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides the keyboard 200 ms later on the edit view's queue; the send carries on immediately
     * without waiting.
     */
    private void closeKeyBoard(){
        try {
            chatTextEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chatTextEdit.getWindowToken(),0);
            }
        }, 200);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The toolbar Up button behaves like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends an app-wide broadcast carrying the provisional Unix-time key as oldKey and the
     * Firebase push key as newKey.
     */
    public void moduleChatUploadNotificationAction(String oldKey, String newKey) {
        Intent intent = new Intent();
        intent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_MODULE_CHAT_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("oldKey",oldKey);
        intent.putExtra("newKey",newKey);
        sendBroadcast(intent);
    }

    public void modulePermissionCheck(){

        if (ContextCompat.checkSelfPermission(ModuleChatImageSelectActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ModuleChatImageSelectActivity.this,new String[]{Manifest.permission.CAMERA},1);

        }

    }

    /**
     * Only a grant for request code 1 opens the camera, with no dialog to dismiss. A denial or an
     * empty result leaves the activity open with no image.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            launchCameraIntent(null);
        }

    }

}
