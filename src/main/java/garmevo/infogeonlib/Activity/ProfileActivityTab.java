/*
 * Shows the signed-in user's profile screen. Name, email, mobile and points come from shared
 * preferences, and the avatar is read from a file in app-specific external storage; below them
 * sits a three-tab pager. Tapping the avatar opens a sheet to take or pick a photo, which comes
 * back through onActivityResult, is cropped square with UCrop and uploaded on a background task.
 * On success the returned picture URL is saved, the image is downloaded to disk and the avatar is
 * reloaded. Static views and setters let other classes update rank, group and reward total, but
 * only after onCreate has bound those views.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.ImageDownload.StoreImageInDevice;
import garmevo.infogeonlib.POJO.UserGroupBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileActivityTab extends AppCompatActivity {

    ProgressDialog progressDialog;
    static String gName = "All";
    /**
     * Passed to UCrop's withMaxResultSize, so a cropped avatar is at most 1000 by 1000 pixels
     * before it is compressed and uploaded.
     */
    int maxWidth = 1000, maxHeight = 1000;
    String name,emailId,mobileNo,points;
    /**
     * Bound to the looper of the thread that builds the activity, the main thread. Pager setup and
     * the tab-dependent header changes are posted through it.
     */
    Handler refresh = new Handler(Looper.myLooper());

    CircleImageView userImage;
    CustomFontTextView tvName,tvEmail,tvMobileNo,pointsTv;
    /**
     * Absolute path of the camera output file, set by getOutputMediaFile before the camera starts.
     * Request 1 in onActivityResult reads this path back instead of the result intent.
     */
    String curFilename;
    /**
     * Content URI given to the camera app through EXTRA_OUTPUT so that it writes the photo into
     * the file named by curFilename.
     */
    Uri fileUri;
    ImageView arrow_icon;
    Intent intent;
    Toolbar toolbar;

    /**
     * Request code for a crop result that carries either a "data" bitmap extra or a data URI.
     * UCrop itself reports under UCrop.REQUEST_CROP instead.
     */
    private static int REQUEST_CROP_PIC = 3;
    /**
     * Static so the static setters can reach them; each onCreate rebinds them to the views of the
     * newest instance.
     */
    static CustomFontTextView userRankTv, totalRewardsValue, dummyGroupTv,groupFilterTv,tvLastUpdated;
    static ImageView userRankIV, htab_header;
    CollapsingToolbarLayout collapsingToolbar;

    public static AppBarLayout appbar;
    static ImageView basic_info;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    LinearLayout groupsLL,dummyGroupsLL,userDetails,RankAndPoints;
    Tracker tracker;
    RelativeLayout totalRewardsRL;

    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;

    public static Context context;

    ViewPager mViewPager;
    /**
     * Session cookie and token read once in onCreate and sent with the avatar upload. They are
     * static, so a later instance overwrites them for all.
     */
    private static String token,cookie;

    /**
     * Id of the group named "All", compared without case, found in onCreate and cleared in
     * onDestroy. It stays empty when no such group exists.
     */
    public static String gid = "";
    /**
     * Only groups whose getGroupAdmin() is 0, copied out of parentListTemp in onCreate.
     */
    private List<UserGroupBean> parentList = new ArrayList<UserGroupBean>();
    private List<UserGroupBean> parentListTemp = new ArrayList<UserGroupBean>();

    /**
     * Both branches show the rank view and put the given text in it, so "NA" is shown as is. A
     * null rank throws at equals, and calling before onCreate finds no bound view.
     */
    public static void setUserRank(String rank){
        if (rank.equals("NA")) {
            userRankTv.setVisibility(View.VISIBLE);
            userRankTv.setText("NA");
        }else{
            userRankTv.setVisibility(View.VISIBLE);
            userRankTv.setText(rank);
        }
    }
    /**
     * Depends on dummyGroupTv having been bound by an onCreate.
     */
    public static void setUserGroup(String group){
        dummyGroupTv.setText(group);
    }

    /**
     * The null check turns this into a no-op when no instance has bound the reward view yet.
     */
    public static void setAmount(String amount) {
        if (totalRewardsValue != null) {
            totalRewardsValue.setText(amount);
        }
    }

    public static void setLastUpdatedDate(String updatedDt){
    }

    /**
     * Steps run in this order: layout, preferences, analytics tracker, credentials, view lookups,
     * header text, cached avatar, group list, listeners, progress dialog. Pager setup is posted
     * last so it runs after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_tab);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        intent = getIntent();

        sharedPreferences =  getSharedPreferences("garvezo", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        // The returned map is read under the keys "Cookie" and "token"; absent keys give null
        // credentials for the upload.
        HashMap<String,String> cookieData = GarvezoUtil.getCookieToken(this);
        cookie = cookieData.get("Cookie");
        token = cookieData.get("token");

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        userImage = (CircleImageView) findViewById(R.id.user_image);
        tvName = (CustomFontTextView) findViewById(R.id.tvName);
        tvEmail = (CustomFontTextView) findViewById(R.id.tvEmail);
        tvMobileNo = (CustomFontTextView) findViewById(R.id.tvMobile);
        pointsTv = (CustomFontTextView) findViewById(R.id.pointsTv);
        userRankTv = (CustomFontTextView) findViewById(R.id.userRanktv);
        dummyGroupTv = (CustomFontTextView) findViewById(R.id.dummyGroupTv);
        totalRewardsValue = (CustomFontTextView) findViewById(R.id.totalRewardsValue);
        htab_header = (ImageView) findViewById(R.id.htab_header);
        dummyGroupsLL = (LinearLayout) findViewById(R.id.dummyGroupsLL);
        userDetails = (LinearLayout) findViewById(R.id.userDetails);
        RankAndPoints = (LinearLayout) findViewById(R.id.RankAndPoints);
        totalRewardsRL = (RelativeLayout) findViewById(R.id.totalRewardsRL);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        appbar = (AppBarLayout) findViewById(R.id.appbar);

        arrow_icon = (ImageView)findViewById(R.id.arrow_icon);
        arrow_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivityTab.this,UserAttributesActivity.class);
                startActivity(intent);
            }
        });

        // Missing names become empty strings, so a user with first name "Ann" and no last name
        // gets "Ann " with a trailing space.
        name = sharedPreferences.getString("first_name", "")+" "+sharedPreferences.getString("last_name", "");
        emailId = sharedPreferences.getString("email_id","");
        mobileNo = sharedPreferences.getString("mobile_no","");
        points = sharedPreferences.getString("user_points","");

        // A transparent expanded title hides the header title while the bar is open. The offset
        // listener below puts the user's name on the toolbar only when it is collapsed.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        collapsingToolbar.setTitle("");

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvName.setText(name);
        tvEmail.setText(emailId);
        tvMobileNo.setText(mobileNo);
        pointsTv.setText(points);

        this.setUserImage();

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        // Each group is tested on its own: admin flag 0 adds it to parentList, and a name of "All"
        // sets gid. If several groups are named "All", the last one wins.
        parentListTemp = garvezoDatabaseHandler.getUserGroupData(-1);

        for(int i =0;i<parentListTemp.size();i++){
            if(parentListTemp.get(i).getGroupAdmin() == 0){
                parentList.add(parentListTemp.get(i));
            }
            if(parentListTemp.get(i).getGroupName().equalsIgnoreCase("All")){
                gid = ""+parentListTemp.get(i).getGid();
            }
        }

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar is fully collapsed when the offset's size equals the total scroll range.
                // For example, range 300 and offset -300 give 0, so the name is shown; offset -120
                // gives -180 and clears the title.
                if (Math.abs(verticalOffset)-appBarLayout.getTotalScrollRange() == 0)
                {
                    //  Collapsed
                    toolbar.setTitle(name);
                } else {
                    //  Expanded
                    toolbar.setTitle("");
                }
            }
        });


        pointsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the points leaderboard opens; offline, a toast is
                // shown instead.
                if (GarvezoUtil.isOnline(ProfileActivityTab.this)) {
                    Intent intent = new Intent(ProfileActivityTab.this,LeaderBoardPointsActivity.class);
                    startActivity(intent);
                } else {
                    GarvezoUtil.showToast(ProfileActivityTab.this,"Please turn on your Wi-Fi or Mobile Data for continue.");
                }
            }
        });

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        dummyGroupsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivityTab.this,ProfileGroupSelectActivity.class);
                startActivity(intent);
            }
        });

        // Static reference to the current instance, replaced by every new onCreate.
        context = this;

        // Not cancelable, so the user cannot dismiss it during an upload. It is shown before
        // uploadProfileImageFilesToServer and hidden in its onPostExecute.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        // Posting defers pager and tab setup until the current main-thread message, onCreate
        // included, has finished.
        refresh.post(new Runnable() {
            @Override
            public void run() {

                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(UserLeaderboardFragment.newInstance(), "Leaderboard");
                adapter.addFragment(UserAchievementsFragment.newInstance(), "Certificates");
                adapter.addFragment(RewardsListFragment.newInstance(), "Badges");
                // With only three pages, a limit of 3 keeps every fragment alive when the user
                // switches tabs.
                mViewPager.setOffscreenPageLimit(3);
                mViewPager.setAdapter(adapter);
                final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setupWithViewPager(mViewPager);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        // Position 2 is the Badges tab: it shows the reward total and hides the
                        // group selector. Any other tab restores user details, rank, points and
                        // the group selector and hides the reward total. The change runs 100 ms
                        // later through the handler.
                        final int pos = tab.getPosition();
                        refresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(pos==2){
                                    totalRewardsRL.setVisibility(View.VISIBLE);
                                    dummyGroupsLL.setVisibility(View.GONE);
                                }else{
                                    userDetails.setVisibility(View.VISIBLE);
                                    RankAndPoints.setVisibility(View.VISIBLE);
                                    totalRewardsRL.setVisibility(View.GONE);
                                    dummyGroupsLL.setVisibility(View.VISIBLE);
                                }
                            }
                        },100);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                tabLayout.requestDisallowInterceptTouchEvent(false);

                // Only the presence of the "fromHome" extra is checked, not its value. The screen
                // then opens on the Badges tab.
                if (intent.hasExtra("fromHome")) {
                    tabLayout.setScrollPosition(2, 0f, true);
                    mViewPager.setCurrentItem(2);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 1 with exactly two results, neither denied, reopens the photo sheet. Any other
        // request code, count or denial does nothing.
        if(requestCode==1 && grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_DENIED && grantResults[1] != PackageManager.PERMISSION_DENIED)) {
            selectImage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics outlive the instance, so they are reset here and the next profile screen
        // starts from the defaults.
        gName = "All";
        gid = "";

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the avatar from app-specific external storage at User/Image/<uid>, the directory
     * downloadUserProfileImage writes into. A missing file leaves the current image unchanged, and
     * a failed decode is only logged.
     */
    public void setUserImage() {
        try {
            File sdcard = new File(getExternalFilesDir("User")+File.separator+"Image"+File.separator+sharedPreferences.getString("uid",""));
            if(sdcard.exists()) {
                String filename=sdcard.getPath();
                System.out.println("path>>"+filename);
                System.gc();
                Bitmap bitMap = BitmapFactory.decodeFile(filename);
                if (bitMap != null) {
                    userImage.setImageBitmap(bitMap);
                } else {
                    System.out.println("user bitmap null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the toolbar's up arrow behave like the back button.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds a full-size dialog pinned to the bottom with background dimming turned off. Camera
     * starts request 1 and gallery starts request 2. Each option closes the dialog after
     * launching, and cancel just closes it.
     */
    public void selectImage() {
        final Dialog dialog = new Dialog(ProfileActivityTab.this, R.style.DialogThemeWrap);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.custom_user_image_popup);
        dialog.setCancelable(true);
        dialog.setTitle("Profile Photo");
        LinearLayout ll_camera = (LinearLayout) dialog.findViewById(R.id.linear1);
        LinearLayout ll_gallery = (LinearLayout) dialog.findViewById(R.id.linear2);
        LinearLayout ll_cancel = (LinearLayout) dialog.findViewById(R.id.linear3);
        View view3 = (View) dialog.findViewById(R.id.view3);
        ll_cancel.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        TextView camera = (TextView) dialog.findViewById(R.id.txt_camera);
        TextView gallery = (TextView) dialog.findViewById(R.id.txt_gallery);
        camera.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera, 0, 0, 0);
        gallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);

        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //use standard intent to capture an image
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Type 1 makes sure temp.jpg exists as a new empty file and records its path
                    // in curFilename. FileProvider then turns it into a content URI, and
                    // getPackageName() + ".provider" must match a provider declared for this app.
                    File file = getOutputMediaFile(1, "temp.jpg");

                    fileUri = FileProvider.getUriForFile(
                            ProfileActivityTab.this,
                            getPackageName() + ".provider",
                            file);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    //we will handle the returned data in onActivityResult
                    startActivityForResult(captureIntent, 1);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no app handles image capture; the sheet is still dismissed below
                    // and nothing else happens.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        // GAllERY
        ll_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The picked image's URI comes back in the result intent's data and is handled
                // under request 2.
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                //we will handle the returned data in onActivityResult
                startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });

        // Cancel
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Acts only on RESULT_OK. Requests 1 and 2 send their image to performCrop, and UCrop's result
     * is decoded and uploaded if the device is online.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent output) {
        super.onActivityResult(requestCode, resultCode, output);

        if (resultCode == RESULT_OK) {

            if(requestCode==1) {
                try {
                    // The camera was told to write into curFilename, so the photo is read from
                    // that file rather than from the result intent. If the file is missing, no
                    // crop starts.
                    File file = new File(curFilename);
                    if(file.exists()){
                        Uri uri = Uri.fromFile(file);
                        performCrop(uri);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if(requestCode==2) {
                try {
                    // A null intent or URI reaches performCrop or throws; exceptions are caught
                    // and printed.
                    Uri uri = output.getData();
                    performCrop(uri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if(requestCode==UCrop.REQUEST_CROP) {
                Bitmap bitmap = null;
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(output);
                    if (resultUri != null) {
                        try {
                            // Decodes the cropped file UCrop wrote. If decoding fails, bitmap
                            // stays null and nothing is uploaded.
                            InputStream in = getContentResolver().openInputStream(resultUri);
                            bitmap = BitmapFactory.decodeStream(in);
                            if (in != null) {
                                in.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(output);
                }
                if(bitmap!=null) {
                    // Offline, the cropped bitmap is dropped after a dialog is shown; online, the
                    // spinner is shown first and hidden in onPostExecute.
                    if (GarvezoUtil.isOnline(ProfileActivityTab.this)) {
                        if(progressDialog!=null){
                            progressDialog.show();
                        }
                        uploadProfileImageFilesToServer(bitmap);
                    } else {
                        GarvezoUtil.showDialog(ProfileActivityTab.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }
                }
            } else if (requestCode == REQUEST_CROP_PIC) {
                GarvezoUtil.showCustomToast(ProfileActivityTab.this, "This device called crop action!", "Failed");
                try {
                    Bitmap bitmap = null;
                    // A "data" bitmap extra is read first, and a data URI, when present, replaces
                    // it with the decoded image.
                    Bundle extras = output.getExtras();
                    if (extras != null) {
                        bitmap = extras.getParcelable("data");
                    }
                    Uri uri = output.getData();
                    if(uri!=null) {
                        InputStream in = null;
                        try {
                            in = getContentResolver().openInputStream(uri);
                            bitmap = BitmapFactory.decodeStream(in);
                            if (in != null) {
                                in.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(bitmap!=null) {
                        if (GarvezoUtil.isOnline(ProfileActivityTab.this)) {
                            if (progressDialog != null) {
                                progressDialog.show();
                            }
                            uploadProfileImageFilesToServer(bitmap);
                        } else {
                            GarvezoUtil.showDialog(ProfileActivityTab.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new cache file named with the current time in milliseconds, such as
     * ucrop_1700000000000.jpg, is used on every crop. UCrop enforces a 1:1 ratio and the size
     * caps, and its result returns with UCrop.REQUEST_CROP.
     */
    private void performCrop(Uri picUri) {
        try {
            Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "ucrop_" + System.currentTimeMillis() + ".jpg"));
            UCrop.of(picUri, destinationUri)
                    .withAspectRatio(1, 1) // set a square aspect ratio here
                    .withMaxResultSize(maxWidth, maxHeight)
                    .start(ProfileActivityTab.this);
        } catch (ActivityNotFoundException anfe) {
            GarvezoUtil.showCustomToast(ProfileActivityTab.this, "This device doesn't support the crop action!", "Failed");
        }
    }

    /**
     * The background step compresses the bitmap and uploads it as "png" with the stored cookie and
     * token. On success it saves the new picture URL and downloads the image on the same worker
     * thread, so the file is on disk before onPostExecute reloads it.
     */
    private void uploadProfileImageFilesToServer(final Bitmap bitmap) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... param) {
                String status = "FALSE";
                try {
                    // Any exception from here on leaves status at "FALSE" and is sent to the
                    // analytics tracker as a non-fatal exception.
                    byte[] logo_bytes = GarvezoUtil.compressImage(bitmap);
                    String response = WebServiceUtil.callProfileImageUploadWebservice(logo_bytes, "png", cookie, token);
                    // Success needs the static responseMessageCode on WebServiceUtil to read "200"
                    // and a response longer than 7 characters.
                    if(WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.length()>7) {
                        status = "TRUE";
                        System.out.println("Profile Response>>"+response);
                        String user_pic = JSONUtil.parseJSONResponse(response, "user_pic");
                        // commit writes synchronously, so the getString call below already sees
                        // the new user_pic value.
                        editSharedPreferences.putString("user_pic", user_pic).commit();
                        downloadUserProfileImage(sharedPreferences.getString("uid",""),sharedPreferences.getString("user_pic",""));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(ProfileActivityTab.this.getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
                return status;
            }

            @Override
            protected void onPostExecute(final String result) {
                // Runs on the main thread. On success it sets the is_profile_changed flag and
                // reloads the avatar from disk; on failure it shows an error dialog.
                if(!result.equalsIgnoreCase("FALSE")) {
                    System.out.println("IMAGE UPLOADED SUCCESSFULLY");
                    editSharedPreferences.putBoolean("is_profile_changed",true).commit();
                    new Thread(){
                        @Override
                        public void run() {
                            int wait = 0;

                            try {
                                while (wait < 4000) {
                                    sleep(100);
                                    wait += 100;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                    setUserImage();
                } else {
                    GarvezoUtil.showDialog(ProfileActivityTab.this, "Failed to upload image. Try again.", "Failed");
                }
                // hide keeps the dialog for the next upload; it is dismissed in onDestroy.
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.hide();
                }
            }

        }.execute(null,null,null);

    }

    /**
     * Does nothing for a null or empty URL. Downloads the bitmap through ImageLoader and saves it
     * under User/Image with the uid as the name argument. Any exception is logged under the tag
     * PR_LE and not rethrown, so the caller cannot tell a failed download from a skipped one.
     */
    public void downloadUserProfileImage(final String uid, final String imgUrl) {
        try {
            if(imgUrl!= null && !imgUrl.equals("")) {
                Bitmap bitmap = ImageLoader.getProfileBitmapFromURL(imgUrl);
                if (bitmap != null) {
                    File directory = new File(getExternalFilesDir("User"),"/Image");
                    new StoreImageInDevice().saveExternalPrivateStorage(directory, uid, bitmap);
                }
            }
        } catch(Exception e) {
            Log.e("PR_LE", "Error While downloading  Profile Image");
        }

    }

    /**
     * Creates the image directory in app-specific external storage on first use. Only type 1
     * builds a file; any other type returns null.
     */
    private File getOutputMediaFile(int type, String fileName){
        File mediaStorageDir = new File(getExternalFilesDir(GarvezoUtil.IMAGE_DIRECTORY_NAME)+"");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            // The directory is created on first use. Its name comes from
            // GarvezoUtil.IMAGE_DIRECTORY_NAME.
            mediaStorageDir.mkdirs();
        }

        File mediaFile = null;
        if (type == 1){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + fileName);
            // Set before the file is created, so curFilename holds the path even if deleting or
            // creating the file fails.
            curFilename = mediaFile.getAbsolutePath();
            try {
                // An old temp.jpg is removed first so the camera writes into a new empty file.
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
                mediaFile.createNewFile();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        return mediaFile;
    }

}
