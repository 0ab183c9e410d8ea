/*
 * Plain mutable holder of four String values with paired getters and setters and no checks. Each
 * getter returns what its setter last stored, or null if the setter was never called.
 */
package garmevo.infogeonlib.POJO;

/**
 * A certificate earned for a passed module.
 */
public class AchievementsBean {

    private String mid;
    private String moduleName;
    private String url;
    /**
     * This is held as a String, and no date parsing or format check happens here.
     */
    private String certificate_created_on;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCertificate_created_on() {
        return certificate_created_on;
    }

    public void setCertificate_created_on(String certificate_created_on) {
        this.certificate_created_on = certificate_created_on;
    }
}
