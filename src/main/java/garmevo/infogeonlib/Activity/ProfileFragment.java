/*
 * Shows the signed-in user's profile: name, email, mobile number and points come from shared
 * preferences, the rank comes from leaderboard JSON in the local database, and the picture comes
 * from a locally saved file and a stored URL. Tapping the picture opens a bottom sheet for camera
 * or gallery. The chosen image is cropped square with uCrop and uploaded in a background task, and
 * the returned picture URL is saved and downloaded to external app storage before the view reloads
 * it. Logout is offered only when every outbox source in the database is empty; it then signs out,
 * asks the server to drop the push token when online, wipes app files and preferences, and
 * restarts at login. Cookie and token are static, loaded in onCreateView and read by both
 * background tasks.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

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
import com.google.firebase.auth.FirebaseAuth;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

	/**
	 * Filled once in onCreateView from stored preferences.
	 */
	CustomFontTextView tvName, tvEmail, tvMobileNo;
	/**
	 * These are static so that setUserRank can reach them without an instance. They hold the views
	 * from the last onCreateView until that view is destroyed, and setUserRank does nothing while
	 * they are null.
	 */
	static CustomFontTextView pointsTv, userRankTv;
	ImageView arrow_profile, arrow_view, arrow_watchlist, arrow_logout,
			arrow_icon;
	CircleImageView userImage, user_image;
	LinearLayout watchlist_LL, resetPass_LL, logout_LL, arrow_icon_LL,
			RankAndPoints;
	private SharedPreferences sharedPreferences;
	/**
	 * Static, refilled on each onCreateView from GarvezoUtil.getCookieToken and sent with both the
	 * push-token delete and the image upload calls.
	 */
	private static String cookie, token;
	ProgressDialog progressDialog;
	/**
	 * Rank read from the leaderboard JSON in parseJSON, shown in userRankTv and saved under
	 * "userRank".
	 */
	String userRank;
	protected Activity activity;
	/**
	 * Passed to uCrop as the pixel limit, so a 1:1 crop comes back at most 1000 by 1000.
	 */
	int maxHeight = 1000, maxWidth = 1000;
	/**
	 * Request code 3, handled in onActivityResult beside camera (1), gallery (2) and
	 * UCrop.REQUEST_CROP.
	 */
	private static int REQUEST_CROP_PIC = 3;
	SharedPreferences.Editor editSharedPreferences;
	Tracker tracker;
	/**
	 * Content URI from FileProvider that the camera writes to; the result handler reopens the same
	 * file through curFilename instead.
	 */
	Uri fileUri;
	/**
	 * Absolute path of the camera target, set by getOutputMediaFile; request 1 in onActivityResult
	 * depends on it being set before the camera returns.
	 */
	String curFilename;
	/**
	 * Preferences key whose value is sent to the server on logout as the push registration id to
	 * delete.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	GarvezoDatabaseHandler garvezoDatabaseHandler;
	/**
	 * Holds whichever of the two logout dialogs was shown last.
	 */
	AlertDialog adMainOutbox;
	ImageView back_arrow_profile;
	/**
	 * Snapshot of profile values taken in onCreateView and written straight into the text views.
	 */
	String name, emailId, mobileNo, points;

	/**
	 * Order matters here: sharedPreferences must be assigned before setUserImage, displayUserData
	 * and parseJSON, which all read it, and garvezoDatabaseHandler must exist before parseJSON
	 * queries it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view,
			Bundle bundle) {
		View rootView = inflater.inflate(R.layout.activity_profile, view, false);
		tvName = (CustomFontTextView) rootView.findViewById(R.id.tvName);
		tvEmail = (CustomFontTextView) rootView.findViewById(R.id.tvEmail);
		tvMobileNo = (CustomFontTextView) rootView.findViewById(R.id.tvMobile);
		pointsTv = (CustomFontTextView) rootView.findViewById(R.id.pointsTv);
		// Overwrites the static views, so setUserRank from anywhere targets this most recent
		// layout.
		userRankTv = (CustomFontTextView) rootView.findViewById(R.id.userRankTv);
		arrow_profile = (ImageView) rootView.findViewById(R.id.arrow_profile);
		arrow_view = (ImageView) rootView.findViewById(R.id.arrow_view);
		arrow_watchlist = (ImageView)rootView.findViewById(R.id.arrow_watchlist);
		arrow_logout = (ImageView) rootView.findViewById(R.id.arrow_logout);
		userImage = (CircleImageView) rootView.findViewById(R.id.user_image);
		resetPass_LL = (LinearLayout) rootView.findViewById(R.id.resetPass_LL);
		arrow_icon_LL = (LinearLayout) rootView.findViewById(R.id.arrow_icon_LL);
		watchlist_LL = (LinearLayout) rootView.findViewById(R.id.watchlist_LL);
		logout_LL = (LinearLayout) rootView.findViewById(R.id.logout_LL);
		arrow_icon = (ImageView) rootView.findViewById(R.id.arrow_icon);
		RankAndPoints = (LinearLayout)rootView.findViewById(R.id.RankAndPoints);
		garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
		sharedPreferences = getActivity().getSharedPreferences(
				"garvezo",
				Context.MODE_PRIVATE);
		// One editor shared by parseJSON and the upload task; each put is followed by its own
		// commit.
		editSharedPreferences = sharedPreferences.edit();

		logout_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userLogoutAction();
			}
		});

		resetPass_LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ForgotPassword.class);
				startActivity(intent);
			}
		});

		watchlist_LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyPinsListActivity.class);
				startActivity(intent);
			}
		});

		// The attributes row and its arrow icon both open the same screen.
		arrow_icon_LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserAttributesActivity.class);
				startActivity(intent);
			}
		});

		arrow_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserAttributesActivity.class);
				startActivity(intent);
			}
		});

		RankAndPoints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ProfileActivityTab.class);
				startActivity(intent);
			}
		});

		// Same preferences file as above, looked up again.
		sharedPreferences = getActivity().getSharedPreferences(
				"garvezo",
				Context.MODE_PRIVATE);
		tracker = ((GoogleAnalyticsApplication) getActivity().getApplication())
				.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

		// The map is read by its "Cookie" and "token" keys.
		HashMap<String, String> cookieToken = GarvezoUtil
				.getCookieToken(getActivity());
		cookie = cookieToken.get("Cookie");
		token = cookieToken.get("token");

		// A missing part still leaves the joining space, e.g. first name "Ann" with no last name
		// shows "Ann ".
		name = sharedPreferences.getString("first_name", "")+" "+ sharedPreferences.getString("last_name", "");
		emailId = sharedPreferences.getString("email_id", "");
		mobileNo = sharedPreferences.getString("mobile_no", "");
		points = sharedPreferences.getString("user_points", "");

		tvName.setText(name);
		tvEmail.setText(emailId);
		tvMobileNo.setText(mobileNo);
		pointsTv.setText(points);

		// setUserImage draws the locally saved file; displayUserData then hands the stored URL to
		// ImageLoader for the same view.
		setUserImage();
		displayUserData();


		// Tab 1 selects leaderboard entry "1" in parseJSON.
		parseJSON(1);

		userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage();
			}
		});

		return rootView;
	}

	/**
	 * Checks report data with flag "0", pending accounts, content JSON of types "0" to "3" and
	 * pending leads; any non-empty list routes to the outbox popup instead of the logout
	 * confirmation.
	 */
	private void userLogoutAction() {
		GarvezoDatabaseHandler garvezoDatabaseHandler = new GarvezoDatabaseHandler(
				getActivity());

		// Logging out is blocked while anything is still waiting in the outbox
		if (garvezoDatabaseHandler.retrieveWebfromReportDataJSON("0").size() > 0
				|| garvezoDatabaseHandler.getAllPendingAccount().size() > 0
				|| garvezoDatabaseHandler.getAllContentJsonByType("0", "").size() > 0
				|| garvezoDatabaseHandler.getAllContentJsonByType("1", "").size() > 0
				|| garvezoDatabaseHandler.getAllContentJsonByType("2", "").size() > 0
				|| garvezoDatabaseHandler.getAllContentJsonByType("3", "").size() > 0
				|| garvezoDatabaseHandler.getAllPendingLeads().size() > 0) {

			showOutboxPopup();

		} else {

			showLogoutPopup();

		}
	}

	/**
	 * Not cancelable, so the user must choose; only "Logout" reaches logoutServer, and "Cancel"
	 * just closes the dialog. A failure while building the dialog is sent to Analytics as
	 * non-fatal when a tracker exists.
	 */
	private void showLogoutPopup() {
		try {

			AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
			builder1.setCancelable(false).setTitle("Alert!")
					.setMessage("Are you sure you want to log-out? Logging out will result in loss of all the downloaded data.")
					.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logoutServer();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			adMainOutbox = builder1.show();
		} catch (Exception e) {
			if (tracker != null) {
				tracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new StandardExceptionParser(getActivity(),
										null)
										// Context and optional collection of package names
										// to be used in reporting the exception.
										.getDescription(
												Thread.currentThread().getName(),
												e)) // The name of the thread on
						// which the exception occurred.
						.setFatal(false).build());
			}
		}
	}


	/**
	 * Does nothing once the host activity is finishing. Order matters: deletePushNotificationToken
	 * reads the registration id before the task starts, and cookie and token are static, so the
	 * preference wipe below does not change what the server call sends.
	 */
	private void logoutServer() {
		if (!getActivity().isFinishing()) {

			// Only printed; the value is not used further.
			String last_pulled_channel = sharedPreferences.getString("last_contents_pulled_time", "0");
			System.out.println("home last pulled channel logout>>>>"+last_pulled_channel);
			try {
				// A Firebase sign-out failure is ignored so that the local logout still runs.
				FirebaseAuth.getInstance().signOut();
			}catch (Exception e){

			}

			// When offline the server-side token removal is skipped entirely.
			if(GarvezoUtil.isOnline(getActivity())){
				deletePushNotificationToken();
			}

			// Removes local files first, then asks the platform to erase all of the app's private
			// data.
			clearApplicationData();
			deleteAppData();
			// Each key removal is committed on its own before the full clear below.
			sharedPreferences.edit().remove("token").commit();
			sharedPreferences.edit().remove("uid").commit();
			sharedPreferences.edit().remove("Cookie").commit();
			sharedPreferences.edit().remove("already_login").commit();
			sharedPreferences.edit().remove("username").commit();
			sharedPreferences.edit().remove("is_company_admin").commit();

			// clear() removes every key in "garvezo", including those removed one by one above.
			// commit is synchronous, so the file is written before LoginActivity starts.
			sharedPreferences.edit().clear().commit();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Clearing the task and starting a new one leaves no earlier screen to go back to from
			// login.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			getActivity().finish();
		}
	}

	/**
	 * Asks ActivityManager to erase the app's user data; any exception is only printed.
	 */
	private void deleteAppData() {
		try {
			ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			am.clearApplicationUserData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parent of the cache directory is the app's data directory; every entry there except
	 * "lib" goes through deleteFile, and then four named external folders are removed with
	 * deleteDirectory.
	 */
	public void clearApplicationData() {
		File cacheDirectory = getActivity().getCacheDir();
		File applicationDirectory = new File(cacheDirectory.getParent());
		if (applicationDirectory.exists()) {
			String[] fileNames = applicationDirectory.list();
			for (String fileName : fileNames) {
				if (!fileName.equals("lib")) {
					deleteFile(new File(applicationDirectory, fileName));
				}
			}
		}
		deleteDirectory(getActivity().getExternalFilesDir("Garmevo"));
		deleteDirectory(getActivity().getExternalFilesDir("Image"));
		deleteDirectory(getActivity().getExternalFilesDir("User"));
		deleteDirectory(getActivity().getExternalFilesDir("Voice"));
	}

	/**
	 * Recursive. Directories are walked but are not deleted themselves, so the result reports only
	 * on the plain files inside; a null file returns true. The call comes before "&& deletedAll"
	 * so every child is still visited after an earlier failure.
	 */
	public static boolean deleteFile(File file) {
		boolean deletedAll = true;
		if (file != null) {
			if (file.isDirectory()) {
				String[] children = file.list();
				for (int i = 0; i < children.length; i++) {
					deletedAll = deleteFile(new File(file, children[i]))
							&& deletedAll;
				}
			} else {
				deletedAll = file.delete();
			}
		}
		return deletedAll;
	}

	/**
	 * Empties path depth first and then deletes path itself, returning whether that last delete
	 * worked; a path that does not exist gives false.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		// File.delete fails on a non-empty directory, which is why the loop above has to empty it
		// first.
		return (path.delete());
	}

	/**
	 * Runs the server delete on an AsyncTask; the registration id is read on the calling thread,
	 * and an empty string is sent when none is stored.
	 */
	private void deletePushNotificationToken() {
		final String registrationId = sharedPreferences
				.getString(PROPERTY_REG_ID, "");
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String fullresponse = "";
				try {
					String response = WebServiceUtil
							.callWebServiceDeletePushToken(cookie,token,registrationId);
					// responseMessageCode is a static field on WebServiceUtil set by the call,
					// compared as text; the response is kept only for code "200".
					if (WebServiceUtil.responseMessageCode
							.equalsIgnoreCase("200")) {

						fullresponse = response;
						System.out.println("Successs>>>" + fullresponse);
					}

					return fullresponse;
				} catch (Exception e) {
					e.printStackTrace();

					// Reported to Analytics as non-fatal, and the empty response is returned.
					tracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new StandardExceptionParser(getActivity(),
											null)
											// Context and optional collection of package
											// names
											// to be used in reporting the exception.
											.getDescription(
													Thread.currentThread().getName(),
													e)) // The name of the thread on
							// which the exception occurred.
							.setFatal(false).build());

				}

				return fullresponse;
			}

		}.execute((Void) null, (Void) null, (Void) null);

	}

	/**
	 * Passes the stored "user_pic" URL, or an empty string when none is stored, to
	 * ImageLoader.DisplayImage together with 90; any exception is only printed.
	 */
	void displayUserData() {
		try {

			String fileLocation = sharedPreferences.getString("user_pic", "");

			 ImageLoader imageLoader =new ImageLoader(getActivity());

			 imageLoader.DisplayImage(fileLocation, userImage,90);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * "Outbox" opens OutBoxListActivity and "Ok" only closes the dialog, so logout is not offered
	 * from here.
	 */
	private void showOutboxPopup() {
		try {

			AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
			builder1.setCancelable(false).setTitle("Error!")
					.setMessage("Looks like you have one or more item(s) in the Outbox. Unless your Outbox is empty you will not be allowed to log out. Uninstalling the app or any other method to logout might result in the data loss.")
					.setPositiveButton("Outbox", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), OutBoxListActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			adMainOutbox = builder1.show();



		} catch (Exception e) {
			if (tracker != null) {
				tracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new StandardExceptionParser(getActivity(),
										null)
										// Context and optional collection of package names
										// to be used in reporting the exception.
										.getDescription(
												Thread.currentThread().getName(),
												e)) // The name of the thread on
						// which the exception occurred.
						.setFatal(false).build());
			}
		}
	}


	/**
	 * Static entry point that does nothing while no profile view is bound; "NA" and any other rank
	 * end up as the same text.
	 */
	public static void setUserRank(String rank) {

			if (userRankTv == null)
				return;
			if (rank.equals("NA"))
				userRankTv.setText("NA");
			else
				userRankTv.setText(rank);
	}

	/**
	 * Looks for a file named by the stored uid under external "User/Image", the same folder and
	 * name that downloadUserProfileImage gives StoreImageInDevice. With an empty uid the path is
	 * the folder itself, which decodes to null and is only logged.
	 */
	private void setUserImage() {
		try {

			String fileLocation = sharedPreferences.getString("uid", "");

			File imgFile = new File(getActivity().getExternalFilesDir(
					"User")
					+ File.separator
					+ "Image"
					+ File.separator
					+ fileLocation);

			if (imgFile.exists()) {
				String imagePath = imgFile.getPath();
				System.out.println("path>>" + imagePath);
				System.gc();
				Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
				if (myBitmap != null) {
					userImage.setImageBitmap(myBitmap);

				} else {

					System.out.println("user bitmap null");

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the gid of the group named "All" (any case, the last match wins, "0" when there is
	 * none). It then loads that group's leaderboard JSON and takes "leaderboard" and its entry "1"
	 * for tab 1 or "2" for tab 0. Only "rank" is shown and stored. Any other tab leaves the object
	 * null, so the lookup throws and is caught like any parse failure, and the rank stays as it
	 * was. Example: groups (Local, 5) and (ALL, 7) give gid "7".
	 */
	public void parseJSON(int tab) {
		try {
			String gid="";
			List<UserGroupBean> userGroupBeanList=garvezoDatabaseHandler.getUserGroupData(-1);
			gid="0";
			for(int i=0;i<userGroupBeanList.size();i++){
				if(userGroupBeanList.get(i).getGroupName().equalsIgnoreCase("All")){
					gid=""+userGroupBeanList.get(i).getGid();
				}
			}

			String response = garvezoDatabaseHandler.getLeaderboardData(gid);
			System.out.println("leader res"+response);
			System.out.println("leader isMtd>>>"+tab);
			int isMtd=tab;
			String response_st = JSONUtil.parseJSONResponse(response,
					"leaderboard");

			String tt = JSONUtil.parseJSONResponse(response_st, "1");
			String mtd = JSONUtil.parseJSONResponse(response_st, "2");

			JSONObject jsonobject = null;

			if (isMtd == 1) {

				jsonobject = new JSONObject(tt);

			} else if (isMtd == 0) {

				jsonobject = new JSONObject(mtd);

			}

			JSONArray jsonArray = (JSONArray) jsonobject
					.get("leaders");
			userRank = "" + jsonobject.get("rank");

			userRankTv.setText(userRank);

			editSharedPreferences.putString("userRank", userRank);
			editSharedPreferences.commit();

			System.out.println("leader userRank>>>>" + userRank);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Built after the try, so the dialog that the upload path shows exists even when parsing
		// failed.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

	}

	/**
	 * For request 1 the picker reopens only when exactly two results came back and neither was
	 * denied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1: {

				if (grantResults.length == 2
						&& grantResults[0] != PackageManager.PERMISSION_DENIED
						&& grantResults[1] != PackageManager.PERMISSION_DENIED) {
					selectImage();
				}
				return;
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Clears the statics only while they still point at this fragment's own rank view, so views
	 * bound by a newer instance's onCreateView stay in place.
	 */
	@Override
	public void onDestroyView() {
		if (getView() != null && userRankTv == getView().findViewById(R.id.userRankTv)) {
			pointsTv = null;
			userRankTv = null;
		}
		super.onDestroyView();
	}

	/**
	 * Dismisses the loading dialog if it is still up, so it does not outlive the fragment.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (progressDialog.isShowing())
			if (progressDialog != null)
				progressDialog.dismiss();

	}

	// Selecting profile image
	public void selectImage() {
		// Full-width dialog anchored at the bottom of the screen: linear1 starts the camera
		// (request 1), linear2 opens the gallery (request 2) and linear3 only closes it.
		final Dialog dialog = new Dialog(getActivity(), R.style.DialogThemeWrap);
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		wlp.gravity = Gravity.BOTTOM;
		// Removes the dim flag, so the screen behind stays undimmed.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
		dialog.setContentView(R.layout.custom_user_image_popup);
		dialog.setCancelable(true);
		dialog.setTitle("Profile Photo");

		LinearLayout linear1 = (LinearLayout) dialog
				.findViewById(R.id.linear1);
		LinearLayout linear2 = (LinearLayout) dialog
				.findViewById(R.id.linear2);
		LinearLayout linear3 = (LinearLayout) dialog
				.findViewById(R.id.linear3);

		View view3 = (View) dialog.findViewById(R.id.view3);

		linear3.setVisibility(View.VISIBLE);
		view3.setVisibility(View.VISIBLE);

		TextView txt_camera = (TextView) dialog.findViewById(R.id.txt_camera);
		TextView txt_gallery = (TextView) dialog.findViewById(R.id.txt_gallery);

		txt_camera.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera, 0, 0, 0);
		txt_gallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);

		linear1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// getOutputMediaFile also sets curFilename, which the camera result reads. The
					// FileProvider authority is the package name plus ".provider" and has to match
					// a provider declared in the manifest.
					File file = getOutputMediaFile(1,"temp.jpg");
					fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);

					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

					startActivityForResult(intent, 1);

				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

				dialog.dismiss();

			}
		});

		linear2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(intent, 2);

				dialog.dismiss();
			}
		});

		linear3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Acts only on RESULT_OK. Request 1 crops the camera file found by path, request 2 crops the
	 * picked gallery URI, UCrop.REQUEST_CROP decodes the cropped output and uploads it, and
	 * REQUEST_CROP_PIC takes a bitmap from the "data" extra or the returned URI.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 1) {

				try {
					// Opened by path so that uCrop gets a file URI for the same image the camera
					// wrote through fileUri.
					File file = new File(curFilename);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						performCrop(uri);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (requestCode == 2) {

				try {
					Uri selectedImageUri = data.getData();
					performCrop(selectedImageUri);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if(requestCode==UCrop.REQUEST_CROP){
				Bitmap bitmap = null;

				if (resultCode == Activity.RESULT_OK) {
					final Uri resultUrii = UCrop.getOutput(data);
					if (resultUrii != null) {

						try {
							InputStream inputStream = getActivity().getContentResolver().openInputStream(resultUrii); // open an input stream
							bitmap = BitmapFactory.decodeStream(inputStream); // use decodeStream or decodeFile

							if (inputStream != null) {
								inputStream.close(); //it's a good practice to close input stream
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (bitmap != null) {

						// Uploading needs a network; when offline a dialog is shown and the
						// cropped bitmap is not kept.
						if (GarvezoUtil.isOnline(getActivity())) {
							if (progressDialog != null)
								progressDialog.show();

							uploadProfileImageFilesToServer(bitmap); // upload profile image to server
						} else
							GarvezoUtil
									.showDialog(
											getActivity(),
											"Please turn on your Wi-Fi or Mobile Data for continue.",
											"No internet");

					}
				} else if (resultCode == UCrop.RESULT_ERROR) {
					final Throwable cropError = UCrop.getError(data);
				}
			}
			else if (requestCode == REQUEST_CROP_PIC) {
				// When both the "data" extra and a data URI are present, the bitmap decoded from
				// the URI replaces the extra.
				GarvezoUtil
						.showCustomToast(
								getActivity(),
								"This device called crop action!",
								"Failed");

				try {


					Bundle extras = data.getExtras();
					Bitmap bitmap = null;
					if (extras != null) {
						bitmap = extras.getParcelable("data");
					}
					Uri resultUri = null;
					resultUri = data.getData();

					if (resultUri != null) {
						try {

							InputStream inputStream = getActivity().getContentResolver().openInputStream(resultUri); // open an input stream
							bitmap = BitmapFactory.decodeStream(inputStream); // use decodeStream or decodeFile

							if (inputStream != null) {
								inputStream.close(); //it's a good practice to close input stream
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (bitmap != null) {

						if (GarvezoUtil.isOnline(getActivity())) {
							if (progressDialog != null)
								progressDialog.show();

							uploadProfileImageFilesToServer(bitmap); // upload profile image to server
						} else
							GarvezoUtil
									.showDialog(
											getActivity(),
											"Please turn on your Wi-Fi or Mobile Data for continue.",
											"No internet");

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each crop writes to a new cache file named "ucrop_" plus the current milliseconds, so
	 * outputs never collide. The crop is forced to 1:1 and at most maxWidth by maxHeight.
	 */
	private void performCrop(Uri picUri) {
		try {

			Uri destinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), "ucrop_"+System.currentTimeMillis()+".jpg"));

			// Started from this fragment, so the crop result (UCrop.REQUEST_CROP) comes back to
			// this fragment's onActivityResult.
			startActivityForResult(UCrop.of(picUri, destinationUri)
					.withAspectRatio(1, 1)
					.withMaxResultSize(maxWidth, maxHeight)
					.getIntent(getActivity()), UCrop.REQUEST_CROP);

		} catch (ActivityNotFoundException anfe) {

			// Shown when no activity can handle the crop intent.
			GarvezoUtil
					.showCustomToast(getActivity(),
							"This device doesn't support the crop action!",
							"Failed");

		}
	}

	/**
	 * In the background the bitmap is compressed with GarvezoUtil.compressImage and sent as "png"
	 * with cookie and token. Success needs code "200" and a response longer than 7 characters. The
	 * returned "user_pic" URL is then stored and downloaded on the same background thread, so the
	 * new file already exists when onPostExecute calls setUserImage.
	 */
	private void uploadProfileImageFilesToServer(final Bitmap bitmap) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String isSyncCompleted = "FALSE";

				try {


					byte[] imageByte = GarvezoUtil.compressImage(bitmap);

					String fullresponse = WebServiceUtil
							.callProfileImageUploadWebservice(imageByte,
									"png", cookie,token);

					if (WebServiceUtil.responseMessageCode
							.equalsIgnoreCase("200")
							&& fullresponse.length() > 7) {

						isSyncCompleted = "TRUE";
						System.out.println("Profile Response>>" + fullresponse);

						String fileLocation = JSONUtil
								.parseJSONResponse(fullresponse,
										"user_pic");

						// Committed first because the next line reads "user_pic" back from the
						// same preferences.
						editSharedPreferences.putString("user_pic", fileLocation).commit();

						// download user image from server
						downloadUserProfileImage(sharedPreferences.getString("uid", ""), sharedPreferences.getString("user_pic", ""));
					}

				} catch (Exception e) {
					e.printStackTrace();

					tracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new StandardExceptionParser(getActivity(),
											null)
											// Context and optional collection of package names
											// to be used in reporting the exception.
											.getDescription(
													Thread.currentThread().getName(),
													e)) // The name of the thread on
							// which the exception occurred.
							.setFatal(false).build());

				}

				return isSyncCompleted;
			}

			// Runs on the main thread. "TRUE" marks "is_profile_changed" and reloads the image
			// from its local file; otherwise a failure dialog is shown.
			@Override
			protected void onPostExecute(String isSyncCompleted) {
				if (!isSyncCompleted.equalsIgnoreCase("FALSE")) {
					System.out.println("IMAGE UPLOADED SUCCESSFULLY");

					editSharedPreferences.putBoolean(
							"is_profile_changed", true).commit();
					// Sleeps 40 times 100 ms (about 4 seconds) on its own thread and touches
					// nothing else, so setUserImage below does not wait for it.
					Thread t = new Thread() {

						public void run() {
							try {
								int i = 0;
								while (i < 4000) {
									sleep(100);
									i = i + 100;
								}

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					t.start();

					setUserImage();

				} else {

					GarvezoUtil
							.showDialog(
									getActivity(),
									"Failed to upload image. Try again.",
									"Failed");

				}

				// Uses hide rather than dismiss, so the same dialog object can be shown again on
				// the next upload.
				if (progressDialog.isShowing())
					if (progressDialog != null)
						progressDialog.hide();

			}

		}.execute((Void) null, (Void) null, (Void) null);

	}

	/**
	 * Called from the upload task's background thread; a null or empty URL is skipped, and any
	 * error is logged under the tag "PR_LE".
	 */
	public void downloadUserProfileImage(String user_id, String imageUrl) {
		try {
			if (imageUrl != null && !imageUrl.equals("")) {

				Bitmap profileBitmap = ImageLoader.getProfileBitmapFromURL(imageUrl);
				if (profileBitmap != null) {

					File sdCardDirectory = new File(getActivity().getExternalFilesDir("User"), "/Image");

					new StoreImageInDevice().saveExternalPrivateStorage(sdCardDirectory, user_id, profileBitmap);

				}
			}
		} catch (Exception e) {  Log.e("PR_LE", "Error While downloading  Profile Image");

			}
	}

	/**
	 * Only type 1 builds a file; any other type returns null. The image folder is created if
	 * needed, and any old file with that name is deleted and replaced by a new empty one, so every
	 * capture into "temp.jpg" reuses the same path.
	 */
	private File getOutputMediaFile(int type,String fileName) {

		// Joining with "" turns the File into its path string before a new File is built from it.
		File mediaStorageDir = new File("" + getActivity().getExternalFilesDir(
				GarvezoUtil.IMAGE_DIRECTORY_NAME));

		if (!mediaStorageDir.exists()) {

			mediaStorageDir.mkdirs();
		}

		File mediaFile;
		if (type == 1) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ fileName);
			curFilename = mediaFile.getAbsolutePath();


			try {
				if (mediaFile.exists()){
					mediaFile.delete();
				}
				mediaFile.createNewFile();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			return null;
		}

		return mediaFile;
	}

}
