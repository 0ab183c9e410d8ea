/*
 * Exposes each backend call as a static method that assembles a header list and/or a parameter
 * list, builds the target URL and runs one request through a new WebServiceClient. The response
 * body text is returned. Most methods put the session cookie and CSRF token into two headers,
 * append a caller-supplied id to a fixed endpoint path and issue a GET. A few POST name/value
 * parameters instead, one uses POST_FILE and one uses DELETE. Every method catches and prints any
 * exception from the request and still reads the client's getters, so nothing is thrown to the
 * caller from the request step. Every method then overwrites the shared static responseMessageCode
 * with the status, which callers read after the call to judge the returned body.
 */
package garmevo.infogeonlib.WebServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import garmevo.infogeonlib.WebServices.WebServiceClient.RequestMethod;

public class WebServiceUtil {

    /**
     * Decimal text of the HTTP status from the most recent call made through this class; for
     * example, a status of 404 is stored as "404". It is a single static shared by all methods and
     * all threads, so it holds whichever call wrote last. Read it right after the call whose
     * result you need, before any other method here runs. It is written even when the request
     * threw, using whatever code the client reports then.
     */
    public static String responseMessageCode;
    @SuppressWarnings("unused")
    private SharedPreferences sharedPreferences;

    /**
     * Logs in by POSTing username, password and a fixed cmid as name/value parameters to a URL the
     * caller passes in, with null in place of a header list. Returns the response body and leaves
     * the status in responseMessageCode.
     */
    public static String callWebserviceLoginUser(String username, String password, String strUrl) {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));

        // The cmid here is a literal that every call sends, unlike the login variant further down
        // that reads cmid from stored preferences at call time.
        params.add(new BasicNameValuePair("cmid", "1469"));

        WebServiceClient webclient = new WebServiceClient();
        // Any exception from the request is printed and swallowed. Control always reaches the
        // getter calls below, so the method returns normally even on a network failure.
        try {
            webclient.CallWebservice(RequestMethod.POST, strUrl, null,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message, body and status are read after the try block whether or not the request
        // succeeded. What they hold after a failure is decided by WebServiceClient, so callers
        // should check responseMessageCode rather than assume a non-null body means success.
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        // Concatenating with an empty string turns the int into its decimal text, for example 200
        // becomes "200". This is the only place the status leaves the method besides the printed
        // output.
        responseMessageCode = responseCode + "";

        return response;
    }

    /**
     * Fetches the current user's profile with a GET to a fixed URL that takes no id. The cookie
     * and CSRF token are copied unchanged into two headers, and nothing here checks either for
     * null or empty.
     */
    public static String callWebServicesUserProfile(String cookie,
                                                    String csrfToken) {

        // Header names are sent exactly as written, "Cookie" and "X-CSRF-Token". Every
        // authenticated method below builds this same two-entry list in this order.
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/user_profile";

        WebServiceClient webclient = new WebServiceClient();
        try {
            // Passes null for the parameter list, since this GET carries no name/value parameters.
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();
        // Prints a fixed label and then the raw body to standard output instead of the client's
        // message, unlike most other methods here.
        System.out.println("callWebServicesUserProfile");
        System.out.println(response);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches the user's company details with a GET to a fixed URL, carrying the same cookie and
     * CSRF headers. It returns the body and records the status.
     */
    public static String callWebServicesUserCompanyDetail(String cookie,
                                                          String csrfToken) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/user_company";


        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        // The status is stored but not printed, so this call leaves nothing on standard output
        // unless the request threw.
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Logs in by POSTing the username and a cmid taken from the app's shared preferences to a
     * caller-supplied URL, with no header list. The Context is used only to open the preferences
     * file.
     */
    public static String callWebserviceAmazonLoginUser(Context cxt, String username, String strUrl) {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        // Mode 0 is Context.MODE_PRIVATE. The file name "garvezo" and the key "cmid" must match
        // the place where the value is written, or the empty default is sent.
        SharedPreferences pref = cxt.getSharedPreferences("garvezo", 0);

        // The preference is read each time this method runs, so a cmid saved before the call is
        // the one sent.
        String cmid = pref.getString("cmid", "");
        params.add(new BasicNameValuePair("username", username));
        // Only username and cmid are sent here; no password parameter is added, unlike the first
        // login method.
        params.add(new BasicNameValuePair("cmid", cmid));


        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.POST, strUrl, null,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        // The printed prefix is a fixed label, and the same label also appears in the cmid change
        // method below, so these two log lines look alike.
        System.out.println("ADDS login>>>" + responseMEssage);
        responseMessageCode = responseCode + "";

        return response;
    }

    /**
     * Switches the active cmid on the server. The same cmid value is used twice: appended as the
     * last path segment and added as a parameter named "cmid". The request is a GET with both
     * headers and that parameter list. For example, cmid "42" gives a URL whose path ends in
     * "/42".
     */
    public static String callWebserviceCMIDChange(String cmid, String cookie,
                                                  String csrfToken) {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        // Plain string concatenation, so a null cmid produces a path ending in "null" rather than
        // an error here.
        String strUrl = "https://api.service.example/infocapture/user_cmid_change/" + cmid;

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));
        params.add(new BasicNameValuePair("cmid", cmid));

        WebServiceClient webclient = new WebServiceClient();
        try {
            // Both headers and params are handed to the client for a GET. How parameters travel on
            // a GET is decided inside WebServiceClient.
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println("ADDS login>>>" + responseMEssage);
        responseMessageCode = responseCode + "";

        return response;
    }

    /**
     * Fetches the report list for one cmid by appending currentCm_id to the endpoint path. For
     * example, "7" makes the path end in "/7". The value is inserted as is, with no encoding, so
     * it must already be a valid path segment.
     */
    public static String callWebServiceReportList(String cookie,
                                                  String csrfToken, String currentCm_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/report_list/" + currentCm_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches form rules with a GET whose URL is a fixed string ending in a 0 path segment. No
     * argument changes the URL.
     */
    public static String callWebServiceFormRules(String cookie,
                                                 String csrfToken) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/form_rules/0";

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches a question by node id. The Integer is turned into text by string concatenation, so
     * 15 gives a path ending in "/15". A null Integer gives the text "null" and does not throw.
     */
    public static String callWebServicePulseCheckQuestion(String cookie,
                                                          String csrfToken, Integer nid) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        String strUrl = "https://api.service.example/infocapture/pull_question/" + nid;

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches the answers for a node id with the same URL building as the question call above.
     * Only the endpoint path differs, and a null nid likewise becomes the text "null".
     */
    public static String callWebServicePulseCheckResponse(String cookie,
                                                          String csrfToken, Integer nid) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();


        String strUrl = "https://api.service.example/infocapture/pull_answers/" + nid;

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches the full web form node by id. Instead of printing to standard output, it writes the
     * message and the status to the Android log at verbose level under the tag "Message Code :".
     */
    public static String callWebServicesGetWebForm(String cookie,
                                                   String csrfToken, Integer nid) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        String strUrl = "https://api.service.example/infocapture/node/" + nid;

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        Log.v("Message Code :", responseMEssage);
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();
        // The status is logged as text before it is stored, so the log line and
        // responseMessageCode carry the same value.
        Log.v("Message Code :", responseCode + "");
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Uploads an image that the caller has already encoded as base64 text. It sends the file text,
     * file name and extension as three parameters, together with the session headers. This is the
     * only method here that uses RequestMethod.POST_FILE, so the way the body is built is decided
     * by that branch of WebServiceClient.
     */
    public static String callFileUploadWebservice(String fileName,
                                                  String fileInBase64, String fileExt, String cookie,
                                                  String csrfToken) {

        String strUrl = "https://api.service.example/infocapture/file_upload/checkin_image_file";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        // The file content travels as an ordinary string parameter named "file". Its size is the
        // base64 length, about four characters for every three bytes of the original.
        params.add(new BasicNameValuePair("file", fileInBase64));
        params.add(new BasicNameValuePair("fileName", fileName));
        params.add(new BasicNameValuePair("file_ext", fileExt));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.POST_FILE, strUrl, headers,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        // Message, body and status are each printed with the method name as a label, which helps
        // match output lines to this upload.
        System.out.println("callFileUploadWebservice message :"
                + responseMEssage);
        String response = webclient.getResponse();
        System.out.println("callFileUploadWebservice response :"
                + response);
        int responseCode = webclient.getResponseCode();
        System.out.println("callFileUploadWebservice responseCode :"
                + responseCode);
        responseMessageCode = responseCode + "";

        return response;
    }

    /**
     * Uploads a profile picture from raw bytes. The bytes are encoded here and sent with the
     * extension as parameters through a plain POST, not POST_FILE. No file name parameter is sent.
     */
    public static String callProfileImageUploadWebservice(byte[] fileBytes,
                                                          String fileExt, String cookie, String csrfToken) {

        String strUrl = "https://api.service.example/infocapture/file_upload/upload_profile_picture";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        // Base64.DEFAULT pads with "=" and breaks the output into lines of 76 characters, so long
        // images produce text with newlines inside it. For example, 3 bytes encode to 4
        // characters. This runs before the try block, so anything thrown while encoding, such as a
        // null array, reaches the caller.
        params.add(new BasicNameValuePair("file", Base64.encodeToString(fileBytes, Base64.DEFAULT)));
        params.add(new BasicNameValuePair("file_ext", fileExt));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.POST, strUrl, headers,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        // The labels printed here are the same as in callFileUploadWebservice, so output from the
        // two uploads cannot be told apart by label alone.
        System.out.println("callFileUploadWebservice message :"
                + responseMEssage);
        String response = webclient.getResponse();
        System.out.println("callFileUploadWebservice response :"
                + response);
        int responseCode = webclient.getResponseCode();
        System.out.println("callFileUploadWebservice responseCode :"
                + responseCode);
        responseMessageCode = responseCode + "";

        return response;
    }

    /**
     * Fetches the account list for the given cmid, appended as the last path segment. The same id
     * also drives the two account field calls that follow.
     */
    public static String callWebServiceAccountList(String cookie,
                                                   String csrfToken, String currentCm_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_accounts/" + currentCm_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches the account profile field definitions for a cmid by appending currentCm_id to a
     * fixed path. It returns the body unchanged.
     */
    public static String callWebServiceAccountProfileFieldList(String cookie,
                                                               String csrfToken, String currentCm_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_accounts_field/" + currentCm_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches the user data stored in the account profile fields for a cmid. It is the data
     * counterpart of the field definition call above and builds its URL the same way.
     */
    public static String callWebServiceAccountProfileFieldUserDataList(
            String cookie, String csrfToken, String currentCm_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_accounts_fields_data/" + currentCm_id;


        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches taxonomy terms for a cmid with an authenticated GET. The id is appended to the path
     * without any encoding.
     */
    public static String callWebServiceTaxonomyTerms(String cookie,
                                                     String csrfToken, String currentCm_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/taxonomy_fetch/" + currentCm_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Registers a device push token. The URL is the caller's token argument followed by a fixed
     * suffix, so that argument acts as a base URL. For example, a base of "X/" gives
     * "X/push_notifications", and a base without a trailing slash runs straight into the suffix.
     */
    public static String callWebServicesTopushNotification(String cookie,
                                                           String csrfToken, String token, String myToken) {

        String strUrl = token + "push_notifications";
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        // The device token travels as parameter "token", and the platform is always sent as the
        // literal "android" under "type".
        params.add(new BasicNameValuePair("token", myToken));

        params.add(new BasicNameValuePair("type", "android"));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.POST, strUrl, headers,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the body and status are read here; the client's message is not fetched or printed
        // for this call.
        String response = webclient.getResponse();
        System.out.println("callWebServicesTopushNotification response :"
                + response);
        int responseCode = webclient.getResponseCode();
        System.out.println("callWebServicesTopushNotification responseCode :"
                + responseCode);
        responseMessageCode = responseCode + "";

        return response;
    }


    /**
     * Removes a push token by sending a DELETE with the token as the last path segment, for
     * example "abc" gives a path ending in "/abc". This is the only DELETE in the class.
     */
    public static String callWebServiceDeletePushToken(String cookie,
                                                       String csrfToken, String token) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/push_notifications/" + token;


        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.DELETE, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println("push delete>>" + responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    //Header wise code search values
    public static String callWebServiceCodeSearchHeader(String cookie,
                                                        String csrfToken, String parent_attribute_id) {

        // The parent attribute id is appended to the header-level code attribute path. The values
        // for the same parent come from the method below.
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        // A null parent_attribute_id becomes the text "null" in the URL, as with every string id
        // appended in this class.
        String strUrl = "https://api.service.example/infocapture/pull_code_attribute/" + parent_attribute_id;

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    //Value wise code search values
    public static String callWebServiceCodeSearchValues(String cookie,
                                                        String csrfToken, String parent_attribute_id) {

        // Fetches the value-level code attributes under the given parent id. It uses the same
        // header pair and GET flow as the header-level lookup above.
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        String strUrl = "https://api.service.example/infocapture/pull_code_attribute_value/" + parent_attribute_id;


        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches form field points for a cmid by appending currentCm_id to the endpoint. It returns
     * the body and records the status.
     */
    public static String callWebServiceFormFieldPoints(String cookie,
                                                       String csrfToken, String currentCm_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/form_points/" + currentCm_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches channel content for a channel id. It prints the full URL before the request so the
     * id actually used can be seen in the output.
     */
    public static String callWebServiceContentList(String cookie,
                                                   String csrfToken, String channel_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_channels/" + channel_id;

        System.out.println("channel url " + strUrl);

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches the modules in a channel, keyed by channel_id, and prints the URL first. It follows
     * the same GET and header pattern as the content list.
     */
    public static String callWebServiceModuleList(String cookie,
                                                  String csrfToken, String channel_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_modules/" + channel_id;

        System.out.println("module url " + strUrl);

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches the documents attached to the id given as channel_id, printing the URL before the
     * request.
     */
    public static String callWebServiceModuleDocumentsList(String cookie,
                                                           String csrfToken, String channel_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_documents/" + channel_id;

        System.out.println("module docs url " + strUrl);
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    //showcase

    public static String callWebServiceShowcaseSubmissionList(String cookie,
                                                              String csrfToken, String currentCm_id) {

        // Fetches showcase submissions for a cmid. The votes and winners calls below take the same
        // id and build their URLs the same way.
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/showcase_list/" + currentCm_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches showcase upvotes for a cmid through an authenticated GET, with currentCm_id as the
     * last path segment.
     */
    public static String callWebServiceShowcaseVotesList(String cookie,
                                                         String csrfToken, String currentCm_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));


        String strUrl = "https://api.service.example/infocapture/showcase_upvotes/" + currentCm_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches showcase winners for a cmid. Only the endpoint path differs from the two showcase
     * calls above.
     */
    public static String callWebServiceShowcaseWinnersList(String cookie,
                                                           String csrfToken, String currentCm_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));


        String strUrl = "https://api.service.example/infocapture/showcase_winners/" + currentCm_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches module ratings, with module_id as the final path segment. For example, "5" gives a
     * path ending in "/5".
     */
    public static String callWebServiceModulesRatingList(String cookie,
                                                         String csrfToken, String module_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/module_rating/" + module_id;
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches training scores for an HTML module, keyed by module_id in the path.
     */
    public static String callWebServiceModulesHTMLScoreList(String cookie,
                                                            String csrfToken, String module_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/training_score/" + module_id;
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches SCORM scores for a module id with the same header and GET flow as the other score
     * lookups.
     */
    public static String callWebServiceModulesScormScoreList(String cookie,
                                                             String csrfToken, String module_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/scorm_score/" + module_id;
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Requests a module certificate. Two ids are joined as consecutive path segments, module first
     * and course second. For example, moduleNid "10" and courseNid "3" give a path ending in
     * "/10/3", so swapping the arguments asks for a different resource.
     */
    public static String callWebServiceDownloadCertificate(String cookie,
                                                           String csrfToken, String moduleNid, String courseNid) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/module_certificate/" + moduleNid + "/" + courseNid;
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches quiz settings. The URL is a fixed string ending in a 0 segment, so no argument
     * changes which resource is requested. It prints the URL before the request.
     */
    public static String callWebServiceQuizHeaderList(String cookie,
                                                      String csrfToken, String channel_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));


        String strUrl = "https://api.service.example/infocapture/quiz_settings_list/0";
        System.out.println("quiz geader url " + strUrl);

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches quiz questions for the id passed as channel_id, printing the URL first. The options
     * for the same id come from the next method.
     */
    public static String callWebServiceQuizQuestionsList(String cookie,
                                                         String csrfToken, String channel_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/quiz_questions_list/" + channel_id;
        System.out.println("quiz questions url " + strUrl);
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches quiz answer options for the given id, with the same URL building and printing as the
     * questions call.
     */
    public static String callWebServiceQuizOptionsList(String cookie,
                                                       String csrfToken, String channel_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();


        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/quiz_options_list/" + channel_id;
        System.out.println("quiz options url " + strUrl);
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches quiz scores for a module id appended to the path. It returns the body and records
     * the status like the other score lookups.
     */
    public static String callWebServiceModulesQuizScoreList(String cookie,
                                                            String csrfToken, String module_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/quiz_score/" + module_id;
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * POSTs only a file name and extension, with no file content, to a file path upload endpoint
     * using plain POST. The printed labels match the other upload methods, so this output looks
     * like theirs.
     */
    public static String callFilePathUploadWebservice(String fileName, String fileExt, String cookie,
                                                      String csrfToken) {

        String strUrl = "https://api.service.example/infocapture/file_path/upload";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        params.add(new BasicNameValuePair("fileName", fileName));

        params.add(new BasicNameValuePair("file_ext", fileExt));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.POST, strUrl, headers,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        System.out.println("callFileUploadWebservice message :"
                + responseMEssage);
        String response = webclient.getResponse();
        System.out.println("callFileUploadWebservice response :"
                + response);
        int responseCode = webclient.getResponseCode();
        System.out.println("callFileUploadWebservice responseCode :"
                + responseCode);
        responseMessageCode = responseCode + "";

        return response;
    }


    /**
     * Issues a GET to a URL that is the plain concatenation of the two caller strings, token first
     * and then path. For example, "A/" and "b" give "A/b". Whatever separator is needed has to be
     * inside one of the arguments.
     */
    public static String callWebServicesToGetFirebaseToken(String cookie,
                                                           String csrfToken, String token, String path) {

        String strUrl = token + path;

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        // This parameter list is created but the request below passes null, so no parameters go
        // out with this GET.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the body and status are read; the status is printed with the method name as a label
        // before it is stored.
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();
        System.out.println("callWebServicesToGetFirebaseToken responseCode :"
                + responseCode);
        responseMessageCode = responseCode + "";

        return response;
    }

    /**
     * Fetches the chat profile for the session user with a GET to a fixed URL that takes no id.
     */
    public static String callWebServicesChatUserProfile(String cookie,
                                                        String csrfToken) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/chat_profile";

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();
        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Asks the server to retrieve an HTML session for a file. The file_path value is POSTed as a
     * single parameter, with the usual headers.
     */
    public static String callWebServicesHTMLSession(String cookie,
                                                    String csrfToken, String file_path) {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        params.add(new BasicNameValuePair("file_path", file_path));

        String strUrl = "https://api.service.example/infocapture/html_session/retrieve";


        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.POST, strUrl, headers,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();
        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches document metrics for a module id and prints the URL before the request.
     */
    public static String callWebServiceModulesDocMetricsData(String cookie,
                                                             String csrfToken, String moduleId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/doc_metrics/" + moduleId;

        System.out.println("doc metrics options url " + strUrl);
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches leaderboard data, with moduleId appended as the last path segment of the endpoint.
     */
    public static String callWebServiceLeaderboardData(String cookie,
                                                       String csrfToken, String moduleId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/user_leaderboard_data/" + moduleId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches certificate templates for a module id through an authenticated GET, returning the
     * body as is.
     */
    public static String callWebServiceCertificatesTesmplatesData(String cookie,
                                                                  String csrfToken, String moduleId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/certificate_templates/" + moduleId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches the full record for one lead, keyed by leadId in the path.
     */
    public static String callWebServiceLeadFullData(String cookie,
                                                    String csrfToken, String leadId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/lead_data/" + leadId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches lead configuration by config id. The same id is used by the three lead field and
     * action calls that follow.
     */
    public static String callWebServiceLeadConfigData(String cookie,
                                                      String csrfToken, String leadConfigId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/lead_config/" + leadConfigId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches the lead attribute field definitions for a lead config id appended to the path.
     */
    public static String callWebServiceLeadsAttributeFieldList(String cookie,
                                                               String csrfToken, String leadConfigId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_leads_field/" + leadConfigId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches the data held in lead attribute fields for a config id. It is the data counterpart
     * of the definition call above.
     */
    public static String callWebServiceLeadsAttributeFieldDataList(String cookie,
                                                                   String csrfToken, String leadConfigId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_leads_fields_data/" + leadConfigId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches the actions available for leads under a config id, with the same GET and header
     * flow.
     */
    public static String callWebServiceLeadActionsData(String cookie,
                                                       String csrfToken, String leadConfigId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_leads_actions/" + leadConfigId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Logs in by POSTing only the username to a caller-supplied URL. It sends no cmid, no password
     * and no headers, and needs no Context, unlike the other two login methods.
     */
    public static String callAmazonLoginUser(String username, String strUrl) {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.POST, strUrl, null,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Checks the app version on the server. The int is turned into text with String.valueOf, so 12
     * gives a path ending in "/12". A primitive int is never null here. The URL is printed before
     * the request.
     */
    public static String callWebServicesToCheckAppUpdaes(String cookie,
                                                         String csrfToken, int token) {

        String strUrl = "https://api.service.example/infocapture/apk_version/" + String.valueOf(token);

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        System.out.println("apk url" + strUrl);

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();
        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches form weights for the form id given, appended as the last path segment.
     */
    public static String callWebServiceReportWeight(String cookie,
                                                    String csrfToken, String form_id) {


        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/form_weight/" + form_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches instant alerts from a fixed URL ending in a 0 segment. Only the cookie and token
     * vary between calls.
     */
    public static String callWebServiceInstantAlerts(String cookie, String csrfToken) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/instant_alert_manager/0";

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches a document summary, with documentId as the path's final segment.
     */
    public static String callWebServiceDocumentSummary(String cookie,
                                                       String csrfToken, String documentId) {


        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_doc_summary/" + documentId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches rewards for the user id appended to the path, returning the body unchanged.
     */
    public static String callWebServiceRewards(String cookie,
                                               String csrfToken, String userId) {


        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/pull_rewards/" + userId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * POSTs a stored file path and returns the server's reply, which the caller then reads as the
     * image location.
     */
    public static String callGetImageUrl(String cookie, String csrfToken, String filePath) {

        String strUrl = "https://api.service.example/infocapture/file_s3/cloud_path";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));
        // The path goes out as parameter "file_path", the same parameter name used by the HTML
        // session request.
        params.add(new BasicNameValuePair("file_path", filePath));


        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.POST, strUrl, headers,
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";

        return response;
    }


    /**
     * Fetches the badge list for a module id through an authenticated GET.
     */
    public static String callWebServiceBadges(String cookie,
                                              String csrfToken, String moduleId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/badges_list/" + moduleId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches webinars for the id given, appended to the endpoint path.
     */
    public static String callWebServiceWebinar(String cookie,
                                               String csrfToken, String webinarId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/webinar_list/" + webinarId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }

    /**
     * Fetches the badge modules for a module id. This is a different endpoint from the badge list
     * above, though the URL is built the same way.
     */
    public static String callWebServiceAllBadges(String cookie,
                                                 String csrfToken, String moduleId) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/badge_modules/" + moduleId;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Requests a badge certificate. The module id and the user id are joined as two path segments
     * in that order, for example "8" and "21" give a path ending in "/8/21".
     */
    public static String callWebServiceDownloadBadgeCertificate(String cookie,
                                                                String csrfToken, String module_nid, String user_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/badge_certificate/" + module_nid + "/" + user_id;

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches poll questions for the id passed as channel_id and prints the URL first. It mirrors
     * the quiz questions call with a different endpoint.
     */
    public static String callWebServiceQuizPollQuestionsList(String cookie,
                                                             String csrfToken, String channel_id) {


        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/poll_questions_list/" + channel_id;
        System.out.println("quiz poll questions url " + strUrl);
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches poll options for the given id, printing the URL before the request.
     */
    public static String callWebServiceQuizPollOptionsList(String cookie,
                                                           String csrfToken, String channel_id) {


        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();


        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/poll_options_list/" + channel_id;
        System.out.println("quiz poll options url " + strUrl);
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches poll results for a module id appended to the path, returning the body and recording
     * the status.
     */
    public static String callWebServiceModulesPollResultList(String cookie,
                                                             String csrfToken, String module_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/poll_result/" + module_id;
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches product filters from a fixed URL. This is the only method here that blanks the body
     * based on the status, and it prints nothing on success.
     */
    public static String callWebServicesfilters(String cookie,
                                                String csrfToken) {


        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/get_prod_filters";

        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        // Only a successful response is passed on
        if (responseCode != 200) {
            // Any status other than exactly 200 yields an empty string. For example, 201 and 304
            // both return "" even though they are not errors. The real status is still stored
            // below.
            response = "";
        }


        responseMessageCode = responseCode + "";
        return response;
    }


    /**
     * Fetches LTI scores for a module id with the same URL building and GET flow as the other
     * score lookups.
     */
    public static String callWebServiceModulesLTIScoreList(String cookie,
                                                           String csrfToken, String module_id) {

        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();

        headers.add(new BasicNameValuePair("Cookie", cookie));
        headers.add(new BasicNameValuePair("X-CSRF-Token", csrfToken));

        String strUrl = "https://api.service.example/infocapture/lti_score/" + module_id;
        WebServiceClient webclient = new WebServiceClient();
        try {
            webclient.CallWebservice(RequestMethod.GET, strUrl, headers,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseMEssage = webclient.getMessage();
        String response = webclient.getResponse();
        int responseCode = webclient.getResponseCode();

        System.out.println(responseMEssage);
        responseMessageCode = responseCode + "";
        return response;
    }



}
