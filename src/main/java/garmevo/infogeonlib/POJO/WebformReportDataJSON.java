/*
 * Holds one stored report as two JSON strings plus sid, nid, a position and a status, with no
 * parsing or checks.
 */
package garmevo.infogeonlib.POJO;

/**
 * A submitted report waiting to be sent.
 */
public class WebformReportDataJSON {

    private int sid;
    private int nid;
    /**
     * fullJson and codeJson are kept as raw text. Nothing here parses them or keeps them in step
     * with each other.
     */
    private String fullJson;
    private String codeJson;
    /**
     * Latitude and longitude are strings, so an unset position is null and the number format is
     * whatever the setter was given.
     */
    private String latitude;
    private String longitude;
    private String status;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getFullJson() {
        return fullJson;
    }

    public void setFullJson(String fullJson) {
        this.fullJson = fullJson;
    }

    public String getCodeJson() {
        return codeJson;
    }

    public void setCodeJson(String codeJson) {
        this.codeJson = codeJson;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
