/*
 * Collects string constants, mostly lowercase snake_case keys such as "status", "mid" and
 * "grp_id", plus a few display texts and literal values like "Loading...", "null" and "true". As
 * interface fields they are implicitly public static final compile-time constants. Code that reads
 * them has the value inlined when it is compiled, so it must be recompiled after any value here
 * changes. Many names map to the same string, so choosing a constant by its name does not
 * guarantee a distinct key.
 */
package garmevo.infogeonlib.Constant;

public interface ResponseParameter {

     /**
     * Response Parameters
     */
    String STATUS = "status";
    /**
     * RID and NID share their text with POINTS_RID and POINTS_NID further down, and CMID shares
     * "cmid" with QUIZ_POLL_MODULE_ID, so either name yields the same string.
     */
    String SID = "sid";
    String RID = "rid";
    String NID = "nid";
    String CMID = "cmid";
    String GID = "gid";
    String TYPE = "type";
    String TITLE = "title";
    String VOLUME = "volume";
    String WEIGHT = "weight";
    String DUE_DATE_TYPE = "duedate_type";
    String DUE_DATE = "duedate";
    String FORM_WEIGHT = "form_weight";
    String NAME = "name";
    String LOADING = "Loading...";
    String EMPTY_STRING = "";
    /**
     * COMPANY_NAME and USER_COMPANY both equal "cm_name".
     */
    String COMPANY_NAME = "cm_name";
    /**
     * COMPANY_ADMIN and IS_USER_GROUP_ADMIN hold title-case words with a space, unlike
     * GROUP_ADMIN's "group_admin"; a comparison against them must match that exact casing and
     * spacing.
     */
    String COMPANY_ADMIN = "Company Admin";
    String GROUP_ADMIN = "group_admin";
    String IS_USER_GROUP_ADMIN = "Group Admin";
    /**
     * Same text as MODULE_USER_POINTS.
     */
    String USER_POINTS = "user_points";
    String MODULE_POINTS = "all_docs_viewed_points";

    String BARCODE = "barcode";
    String ITEMS = "items";

    /**
     * Ten constants equal "status": STATUS, USER_STATUS, CHANNEL_STATUS, MODULE_STATUS,
     * MDOC_STATUS and five quiz and poll status names. Because the strings are equal, no two of
     * them can be case labels in one switch, since Java rejects duplicate labels.
     */
    String USER_STATUS = "status";
    String USER_PIC = "user_pic";
    String MODULE_IMAGE = "module_image";

    String RULES = "rules";

    String CHANNEL = "channel";
    String CHANNEL_MANAGER = "channel_manager";
    String CHANNEL_MANAGERS = "channel_managers";
    String MDOC_WEIGHT = "md_weight";
    String LOTD_ENABLED = "lotd_enabled";

    String CHANNEL_TAGS = "channel_tags";
    /**
     * CHANNEL_ID and MODULE_CHANNEL_ID are both "chid".
     */
    String CHANNEL_ID  = "chid";
    String CHANNEL_NAME = "channel_name";
    String CHANNEL_IMAGE = "channel_image";

    String CHANNEL_DESC = "channel_desc";
    String CHANNEL_STATUS = "status";
    /**
     * "created_on" is also MODULE_CREATED_DATE and MDOC_CREATED_ON, and "created_by" is also
     * MODULE_CREATED_BY, LEAD_MANAGER and QUIZ_POLL_OPTION_CREATED_BY.
     */
    String CHANNEL_CREATED_DATE = "created_on";
    String CHANNEL_CREATED_BY = "created_by";

    String CH_ICON_IMAGE = "ch_icon_image";
    String CH_THUMBNAIL = "ch_thumbnail";
    String CHANNEL_WEIGHT = "channel_weight";

    String MODULE_FEEDBACK = "module_feedback";
    String MODULE_CRITICAL = "mod_critical";

    String EXTRA = "extra";
    String MODULE_CHANNEL_ID = "chid";
    String MODULE_SUB_CHANNEL_ID = "sub_channel_id";
    String MODULE_SUB_CHANNEL_CHID = "sub_channel_chid";
    String MODULE_SUB_CHANNEL_NAME = "sub_channel_name";

