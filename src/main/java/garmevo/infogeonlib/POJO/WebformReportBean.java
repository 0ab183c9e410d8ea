/*
 * Holds one report row's ids, names, timing text and counts with plain accessors. The due time has
 * two getter and setter pairs over one field.
 */
package garmevo.infogeonlib.POJO;

/**
 * Equality is identity: unlike in ReportListBean, rid, rdid and nid here are not used by any
 * equals or hashCode.
 */
public class WebformReportBean {
    private int gps;
    private int nid;
    private String gid;
    private String reportName;
    private String periodicType;
    private int rid;
    private int rdid;
    /**
     * dueTime is the single store behind both getDueTime/setDueTime and
     * getDueDateTime/setDueDateTime. For example, setDueDateTime("x") makes getDueTime() return
     * "x", so the two names can never disagree.
     */
    private String dueTime;
    private int sid;
    private String cust_guid;
    private String submittedTime;
    /**
     * noReports, like the other ints, reads 0 until set.
     */
    private int noReports;

    public String getCust_guid() {
        return cust_guid;
    }

    public String getDueDateTime() {
        return dueTime;
    }

    public String getDueTime() {
        return dueTime;
    }

    public String getGid() {
        return gid;
    }

    public int getGps() {
        return gps;
    }

    public int getNid() {
        return nid;
    }

    public int getNoReports() {
        return noReports;
    }

    public String getPeriodicType() {
        return periodicType;
    }

    public int getRdid() {
        return rdid;
    }

    public String getReportName() {
        return reportName;
    }

    public int getRid() {
        return rid;
    }

    public int getSid() {
        return sid;
    }

    public String getSubmittedTime() {
        return submittedTime;
    }

    public void setCust_guid(String cust_guid) {
        this.cust_guid = cust_guid;
    }

    public void setDueDateTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGps(int gps) {
        this.gps = gps;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public void setNoReports(int noReports) {
        this.noReports = noReports;
    }

    public void setPeriodicType(String periodicType) {
        this.periodicType = periodicType;
    }

    public void setRdid(int rdid) {
        this.rdid = rdid;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    /**
     * sid is an int here but a String in ShowcaseDataBean, so values moved between the two need
     * conversion.
     */
    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSubmittedTime(String submittedTime) {
        this.submittedTime = submittedTime;
    }
}
