/*
 * Holds one lead: numeric codes as ints, contact and other details as strings, and leadMid as an
 * int. Three constructors fill none, four or ten fields, and the rest are reached only through
 * setters. Beans from the shorter constructors therefore keep ints at 0 and strings at null until
 * set. Field names mix camelCase and underscore styles, and each accessor follows its field as
 * written, so getLeadId sits beside getLead_status.
 */
package garmevo.infogeonlib.POJO;

public class LeadsBean {

    /**
     * Fields have no access modifier, so classes in the same package can read or change them
     * without the accessors.
     */
    int leadId;
    int leadProduct;
    int leadProgram;
    int leadDealStage;
    int leadSource;
    /**
     * No constructor sets leadSource, lead_assign_type, lead_status or leadMid, so these read 0
     * until their setters run.
     */
    int lead_assign_type;
    int lead_status;

    String leadName;
    String leadMobile;
    String leadEmail;
    String leadEdc;
    String leadCity;
    String leadPincode;
    String leadManager;
    String leadCreatedBy;
    /**
     * leadEndDate and leadClosed are independent text fields; setting one never sets or clears the
     * other.
     */
    String leadEndDate;
    String leadClosed;
    /**
     * leadLat and leadLng are stored as text, so numeric use must parse them first, and a null or
     * malformed value fails at that step.
     */
    String leadLat;
    String leadLng;

    int leadMid;

    String lead_created;
    String lead_updated;
    String lead_account;
    String lead_guid;
    String lead_notes;

    /**
     * Fills only id, name, mobile and email; every other field keeps its default.
     */
    public LeadsBean(int leadId, String leadName, String leadMobile, String leadEmail) {
        this.leadId = leadId;
        this.leadName = leadName;
        this.leadMobile = leadMobile;
        this.leadEmail = leadEmail;
    }

    /**
     * Parameter order differs from field order: after leadPincode come leadProgram, leadProduct
     * and leadDealStage, all ints, so swapped arguments still compile. For example, new
     * LeadsBean(1, "A", "m", "e", "c", "p", 5, 7, 2, "x") sets leadProgram to 5, leadProduct to 7,
     * leadDealStage to 2 and leadEdc to "x".
     */
    public LeadsBean(int leadId, String leadName, String leadMobile, String leadEmail,
                     String leadCity, String leadPincode, int leadProgram,
                     int leadProduct, int leadDealStage, String leadEdc) {
        this.leadId = leadId;
        this.leadName = leadName;
        this.leadMobile = leadMobile;
        this.leadEmail = leadEmail;
        this.leadCity = leadCity;
        this.leadPincode = leadPincode;
        this.leadProgram = leadProgram;
        this.leadProduct = leadProduct;
        this.leadDealStage = leadDealStage;
        this.leadEdc = leadEdc;
    }

    /**
     * Leaves every int at 0 and every String at null, for callers that fill the bean through
     * setters.
     */
    public LeadsBean() {
    }

    public String getLeadCity() {
        return leadCity;
    }

    public String getLeadClosed() {
        return leadClosed;
    }

    public String getLeadCreatedBy() {
        return leadCreatedBy;
    }

    public int getLeadDealStage() {
        return leadDealStage;
    }

    public String getLeadEdc() {
        return leadEdc;
    }

    public String getLeadEmail() {
        return leadEmail;
    }

    public String getLeadEndDate() {
        return leadEndDate;
    }

    public int getLeadId() {
        return leadId;
    }

    public String getLeadLat() {
        return leadLat;
    }

    public String getLeadLng() {
        return leadLng;
    }

    public String getLeadManager() {
        return leadManager;
    }

    public int getLeadMid() {
        return leadMid;
    }

    public String getLeadMobile() {
        return leadMobile;
    }

    public String getLeadName() {
        return leadName;
    }

    public String getLeadPincode() {
        return leadPincode;
    }

    public int getLeadProduct() {
        return leadProduct;
    }

    public int getLeadProgram() {
        return leadProgram;
    }

    public int getLeadSource() {
        return leadSource;
    }

    public String getLead_account() {
        return lead_account;
    }

    public int getLead_assign_type() {
        return lead_assign_type;
    }

    public String getLead_created() {
        return lead_created;
    }

    public String getLead_guid() {
        return lead_guid;
    }

    public String getLead_notes() {
        return lead_notes;
    }

    public int getLead_status() {
        return lead_status;
    }

    public String getLead_updated() {
        return lead_updated;
    }

    public void setLeadCity(String leadCity) {
        this.leadCity = leadCity;
    }

    public void setLeadClosed(String leadClosed) {
        this.leadClosed = leadClosed;
    }

    public void setLeadCreatedBy(String leadCreatedBy) {
        this.leadCreatedBy = leadCreatedBy;
    }

    public void setLeadDealStage(int leadDealStage) {
        this.leadDealStage = leadDealStage;
    }

    public void setLeadEdc(String leadEdc) {
        this.leadEdc = leadEdc;
    }

    public void setLeadEmail(String leadEmail) {
        this.leadEmail = leadEmail;
    }

    public void setLeadEndDate(String leadEndDate) {
        this.leadEndDate = leadEndDate;
    }

    public void setLeadId(int leadId) {
        this.leadId = leadId;
    }

    public void setLeadLat(String leadLat) {
        this.leadLat = leadLat;
    }

    public void setLeadLng(String leadLng) {
        this.leadLng = leadLng;
    }

    public void setLeadManager(String leadManager) {
        this.leadManager = leadManager;
    }

    public void setLeadMid(int leadMid) {
        this.leadMid = leadMid;
    }

    public void setLeadMobile(String leadMobile) {
        this.leadMobile = leadMobile;
    }

    public void setLeadName(String leadName) {
        this.leadName = leadName;
    }

    public void setLeadPincode(String leadPincode) {
        this.leadPincode = leadPincode;
    }

    public void setLeadProduct(int leadProduct) {
        this.leadProduct = leadProduct;
    }

    public void setLeadProgram(int leadProgram) {
        this.leadProgram = leadProgram;
    }

    public void setLeadSource(int leadSource) {
        this.leadSource = leadSource;
    }

    public void setLead_account(String lead_account) {
        this.lead_account = lead_account;
    }

    public void setLead_assign_type(int lead_assign_type) {
        this.lead_assign_type = lead_assign_type;
    }

    public void setLead_created(String lead_created) {
        this.lead_created = lead_created;
    }

    public void setLead_guid(String lead_guid) {
        this.lead_guid = lead_guid;
    }

    public void setLead_notes(String lead_notes) {
        this.lead_notes = lead_notes;
    }

    public void setLead_status(int lead_status) {
        this.lead_status = lead_status;
    }

    public void setLead_updated(String lead_updated) {
        this.lead_updated = lead_updated;
    }
}