    String MODULE_CREATED_DATE = "created_on";
    String MODULE_CREATED_BY = "created_by";
    String MODULE_AUTH_NAME = "author_name";
    String MODULE_BADGE_ENABLE = "badge_enable";
    String MODULE_BADGE_ID = "badge_id";
    String MODULE_BADGE_TIME = "badge_time";
    String MODULE_BADGE_TITLE = "badge_title";
    String MODULE_BADGE_IMAGE = "badge_image";
    String MODULE_ADMIN_REMIN = "admin_reminder";
    String MODULE_USER_REMIN = "user_reminder";

    String DISCOUNT = "discount";
    String MARKUP = "markup";
    String REVENUE = "revenue";
    String DISCOUNT_MANDATORY = "discount_mandatory";
    String REVENUE_MANDATORY = "revenue_mandatory";
    String GPS = "gps";
    String GPS_MANDATORY = "gps_mandatory";

    /**
     * EMAIL and ACCOUNT_EMAIL both equal "email"; EMAIL_ID near the end is the distinct
     * "email_id".
     */
    String EMAIL = "email";

    /**
     * MODULE_ID is "mid", as are MODULE_DOCID, QUIZ_MID and MDOC_MID, while MODULE_ID_ is the
     * separate "module_id"; a trailing underscore is the only difference between the two names.
     */
    String MODULE_ID  = "mid";

    String POINTS_TYPE = "type";
    String POINTS_RID = "rid";
    String POINTS_VALUE = "points";
    String POINTS_RANGE_FROM = "range_from";
    String POINTS_RANGE_TO = "range_to";
    String POINTS_CID = "cid";
    String POINTS_PID = "ptsid";
    String POINTS_RULES_INFO = "rules_info";
    String POINTS_RULES_OP = "rules_operator";
    String POINTS_RULES_ID = "rules_id";
    String IS_POINTS = "is_points";


    String POINTS_OPTION_ID = "option_id";
    String POINTS_NID = "nid";
    String CHECKBOX = "checkbox";
    String PHOTO = "photo";
    String PICTURE = "picture";
    String NUMBER = "number";
    String INFO_STATUS = "info_status";

    String TOKEN = "token";
    /**
     * COOKIE keeps the capital C used by the HTTP Cookie header, unlike the lowercase TOKEN above
     * it.
     */
    String COOKIE = "Cookie";

    String CODE = "code";
    String CODE_JSON = "code_json";


    /**
     * Session
     */

    String SESSION_ID = "sessid";
    String SESSION_NAME = "session_name";

     /**
      * User Login
      */

    String USER_LOGIN = "login";
    String USER_ACCESS = "access";
    String USER_COMPANY = "cm_name";
    String USER = "user";
    String USER_ATTRIBUTES = "user_attributes";

    String ROLE = "role";

    String DATE = "date";
    String TIME = "time";
    String FROM_DATE = "from_date";
    String START_DATE = "start_date";

    /**
     * OTP is the only all-uppercase value here, so a case-sensitive match on "otp" would not equal
     * it.
     */
    String OTP = "OTP";




    String ACCOUNT_NAME = "account_name";
    String MASTER_ACCOUNT = "master_account_name";

    String SUPPORT_EMAIL = "support_email";
    String GARMEVO_INSIGHTS = "garmevo_insights";
    String INSIGHTS_URL = "garmevo_insights_url";

    String FEATURE_LEADS = "leads";
    String FEATURE_CONTENT = "content";
    String FEATURE_REPORTING = "reporting";
    /**
     * FEATURE_VALUES and ACCOUNT_PROFILE_VALUES are both "values".
     */
    String FEATURE_VALUES = "values";

    String AUTH_EMAIL = "authenticate_email";
    String PHONE_EXISTS = "phone_exists";

    String CHAT_PROFILE = "chat_profile";

    String HOME_IMAGES = "home_images";

    /**
     * Reset Password
     */
    String IS_RESET_PASS = "isResetPass";
    String FIREBASE_TOKEN = "firebase_token";

