/*
 * Builds endpoint addresses by string concatenation from one root, WEB_URL: most hang off
 * BASE_URL, a few sit straight on WEB_URL, and one sits on BASE_URL_NOT_AUTHENTICATE. Every value
 * is a compile-time constant, so the compiler folds each chain into a single literal and classes
 * that read one inline it. After editing WEB_URL or BASE_URL, those classes must be recompiled to
 * see the new value. Changing a root moves every address built from it.
 */
package garmevo.infogeonlib.Constant;

public interface ServicesURLs {


    String AMAZONE_IDENTITY_POOL = "YOUR_IDENTITY_POOL_ID";

    String AMAZONE_BUCKET = "sample-bucket";

    /**
     * Unlike WEB_URL, this value has no scheme and no path, and nothing in this interface is built
     * from it.
     */
    String BASE_S3_URL = "apps.vendor.example";

    String WEB_URL = "https://apps.vendor.example";

    /**
     * Built from WEB_URL, not BASE_S3_URL, so it follows WEB_URL when that root changes.
     */
    String IMAGE_S3_URL = WEB_URL + "/infocapture/file_s3/cloud_path";

    String AMAZON_APK_CHECK = WEB_URL + "/infocapture/apk_version/";

    String BASE_URL_NOT_AUTHENTICATE = WEB_URL + "/reset_password/";

    /**
     * Ends in a slash, so each suffix appended below starts without one; for example TAXONOMY_LIST
     * becomes WEB_URL followed by /infocapture/taxonomy_fetch.
     */
    String BASE_URL = WEB_URL + "/infocapture/";

    String TAXONOMY_LIST = BASE_URL + "taxonomy_fetch";

    String USER_COMPANY_DETAIL = BASE_URL + "user_company";

    String BADGE_DATA_UPLOAD = BASE_URL + "badge_data/upload";

    String BADGES = BASE_URL + "badges_list";

    /**
     * The trailing /0 is fixed text inside the constant itself, as with REPORT_RULES_LIST.
     */
    String INSTANT_ALERT_MANAGER = BASE_URL + "instant_alert_manager/0";

    String DOWNLOAD_BADGES_LIST_DATA = BASE_URL + "badge_modules";

    String DOWNLOAD_BADGE_CERTIFICATE_URL = BASE_URL + "badge_certificate";

    String DOWNLOAD_CHANNELS_LIST_DATA = BASE_URL + "pull_channels";

    String LEAD_ACTION_LIST = BASE_URL + "pull_leads_actions";

    String ACCOUNT_PROFILE_FIELD_DATA_LIST = BASE_URL + "pull_accounts_fields_data";

    String LEAD_ATTRIBUTE_FIELD_DATA_LIST = BASE_URL + "pull_leads_fields_data";

    String ACCOUNT_PROFILE_FIELD_LIST = BASE_URL + "pull_accounts_field";

    String DOWNLOAD_QUIZ_OPTIONS_LIST_DATA = BASE_URL + "quiz_options_list";

    String LEAD_ATTRIBUTE_FIELD_LIST = BASE_URL + "pull_leads_field";

    String DOWNLOAD_QUIZ_HEADER_LIST_DATA = BASE_URL + "quiz_settings_list";

    String DOWNLOAD_QUIZ_POLL_OPTIONS_LIST_DATA = BASE_URL + "poll_options_list";

    String DOWNLOAD_QUIZ_QUESTIONS_LIST_DATA = BASE_URL + "quiz_questions_list";

    String DOWNLOAD_QUIZ_POLL_QUESTIONS_LIST_DATA = BASE_URL + "poll_questions_list";

    /**
     * Ends in a slash, like several entries below, so anything a caller appends lands in a new
     * path segment instead of extending the last one.
     */
    String GET_LEADERBOARD_DATA = BASE_URL + "module_certificate_templates/";

    String GET_USER_LEADERBOARD_DATA = BASE_URL + "user_leaderboard_data/";

