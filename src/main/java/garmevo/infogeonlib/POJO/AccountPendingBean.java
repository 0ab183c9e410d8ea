/*
 * Mutable holder of six values, each with a plain getter and setter. Nothing is checked or
 * converted, so each getter returns exactly what its setter last stored.
 */
package garmevo.infogeonlib.POJO;

/**
 * A queued account, address, profile, delete or lead upload as read back from the database.
 */
public class AccountPendingBean {

    /**
     * Because this is a primitive int, it reads 0 until setId is called, and unlike the String
     * fields it can never be null.
     */
    private int id;
    private String guid;
    private String acc_name;
    private String json;
    private String time;
    /**
     * This is kept as free text, and the class puts no limit on which status strings may be
     * stored.
     */
    private String upload_status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAcc_name() {
        return acc_name;
    }

    public void setAcc_name(String acc_name) {
        this.acc_name = acc_name;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }
}