    String MODULE = "module";
    String MODULE_HTML_SCORE = "score";
    /**
     * MODULE_HTML_MAX_SCORE is camelCase "maxScore", as IS_RESET_PASS is "isResetPass"; these two
     * break the snake_case pattern, so their casing must be kept exactly.
     */
    String MODULE_HTML_MAX_SCORE = "maxScore";
    String MODULE_HTML_PERCENT = "percent";
    String MODULE_HTML_DOCID = "docid";

    String HOME_IMAGE = "home_image";
    String USER_PHONE = "user_phone";
    String USER_ID = "uid";
    String MOBILE_NO = "mobile_no";
    String USER_TIMEZONE = "timezone";

    String USERS = "users";
    String GROUP_NAME = "group_name";

    String ACCOUNT_LOGO = "account_logo";
    String ACCOUNT_CUST_ID = "customer_id";
    String ACCOUNT_STREET = "street";
    String ACCOUNT_LOCALITY = "locality";
    String ACCOUNT_CITY = "city";
    String ACCOUNT_STATE = "state";
    String ACCOUNT_COUNTRY = "country";
    String ACCOUNT_CONTACT = "contact_no";
    String ACCOUNT_EMAIL = "email";
    String ACCOUNT_WEBSITE= "website";
    String ACCOUNT_FB= "account_fburl";
    String ACCOUNT_LINKEDIN= "account_linkedurl";
    String ACCOUNT_TWITTER= "account_twitterurl";
    String ACCOUNT_ADDRESS_ID = "aid";
    String ACCOUNT_LAT_LNG = "lat_lng";

    /**
     * ACCOUNT_PROFILE_ID is the bare "id", and ACCOUNT_PROFILE_WEIGHT shares "weight" with WEIGHT
     * and MODULE_WEIGHT.
     */
    String ACCOUNT_PROFILE_ID = "id";
    String ACCOUNT_PROFILE_ATT_NAME = "att_name";
    String ACCOUNT_PROFILE_IS_OPTION = "is_options";
    String ACCOUNT_PROFILE_OP_ID = "op_id";
    String ACCOUNT_PROFILE_OP_VALUE = "op_value";
    String ACCOUNT_PROFILE_VALUES = "values";
    String ACCOUNT_PROFILE_WEIGHT = "weight";

    String MODULE_ID_ = "module_id";
    /**
     * USER_STATUS_ is "user_status", distinct from USER_STATUS's "status"; only the trailing
     * underscore separates the names.
     */
    String USER_STATUS_ = "user_status";

    String TAXO_VID = "vid";
    /**
     * TAXO_PID is "pid", the same text as QUIZ_POLL_ID and QUIZ_POLL_OPTION_POLL_ID.
     */
    String TAXO_PID = "pid";
    String TAXO_VOC_NAME = "voc_name";
    String TAXO_ITEM_NAME = "item_name";
    String TAXO_TID = "tid";

    String VALUE = "value";

    /**
     * MODULE_DOCID is "mid", not "docid"; the constants that equal "docid" are MODULE_HTML_DOCID
     * and MDOC_DOCID.
     */
    String MODULE_DOCID = "mid";
    String MODULE_NAME = "module_name";
    String MODULE_DESC = "module_desc";
    String MODULE_TAKEN_DATE = "taken_date";
    String MODULE_STATUS = "status";
    String MODULE_M_STATUS = "m_status";
    String MODULE_CONSUM_STATUS = "consumption_status";
    String MODULE_MGR_CONSUM_STATUS = "mgr_consumption_status";
    String MODULE_PASS_STATUS = "pass_status";
    String MODULE_PASS_ALL_DOCS = "pass_all_docs_viewed";
    String MODULE_QUIZ_AVG = "quiz_avg_pass_percent";
    String MODULE_USER_POINTS = "user_points";
    String MODULE_NEW_DOC = "new_doc";
    String MODULE_CHAT_NAME = "chat_name";
    String MODULE_CHAT_STATUS = "chat_status";

    String QUIZ_ATTEMPTS = "number_of_attempt";
    String MDOC_CUST_SHARE = "customer_docs";

