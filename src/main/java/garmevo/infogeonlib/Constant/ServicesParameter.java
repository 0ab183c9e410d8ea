/*
 * Gathers string literals used as request field names, HTTP header names and values, a charset
 * name and file extensions. As interface fields they are implicitly public, static and final, so
 * any class can read them without an instance.
 */
package garmevo.infogeonlib.Constant;

public interface ServicesParameter {


    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String PASSWORD = "password";
    String TYPE = "type";
    String GUID = "guid";
    String CUST_GUID = "cust_guid";
    String CREATED_TIME = "created_time";
    String VIEWED_TIME = "viewed_time";
    String USERNAME = "username";
    String NAME = "name";
    /**
     * Snake-case twin of FILE_NAME; the two literals differ, so use the one whose exact spelling
     * the receiving side expects.
     */
    String FILE_NAME_ = "file_name";
    String FILE_NAME = "fileName";
    String FILE = "file";
    String FILE_EXTENSION = "file_ext";
    String LOCATION = "location";
    String DATA = "data";
    /**
     * A charset name rather than a field key.
     */
    String ENCODING = "UTF-8";
    String WEB_SERVICES_COOKIE = "Cookie";
    String WEB_SERVICES_TOKEN_HEADER = "X-CSRF-Token";
    String NID = "nid";
    String CMID = "cmid";
    String SID = "sid";
    String MID = "mid";
    String QUESTION = "question";
    String QUESTION_TYPE = "question_type";
    String RESPOND_VALUE = "answer";

    String CODE_JSON = "code_data";
    String POINTS_JSON = "points_data";
    String HEADER_CONTENT_TYPE = "Content-type";

    /**
     * The explicit public static final here changes nothing, since every interface field already
     * carries those modifiers.
     */
    public static final String HEADER_ACCEPT = "Accept";

    public static final String APPLICATION_JSON = "application/json";
    public static final String APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded";

    String DUE_DATE = "due_date";

    /**
     * Zero as a string, not an int.
     */
    String ZERO = "0";

    String SHOWCASE_MATCH = "showcase_matching";

    String SHOWCASE_SUB_DATE = "submitted_date";

    /**
     * The extensions here carry no leading dot.
     */
    String IMAGE_FILE_EXTENSION = "png";

    String VOICE_FILE_EXTENSION = "mp3";

    String VIDEO_FILE_EXTENSION = "mp4";

    String NEW_LINE = "\n";

    String PUSH_NOTIFICATION = "push_notifications";

    String PUSH_TOKEN = "token";

    String CONST_ROLE_GROUP_ADMIN = "Group Admin";

    String COUNTRY_LIST = "Country_List";

    String STATUS = "status";

    String FILE_PATH = "file_path";

    String ASSIGNED_GROUP = "assigned_group";

    String CODE_DUP = "code_dup";

    String CONFIG_ID = "config_id";
}
