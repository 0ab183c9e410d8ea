/*
 * Groups one summary record as seven strings: an id, a type, a timestamp, a response list and
 * three user-related values, each read and written through its getter and setter pair.
 */
package garmevo.infogeonlib.POJO;

public class InstantSummaryDataBean {

    /**
     * The fields have no access modifier, so classes in the same package can read and write them
     * directly, bypassing the accessors.
     */
    String firebaseId;
    String type;
    String timestamp;
    String resp_list;
    String user_resp_per;
    /**
     * total_user, not_sub_user and user_resp_per are stored as given; nothing derives one from the
     * others, so a caller that changes one must update the rest.
     */
    String total_user;
    String not_sub_user;

    public String getFirebaseId() {
        return firebaseId;
    }

    public String getNot_sub_user() {
        return not_sub_user;
    }

    public String getResp_list() {
        return resp_list;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTotal_user() {
        return total_user;
    }

    public String getType() {
        return type;
    }

    public String getUser_resp_per() {
        return user_resp_per;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public void setNot_sub_user(String not_sub_user) {
        this.not_sub_user = not_sub_user;
    }

    public void setResp_list(String resp_list) {
        this.resp_list = resp_list;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotal_user(String total_user) {
        this.total_user = total_user;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_resp_per(String user_resp_per) {
        this.user_resp_per = user_resp_per;
    }
}
