/*
 * Mutable record of twelve String values, each with a getter and setter that pass the value
 * straight through. No field is derived from another, and no setter updates any field but its own.
 */
package garmevo.infogeonlib.POJO;

/**
 * Totals (count, time, likes) of a module document.
 */
public class DocumentSummaryBean {

    private String id;
    private String cmid;
    private String mid;
    private String doc_type;
    private String entity_type;
    private String entity_id;
    /**
     * The three totals are Strings, not numbers. Any arithmetic on them needs a parse first, and
     * that parse can fail on null, empty or non-numeric text.
     */
    private String total_count;
    private String total_time;
    private String total_likes;
    /**
     * Both timestamps are plain text. Changing another field through its setter does not touch
     * updated_on.
     */
    private String created_on;
    private String updated_on;
    private String status;

    /**
     * Each getter returns its field directly with no fallback, so any field that was never set
     * comes back as null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getTotal_likes() {
        return total_likes;
    }

    public void setTotal_likes(String total_likes) {
        this.total_likes = total_likes;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