    /**
     * MODULE_ENDDATE and QUIZ_ENDDATE are both "end_date".
     */
    String MODULE_ENDDATE = "end_date";
    String MODULE_DOC_COMMENTS_FLAG = "allow_comments";
    String MODULE_DOC_VIEWS_FLAG = "allow_views";
    String MODULE_DOC_LIKES_FLAG = "allow_likes";
    String MODULE_DOC_LIKED = "liked";
    String MODULE_DOC_SHOWCASE = "showcase";
    String MODULE_RATING = "rating";

    String MODULE_REFERENCE = "mod_reference";
    String MODULE_DOC_DOWNLOAD_FLAG = "allow_download";
    String MODULE_TAGS = "module_tags";
    String MODULE_THEMES = "themes";
    String MODULE_COMPLETED = "completed_date";
    String RESULT = "result";
    String TOP_THEMES = "top_themes";

    String MODULE_SCORE = "mod_score";

    String AS_LIST = "aslist";
    String MODULE_WEIGHT = "weight";
    String MODULE_DOCS = "module_docs";
    String MODULE_CERTIFICATION = "certification";

    String QUIZ_QUESTION_ID = "qz_id";
    /**
     * QUIZ_POOL_GROUP_ID is "group_id", while QUIZ_GROUP_ID and QUIZ_ID use the shorter "grp_id";
     * the two spellings are separate keys.
     */
    String QUIZ_POOL_GROUP_ID = "group_id";
    String QUIZ_MEDIA_TYPE = "media_type";
    String QUIZ_QUESTION_IMAGE = "qa_image_path";
    String QUIZ_QUESTION_TYPE = "qz_type";
    String QUIZ_QUESTION_TEXT = "qz_question";
    String QUIZ_QUESTION_TAGS = "qz_tags";
    String QUIZ_ANSWER_TYPE = "answer_type";
    /**
     * QUIZ_QUESTION_MINUTE and QUIZ_QUESTION_SECOND are the short "min" and "sec", distinct from
     * the "time_limit_min" and "time_limit_sec" values below.
     */
    String QUIZ_QUESTION_MINUTE = "min";
    String QUIZ_QUESTION_SECOND = "sec";
    String QUIZ_QUESTION_WEIGHT = "qz_weight";
    String QUIZ_QUESTION_STATUS = "status";
    String QUIZ_QUESTION_CREATED= "created_date";

    String QUIZ_OPTIONS_ID = "opt_id";
    String QUIZ_OPTIONS_ANSWER = "qz_answer";
    String QUIZ_OPTIONS_SCORE = "qz_answer_score";
    String QUIZ_OPTIONS_DESC = "qz_answer_score_dec";

    String QUIZ_SHUFFLE_QUESTIONS = "shuffle_question";
    String QUIZ_SHUFFLE_ANSWERS = "shuffle_answer";
    String QUIZ_ANSWER_EXPLANATION = "ans_explanation";
    String QUIZ_PASS_PERC = "passing_score";
    String QUIZ_FEEDBACK = "feedback_option";
    /**
     * QUIZ_TIME_LIMIT and QUIZ_TIME_SEC_LIMIT share their text with MDOC_DOC_MIN_TIME_MIN and
     * MDOC_DOC_MIN_TIME_SEC.
     */
    String QUIZ_TIME_LIMIT = "time_limit_min";
    String QUIZ_TIME_SEC_LIMIT = "time_limit_sec";

    String QUIZ_TYPE = "qz_ques_type";
    String QUIZ_IS_POOL = "is_pool";
    String QUIZ_NAME = "grp_name";
    String QUIZ_DESC = "grp_desc";
    String QUIZ_STATUS = "status";
    String QUIZ_ENDDATE = "end_date";
    /**
     * Five constants equal "grp_id": QUIZ_GROUP_ID, QUIZ_OPTIONS_GROUP_ID, QUIZ_OPTIONS_QID,
     * QUIZ_QUESTION_QID and QUIZ_ID, so changing one of them leaves the other four unchanged.
     */
    String QUIZ_GROUP_ID = "grp_id";
    String QUIZ_OPTIONS_GROUP_ID = "grp_id";
    String QUIZ_OPTIONS_QID = "grp_id";
    String QUIZ_QUESTION_QID = "grp_id";
    String QUIZ_POLL_MODULE_ID = "cmid";
    /**
     * Six constants equal "created_date": QUIZ_QUESTION_CREATED, QUIZ_CREATED_DATE,
     * QUIZ_POLL_CREATED_DATE, QUIZ_POLL_OPTION_CREATED_DATE, CREATED_DATE and QUIZ_OPTIONS_DATE.
     */
    String QUIZ_CREATED_DATE= "created_date";
    String QUIZ_RESTRICTIONS= "quiz_restrictions";
    String QUIZ_REQUEST_TYPE= "request_type";

