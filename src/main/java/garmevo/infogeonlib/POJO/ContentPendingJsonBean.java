/*
 * Holds one pending record as six strings: an entity id and type, a json payload kept as raw text,
 * and sid, update_time and uploaded. All start null and are stored by their setters unchecked.
 */
package garmevo.infogeonlib.POJO;

public class ContentPendingJsonBean {

    private String entity_id;
    private String entity_type;
    private String json;
    private String sid;
    private String update_time;
    /**
     * uploaded is text rather than a boolean, so any test of it is a string comparison, and null
     * is a state of its own beside any set value.
     */
    private String uploaded;

    public String getEntity_id() {
        return entity_id;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public String getJson() {
        return json;
    }

    public String getSid() {
        return sid;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }
}
