/*
 * Runs a one-shot background sync that downloads several feeds (module documents with their
 * showcase entries, document metrics, showcase submissions, votes, winners and webinars) and
 * writes each into the local database. getAllModulesDocumentsData must be called first, because it
 * sets the preferences, editor, database handler, cookie and token fields that every other method
 * reads. Its AsyncTask fetches documents, then calls the other five fetchers in a fixed order on
 * the same worker thread. Each incremental feed sends its stored pulled time and moves it forward
 * only after an insert returns a positive status, so a failed run asks again from the old time.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.WebinarDataBean;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pulls module documents and related data from the web service and stores them through
 * GarvezoDatabaseHandler. Each feed keeps its own last-pulled time in the "garvezo" preferences.
 */
public class DownloadModulesDocumentsAsycTask {
	
	/**
	 * Copy of the cookie argument, kept so the follow-up fetchers, which take no parameters, can
	 * send it.
	 */
	private String cookie_val="";
	
	/**
	 * Set in getAllModulesDocumentsData; until then it is null, and a fetcher called directly
	 * fails inside its try block and only prints the trace.
	 */
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editSharedPreferences;
	
	/**
	 * Created anew on each call of getAllModulesDocumentsData from the given context.
	 */
	GarvezoDatabaseHandler garvezoDatabaseHandler;
	private String token_val="";
	
