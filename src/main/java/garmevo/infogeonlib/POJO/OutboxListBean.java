/*
 * Mutable holder of eight String values with paired getters and setters and no validation. A row
 * carries every field whatever its type value is, and fields that were never set stay null.
 */
package garmevo.infogeonlib.POJO;

/**
 * A row of the outbox list; type tells what kind of pending item it is.
 */
public class OutboxListBean {

    private String type;
    private String title;
    private String date;
    private String status;
    /**
     * sid, nid and guid are separate identifiers that are stored as given, and none is required
     * here.
     */
    private String sid;
    private String nid;
    private String guid;
    /**
     * This holds raw JSON text that is neither parsed nor checked for valid JSON by this class.
     */
    private String codeJson;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCodeJson() {
        return codeJson;
    }

    public void setCodeJson(String codeJson) {
        this.codeJson = codeJson;
    }
}
