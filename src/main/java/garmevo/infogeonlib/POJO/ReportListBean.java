/*
 * Holds one report entry, with identifiers and flags as int and the rest as String, filled through
 * either the 13-argument constructor or individual setters. Because comparison reads only the
 * three ids and ignores every other field, instances can key hash collections as long as those ids
 * stay unchanged while stored. Two beans that differ in title, dates or any extra field still
 * compare equal when their ids match.
 */
package garmevo.infogeonlib.POJO;

public class ReportListBean {
    private String barcode;
    private String code;
    private String comment;
    /**
     * commentMandatory and the other int flags default to 0 when never set; nothing here limits
     * them to 0 or 1, so any int is accepted.
     */
    private int commentMandatory;
    private String discount;
    private int discountMandatory;
    private String dueDateType;
    private String form_weight;
    private int gpsMandatory;
    private String is_customer_form;
    private int noReports;
    private String points_form;
    private int points_leaderboard;
    private String revenue;
    private int revenueMandatory;
    private String rules;
    private int submission_lifetime;
    private String volume;

    /**
     * rid, rdid and nid are the only fields equals and hashCode read; changing any of them after
     * the bean is placed in a HashSet or used as a HashMap key leaves it filed under its old hash,
     * so lookups miss it.
     */
    private int rid;
    private int rdid;
    private int nid;
    private String gid;
    private int gps;
    private String title;
    private String occurrenceType;
    private String details;
    private String periodicType;
    private String startDate;
    private String dueDate;
    private String dueDateDetails;
    private int status;

    /**
     * Leaves every int at 0 and every String at null, so a bean built this way equals any other
     * bean whose three ids are also still 0.
     */
    public ReportListBean(){

    }

    /**
     * Fills only the fields listed; barcode, code, comment, the mandatory flags, revenue, volume
     * and the other extra fields stay 0 or null until their setters run. Many parameters share a
     * type, so swapping rid and rdid, or two of the String dates, still compiles without warning.
     */
    public ReportListBean(int rid, int rdid, int nid, String gid, int gps, String title,
                          String occurrenceType, String details, String periodicType, String startDate,
                          String dueDate, String dueDateDetails, int status) {
        this.rid = rid;
        this.rdid =rdid;
        this.nid = nid;
        this.gid = gid;
        this.gps = gps;
        this.title = title;
        this.occurrenceType = occurrenceType;
        this.details = details;
        this.periodicType = periodicType;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.dueDateDetails = dueDateDetails;
        this.status = status;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCode() {
        return code;
    }

    public String getComment() {
        return comment;
    }

    public int getCommentMandatory() {
        return commentMandatory;
    }

    public String getDetails() {
        return details;
    }

    public String getDiscount() {
        return discount;
    }

    public int getDiscountMandatory() {
        return discountMandatory;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getDueDateDetails() {
        return dueDateDetails;
    }

    public String getDueDateType() {
        return dueDateType;
    }

    public String getForm_weight() {
        return form_weight;
    }

    public String getGid() {
        return gid;
    }

    public int getGps() {
        return gps;
    }

    public int getGpsMandatory() {
        return gpsMandatory;
    }

    public String getIs_customer_form() {
        return is_customer_form;
    }

    public int getNid() {
        return nid;
    }

    public int getNoReports() {
        return noReports;
    }

    public String getOccurrenceType() {
        return occurrenceType;
    }

    public String getPeriodicType() {
        return periodicType;
    }

    public String getPoints_form() {
        return points_form;
    }

    public int getPoints_leaderboard() {
        return points_leaderboard;
    }

    public int getRdid() {
        return rdid;
    }

    public String getRevenue() {
        return revenue;
    }

    public int getRevenueMandatory() {
        return revenueMandatory;
    }

    public int getRid() {
        return rid;
    }

    public String getRules() {
        return rules;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public int getSubmission_lifetime() {
        return submission_lifetime;
    }

    public String getTitle() {
        return title;
    }

    public String getVolume() {
        return volume;
    }

    // Equality and hash are based on rid, rdid and nid only.

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // instanceof is false for null, so equals(null) returns false without a separate check;
        // subclass instances pass this test and compare by the same ids.
        if (!(obj instanceof ReportListBean))
            return false;
        ReportListBean other = (ReportListBean) obj;
        // Equal beans hash alike because hashCode reads exactly these three fields; a field added
        // to or dropped from one method must change in both together.
        return (nid == other.nid && rdid == other.rdid && rid == other.rid);
    }

    @Override
    public int hashCode() {
        // Folds the ids in order with multiplier 31, starting from 0. For example, rid 1, rdid 2,
        // nid 3 gives 1, then 31*1+2 = 33, then 31*33+3 = 1026. Order counts: rid 2, rdid 1, nid 3
        // gives 2, then 63, then 1956. Int overflow wraps silently, which does no harm in a hash.
        int result = 0;
        result = 31 * result + rid;
        result = 31 * result + rdid;
        result = 31 * result + nid;
        return result;
    }

    /**
     * Setters overwrite the field without checks; null, empty text and 0 are all accepted.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentMandatory(int commentMandatory) {
        this.commentMandatory = commentMandatory;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountMandatory(int discountMandatory) {
        this.discountMandatory = discountMandatory;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDateDetails(String dueDateDetails) {
        this.dueDateDetails = dueDateDetails;
    }

    public void setDueDateType(String dueDateType) {
        this.dueDateType = dueDateType;
    }

    public void setForm_weight(String form_weight) {
        this.form_weight = form_weight;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGps(int gps) {
        this.gps = gps;
    }

    public void setGpsMandatory(int gpsMandatory) {
        this.gpsMandatory = gpsMandatory;
    }

    public void setIs_customer_form(String is_customer_form) {
        this.is_customer_form = is_customer_form;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public void setNoReports(int noReports) {
        this.noReports = noReports;
    }

    public void setOccurrenceType(String occurrenceType) {
        this.occurrenceType = occurrenceType;
    }

    public void setPeriodicType(String periodicType) {
        this.periodicType = periodicType;
    }

    public void setPoints_form(String points_form) {
        this.points_form = points_form;
    }

    public void setPoints_leaderboard(int points_leaderboard) {
        this.points_leaderboard = points_leaderboard;
    }

    /**
     * Changing rdid, like rid and nid, shifts hashCode, so a bean held in a hash collection has to
     * be removed before this call and added back afterwards.
     */
    public void setRdid(int rdid) {
        this.rdid = rdid;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public void setRevenueMandatory(int revenueMandatory) {
        this.revenueMandatory = revenueMandatory;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubmission_lifetime(int submission_lifetime) {
        this.submission_lifetime = submission_lifetime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
