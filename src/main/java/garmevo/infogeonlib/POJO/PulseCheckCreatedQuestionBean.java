package garmevo.infogeonlib.POJO;

/*
  This PulseCheckCreatedQuestionBean class stores questions created in a Pulse Check module.

  It follows the standard structure of a Plain Old Java Object (POJO) class with encapsulation using
  private fields and corresponding getter & setter methods.
*/
public class PulseCheckCreatedQuestionBean {

    /*
      Private Fields:
      These fields store information about a question, including its unique identifier (GUID),
      title, question type, assigned group, creation date, and upload status.
    */
    private String guid;
    private String questionTitle;
    /**
     * questionType and isUploaded are ints, so after the no-arg constructor they start at 0 rather
     * than null. That 0 cannot be told apart from an explicitly set 0.
     */
    private int questionType;
    private String assignedGroup;
    private String createdDate;
    /**
     * isUploaded is an int, not a boolean, and any value is accepted, including negatives.
     */
    private int isUploaded;

    /*
      Constructor: Default constructor to initialize the object.
    */
    public PulseCheckCreatedQuestionBean() {
    }
    /**
     * Copies all six arguments straight into the fields with no validation. Null Strings and any
     * int are stored as given.
     */
    public PulseCheckCreatedQuestionBean(String guid, String questionTitle, int questionType, String assignedGroup, String createdDate, int isUploaded) {
        this.guid = guid;
        this.questionTitle = questionTitle;
        this.questionType = questionType;
        this.assignedGroup = assignedGroup;
        this.createdDate = createdDate;
        this.isUploaded = isUploaded;
    }
    /*
      Getter and Setter Methods:
      These methods provide access to the private fields by allowing
      retrieval (getter) and assignment (setter) for each field.
    */

    public String getAssignedGroup() {
        return assignedGroup;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getGuid() {
        return guid;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public int getQuestionType() {
        return questionType;
    }
    public void setAssignedGroup(String assignedGroup) {
        this.assignedGroup = assignedGroup;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }


}
