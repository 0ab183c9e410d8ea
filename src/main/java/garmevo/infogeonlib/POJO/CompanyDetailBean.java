/*
 * Holds a company's cm_name and cmid as two plain strings; both stay null until their setters run,
 * and no value is checked.
 */
package garmevo.infogeonlib.POJO;

public class CompanyDetailBean {

    private String cm_name;
    private String cmid;

    public String getCm_name() {
        return cm_name;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCm_name(String cm_name) {
        this.cm_name = cm_name;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }
}
