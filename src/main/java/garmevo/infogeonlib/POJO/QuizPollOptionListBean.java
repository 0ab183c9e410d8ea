/*
 * Mutable holder of nine String values with paired getters and setters and no conversion. Ids,
 * dates and status are all kept as text, exactly as set, and any field never set reads null.
 */
package garmevo.infogeonlib.POJO;

/**
 * An option of a poll question.
 */
public class QuizPollOptionListBean {

    /**
     * poid, cmid, poll_qid and pid are all ids held as Strings; nothing here checks that they
     * refer to each other.
     */
    private String poid;
    private String cmid;
    private String poll_option;
    private String poll_qid;
    /**
     * Both dates are plain text, and updated_date is not refreshed when another setter runs.
     */
    private String created_date;
    private String updated_date;
    private String created_by;
    /**
     * Status is free text, and no set of allowed values is enforced.
     */
    private String status;
    private String pid;

    public String getPoid() {
        return poid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getPoll_option() {
        return poll_option;
    }

    public void setPoll_option(String poll_option) {
        this.poll_option = poll_option;
    }

    public String getPoll_qid() {
        return poll_qid;
    }

    public void setPoll_qid(String poll_qid) {
        this.poll_qid = poll_qid;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
