/*
 * Mutable holder of five String values with paired getters and setters and no validation. Values
 * are stored and returned exactly as given.
 */
package garmevo.infogeonlib.POJO;

/**
 * A code search value row as sent by the server.
 */
public class CodeSearchValuesBean {

    private String pid;
    private String code;
    private String status;
    /**
     * No object reference is held here; head_id is only a string value, and nothing checks that it
     * matches any other record.
     */
    private String head_id;
    private String value;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHead_id() {
        return head_id;
    }

    public void setHead_id(String head_id) {
        this.head_id = head_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
