/*
 * Holds one module record as a mutable set of String properties, each read and written through its
 * own getter and setter with no validation, conversion or defaults. Every field starts as null and
 * stays null until its setter runs, so callers must handle null for any property that was never
 * set. Two accessor pairs, getModule_feedback/setModule_feedback and
 * getModuleFeedback/setModuleFeedback, share the module_feedback field, so a value written through
 * one pair is read back through the other.
 */
package garmevo.infogeonlib.POJO;

/*
  This ModulesDataBean class is a Plain Old Java Object (POJO) used for storing module-related data.
  It holds details about modules including admin remarks, author details, badge information,
  module scores, consumption status, and completion metrics.

  This class follows the standard structure for a POJO class, with private fields for data storage
  and corresponding getter & setter methods to access and modify each field.

  Usage: This class can be used to store, retrieve, and manipulate module data across different
  parts of the application.
*/
public class ModulesDataBean {

    /*
      Private Fields:
      These fields store various details related to a module,
      such as remarks, author details, badge information, and module status.
    */
    private String chid;
    /**
     * channelName is independent of sub_channel_name and the other sub-channel fields; nothing in
     * this class keeps them consistent with each other.
     */
    private String channelName;
    private String chatName;
    private String certification;
    private String firebaseId;

    /**
     * module_id and mid are separate fields; setting one leaves the other unchanged, and nothing
     * copies a value between them.
     */
    private String module_id;
    private String mid;

    /**
     * rating is kept as text, so any numeric use means parsing it, which fails on null or
     * non-numeric content.
     */
    private String rating;

    private String modules_status;
    private String user_remin;
    /**
     * all_docs_viewed_points and user_points are stored as strings; no arithmetic or totalling
     * happens here.
     */
    private String all_docs_viewed_points;
    private String user_points;
    private String admin_remin;
    private String module_m_status;
    private String module_tags;
    private String pass_all_docs_viewed;
    /**
     * pass_status and pass_all_docs_viewed are plain strings with no allowed-value check, so any
     * text a setter receives is kept as is.
     */
    private String pass_status;
    private String mod_critical;
    private String created_by;
    private String author_name;
    private String mod_reference;
    private String themes;
    private String mod_badge_id;
    private String module_name;
    private String module_desc;
    private String module_image;
    /**
     * sub_channel_chid is stored apart from chid, so a module can carry both a channel and a
     * sub-channel identifier at once.
     */
    private String sub_channel_chid;
    private String sub_channel_id;
    private String sub_channel_name;

    /**
     * The percentage is stored exactly as given, with no range check, so a value such as 150 or an
     * empty string is kept unchanged.
     */
    private String quiz_avg_pass_percent;
    private String consum_status;
    private String mgr_consum_status;
    /**
     * mod_score is text like the other numeric-looking fields; callers convert it themselves.
     */
    private String mod_score;
    private String mod_badge_title;
    private String mod_badge_image;
    /**
     * mod_badge_time and the date fields below are never parsed here, so any format checking falls
     * to the caller.
     */
    private String mod_badge_time;
    /**
     * mod_badge_enable is a string, not a boolean, so callers decide which text counts as enabled.
     */
    private String mod_badge_enable;
    private String new_doc;
    private String created_date;
    /**
     * module_weight has no numeric type or bounds here; callers parse it before weighting
     * anything.
     */
    private String module_weight;
    /**
     * module_feedback is the one field behind two accessor pairs,
     * getModule_feedback/setModule_feedback and getModuleFeedback/setModuleFeedback.
     */
    private String module_feedback;
    private String completed_date;
    private String module_enddate;
    private String chatStatus;

    /*
      Getter and Setter Methods:
      These methods provide access to the private fields by allowing
      retrieval (getter) and assignment (setter) for each field.
    */
    public String getAdmin_remin() {
        return admin_remin;
    }

    public void setAdmin_remin(String admin_remin) {
        // Setters overwrite the field unconditionally and accept null, which clears a previously
        // set value.
        this.admin_remin = admin_remin;
    }

    public String getAll_docs_viewed_points() {
        return all_docs_viewed_points;
    }

