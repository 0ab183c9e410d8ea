/*
 * Holds one showcase entry's values, all as String, with a getter and setter per field and no
 * logic between them. The fields have package access, so code in the same package can read or
 * assign them directly and skip the accessors; both routes reach the same storage. Nothing is
 * validated or converted: dates, ratings and flag-like fields arrive and leave as text, and unset
 * fields are null.
 */
package garmevo.infogeonlib.POJO;

/**
 * There is no equals or hashCode override, so two beans with the same sid are different keys in a
 * HashMap or set.
 */
public class ShowcaseDataBean {

    /**
     * With no access modifier, these fields are visible to every class in
     * garmevo.infogeonlib.POJO, but not to subclasses in other packages except through the public
     * accessors.
     */
    String config_id;
    String file_name;
    String file_path;
    String file_type;
    String guid;
    /**
     * isUploaded is a String here, unlike the int field of the same name in RespondQuestionBean,
     * so comparing the two needs conversion.
     */
    String isUploaded;
    String is_wildcard;
    String judge_upvote;
    String liked;
    /**
     * file_path, localPath and s3_file_path are three independent fields, and assigning one leaves
     * the others untouched.
     */
    String localPath;
    String manager_approve_status;
    String manager_upvote;
    String mid;
    String mod_image;
    String mod_status;
    String name;
    String picture;
    String rating_criteria;
    String s3_file_path;
    String showcase_desc;
    String showcase_keywords;
    String showcase_matching;
    String showcase_name;
    String showcase_rating;
    String showcase_rules;
    String showcase_stages;
    String showcase_type;
    String sid;
    String status;
    /**
     * sub_due_date, submitted_date and the voting dates are plain strings with no enforced format,
     * so ordering them by String comparison only works if every value uses one sortable format.
     */
    String sub_due_date;
    String submitted_date;
    String viewed;
    String vote;
    String voting_end_date;
    String voting_start_date;

    /**
     * Getters return the field reference unchanged; null means the setter was never called or was
     * called with null.
     */
    public String getConfig_id() {
        return config_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getGuid() {
        return guid;
    }

    public String getIsUploaded() {
        return isUploaded;
    }

    public String getIs_wildcard() {
        return is_wildcard;
    }

    public String getJudge_upvote() {
        return judge_upvote;
    }

    public String getLiked() {
        return liked;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getManager_approve_status() {
        return manager_approve_status;
    }

    public String getManager_upvote() {
        return manager_upvote;
    }

    public String getMid() {
        return mid;
    }

    public String getMod_image() {
        return mod_image;
    }

    public String getMod_status() {
        return mod_status;
    }

    /**
     * name and showcase_name are distinct fields, and getName never returns showcase_name.
     */
    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getRating_criteria() {
        return rating_criteria;
    }

    public String getS3_file_path() {
        return s3_file_path;
    }

    public String getShowcase_desc() {
        return showcase_desc;
    }

    public String getShowcase_keywords() {
        return showcase_keywords;
    }

    public String getShowcase_matching() {
        return showcase_matching;
    }

    public String getShowcase_name() {
        return showcase_name;
    }

    public String getShowcase_rating() {
        return showcase_rating;
    }

    public String getShowcase_rules() {
        return showcase_rules;
    }

    public String getShowcase_stages() {
        return showcase_stages;
    }

    public String getShowcase_type() {
        return showcase_type;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Returns the raw status text; interpreting its values is left to callers.
     */
    public String getStatus() {
        return status;
    }

    public String getSub_due_date() {
        return sub_due_date;
    }

    public String getSubmitted_date() {
        return submitted_date;
    }

    public String getViewed() {
        return viewed;
    }

    public String getVote() {
        return vote;
    }

    public String getVoting_end_date() {
        return voting_end_date;
    }

    public String getVoting_start_date() {
        return voting_start_date;
    }

    /**
     * Setters assign the argument directly with no trimming or null handling, so an empty string
     * and null stay distinguishable.
     */
    public void setConfig_id(String config_id) {
        this.config_id = config_id;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Takes a String and has no int overload, so callers holding an int flag must convert it
     * first.
     */
    public void setIsUploaded(String isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setIs_wildcard(String is_wildcard) {
        this.is_wildcard = is_wildcard;
    }

    public void setJudge_upvote(String judge_upvote) {
        this.judge_upvote = judge_upvote;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setManager_approve_status(String manager_approve_status) {
        this.manager_approve_status = manager_approve_status;
    }

    public void setManager_upvote(String manager_upvote) {
        this.manager_upvote = manager_upvote;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMod_image(String mod_image) {
        this.mod_image = mod_image;
    }

    public void setMod_status(String mod_status) {
        this.mod_status = mod_status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRating_criteria(String rating_criteria) {
        this.rating_criteria = rating_criteria;
    }

    public void setS3_file_path(String s3_file_path) {
        this.s3_file_path = s3_file_path;
    }

    public void setShowcase_desc(String showcase_desc) {
        this.showcase_desc = showcase_desc;
    }

    public void setShowcase_keywords(String showcase_keywords) {
        this.showcase_keywords = showcase_keywords;
    }

    public void setShowcase_matching(String showcase_matching) {
        this.showcase_matching = showcase_matching;
    }

    public void setShowcase_name(String showcase_name) {
        this.showcase_name = showcase_name;
    }

    public void setShowcase_rating(String showcase_rating) {
        this.showcase_rating = showcase_rating;
    }

    public void setShowcase_rules(String showcase_rules) {
        this.showcase_rules = showcase_rules;
    }

    public void setShowcase_stages(String showcase_stages) {
        this.showcase_stages = showcase_stages;
    }

    public void setShowcase_type(String showcase_type) {
        this.showcase_type = showcase_type;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * status, mod_status and manager_approve_status are separate values; setting one leaves the
     * others as they were.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSub_due_date(String sub_due_date) {
        this.sub_due_date = sub_due_date;
    }

    public void setSubmitted_date(String submitted_date) {
        this.submitted_date = submitted_date;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    /**
     * vote, liked, viewed, judge_upvote and manager_upvote are each stored as text; none is
     * counted or toggled here.
     */
    public void setVote(String vote) {
        this.vote = vote;
    }

    public void setVoting_end_date(String voting_end_date) {
        this.voting_end_date = voting_end_date;
    }

    public void setVoting_start_date(String voting_start_date) {
        this.voting_start_date = voting_start_date;
    }

}