    String QUIZ_MID= "mid";
    String QUIZ_TOTAL_POINTS= "total_points";
    String QUIZ_POOL_DATA = "pool_data";

    String QUESTION_TYPE= "question_type";
    String QUIZ_ID= "grp_id";
    /**
     * QUIZ_OPTIONS_QUESID is "qz_question_id", while QUIZ_OPTIONS_QID above is "grp_id"; the names
     * alone do not show that difference.
     */
    String QUIZ_OPTIONS_QUESID= "qz_question_id";
    String QUIZ_OPTIONS_STATUS= "status";
    String QUIZ_OTHER_POLL_ENABLED= "poll_others_enabled";
    String QUIZ_POLL_UPLOADED= "poll_uploaded";
    String QUESTION= "question";
    String QUIZ_POLL_MEDIA= "poll_media";
    String QUIZ_POLL_MEDIA_TYPE= "poll_media_type";
    String QUIZ_POLL_IMAGE_PATH= "poll_image_path";
    String QUIZ_POLL_STATUS= "status";
    String QUIZ_POLL_CREATED_DATE= "created_date";
    /**
     * The poll question and option IDs use the different keys "pqid", "poll_qid" and "poid".
     */
    String QUIZ_POLL_OPTION_POLL_ID= "pid";
    String QUIZ_POLL_OPTION_QUESTION_ID= "poll_qid";
    String QUIZ_POLL_OPTION_STATUS= "status";
    String QUIZ_POLL_OPTION_CREATED_BY= "created_by";
    String QUIZ_POLL_OPTION_CREATED_DATE= "created_date";
    String QUIZ_POLL_OPTION_UPDATED_DATE= "updated_date";
    String QUIZ_POLL_OPTION= "poll_option";
    String QUIZ_POLL_OPTIONS_ID= "poid";
    String QUIZ_POLL_ID= "pid";
    String QUIZ_POLL_REQUEST_TYPE= "poll_request_type";
    String QUIZ_POLL_QUESTION= "poll_question";
    String QUIZ_POLL_QUESTION_ID= "pqid";
    String QUIZ_POLL_ANSWER_TYPE= "poll_answer_type";

    String COMMENT_MANDATORY = "comment_mandatory";
    String MANDATORY = "mandatory";

    String COMMENT = "comment";
    String OCCURRENCE_TYPE = "occurrence_type";
    String PERIODIC_TYPE = "periodic_type";

    String ANSWER = "answer";
    String FID = "fid";
    String RDID = "rdid";
    String IS_CUSTOMER_FORM = "is_customer_form";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";

    /**
     * SELECT_GROUP and NO_MATCH_FOUND are display text, including the dashes and the full stop,
     * not keys.
     */
    String SELECT_GROUP ="- Select group -";
    String NO_MATCH_FOUND ="No match found.";

    String SUBMISSION_ID ="submission_id";
    String SUBMITTED_TIME ="submitted_time";
    String LEAD_CID = "lead_cid";
    String LEAD_MID = "lead_mid";
    String MDOC_FILE = "doc_file";
    String DETAILS = "details";

    /**
     * NULL is the four-letter text "null", not the null reference: NULL.equals(null) is false,
     * while String.valueOf on a null Object reference gives exactly this text.
     */
    String NULL = "null";

