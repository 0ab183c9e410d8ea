package garmevo.infogeonlib.POJO;

/*
  This MyPinsDataBean class is a Plain Old Java Object (POJO) used for storing data related to pins.
  It holds details about lead information, channel data, form status, and module details.

  This class follows the standard structure for a POJO class, with private fields for data storage
  and corresponding getter & setter methods to access and modify each field.

*/
public class MyPinsDataBean {

    /*
      Private Fields:
      These fields store information about the lead including creator details, email, mobile number,
      associated channel details, completion percentage, and other related fields.
    */
    private String leadCreatedBy;
    /**
     * All fields are Strings that stay null until set, and setters store the given value without
     * checks. equals is not overridden, so beans compare by identity.
     */
    private String leadEmail;
    private String leadMobile;
    private String form_guid;
    private String channel_name;
    /**
     * isCustomerForm holds text, not a boolean. Callers must compare the string and treat null as
     * unset.
     */
    private String isCustomerForm;

    private String leadManager;
    private String lead_edc;
    /**
     * chid is independent of channel_name and the other channel fields, and nothing here keeps
     * them consistent.
     */
    private String chid;
    private String channel_desc;
    private String channel_image;

    private String module_name;
    private String module_image;
    /**
     * percent_completed is a String, so "100" sorts before "20" lexically. Parse it before
     * ordering or doing arithmetic.
     */
    private String percent_completed;
    private String doc_type;
    /**
     * mod_created_on has no enforced date format.
     */
    private String mod_created_on;
    private String pin_type;
    // Getter and setter methods for each field

    public String getLeadCreatedBy() {
        return leadCreatedBy;
    }
    public void setLeadCreatedBy(String leadCreatedBy) {
        this.leadCreatedBy = leadCreatedBy;
    }

    public String getLeadEmail() {
        return leadEmail;
    }
    public void setLeadEmail(String leadEmail) {
        this.leadEmail = leadEmail;
    }

    public String getLeadMobile() {
        return leadMobile;
    }
    public void setLeadMobile(String leadMobile) {
        this.leadMobile = leadMobile;
    }

    public String getForm_guid() {
        return form_guid;
    }
    public void setForm_guid(String form_guid) {
        this.form_guid = form_guid;
    }

    public String getChannel_name() {
        return channel_name;
    }
    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    /**
     * Returns the stored text unchanged; null means it was never set.
     */
    public String getIsCustomerForm() {
        return isCustomerForm;
    }

    public void setIsCustomerForm(String isCustomerForm) {
        this.isCustomerForm = isCustomerForm;
    }

    public String getLeadManager() {
        return leadManager;
    }

    public void setLeadManager(String leadManager) {
        this.leadManager = leadManager;
    }

    public String getLead_edc() {
        return lead_edc;
    }

    public void setLead_edc(String lead_edc) {
        this.lead_edc = lead_edc;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getChannel_desc() {
        return channel_desc;
    }

    public void setChannel_desc(String channel_desc) {
        this.channel_desc = channel_desc;
    }

    public String getChannel_image() {
        return channel_image;
    }

    public void setChannel_image(String channel_image) {
        this.channel_image = channel_image;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_image() {
        return module_image;
    }

    public void setModule_image(String module_image) {
        this.module_image = module_image;
    }

    public String getPercent_completed() {
        return percent_completed;
    }

    public void setPercent_completed(String percent_completed) {
        this.percent_completed = percent_completed;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public String getMod_created_on() {
        return mod_created_on;
    }
    public void setMod_created_on(String mod_created_on) {
        this.mod_created_on = mod_created_on;
    }

    public String getPin_type() {
        return pin_type;
    }

    public void setPin_type(String pin_type) {
        this.pin_type = pin_type;
    }
}
