package garmevo.infogeonlib.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.BadgesDataBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

	/* Views */
	TextView chatCount;
	View modulePoinsView;
	LinearLayout call_details_ll;
	CustomFontTextView registerButton;
	CustomFontTextView modulePointsText;
	LinearLayout modulePointsLinear;
	AlertDialog adModuleDocs;

	/* Database Object */
	GarvezoDatabaseHandler garvezoDatabaseHandler;

	/* File Download Broadcast Receiver */
	FileDownloadProcessReceiver progressreceiver;

	/* Module Documents Array list */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;
	ArrayList<ModulesDataBean> modulesList;
	LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<String, String>();
	LinkedHashMap<String, String> moduelsPollDocCount = new LinkedHashMap<String, String>();

	String file_fid, filetype;

    /* Record screen time per doc */
    String mdid;
    private String mid;
    /**
     * "0" means no document timing is in progress, and the metrics code resets it to this value.
     */
    String startTime = "0";
    String endFilTtime;
    long minimunTime = 0;
    String lockSectionName = "";
    Handler refresh = new Handler(Looper.getMainLooper());
    String minTime="";
    /**
     * -1 means no document position is set.
     */
    int docPosition = -1;
    boolean otherApp = false;

    /* Post module document metrics data to server */
	String year, week;
    private static String cookie, token;
    HTML5FileDownloadProcessReceiver html5progressreceiver;
    HTML5TrainingScoreReceivedProcessReceiver html5TrainingScoreReceiver;
    private float totalModulePoints = 0;
	private boolean isPointsEarned = false;
    CustomFontTextView modCompletion;
    CardView certificate_cardview;
    CustomFontTextView certificate_text;
    HashMap<Integer, Float> allQuizRestrictions;

	/**
	 * This receiver does nothing, but onDestroy unregisters it, so it must be registered before
	 * then.
	 */
	BroadcastReceiver onComplete = new BroadcastReceiver() {
		public void onReceive(Context ctxt, Intent intent) {
		}
	};

    private void setModuleDocumentCompletion(int completedDocCount) {
    	// modulesList must hold at least one module even when modulesDocList is empty, because
    	// get(0) runs before the empty check.
    	System.out.println("comple>>"+modulesList.get(0).getCompleted_date());
		if(modulesDocList.isEmpty()){
			modCompletion.setText("0%");
		} else {
			// A completed_date of "0" means the module is not completed.
			if(!modulesList.get(0).getCompleted_date().equals("0")){
				modCompletion.setText("100%");
				// For pass_status "2", the certificate card loses its click listener and shows the
				// fail text instead.
				if(modulesList.get(0).getPass_status().equals("2")){
					certificate_cardview.setOnClickListener(null);
					certificate_text.setText("You have not met the passing criteria. Reattempt to score the desired results.");
					certificate_text.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_fail_badge_icon, 0, 0, 0);

				}

			} else if (moduelsDocCount.get(mid)!=null){
				// Integer division rounds down. For example, 3 of 8 documents gives 300 / 8 = 37%.
				int percentage= (completedDocCount*100 / Integer.parseInt(moduelsDocCount.get(mid)));
				modCompletion.setText(String.valueOf(percentage)+"%");
			} else if(moduelsDocCount.get(mid)==null && moduelsPollDocCount.get(mid)!=null){
				int percentage= (completedDocCount*100 / Integer.parseInt(moduelsPollDocCount.get(mid)));
				modCompletion.setText(String.valueOf(percentage)+"%");
			}else{
				modCompletion.setText("0%");
			}

		}
	}

	/* Store Module Document Read Metrics data to internal storage pending upload */
    private void uploadDocumentMetricsDataToServer(){
        try {
            // The time is truncated to whole seconds, then multiplied by 1000 again so the
            // Calendar gets milliseconds.
            String currenttime = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(currenttime)*1000);
            // "MM" is zero padded, so March gives "03".
            String monthStr  = (String) DateFormat.format("MM", cal.getTime()); // MM for Month Number
            year = String.valueOf(cal.get(Calendar.YEAR)); // Year
            week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));

            // Both times are in seconds. A null or non-numeric time throws, and the catch only
            // resets startTime.
            int diff = Integer.valueOf(endFilTtime) - Integer.valueOf(this.startTime);

            // A row is only stored when some positive time was spent.
            if (diff>0) {
				JSONObject docMetricsJsonObj = new JSONObject();
				docMetricsJsonObj.put("device_key", GarvezoUtil.getGUID());
				docMetricsJsonObj.put("entity_type", filetype);
				docMetricsJsonObj.put("entity_id", file_fid);
				docMetricsJsonObj.put("mid", mid);
				docMetricsJsonObj.put("capture_date", GarvezoUtil.getUnixTime());
				docMetricsJsonObj.put("user_attempts", "1");
				docMetricsJsonObj.put("time_spent", diff);
				docMetricsJsonObj.put("start_time", this.startTime);
				docMetricsJsonObj.put("end_time", endFilTtime);
				docMetricsJsonObj.put("year", year);
				docMetricsJsonObj.put("month", monthStr);
				docMetricsJsonObj.put("week", week);
				docMetricsJsonObj.put("device_type", "0");
				docMetricsJsonObj.put("device_info", GarvezoUtil.getDeviceInfo(this));

				// Documents opened in another app are checked for completion here, when the
				// viewing time is recorded. Only then is "viewed" set.
				if(otherApp){
					if(isDocCompleted()){
						updateDocumentCompletedStatus(mdid, docPosition);
						docMetricsJsonObj.put("viewed", 1);
					}
				}

				// The row is queued under type "2" for this mid and is not sent from here.
				garvezoDatabaseHandler.insertContentPendingJson(this.mid, "2", docMetricsJsonObj.toString());
				System.out.println("module doc metrics json" + docMetricsJsonObj.toString());
			}

			// The per-document state is reset so the next document starts a new timing. This does
			// not happen when an exception is thrown.
			otherApp = false;
            docPosition = -1;
			minimunTime = 0;
			minTime = "";
			mdid = "";
			this.startTime = "0";
        } catch (Exception e) {
            this.startTime = "0";
        }
    }

	/* Store Module Badges Data to Internal storage */
	private void saveBadgeDataToInternalStorage(String entityId) {
		ArrayList<BadgesDataBean> badgeValuesList = new ArrayList<BadgesDataBean>();
		try {
			long currenttime = System.currentTimeMillis() / 1000;

			BadgesDataBean badgeValueBean = new BadgesDataBean();
			badgeValueBean.setBadge_entity_id(entityId);
			badgeValueBean.setBadge_entity_type("module");
			badgeValueBean.setBadge_uploaded("1");
			// The viewed time is in seconds, while uploadBadgeDataToServer sends milliseconds.
			badgeValueBean.setViewed_time(String.valueOf(currenttime));
			badgeValuesList.add(badgeValueBean);

			// The list always holds exactly one entry at this point.
			if (badgeValuesList.size() > 0) {
				long insBadge = garvezoDatabaseHandler.insertBadgeInternalStorage(badgeValuesList);
				System.out.println("data inserted" + insBadge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Post Badges Data to Server */
	private void uploadBadgeDataToServer(String badgeId, String entityId) {
		long currenttime;
		JSONObject badgeValuesJsonObj;
		JSONArray badgeValuesList;
		JSONObject finalBadgeValuesObj;

		try {
			badgeValuesJsonObj = new JSONObject();
			badgeValuesJsonObj.put("badge_id", badgeId);
			badgeValuesJsonObj.put("entity_id", entityId);
			badgeValuesJsonObj.put("entity_type", "module");
			currenttime = System.currentTimeMillis();
			badgeValuesJsonObj.put("viewed_time", currenttime);
			badgeValuesJsonObj.put("mid", mid);
			badgeValuesList = new JSONArray();
			badgeValuesList.put(badgeValuesJsonObj);
			finalBadgeValuesObj = new JSONObject();
			// The payload shape is {"data":[{...}]} with a single badge.
			finalBadgeValuesObj.put("data", badgeValuesList);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://apps.vendor.example/infocapture/badge_data/upload");
			StringEntity postdata1 = new StringEntity(finalBadgeValuesObj.toString());
			postdata1.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			httppost.setEntity(postdata1);
			httppost.setHeader("X-CSRF-Token", token);
			httppost.setHeader("Cookie", cookie);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity statusEntity = response.getEntity();
			String resp = EntityUtils.toString(statusEntity).trim();
			System.out.println("Response message: " + resp);

			int stCode = response.getStatusLine().getStatusCode();
			String statusCode = String.valueOf(stCode);
			// The module badge is marked uploaded only on HTTP 200. Any other status or exception
			// leaves it pending.
			if (statusCode.equalsIgnoreCase("200")) {
				System.out.println("Response message: " + resp);
				garvezoDatabaseHandler.updateModuleBadgeDataIsUploaded(mid);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The mid parameter hides the field of the same name, and all uses below refer to the
	 * parameter.
	 */
	private void uploadWebinarRegisterationDataToServer(String mid, String webinar_id) {
		try {
			JSONObject html5AnswerObjectServer = new JSONObject();
			JSONObject req_data = new JSONObject();
			req_data.put("mid", mid);
			req_data.put("webinar_id", webinar_id);
			html5AnswerObjectServer.put("data", req_data);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://apps.vendor.example/infocapture/webinar_reg/upload");
			StringEntity postdata1 = new StringEntity(html5AnswerObjectServer.toString());
			postdata1.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			httppost.setEntity(postdata1);
			httppost.setHeader("X-CSRF-Token", token);
			httppost.setHeader("Cookie", cookie);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity statusEntity = response.getEntity();
			String resp = EntityUtils.toString(statusEntity).trim();
			System.out.println("Response message: " + resp);

			response.getStatusLine().getStatusCode();
			JSONObject json = new JSONObject(resp);
			// The cast needs "status" to be a JSON number. A string value throws and is caught
			// below.
			int status = (Integer) json.get("status");
			System.out.println(status);
			if(status == 1) {
				registerButton.setText("Registered");
				registerButton.setTextColor(getResources().getColor(R.color.text_green));
				registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
				registerButton.setPadding(20,10,20,10);
				call_details_ll.setVisibility(View.VISIBLE);
				Toast.makeText(ModuleDocumentShowcaseActivity.this, "Registered Successfully", Toast.LENGTH_SHORT).show();
			} else if(status == 2){
				registerButton.setText("Registered");
				registerButton.setTextColor(getResources().getColor(R.color.text_green));
				registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
				registerButton.setPadding(20,10,20,10);
				call_details_ll.setVisibility(View.VISIBLE);
				Toast.makeText(ModuleDocumentShowcaseActivity.this, "Already registered", Toast.LENGTH_SHORT).show();
			} else if(status == 3){
				registerButton.setText("Registration Closed");
				registerButton.setTextColor(getResources().getColor(R.color.red));
				registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
				registerButton.setPadding(20,10,20,10);
				call_details_ll.setVisibility(View.GONE);
				registerButton.setOnClickListener(null);
				garvezoDatabaseHandler.updateWebinarRegistrationStatusIsUploaded(mid, 2);
				Toast.makeText(ModuleDocumentShowcaseActivity.this, "Registration closed. Max count reached", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ModuleDocumentShowcaseActivity.this, "Network issue. Please try again.", Toast.LENGTH_SHORT).show();
			}

			// Status 1 (new) and 2 (already registered) are both stored as registered.
			if(status == 1 || status == 2){
				garvezoDatabaseHandler.updateWebinarRegistrationStatusIsUploaded(mid, 1);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

    /* Unregister Broadcast Receiver */
    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered. All four receivers must be registered before the activity is destroyed.
        unregisterReceiver(onComplete);
        unregisterReceiver(progressreceiver);
        unregisterReceiver(html5progressreceiver);
        unregisterReceiver(html5TrainingScoreReceiver);
        super.onDestroy();
    }

    /* Intercept section locking based on completion of documents / quiz */
    private boolean checkForTheSectionLock(ModuleDocumentsDataBean currentDocObj, int i) {
	    lockSectionName = "";
	    HashMap<String, Float> maxScore = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
	    // Max scores are keyed by String id, while quiz pass percentages and allQuizRestrictions
	    // are keyed by Integer entity id. Lookups must use the matching key type.
	    HashMap<Integer, Float> quizPasspercentageInfo = garvezoDatabaseHandler.getQuizPassPercentageDetailsByMid(mid);
	    for(int j = 0; j<i; j++){
	        int obj_id = Integer.parseInt(modulesDocList.get(j).getEntity_id());

            // A completed entry that is neither a doc nor a quiz opens a section. Every doc and
            // quiz up to the next "section" entry must be completed and, where restricted, passed.
            if(!modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") && !modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz") && modulesDocList.get(j).getIs_completed().equals("1"))
            {
                /* Completed section: check its entries up to the next section */
                j++;
                int sectionEnd = j;
                while(true)
                {
                    // If the section runs up to the current item, sectionEnd becomes 0 and the
                    // inner check below does not run.
                    if(sectionEnd >= i+1)
                    {
                        sectionEnd = 0;
                        break;
                    }
                    // This is only reached when i is at or past the list end, because the check
                    // above stops first.
                    if(sectionEnd == modulesDocList.size())
                    {
                        return true;
                    }
                    if(modulesDocList.get(sectionEnd).getEntity_type().equalsIgnoreCase("section"))
                    {
                        break;
                    }
                    sectionEnd++;
                }

                for(; j<sectionEnd; j++)
                {
                    int section_obj_id = Integer.parseInt(modulesDocList.get(j).getEntity_id());
                    if((modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") || modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz")) && modulesDocList.get(j).getDoc_completed()==0)
                    {
                        return false;
                    }

                    if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz") && allQuizRestrictions.get(section_obj_id) == 1)
                    {
                        Float maxScoreByDoc = maxScore.get(""+section_obj_id);
                        Float passPercentage = quizPasspercentageInfo.get(section_obj_id);
                        if (maxScoreByDoc == null) {
                            float maxScoreData = 0;
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        } else if(maxScoreByDoc < passPercentage){
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        }
                    }
                    else if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(j).getDoc_type().equalsIgnoreCase("html5") && modulesDocList.get(j).getHtml_is_pass().equals("1"))
                    {
                        // Html5 scores are looked up by docid, not by entity id.
                        Float maxScoreByDoc = maxScore.get(modulesDocList.get(j).getDocid());
                        Float passPercentage = Float.parseFloat(modulesDocList.get(j).getHtml_pass_perc());
                        // With no score recorded, a nonzero pass percentage locks the item.
                        if (maxScoreByDoc == null && passPercentage != 0) {
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;

                        } else if(maxScoreByDoc < passPercentage){
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        }
                    }
                }
                // The outer loop's j++ resumes at sectionEnd, which is the next section header.
                j = sectionEnd - 1;
            }
            else if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz"))
            {
                // A quiz with no restriction entry never locks. Only a restriction value of 1
                // requires a pass.
                if(allQuizRestrictions.containsKey(obj_id))
                {
                    if(allQuizRestrictions.get(obj_id) == 1)
                    {
                        Float maxScoreByDoc = maxScore.get(""+obj_id);
                        Float passPercentage = quizPasspercentageInfo.get(obj_id);
                        if (maxScoreByDoc == null) {
                            float maxScoreData = 0;
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        } else if(maxScoreByDoc < passPercentage){
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        }
                    }
                }
            }
            else if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc"))
            {
                if(modulesDocList.get(j).getDoc_type().equalsIgnoreCase("html5"))
                {
                    if(modulesDocList.get(j).getHtml_is_pass().equals("1"))
                    {
                        Float maxScoreByDoc = maxScore.get(modulesDocList.get(j).getDocid());
                        Float passPercentage = Float.parseFloat(modulesDocList.get(j).getHtml_pass_perc());
                        if (maxScoreByDoc == null && passPercentage != 0) {
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;

                        } else if(maxScoreByDoc < passPercentage){
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        }
                    }
                }
            }
	    }
	    return true;
    }

	private void setModuleOverallPoints(){
		// The lock keeps two concurrent calls from mixing their totals. totalModulePoints is reset
		// on every call.
		synchronized (this) {
			totalModulePoints = 0;
			try {
				final HashMap<String, Integer> chatAllValues = garvezoDatabaseHandler.getModuleChatUnreadCount(modulesList.get(0).getFirebaseId());
				// The view changes go through the main-looper Handler, so this method may run on a
				// background thread.
				refresh.post(new Runnable() {
					public void run() {
						if(chatAllValues.get(modulesList.get(0).getFirebaseId())!=null){
							chatCount.setVisibility(View.VISIBLE);
							chatCount.setText(String.valueOf(chatAllValues.get(modulesList.get(0).getFirebaseId())));
						} else {
							chatCount.setVisibility(View.GONE);
						}
					}
				});

				// Points for viewing all documents count only once the module is completed.
				if(!modulesList.get(0).getCompleted_date().equals("0")){
					totalModulePoints += Float.parseFloat(modulesList.get(0).getAll_docs_viewed_points());
				}

				HashMap<String, Float> quizTotalPointsInfo = garvezoDatabaseHandler.getQuizTotalPointsInfo(mid);
				for(int i=0;i<modulesDocList.size();i++){
					// Quiz points are keyed by entity_id. The html5, scorm and learnbee points
					// below are keyed by docid.
					if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")){
						if(quizTotalPointsInfo.get(modulesDocList.get(i).getEntity_id())!=null){
							// isPointsEarned is never reset to false, so once any score is found
							// the points row stays visible even with a total of 0.
							isPointsEarned = true;
							totalModulePoints = totalModulePoints + quizTotalPointsInfo.get(modulesDocList.get(i).getEntity_id());
						}
					} else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")){
						if(quizTotalPointsInfo.get(modulesDocList.get(i).getDocid())!=null){
							isPointsEarned = true;
							totalModulePoints = totalModulePoints + quizTotalPointsInfo.get(modulesDocList.get(i).getDocid());
						}
					} else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("scorm")){
						if(quizTotalPointsInfo.get(modulesDocList.get(i).getDocid())!=null){
							isPointsEarned = true;
							totalModulePoints = totalModulePoints + quizTotalPointsInfo.get(modulesDocList.get(i).getDocid());
						}
					}else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("learnbee")){
                        if(quizTotalPointsInfo.get(modulesDocList.get(i).getDocid())!=null){
                            isPointsEarned = true;
                            totalModulePoints = totalModulePoints + quizTotalPointsInfo.get(modulesDocList.get(i).getDocid());
                        }
                    }
				}

			} catch (Exception e){
				e.printStackTrace();
			}

			refresh.post(new Runnable() {
				public void run() {
					// totalModulePoints is read when the Runnable runs, not when it is posted.
					if((totalModulePoints > 0) || isPointsEarned){
						modulePoinsView.setVisibility(View.VISIBLE);
						modulePointsLinear.setVisibility(View.VISIBLE);
						// "0.##" drops trailing zeros and rounds. For example, 10.0 gives "10",
						// 12.5 gives "12.5" and 3.456 gives "3.46".
						DecimalFormat precision = new DecimalFormat("0.##");
						modulePointsText.setText(precision.format(totalModulePoints));
					} else {
						modulePoinsView.setVisibility(View.GONE);
						modulePointsLinear.setVisibility(View.GONE);
					}
				}
			});
		}
	}

    /* Delete download document dialog */
    private void showConfirmDeletePopup( final ModuleDocumentsDataBean moduleDocsBean, final ImageView downImageView ){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The later setCancelable(true) overrides the earlier false, so back or outside taps
            // dismiss the dialog.
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setTitle("Delete")
                    .setMessage("Delete download? ")
                    .setCancelable(true)
                    .setPositiveButton("Yes",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDownloadedDocument(moduleDocsBean, downImageView);
                        }
                    })
                    .setNegativeButton("No",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // The shown dialog is kept in adModuleDocs.
            adModuleDocs = builder.show();
        } catch (Exception e) {

        }

    }


}
