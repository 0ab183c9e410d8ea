/*
 * Collects a storage name, an int mode and string keys, most named as last-pulled times or is_
 * flags. A key is matched by its text, not by its constant name. A constant can therefore be
 * renamed freely, while changing a literal leaves anything saved under the old text out of reach
 * through this interface.
 */
package garmevo.infogeonlib.Constant;

public interface SharedPreferencesConstants {

       // Shared preference file name
        String SHARED_PREFERENCE_NAME = "garvezo";

        /**
         * Zero as an int; it is a mode value, not a key, unlike the strings around it.
         */
        int PRIVATE_MODE = 0;

        String IS_FIRST_TIME = "is_first_time";

        String IS_ALREADY_LOGIN = "already_login";

        /**
         * This literal is camelCase and shares nothing with the constant name, unlike the
         * snake_case keys around it.
         */
        String IS_FIRST_NOTIFICATION = "isFirstNew";

        String IS_GROUP_ADMIN = "is_group_admin";

        String IS_COMPANY_ADMIN = "is_company_admin";

        String IS_PROFILE_CHANGED = "is_profile_changed";

        String DOCUMENTS_PULLED_TIME = "last_documents_pulled_time";

        String BADGES_LAST_PULLED_TIME = "badges_last_pulled_time";

        /**
         * The constant says all badges but the key text says modules_badges; stored data goes by
         * the literal.
         */
        String ALL_BADGES_PULLED_TIME = "modules_badges_pulled_time";

        String BADGES_LAST_SEEN_TIME = "badges_last_seen_time";

        String CODE_HEADER_PULLED_TIME = "code_header_pulled_time";

        String CODE_VALUES_PULLED_TIME = "code_values_pulled_time";

        String ACCOUNTS_PROFILE_FIELD_PULLED_TIME = "last_accounts_profile_field_pulled_time";

        String ACCOUNTS_PULLED_TIME = "last_accounts_pulled_time";

        /**
         * The key drops the word attribute that the constant name carries.
         */
        String LEADS_ATTRIBUTE_FIELD_PULLED_TIME = "last_leads_field_pulled_time";

        String FIELD_POINTS_PULLED_TIME = "field_points_pulled_time";

        String LEAD_DATA_PULLED_TIME = "lead_data_pulled_time";

        String LEAD_CONFIG_PULLED_TIME = "lead_config_pulled_time";

        String LEAD_ACTIONS_PULLED_TIME = "lead_action_pulled_time";

        String ACCOUNTS_PROFILE_FIELD_DATA_PULLED_TIME = "last_accounts_profile_field_data_pulled_time";

        /**
         * The literal reads date where the constant says data; it must stay as written to keep
         * reaching the same entry.
         */
        String LEAD_ATTRIBUTE_DATA_PULLED_TIME = "lead_attribute_date_pulled_time";

        String REWARDS_LAST_SEEN_TIME = "rewards_last_seen_time";

        /**
         * Unlike the pulled-time keys, these literals carry no time suffix.
         */
        String PULSE_CHECK_QUESTION_ENTITY_ID = "pulse_check_question";

        String PULSE_CHECK_RESPONSE_ENTITY_ID = "pulse_check_response";

        String MODULES_PULLED_TIME = "last_modules_pulled_time";

        /**
         * Options in the constant, answers in the literal; the poll variant below follows the same
         * swap.
         */
        String QUIZ_OPTIONS_PULLED_TIME = "last_quiz_answers_pulled_time";

        String QUIZ_HEADER_PULLED_TIME = "last_quiz_header_pulled_time";

        String QUIZ_QUESTIONS_PULLED_TIME = "last_quiz_questions_pulled_time";

        String QUIZ_POLL_OPTIONS_PULLED_TIME = "last_quiz_poll_answers_pulled_time";

        String QUIZ_POLL_QUESTIONS_PULLED_TIME = "last_quiz_poll_questions_pulled_time";

        String MODULES_HTML_SCORE_PULLED_TIME = "last_modules_html_score_pulled_time";

        String MODULES_SCORM_SCORE_PULLED_TIME = "last_modules_scorm_score_pulled_time";

        String MODULES_LTI_SCORE_PULLED_TIME = "last_modules_lti_score_pulled_time";

        String MODULES_QUIZ_SCORE_PULLED_TIME = "last_modules_quiz_score_pulled_time";

        String MODULES_POLL_RESULT_PULLED_TIME = "last_modules_poll_result_pulled_time";

        String MODULES_RATING_PULLED_TIME = "last_modules_rating_pulled_time";

        String MODULES_DOC_METRICS_PULLED_TIME = "last_modules_doc_metrics_pulled_time";

        String MODULES_SHOWCASE_VOTES_PULLED_TIME = "last_modules_showcase_votes_pulled_time";

        String APP_INSTALLED_VIEW = "app_installed_view";

        String SHOWCASE_SUBMISSION_PULLED_TIME = "last_showcase_submission_pulled_time";

        String LAST_PULLED_REPORT_TIME = "last_report_pulled_time";

        String WEBINAR_PULLED_TIME = "webinar_pulled_time";

        String NEW_UPDATE = "app_new_update";

        String TAXONOMY_PULLED_TIME = "taxonomy_pulled_time";

        String HOME_IMAGE_CLEAR_TIMESTAMP = "home_image_clear_timestamp";

        String NEW_MESSAGE_CLEAR_TIMESTAMP = "new_message_clear_timestamp";

        String ALARM_TIMESTAMP = "alarm_timestamp";

        String CONTENTS_PULLED_TIME = "last_contents_pulled_time";

        /**
         * A separate key from CONTENTS_PULLED_TIME, so the two values are stored and read
         * independently.
         */
        String CONTENTS_PULLED_TIME_NEW = "last_contents_pulled_time_new";

        String CERT_TEMPLATES_LAST_PULLED_TIME = "cert_templates_last_pulled_time";

        String CERT_TEMPLATES_DATA = "cert_templates_data";
}
