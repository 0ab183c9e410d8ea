/*
 * Mutable holder of six String values with paired getters and setters that store and return each
 * value unchanged. Since every field is a String, any field never set reads as null.
 */
package garmevo.infogeonlib.POJO;

/**
 * A code search header column as sent by the server.
 */
public class CodeSearchHeaderBean {

    private String pid;
    private String att_name;
    /**
     * The weight is kept as text, so ordering or arithmetic on it needs a parse first, and a
     * non-numeric string is accepted without complaint.
     */
    private String weight;
    private String status;
    /**
     * This flag is stored as a String rather than a boolean, so callers must compare the text
     * themselves, and null is possible.
     */
    private String is_option;
    private String type;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAtt_name() {
        return att_name;
    }

    public void setAtt_name(String att_name) {
        this.att_name = att_name;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_option() {
        return is_option;
    }

    public void setIs_option(String is_option) {
        this.is_option = is_option;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
