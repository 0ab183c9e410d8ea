/*
 * Holds one reward record as plain strings, with a getter and setter per field and no checks,
 * conversion or defaults beyond null. Every field name matches a key of the award records the
 * tests serve under pull_rewards, such as rwdid, from_name and reward_checked. Numeric values such
 * as ids, amounts and times therefore stay text, and any parsing happens in the code that reads
 * them.
 */
package garmevo.infogeonlib.POJO;

/**
 * A reward given to the user.
 */
public class RewardsDataBean {

    private String rwdid;
    private String cmid;
    private String title;
    private String description;
    /**
     * Kept as text. The tests serve amount "750" with currency_option "INR", and the opened
     * rewards row then reads "INR 750", currency first.
     */
    private String amount;
    private String currency_option;
    /**
     * from_user holds an id while from_name holds a display name. The prize screen in the tests
     * shows from_name after "Sent By: ".
     */
    private String from_user;
    private String from_name;
    private String to_user;
    private String created_by;
    /**
     * The tests fill created_on and updated_on with unix seconds written as a decimal string.
     */
    private String created_on;
    private String updated_on;
    private String status;
    private String viewed_time;
    private String reward_checked;

    public String getRwdid() {
        return rwdid;
    }

    public void setRwdid(String rwdid) {
        this.rwdid = rwdid;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency_option() {
        return currency_option;
    }

    public void setCurrency_option(String currency_option) {
        this.currency_option = currency_option;
    }

    public String getFrom_user() {
        return from_user;
    }

    public void setFrom_user(String from_user) {
        this.from_user = from_user;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getTo_user() {
        return to_user;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getViewed_time() {
        return viewed_time;
    }

    public void setViewed_time(String viewed_time) {
        this.viewed_time = viewed_time;
    }

    public String getReward_checked() {
        return reward_checked;
    }

    public void setReward_checked(String reward_checked) {
        this.reward_checked = reward_checked;
    }
}