    /**
     * DOWNLOAD_CODE_SEARCH_HEADER and DOWNLOAD_CODE_SEARCH_VALUES differ only by the _value suffix
     * in their path.
     */
    String DOWNLOAD_CODE_SEARCH_HEADER = BASE_URL + "pull_code_attribute/";

    String GET_CERTIFICATE_TEMPLATES = BASE_URL + "certificate_templates/";

    String UPLOAD_FILTER_DATA = BASE_URL + "prod_filter/upload";

    String LEAD_CONFIG_LIST = BASE_URL + "lead_config";

    String LEAD_DATA_LIST = BASE_URL + "lead_data";

    String FORM_POINTS_LIST = BASE_URL + "form_points";

    String DOWNLOAD_CODE_SEARCH_VALUES = BASE_URL + "pull_code_attribute_value/";

    String DOWNLOAD_PULSE_CHECK_QUESTION = BASE_URL + "pull_question/";

    String DOWNLOAD_PULSE_CHECK_RESPONSES = BASE_URL + "pull_answers/";

    String UPLOAD_PROFILE_IMAGE_URL = BASE_URL + "file_upload/upload_profile_picture";

    String USER_STATUS_UPDATE = BASE_URL + "change_user_status/upload";

    String DOWNLOAD_MODULES_LIST_DATA = BASE_URL + "pull_modules";

    String DOWNLOAD_MODULES_HTML_SCORE_LIST_DATA = BASE_URL + "training_score";

    String HTML_SESSION = BASE_URL + "html_session/retrieve";

    String FIREBASE_TOKEN_URL = BASE_URL + "get_firebase_token/";

    String FILTER = BASE_URL + "get_prod_filters";

    String DOWNLOAD_MODULES_SCORM_SCORE_LIST_DATA = BASE_URL + "scorm_score";

    String DOWNLOAD_DOCUMENTS_LIST_DATA = BASE_URL + "pull_documents";

    String UPLOAD_DOCUMENT_METRICS = BASE_URL + "document_metrics/upload";

    String SHARE_METRICS = BASE_URL + "share_doc/upload";

    String DOCUMENT_SUMMARY = BASE_URL + "pull_doc_summary";

    String DOWNLOAD_MODULES_RATING_LIST_DATA = BASE_URL + "module_rating";

    String DOWNLOAD_MODULES_LTI_SCORE_LIST_DATA = BASE_URL + "lti_score";

    String DOWNLOAD_MODULES_QUIZ_SCORE_LIST_DATA = BASE_URL + "quiz_score";

    String USER_COMPANY_ID_UPLOAD = BASE_URL + "user_cmid_change/";

    String DOWNLOAD_MODULES_POLL_RESULT_LIST_DATA = BASE_URL + "poll_result";

    String UPLOAD_WEB_FORM_DATA = BASE_URL + "webform_upload/retrieve";

    /**
     * A separate path from UPLOAD_WEB_FORM_DATA; the two constants are distinct addresses, not
     * aliases.
     */
    String UPLOAD_WEB_FORM_DATA_NEW = BASE_URL + "infoform_upload/retrieve";

    String DOWNLOAD_MODULES_DOC_METRICS_LIST_DATA = BASE_URL + "doc_metrics";

    String DOWNLOAD_MODULE_CERTIFICATE_URL = BASE_URL + "module_certificate";

    String DOWNLOAD_MODULE_SHOWCASE_SUBMISSION_LIST_DATA =  BASE_URL + "showcase_list";

    String UPLOAD_IMAGE_URL = BASE_URL + "file_upload/checkin_image_file";

    String UPLOAD_VOICE_URL = BASE_URL + "file_voice_upload";

    String UPLOAD_ACCOUNT_DATA = BASE_URL + "add_accounts/upload";

    String UPLOAD_ACCOUNT_ADDRESS_DATA = BASE_URL + "add_accounts/address";

    String UPLOAD_LEAD_DATA = BASE_URL + "lead_info/upload";

    String UPLOAD_LEAD_ACTION_DATA = BASE_URL + "leads_action_data/upload";

    String UPLOAD_ACCOUNT_PROFILE_DATA = BASE_URL + "accounts_field_data/upload";

