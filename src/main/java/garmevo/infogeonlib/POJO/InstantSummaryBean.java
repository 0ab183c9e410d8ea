/*
 * Mutable holder of eleven String values with paired getters and setters and no conversion.
 * Numeric and coordinate values are therefore kept as text, exactly as set.
 */
package garmevo.infogeonlib.POJO;

/**
 * One row of an instant summary report.
 */
public class InstantSummaryBean {

    private String user;
    private String uid;
    /**
     * avg, sum and count are stored separately, and avg is not computed from sum and count here.
     * The three can disagree if they were set that way.
     */
    private String avg;
    private String sum;
    private String count;
    private String attribute_value;
    private String type;
    private String ans;
    /**
     * The due date is plain text, and no format is enforced.
     */
    private String due_date;
    /**
     * Latitude and longitude are Strings, so any map or distance use must parse them first.
     * Nothing checks that they form a valid coordinate.
     */
    private String lat;
    private String lng;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAttribute_value() {
        return attribute_value;
    }

    public void setAttribute_value(String attribute_value) {
        this.attribute_value = attribute_value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
