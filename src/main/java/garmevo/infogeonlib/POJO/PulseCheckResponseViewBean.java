/*
 * Mutable holder of five answer values with direct getters and setters that store and return each
 * value unchanged.
 */
package garmevo.infogeonlib.POJO;

/**
 * A user's answer to a pulse check question.
 */
public class PulseCheckResponseViewBean {

    private String guid;
    /**
     * answerId is a primitive int that reads 0 until set, while the String fields read null.
     */
    private int answerId;
    private String userName;
    /**
     * The response is free text, and no length or content limit is applied here.
     */
    private String userResponse;
    private String submittedTime;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    public String getSubmittedTime() {
        return submittedTime;
    }

    public void setSubmittedTime(String submittedTime) {
        this.submittedTime = submittedTime;
    }
}
