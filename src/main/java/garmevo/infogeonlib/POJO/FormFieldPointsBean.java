/*
 * Mutable holder of a points rule mixing int, String and float fields, each with a plain getter
 * and setter. Nothing here checks or relates the values, so a rule object is only as consistent as
 * whatever filled it.
 */
package garmevo.infogeonlib.POJO;

/**
 * A points rule of a form field.
 */
public class FormFieldPointsBean {

    /**
     * The six id fields are primitive ints, so an unset id reads 0, and a missing value cannot be
     * told apart from a real id of 0.
     */
    private int pid;
    private int rid;
    private int nid;
    private int cid;
    private String form_type;
    private int option_id;
    private int rules_id;
    private String rules_operator;
    private String rules_info;
    /**
     * The range ends are Strings and are never compared here, so range_from may exceed range_to,
     * and either may be null.
     */
    private String range_from;
    private String range_to;
    /**
     * A float keeps about seven significant digits, so a very large or finely fractional value may
     * be rounded when stored. It reads 0.0 until setPoints is called.
     */
    private float points;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getForm_type() {
        return form_type;
    }

    public void setForm_type(String form_type) {
        this.form_type = form_type;
    }

    public int getOption_id() {
        return option_id;
    }

    public void setOption_id(int option_id) {
        this.option_id = option_id;
    }

    public int getRules_id() {
        return rules_id;
    }

    public void setRules_id(int rules_id) {
        this.rules_id = rules_id;
    }

    public String getRules_operator() {
        return rules_operator;
    }

    public void setRules_operator(String rules_operator) {
        this.rules_operator = rules_operator;
    }

    public String getRules_info() {
        return rules_info;
    }

    public void setRules_info(String rules_info) {
        this.rules_info = rules_info;
    }

    public String getRange_from() {
        return range_from;
    }

    public void setRange_from(String range_from) {
        this.range_from = range_from;
    }

    public String getRange_to() {
        return range_to;
    }

    public void setRange_to(String range_to) {
        this.range_to = range_to;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }
}