    String UPLOAD_DELETED_ACCOUNT_DATA = BASE_URL + "account_delete/upload";

    String ACCOUNT_LIST = BASE_URL + "pull_accounts";

    String CHAT_PROFILE = BASE_URL + "chat_profile";

    /**
     * Holds BASE_URL unchanged, with no path of its own.
     */
    String PUSH_NOTIFICATION_URL = BASE_URL;

    String USER_SEARCH = BASE_URL + "user_search/upload";

    String USER_PROFILE = BASE_URL + "user_profile";

    String UPLOAD_MODULE_FEEDBACK_URL = BASE_URL + "module_feedback/upload";

    String UPLOAD_MODULE_POINTS_URL = BASE_URL + "module_points/upload";

    String DOWNLOAD_MODULE_SHOWCASE_VOTES_LIST_DATA =  BASE_URL + "showcase_upvotes";

    String DOWNLOAD_MODULE_SHOWCASE_WINNERS_LIST_DATA =  BASE_URL + "showcase_winners";

    String UPLOAD_MODULE_POLL_URL = BASE_URL + "module_poll/upload";

    String UPLOAD_PULSE_CHECK_QUESTION = BASE_URL + "pulse_check/add_questions";

    String UPLOAD_PULSE_CHECK_RESPOND = BASE_URL + "pulse_check/store_answers";

    String SHOWCASE_UPLOAD = BASE_URL + "showcase_data/upload";

    String UPLOAD_MODULE_QUIZ_URL = BASE_URL + "module_quiz/upload";

    /**
     * Its path text matches ServicesParameter.PUSH_NOTIFICATION, but the two constants are
     * separate and change independently.
     */
    String PUSH_NOTIFICATION_DELETE = BASE_URL + "push_notifications";

    /**
     * From here the addresses are built on WEB_URL directly, outside the /infocapture/ path that
     * BASE_URL adds; REWARDS and the next few return to BASE_URL.
     */
    String UPLOAD_MODULE_SCORM_URL = WEB_URL + "/trainings/store_sco_data/upload";

    String RESET_PASSWORD = WEB_URL + "/reset_password/user/request_new_password";

    String RESET_PASS = WEB_URL + "/reset_password/set_new_password/upload";

    String MOBILE_OTP = WEB_URL + "/reset_password/validate_phone_number/upload";

    String EMAIL_OTP = WEB_URL + "/reset_password/validate_email_id/upload";

    String REWARDS = BASE_URL + "pull_rewards";

    String REWARDS_UPLOAD = BASE_URL + "rewards_time/upload";

    String ADD_NEW_USER = BASE_URL + "add_new_user/upload";

    String USER_DETAILS = BASE_URL + "get_user_detais/upload";

    String WEBINAR = BASE_URL + "webinar_list";

    String WEBINAR_REG_UPLOAD = BASE_URL + "webinar_reg/upload";

    /**
     * Resolves to WEB_URL followed by /reset_password/info_resetpass/retrieve, the only address
     * built on BASE_URL_NOT_AUTHENTICATE.
     */
    String FORGOT_PASS_OTP = BASE_URL_NOT_AUTHENTICATE + "info_resetpass/retrieve";

    /**
     * Both OTP addresses sit under /api_endpoint/ on WEB_URL rather than under BASE_URL.
     */
    String UPLOAD_OTP = WEB_URL + "/api_endpoint/info_otp_login/upload";

    String UPLOAD_MOBILE_NUMBER = WEB_URL + "/api_endpoint/ifb_get_otp/upload";

    String REPORT_LIST = BASE_URL + "report_list";

    String UPLOAD_IMAGE_PATH_URL = BASE_URL + "file_path/upload";

    String REPORT_RULES_LIST = BASE_URL + "form_rules/0";

    String REPORT_WEIGHT = BASE_URL + "form_weight";

    String REPORT_FORM_URL = BASE_URL + "node/";

    String REPORT_ABUSE_UPLOAD = BASE_URL + "info_issue/upload";

}