    public void setAll_docs_viewed_points(String all_docs_viewed_points) {
        this.all_docs_viewed_points = all_docs_viewed_points;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getMod_reference() {
        return mod_reference;
    }

    public void setMod_reference(String mod_reference) {
        this.mod_reference = mod_reference;
    }

    public String getThemes() {
        return themes;
    }

    public void setThemes(String themes) {
        this.themes = themes;
    }

    public String getMod_badge_id() {
        return mod_badge_id;
    }

    public void setMod_badge_id(String mod_badge_id) {
        this.mod_badge_id = mod_badge_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_desc() {
        return module_desc;
    }

    public void setModule_desc(String module_desc) {
        this.module_desc = module_desc;
    }

    public String getModule_m_status() {
        return module_m_status;
    }

    public void setModule_m_status(String module_m_status) {
        this.module_m_status = module_m_status;
    }

    public String getModule_tags() {
        return module_tags;
    }

    public void setModule_tags(String module_tags) {
        this.module_tags = module_tags;
    }

    public String getPass_all_docs_viewed() {
        return pass_all_docs_viewed;
    }

    public void setPass_all_docs_viewed(String pass_all_docs_viewed) {
        this.pass_all_docs_viewed = pass_all_docs_viewed;
    }

    public String getPass_status() {
        return pass_status;
    }

    public void setPass_status(String pass_status) {
        this.pass_status = pass_status;
    }

    public String getMod_critical() {
        return mod_critical;
    }

    public void setMod_critical(String mod_critical) {
        this.mod_critical = mod_critical;
    }

    public String getMod_badge_image() {
        return mod_badge_image;
    }

    public void setMod_badge_image(String mod_badge_image) {
        this.mod_badge_image = mod_badge_image;
    }

    public String getMod_badge_title() {
        return mod_badge_title;
    }

    public void setMod_badge_title(String mod_badge_title) {
        this.mod_badge_title = mod_badge_title;
    }

    public String getMod_badge_time() {
        return mod_badge_time;
    }

    public void setMod_badge_time(String mod_badge_time) {
        this.mod_badge_time = mod_badge_time;
    }

    public String getMod_badge_enable() {
        return mod_badge_enable;
    }

    public void setMod_badge_enable(String mod_badge_enable) {
        this.mod_badge_enable = mod_badge_enable;
    }

    public String getMod_score() {
        return mod_score;
    }

    public void setMod_score(String mod_score) {
        // The score is stored without conversion, so "85" and "85.0" stay distinct strings.
        this.mod_score = mod_score;
    }

    public String getQuiz_avg_pass_percent() {
        return quiz_avg_pass_percent;
    }

    public void setQuiz_avg_pass_percent(String quiz_avg_pass_percent) {
        this.quiz_avg_pass_percent = quiz_avg_pass_percent;
    }

    public String getConsum_status() {
        return consum_status;
    }

    public void setConsum_status(String consum_status) {
        this.consum_status = consum_status;
    }

    public String getMgr_consum_status() {
        return mgr_consum_status;
    }

    public void setMgr_consum_status(String mgr_consum_status) {
        this.mgr_consum_status = mgr_consum_status;
    }

    public String getUser_remin() {
        return user_remin;
    }

    public void setUser_remin(String user_remin) {
        this.user_remin = user_remin;
    }

    public String getUser_points() {
        return user_points;
    }

    public void setUser_points(String user_points) {
        this.user_points = user_points;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        // Writing module_id does not touch mid, so code that reads mid still sees its old value.
        this.module_id = module_id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSub_channel_id() {
        return sub_channel_id;
    }

    public void setSub_channel_id(String sub_channel_id) {
        this.sub_channel_id = sub_channel_id;
    }

    public String getSub_channel_name() {
        return sub_channel_name;
    }

    public void setSub_channel_name(String sub_channel_name) {
        this.sub_channel_name = sub_channel_name;
    }

    public String getSub_channel_chid() {
        return sub_channel_chid;
    }

    public void setSub_channel_chid(String sub_channel_chid) {
        this.sub_channel_chid = sub_channel_chid;
    }

    public String getNew_doc() {
        return new_doc;
    }

    public void setNew_doc(String new_doc) {
        this.new_doc = new_doc;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        // chid is set independently of sub_channel_chid; updating one leaves the other as it was.
        this.chid = chid;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getModule_image() {
        return module_image;
    }

    public void setModule_image(String module_image) {
        this.module_image = module_image;
    }

    public String getModules_status() {
        return modules_status;
    }

    public void setModules_status(String modules_status) {
        this.modules_status = modules_status;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }

    public String getModule_weight() {
        return module_weight;
    }

    public void setModule_weight(String module_weight) {
        // The weight is kept verbatim; a caller that sums weights must parse each value and handle
        // null.
        this.module_weight = module_weight;
    }

    public String getModule_feedback() {
        // Returns the same field that getModuleFeedback returns.
        return module_feedback;
    }

    public void setModule_feedback(String module_feedback) {
        // Overwrites the value later returned by getModuleFeedback as well.
        this.module_feedback = module_feedback;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getCompleted_date() {
        return completed_date;
    }

    public void setCompleted_date(String completed_date) {
        // The completion date is stored verbatim; nothing checks it against created_date or
        // module_enddate.
        this.completed_date = completed_date;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getModule_enddate() {
        return module_enddate;
    }

    public void setModule_enddate(String module_enddate) {
        // The end date is stored as text, so comparing it with another date means parsing both
        // first.
        this.module_enddate = module_enddate;
    }

    public String getModuleFeedback() {
        // Reads module_feedback, so it always matches getModule_feedback on the same instance.
        return module_feedback;
    }

    public void setModuleFeedback(String module_feedback) {
        // Writes module_feedback, replacing whatever setModule_feedback stored, and the reverse
        // also holds.
        this.module_feedback = module_feedback;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        // Any string is accepted, including null or text that is not a number.
        this.rating = rating;
    }
}