    String LEAD_CLOSURE = "lead_c_closure";
    String LEAD_LAT = "lead_c_lat";
    String LEAD_LNG = "lead_c_lng";
    String LEAD_PRODUCT = "lead_c_product";
    /**
     * LEAD_MANAGER breaks the "lead_c_" prefix pattern and holds the generic "created_by"; the
     * prefixed "lead_c_created_by" is LEAD_CREATED_BY.
     */
    String LEAD_MANAGER = "created_by";
    String LEAD_SOURCE ="lead_c_source";
    String LEAD_PIN ="lead_c_pin";
    String LEAD_CREATED ="lead_c_created_on";
    String LEAD_UPDATED ="lead_c_updated_on";
    String LEAD_EMAIL_ID = "lead_c_email_id";

    String LEAD_CITY ="lead_c_city";
    String LEAD_CLOSED ="lead_c_closed";
    String LEAD_MOBILE ="lead_c_mobile";
    String LEAD_CREATED_BY = "lead_c_created_by";
    String LEAD_SATGE ="lead_c_stage";
    String LEAD_PROGRAM = "lead_c_program";
    String LEAD_STATUS ="lead_c_status";
    String LEAD_ASSIGN_TYPE = "lead_c_assigned_type";
    String LEAD_ASSIGN_ACCOUNT ="lead_c_assigned_account";
    String LEAD_NAME ="lead_c_name";
    String LEAD_NOTES ="lead_c_notes";


    String LEAD_ACT_CREATED ="lead_act_created";
    /**
     * LEAD_ACT_GUID is "lead_guid", while LEAD_GUID and LEAD_PROFILE_GUID both equal
     * "lead_m_guid"; these are two different keys despite the similar names.
     */
    String LEAD_ACT_GUID = "lead_guid";
    String LEAD_ACT_TYPE ="lead_act_type";
    String LEAD_ACT_VALUE ="lead_act_setvalue";
    String LEAD_ACT_DESC ="lead_act_text";
    String LEAD_ACT_NAME = "lead_act_name";


    String LEAD_CONFIG_NAME ="lead_config_name";
    /**
     * LEAD_CONFIG_ID has no underscore before "id", and LEAD_CONFIG_DEFAULT_TYPE below drops
     * "config" from its text, so neither follows the "lead_config_" pattern exactly.
     */
    String LEAD_CONFIG_ID = "lead_configid";
    String LEAD_CONFIG_TYPE ="lead_config_type";
    String LEAD_CONFIG_DESC ="lead_config_desc";
    String LEAD_CONFIG_STATUS ="lead_config_status";
    String LEAD_CONFIG_CREATED ="lead_config_created_on";
    String LEAD_CONFIG_UPDATED ="lead_config_updated_on";
    String LEAD_CONFIG_WEIGHT = "lead_config_weight";
    String LEAD_CONFIG_DEFAULT_TYPE = "lead_default_type";

    String LEAD_PROFILE_GUID= "lead_m_guid";
    String LEAD_GUID = "lead_m_guid";

    String MODULE_SCORM_PERCENT = "score_percent";
    /**
     * MODULE_SCORM_COMP_STATUS and MODULE_SCORM_SUCC_STATUS are "completed" and "outcome", not
     * words containing "status".
     */
    String MODULE_SCORM_COMP_STATUS = "completed";
    String MODULE_SCORM_SUCC_STATUS = "outcome";
    String MODULE_SCORM_TAKEN_DATE = "taken_time";

    String MDOC_SEC_STATUS = "sec_status";
    String MDOC_DOC_MIN_TIME_SEC = "time_limit_sec";
    String MDOC_HTML_PASS_PERC = "min_pass_score";
    String MDOC_HTML_PASS = "is_pass";
    String MDOC_DOC_MIN_TIME_MIN = "time_limit_min";
    String MDOC_DOC_STATUS = "doc_status";
    String MDOC_DOC_MIN_TIME = "min_time";
    /**
     * MDOC_DOC_COMPLETED is "viewed", while MDOC_SEC_IS_COMPLETED is "is_completed".
     */
    String MDOC_DOC_COMPLETED = "viewed";
    String MDOC_SEC_IS_COMPLETED = "is_completed";

    String MODULE_FIREBASE_ID = "firebase_id";
    String MODULE_DOC_FIREBASE_ID = "doc_firebase_id";

