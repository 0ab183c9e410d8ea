package garmevo.infogeonlib.POJO;

/*
This is a POJO (Plain Old Java Object) class for storing question type data.

It follows the encapsulation principle by keeping the fields private and providing public getter/setter methods.
*/
public class QuestionTypeBean {
    private int questionTypeKey;
    private String questionTypeName;

    /**
     * Leaves questionTypeKey at 0 and questionTypeName null until the setters run.
     */
    public QuestionTypeBean() {
    }

    /**
     * Stores both values as given, with no check that the key is unique or that the name is
     * non-null.
     */
    public QuestionTypeBean(int questionTypeKey, String questionTypeName) {
        this.questionTypeKey = questionTypeKey;
        this.questionTypeName = questionTypeName;
    }

    public int getQuestionTypeKey() {
        return questionTypeKey;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeKey(int questionTypeKey) {
        this.questionTypeKey = questionTypeKey;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }
}