	/**
	 * Returns at once: the web calls and inserts run on the AsyncTask worker thread, and the
	 * progress views are touched only later in onPostExecute on the UI thread. The progress bar
	 * may be null, but when it is not, both text views must be non-null.
	 */
	public void getAllModulesDocumentsData(final Context context,final String cookie, final String token,final ProgressBar progressBar, final TextView progresTextView,final TextView progressBottomText){
		sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
		editSharedPreferences = sharedPreferences.edit();
		garvezoDatabaseHandler = new GarvezoDatabaseHandler(context);
		//Call asycn task
		this.cookie_val = cookie;
		this.token_val = token;
		new AsyncTask<Void, Integer, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					// "0" is sent until a documents insert has stored a time.
					String last_pulled_time = sharedPreferences.getString("last_documents_pulled_time", "0");
					String response = WebServiceUtil.callWebServiceModuleDocumentsList(cookie, token, last_pulled_time);
					// The status code comes from a static field of WebServiceUtil rather than the
					// return value, so it is read straight after this call, before any other web
					// call runs.
					String responseMessageCode = WebServiceUtil.responseMessageCode;

					// A body of 50 characters or fewer counts as carrying no documents; for
					// example a 200 reply of 40 characters skips parsing and keeps the old pulled
					// time, while the other feeds use a 10-character cutoff.
					if(responseMessageCode.equalsIgnoreCase("200") && response.length() > 50){
						result = response;
						// Fails early if the response is not a JSON array
						JSONArray jsonArray = new JSONArray(response);
						// Documents and showcase entries are both parsed from the same response
						// body.
						List<ModuleDocumentsDataBean> moduleDocumentsListData = JSONUtil.parseJSONModuleDocumentsList(response);
						List<ModuleDocumentsDataBean> moduleShowcaseListData = JSONUtil.parseJSONModuleShowcaseList(response);
						
						System.out.println("module documents list size" + moduleDocumentsListData.size());
						if(moduleDocumentsListData.size() > 0){
							// Showcase rows are inserted only when at least one document was
							// parsed, and only the documents insert status decides whether the
							// pulled time advances.
							long status = garvezoDatabaseHandler.insertModulesDocumentsBulkData(moduleDocumentsListData);
							garvezoDatabaseHandler.insertModulesShowcaseBulkData(moduleShowcaseListData);
							System.out.println("module documents list inserted" + status);
							if (!response.equals("") && status > 0 ){
							// commit writes synchronously, which here happens on the worker
							// thread.
							editSharedPreferences.putString("last_documents_pulled_time",GarvezoUtil.getUnixTime()).commit();
							}
						}
					}	
					// The follow-up feeds keep their own pulled times, so they run even when no
					// document changed. Each one catches its own exceptions, so a failure in one
					// does not stop the rest.
					getAllModulesDocumentMetricsData();
					getModuleShowcaseSubmissionsData();
					getModuleShowcaseVotesData();
					getModuleShowcaseWinnersData();
					getWebinarData();
				}
				catch (Exception e) {
					// An exception in the documents step also skips the five follow-up fetchers,
					// since they are called inside this same try block.
					e.printStackTrace();
				}
				// Holds the raw documents response only when it passed the status and length
				// check, otherwise an empty string; onPostExecute does not read it.
				return result;
			}
			
			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				if(progressBar !=null)
				{
				// Marks the halfway point whether or not any data arrived, since only the null
				// check on the progress bar guards this.
				progressBar.setSecondaryProgress(50);
				progresTextView.setText("50%");
				progressBottomText.setText("Are we there yet? Yup.Half way there.");
				}
			}
			
		}.execute(null,null,null);
	}
	
	/**
	 * Fetches metrics changed since the stored time, parses, inserts, and stores a new time only
	 * when the insert status is positive; any exception is printed and swallowed so the caller
	 * continues.
	 */
	public void getAllModulesDocumentMetricsData(){

		System.out.println("doc metrcis list pulled time");
			
			try {
				String last_pulled_time = sharedPreferences.getString("last_modules_doc_metrics_pulled_time", "0");
				String response = WebServiceUtil.callWebServiceModulesDocMetricsData(cookie_val, token_val, last_pulled_time);
				String responseMessageCode = WebServiceUtil.responseMessageCode;

				if(responseMessageCode.equalsIgnoreCase("200") && response.length() > 10){

					List<ModuleDocumentsDataBean> moduleDocumentsListData = JSONUtil.parseJSONModulesDocMetricsList(response);
					
					if(moduleDocumentsListData.size() > 0){
						long status = garvezoDatabaseHandler.insertModulesDocumentsMetricsData(moduleDocumentsListData);
						System.out.println("modules doc metrics list inserted" + status);
						if (!response.equals("") && status > 0 ){
						editSharedPreferences.putString("last_modules_doc_metrics_pulled_time",GarvezoUtil.getUnixTime()).commit();
						}
					}
				}	
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		
	}
	

	/**
	 * Follows the same fetch, parse, insert and advance-time pattern, keyed on its own submission
	 * pulled time.
	 */
	public void getModuleShowcaseSubmissionsData(){

		try {
			String last_pulled_time = sharedPreferences.getString("last_showcase_submission_pulled_time", "0");
			String response = WebServiceUtil.callWebServiceShowcaseSubmissionList(cookie_val, token_val, last_pulled_time);
			String responseMessageCode = WebServiceUtil.responseMessageCode;

			if(responseMessageCode.equalsIgnoreCase("200") && response.length() > 10){

				ArrayList<ShowcaseDataBean> showcaseSubmissionListData = JSONUtil.parseJSONShowcaseSubmissionList(response);
				if(showcaseSubmissionListData.size() > 0){
					long status = garvezoDatabaseHandler.insertModuleShowcaseSubmissionData(showcaseSubmissionListData);
					System.out.println("showcase submission list inserted" + status);
					if (!response.equals("") && status > 0 ){
					editSharedPreferences.putString("last_showcase_submission_pulled_time",GarvezoUtil.getUnixTime()).commit();
					}
				}
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	
}

	/**
	 * Uses a pulled-time key separate from submissions, so votes and submissions advance
	 * independently.
	 */
	public void getModuleShowcaseVotesData(){

		try {
			String last_pulled_time = sharedPreferences.getString("last_modules_showcase_votes_pulled_time", "0");
			String response = WebServiceUtil.callWebServiceShowcaseVotesList(cookie_val, token_val, last_pulled_time);
			String responseMessageCode = WebServiceUtil.responseMessageCode;

			if(responseMessageCode.equalsIgnoreCase("200") && response.length() > 10){

				ArrayList<ShowcaseDataBean> showcaseSubmissionListData = JSONUtil.parseJSONShowcaseAndVotesList(response);
				if(showcaseSubmissionListData.size() > 0){
					long status = garvezoDatabaseHandler.insertModuleShowcaseVoteData(showcaseSubmissionListData);
					System.out.println("showcase and votes list inserted" + status);
					if (!response.equals("") && status > 0 ){
					editSharedPreferences.putString("last_modules_showcase_votes_pulled_time",GarvezoUtil.getUnixTime()).commit();
					}
				}
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	
}
	public void getModuleShowcaseWinnersData(){

		try {
			// Always requests with "0" and never stores a pulled time, so the full winners list is
			// fetched on every run.
			String response = WebServiceUtil.callWebServiceShowcaseWinnersList(cookie_val, token_val, "0");
			String responseMessageCode = WebServiceUtil.responseMessageCode;

			if(responseMessageCode.equalsIgnoreCase("200") && response.length() > 10){

				ArrayList<ShowcaseDataBean> showcaseWinnerListData = JSONUtil.parseJSONShowcasWinnersList(response);
				if(showcaseWinnerListData.size() > 0){
					long status = garvezoDatabaseHandler.insertModuleShowcaseWinnersData(showcaseWinnerListData);
					System.out.println("showcase winners insert" + status);
				}
			}
			else {
				// Cleared only so the log line below prints nothing for a rejected reply.
				response = "";
			}
			System.out.println("showcase winners list" + response);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Parses the webinar JSON inline rather than through JSONUtil, and being private it runs only
	 * as the last step of the background task.
	 */
	private void getWebinarData() {
		
	        try {
	        	String response;
				String last_pulled_time = sharedPreferences.getString("webinar_pulled_time", "0");
				response = WebServiceUtil.callWebServiceWebinar(cookie_val, token_val, last_pulled_time);
				String responseMessageCode = WebServiceUtil.responseMessageCode;
				
				ArrayList<WebinarDataBean> webinarListData = new ArrayList<WebinarDataBean>();
				
				// Uses equals instead of equalsIgnoreCase; for the digits "200" the result is the
				// same.
				if(responseMessageCode.equals("200") && response.length() > 10){
					JSONArray jsonArray = new JSONArray(response);
					
					for(int i=0;i<jsonArray.length();i++){
		
						// Every field is read with get and cast directly, so a missing key
						// (JSONException) or a value of another type (ClassCastException) ends the
						// loop, and the whole batch is dropped because nothing is inserted until
						// the loop completes.
						JSONObject jsonObj = (JSONObject) jsonArray.get(i);
						String webinar_id = (String) jsonObj.get("id");
						String webinar_mid = (String) jsonObj.get("mid");
						String meeting_title = (String) jsonObj.get("meeting_title");
						String meeting_desc = (String) jsonObj.get("meeting_desc");
						String meeting_presenters = (String) jsonObj.get("meeting_presenters");
						String meeting_start_date = (String) jsonObj.get("meeting_start_date");
						String meeting_zone = (String) jsonObj.get("meeting_zone");
						String meeting_end_date = (String) jsonObj.get("meeting_end_date");
						String call_details = (String) jsonObj.get("call_details");
						String participants_count = (String) jsonObj.get("participants_count");
						String reg_close_date = (String) jsonObj.get("reg_close_date");
						String reg_zone = (String) jsonObj.get("reg_zone");
						String created_on = (String) jsonObj.get("created_on");
						String updated_on = (String) jsonObj.get("updated_on");
						String created_by = (String) jsonObj.get("created_by");
						String status = (String) jsonObj.get("status");
						// is_registered must arrive as a JSON integer; a quoted value fails this
						// Integer cast.
						int is_registered = (Integer) jsonObj.get("is_registered");
		
		
						WebinarDataBean webinarData = new WebinarDataBean();
						webinarData.setWebinar_id(webinar_id);
						webinarData.setWebinar_mid(webinar_mid);
						webinarData.setMeeting_title(meeting_title);
						webinarData.setMeeting_desc(meeting_desc);
						webinarData.setMeeting_presenters(meeting_presenters);
						webinarData.setMeeting_start_date(meeting_start_date);
						webinarData.setMeeting_zone(meeting_zone);
						webinarData.setMeeting_end_date(meeting_end_date);
						webinarData.setCall_details(call_details);
						webinarData.setParticipants_count(participants_count);
						webinarData.setReg_close_date(reg_close_date);
						webinarData.setReg_zone(reg_zone);
						webinarData.setCreated_on(created_on);
						webinarData.setUpdated_on(updated_on);
						webinarData.setCreated_by(created_by);
						webinarData.setStatus(status);
						webinarData.setIs_registered(is_registered);
		
						webinarListData.add(webinarData);
					}
					
					// An empty JSON array yields an empty list, so nothing is inserted and the
					// webinar pulled time stays unchanged.
					if(webinarListData.size() > 0){
						long statuspush = garvezoDatabaseHandler.insertWebinarListData(webinarListData);
						System.out.println("webinars list inserted" + statuspush);
						if (!response.equals("") && statuspush > 0 ){
							editSharedPreferences.putString("webinar_pulled_time", GarvezoUtil.getUnixTime()).commit();
							}	
					}
				}	
			}
			catch (Exception e) {
				e.printStackTrace();
			}	
	}
}
