/*
 * Mutable holder of six question values with direct getters and setters. Only questionType is
 * primitive; the rest are Strings that read null until set.
 */
package garmevo.infogeonlib.POJO;

/**
 * A pulse check question assigned to the user.
 */
public class PulseCheckAssignedQuestionBean {

    private String guid;
    private String question;
    /**
     * As a primitive int, questionType reads 0 until set, so an unset type looks the same as a
     * real type 0.
     */
    private int questionType;
    /**
     * The creation time is plain text, with no parsing or format check.
     */
    private String createTime;
    private String createdUserName;
    private String createdUserPic;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreatedUserName() {
        return createdUserName;
    }

    public void setCreatedUserName(String createdUserName) {
        this.createdUserName = createdUserName;
    }

    public String getCreatedUserPic() {
        return createdUserPic;
    }

    public void setCreatedUserPic(String createdUserPic) {
        this.createdUserPic = createdUserPic;
    }
}
