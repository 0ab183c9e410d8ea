/*
 * Holds a form draft's account fields, title, dates, form type, nid, pid and a full JSON text,
 * accessed through plain getters and setters with no parsing. There is no constructor, so fields
 * start as null or 0.
 */
package garmevo.infogeonlib.POJO;

public class WebformDraftFormBean {
    private String account_guid;
    private String account_name;
    private String date;
    private String title;
    /**
     * form_type and pid are int and read 0 when unset; nid is a String here, unlike the int nid in
     * ReportListBean and WebformReportBean.
     */
    private int form_type;

    private String nid;
    private int pid;
    /**
     * dueDateText and due_date are two separate fields, and setting one does not update the other.
     */
    private String dueDateText;

    private String due_date;
    /**
     * fullJson is held as raw text; nothing here parses it or keeps it in step with the other
     * fields.
     */
    private String fullJson;

    public String getAccount_guid() {
        return account_guid;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getDate() {
        return date;
    }

    public String getDueDateText() {
        return dueDateText;
    }

    public String getDue_date() {
        return due_date;
    }

    public int getForm_type() {
        return form_type;
    }

    public String getFullJson() {
        return fullJson;
    }

    public String getNid() {
        return nid;
    }

    public int getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public void setAccount_guid(String account_guid) {
        this.account_guid = account_guid;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDueDateText(String dueDateText) {
        this.dueDateText = dueDateText;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public void setForm_type(int form_type) {
        this.form_type = form_type;
    }

    public void setFullJson(String fullJson) {
        this.fullJson = fullJson;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
