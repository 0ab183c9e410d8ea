/*
 * Lets a user set a profile picture before reaching the home screen. selectImage offers the camera
 * or the gallery. onActivityResult sends either result through performCrop, and only the UCrop
 * result is decoded and passed to uploadProfileImageFilesToServer. That method posts the image on
 * a background thread, stores the returned user_pic and a local copy, then updates the picture and
 * the button on the main thread. The next button always opens HomePageActivity and closes this
 * screen, whether or not an upload happened. curFilename is the state shared between the camera
 * tap and the result handler.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.ImageDownload.StoreImageInDevice;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * First sign-in of a user without a picture: take or pick a photo, crop it square with UCrop and
 * upload it as the profile picture (as ProfileActivityTab does), then go on to the home screen.
 * The picture is optional: "Skip" goes on without one.
 */
public class ProfilePictureUpdate extends AppCompatActivity {

    CircleImageView userImage;
    Button choosePhoto, nextButton;
    ProgressBar progressBar;
    String curFilename;
    /**
     * Upper bounds, in pixels, on the cropped image's size, passed to UCrop.withMaxResultSize.
     */
    int maxWidth = 1000, maxHeight = 1000;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Session credentials, read once in onCreate and sent with the upload request.
     */
    private String token, cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_picture_update);
        setTitle(R.string.upload_your_profile_picture);
        // The "garvezo" preferences hold the uid and user_pic values that the upload reads and
        // writes.
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        HashMap<String, String> cookieData = GarvezoUtil.getCookieToken(this);
        cookie = cookieData.get("Cookie");
        token = cookieData.get("token");

        userImage = (CircleImageView) findViewById(R.id.user_image);
        choosePhoto = (Button) findViewById(R.id.choose_photo);
        nextButton = (Button) findViewById(R.id.next_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // One listener serves both the picture and the button, so either opens the same chooser.
        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        };
        userImage.setOnClickListener(selectListener);
        choosePhoto.setOnClickListener(selectListener);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and continue share this path; the button's label changes after a successful
                // upload, but its action does not.
                startActivity(new Intent(ProfilePictureUpdate.this, HomePageActivity.class));
                finish();
            }
        });
    }

    /**
     * The camera / gallery sheet of the profile screens.
     */
    public void selectImage() {
        final Dialog dialog = new Dialog(this, R.style.DialogThemeWrap);
        dialog.setContentView(R.layout.custom_user_image_popup);
        dialog.setCancelable(true);
        LinearLayout ll_camera = (LinearLayout) dialog.findViewById(R.id.linear1);
        LinearLayout ll_gallery = (LinearLayout) dialog.findViewById(R.id.linear2);
        LinearLayout ll_cancel = (LinearLayout) dialog.findViewById(R.id.linear3);
        // The cancel row and its divider are shown explicitly for this chooser.
        ll_cancel.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.view3).setVisibility(View.VISIBLE);

        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File dir = new File(getExternalFilesDir(GarvezoUtil.IMAGE_DIRECTORY_NAME) + "");
                    dir.mkdirs();
                    File file = new File(dir, "temp.jpg");
                    // Any earlier temp.jpg is deleted and a new empty one is created, so a stale
                    // capture is never cropped. onActivityResult later checks that this file
                    // exists.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    // Remembered for the request-code-1 branch of onActivityResult.
                    curFilename = file.getAbsolutePath();
                    // The camera app gets a content URI from the "<package>.provider" FileProvider
                    // rather than a raw file path.
                    Uri fileUri = FileProvider.getUriForFile(ProfilePictureUpdate.this, getPackageName() + ".provider", file);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(captureIntent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        ll_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The gallery result comes back as request code 2, carrying the picked image's
                    // Uri in the data.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent output) {
        super.onActivityResult(requestCode, resultCode, output);
        // A cancelled camera, gallery or crop result ends here, and nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1 camera, 2 gallery: both go through the crop; only the crop result is uploaded
        if (requestCode == 1 && curFilename != null && new File(curFilename).exists()) {
            performCrop(Uri.fromFile(new File(curFilename)));
        } else if (requestCode == 2 && output != null && output.getData() != null) {
            performCrop(output.getData());
        } else if (requestCode == UCrop.REQUEST_CROP) {
            Bitmap bitmap = null;
            // UCrop returns the cropped image's Uri inside the result intent.
            Uri resultUri = UCrop.getOutput(output);
            if (resultUri != null) {
                try {
                    // A failed read leaves bitmap null, so nothing is uploaded and no message is
                    // shown.
                    InputStream in = getContentResolver().openInputStream(resultUri);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                // Offline, nothing is sent; the user must pick and crop again after connecting.
                if (GarvezoUtil.isOnline(this)) {
                    uploadProfileImageFilesToServer(bitmap);
                } else {
                    GarvezoUtil.showDialog(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
            }
        }
    }

    private void performCrop(Uri picUri) {
        try {
            // A fresh cache file name per crop, using the current time in milliseconds, so
            // successive crops do not overwrite each other.
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "ucrop_" + System.currentTimeMillis() + ".jpg"));
            // A square crop capped at maxWidth by maxHeight, i.e. at most 1000 by 1000.
            UCrop.of(picUri, destinationUri)
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(maxWidth, maxHeight)
                    .start(this);
        } catch (ActivityNotFoundException anfe) {
            GarvezoUtil.showCustomToast(this, "This device doesn't support the crop action!", "Failed");
        }
    }

    private void uploadProfileImageFilesToServer(final Bitmap bitmap) {
        // onPreExecute and onPostExecute run on the main thread and doInBackground off it, so the
        // views are touched only in the first and last.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(Void... param) {
                try {
                    // The bitmap is compressed by GarvezoUtil and sent with the format "png" and
                    // the session cookie and token.
                    String response = WebServiceUtil.callProfileImageUploadWebservice(GarvezoUtil.compressImage(bitmap), "png", cookie, token);
                    // Success needs WebServiceUtil's last response code to be "200" and a body
                    // longer than 7 characters; any other outcome falls through to return null.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.length() > 7) {
                        String user_pic = JSONUtil.parseJSONResponse(response, "user_pic");
                        // commit writes synchronously, which happens here on the background
                        // thread.
                        editSharedPreferences.putString("user_pic", user_pic).commit();
                        // the stored copy under User/Image/<uid> is the one the profile screens show
                        Bitmap stored = ImageLoader.getProfileBitmapFromURL(user_pic);
                        new StoreImageInDevice().saveExternalPrivateStorage(new File(getExternalFilesDir("User"), "/Image"),
                                sharedPreferences.getString("uid", ""), stored != null ? stored : bitmap);
                        // The cropped bitmap, not the downloaded one, is what the screen then
                        // shows.
                        return bitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap uploaded) {
                progressBar.setVisibility(View.GONE);
                if (uploaded != null) {
                    // The changed-profile flag is set only after a successful upload.
                    editSharedPreferences.putBoolean("is_profile_changed", true).commit();
                    userImage.setImageBitmap(uploaded);
                    // After a successful upload the button's label changes to the continue text.
                    nextButton.setText(R.string.profile_picture_continue);
                } else {
                    GarvezoUtil.showDialog(ProfilePictureUpdate.this, "Failed to upload image. Try again.", "Failed");
                }
            }
        }.execute();
    }
}
