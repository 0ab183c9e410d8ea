package garmevo.infogeonlib.POJO;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Class: QuizPollQuestionListBean
// Purpose: Plain Old Java Object (POJO) to store details of a quiz poll question.
//          This class holds information such as poll question ID, poll type, answer type,
//          media details, and timestamps.
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

public class QuizPollQuestionListBean {

    // Private variables to store poll question details
    private String created_date;           // Poll question creation date
    private String pid;                   // Poll ID (corresponds to a poll)
    private String poll_answer_type;      // Answer type of the poll question
    private String poll_image_path;       // Path to poll image if available
    /**
     * Nothing ties poll_media_type to poll_media or poll_image_path, and each setter updates only
     * its own field. A caller that changes the media must also set the type.
     */
    private String poll_media;            // Poll media
    private String poll_media_type;       // Type of poll media
    /**
     * poll_others_enabled is text, not a boolean, so checks must compare the string and cover
     * null.
     */
    private String poll_others_enabled;   // Whether the "Others" option is enabled
    private String poll_question;         // The actual poll question
    private String poll_request_type;     // Poll request type
    /**
     * pqid and pid are independent Strings, and nothing here confirms that pqid belongs to the
     * poll in pid.
     */
    private String pqid;                  // Poll question ID
    private String status;                // Poll question status

    // Getter methods for retrieving poll question details

    public String getCreated_date() {
        // Getters return null for any field never set, since no field has a default.
        return created_date;
    }

    public String getPid() {
        return pid;
    }

    public String getPoll_answer_type() {
        return poll_answer_type;
    }

    public String getPoll_image_path() {
        return poll_image_path;
    }

    public String getPoll_media() {
        return poll_media;
    }

    public String getPoll_media_type() {
        return poll_media_type;
    }

    public String getPoll_others_enabled() {
        return poll_others_enabled;
    }

    public String getPoll_question() {
        return poll_question;
    }

    public String getPoll_request_type() {
        return poll_request_type;
    }

    public String getPqid() {
        return pqid;
    }

    public String getStatus() {
        return status;
    }

    // Setter methods for assigning poll question details

    public void setCreated_date(String created_date) {
        // Stored as given with no enforced format. Comparing two created_date values as text only
        // works if both used the same format.
        this.created_date = created_date;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPoll_answer_type(String poll_answer_type) {
        this.poll_answer_type = poll_answer_type;
    }

    public void setPoll_image_path(String poll_image_path) {
        this.poll_image_path = poll_image_path;
    }

    public void setPoll_media(String poll_media) {
        this.poll_media = poll_media;
    }

    public void setPoll_media_type(String poll_media_type) {
        this.poll_media_type = poll_media_type;
    }

    public void setPoll_others_enabled(String poll_others_enabled) {
        this.poll_others_enabled = poll_others_enabled;
    }

    public void setPoll_question(String poll_question) {
        this.poll_question = poll_question;
    }

    public void setPoll_request_type(String poll_request_type) {
        this.poll_request_type = poll_request_type;
    }

    public void setPqid(String pqid) {
        this.pqid = pqid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