    String DRAFT_ID = "draft_id";
    String TOTAL_USERS = "total_users";
    String TOTAL_RESPONDED = "total_response";

    /**
     * ENTITY_ID is "ntid", a different key from the "entity_id" held by MDOC_ENTITY_ID and
     * PROFILE_DATA_ENTITY_ID.
     */
    String ENTITY_ID = "ntid";

    String MDOC_ENTITY_TYPE = "entity_type";
    String MDOC_ENTITY_ID = "entity_id";

    String PROFILE_DATA_ENTITY_ID = "entity_id";
    String PROFILE_DATA_FIELD_ID = "eaid";
    /**
     * PROFILE_DATA_FIELD_VALUE shares "attribute_value" with ATTRIBUTE_VALUE further down.
     */
    String PROFILE_DATA_FIELD_VALUE = "attribute_value";
    String PROFILE_DATA_VALUE_ID = "eaoid";

    /**
     * TRUE and FALSE are strings, not Boolean values: Boolean.parseBoolean(TRUE) yields true and
     * Boolean.parseBoolean(FALSE) yields false.
     */
    String TRUE = "true";
    String FALSE = "false";
    String USER_GROUPS = "user_groups";
    String ROLES = "roles";
    String MDOC_STATUS = "status";
    String MDOC_CREATED_ON ="created_on";
    String MDOC_DESC ="doc_desc";
    String MDOC_LINK ="doc_link";
    String MDOC_TYPE ="doc_type";
    String MDOC_NAME ="doc_name";
    String MDOC_TAGS ="doc_tags";
    String MDOC_URi ="uri";
    String MDOC_MID ="mid";
    String MDOC_DOCID ="docid";
    String MDOC_IMAGE ="doc_image";
    String MDOC_SEC_ID ="secid";
    String MDOC_SEC_NAME ="section_name";
    String MDOC_SEC_DESC ="section_desc";
    String MDOC_SEC_TAGS ="section_tags";
    String MDOC_SEC_IMAGE ="section_image";
    String MDOC_ID = "mdid";
    String MDOC_FILENAME = "filename";
    String MDOC_HTML_S3_URL = "html5_s3_url";

    String ANSWER_ID= "pcaid";

    String CREATED_DATE= "created_date";
    /**
     * CREATED_USER_PIC is "uri", the same text as MDOC_URi, not the "user_pic" held by USER_PIC.
     */
    String CREATED_USER_PIC= "uri";
    String ASSIGNED_GROUP= "assigned_group";
    String CREATE_USER_NAME= "created_by_name";
    String DUE_DATE_DETAILS= "duedate_details";
    String ASSIGNED_QUESTION= "assigned_question";
    String CREATED_QUESTION= "created_question";

    /**
     * ATTRIBUTE_VALUES is "att_values", a different abbreviation from ATTRIBUTE_VALUE's
     * "attribute_value".
     */
    String ATTRIBUTE_VALUES = "att_values";
    String ATTRIBUTE_VALUE = "attribute_value";
    String REQUIRED = "required";
    String ATTRIBUTE_NAME = "attribute_name";
    String ATTRIBUTE_OPTION = "attribute_option";
    /**
     * VOICE through MULTIPLE hold single lowercase words, as do CHECKBOX, PHOTO, PICTURE and
     * NUMBER earlier.
     */
    String VOICE = "voice";
    String VIDEO = "video";
    String TEXTFIELD = "textfield";
    String TEXTAREA = "textarea";
    String SELECT = "select";
    String MULTIPLE = "multiple";
    String EMAIL_ID = "email_id";
    String WEBFORM = "webform";
    String COMPONENTS = "components";

    /**
     * GUID is the bare "guid", distinct from LEAD_ACT_GUID's "lead_guid" and LEAD_GUID's
     * "lead_m_guid".
     */
    String GUID= "guid";
    String QUIZ_OPTIONS_DATE= "created_date";
    /**
     * QUIZ_OPTIONS_TEXT is "qz_options", while QUIZ_OPTIONS_ANSWER is "qz_answer".
     */
    String QUIZ_OPTIONS_TEXT= "qz_options";
}
