/*
 * Holds one score record for a document as twelve strings: identifiers, a status and a type, the
 * score and its maximum, score detail text, a percentage, a taken date and two status fields.
 * Every value passes through its setter unchecked, and no method computes anything from the stored
 * fields.
 */
package garmevo.infogeonlib.POJO;

public class HTMLScoreInfoDataBean {

    private String docStatus;
    private String docid;
    private String id;
    private String mid;
    /**
     * score, maxScore and htmlPercent are independent text fields; no setter checks score against
     * maxScore or recomputes htmlPercent, so changing one leaves the others as they were.
     */
    private String score;
    private String maxScore;
    private String docType;
    private String docScoreData;
    private String htmlPercent;
    private String taken_date;
    /**
     * completion_status and success_status start as "" rather than null, so a fresh bean returns
     * an empty string from these two getters while every other getter returns null. Passing null
     * to their setters removes that default.
     */
    private String completion_status="";
    private String success_status="";

    public String getCompletion_status() {
        return completion_status;
    }

    public String getDocScoreData() {
        return docScoreData;
    }

    public String getDocStatus() {
        return docStatus;
    }

    public String getDocType() {
        return docType;
    }

    public String getDocid() {
        return docid;
    }

    public String getHtmlPercent() {
        return htmlPercent;
    }

    public String getId() {
        return id;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public String getMid() {
        return mid;
    }

    public String getScore() {
        return score;
    }

    public String getSuccess_status() {
        return success_status;
    }

    public String getTaken_date() {
        return taken_date;
    }

    public void setCompletion_status(String completion_status) {
        this.completion_status = completion_status;
    }

    public void setDocScoreData(String docScoreData) {
        this.docScoreData = docScoreData;
    }

    public void setDocStatus(String docStatus) {
        this.docStatus = docStatus;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setHtmlPercent(String htmlPercent) {
        this.htmlPercent = htmlPercent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSuccess_status(String success_status) {
        this.success_status = success_status;
    }

    public void setTaken_date(String taken_date) {
        this.taken_date = taken_date;
    }
}
