/*
 * Stores one answer record (an answered value, a guid, an upload flag and a submission time) with
 * plain getters and setters and no checks.
 */
package garmevo.infogeonlib.POJO;

public class RespondQuestionBean {
    private String answeredValue;
    private String guid;
    /**
     * This is an int, so it reads 0 until setIsUploaded runs, and any int is accepted.
     */
    private int isUploaded;
    private String submittedTime;

    public String getAnsweredValue() {
        return answeredValue;
    }

    public String getGuid() {
        return guid;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public String getSubmittedTime() {
        return submittedTime;
    }

    public void setAnsweredValue(String answeredValue) {
        this.answeredValue = answeredValue;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setSubmittedTime(String submittedTime) {
        this.submittedTime = submittedTime;
    }
}
