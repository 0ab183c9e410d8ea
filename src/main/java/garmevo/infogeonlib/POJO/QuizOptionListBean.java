package garmevo.infogeonlib.POJO;

/*
  This QuizOptionListBean class is a Plain Old Java Object (POJO) used for storing data about quiz options.
  It contains fields for quiz options, their associated details, and corresponding getter and setter methods.

  This class follows the standard structure for a POJO class, with private fields for data storage
  and public methods to access and modify those fields.
*/
public class QuizOptionListBean {
    /*
      Private Fields:
      These fields store various details about a quiz option, such as ID, score, status, and description.
    */
    private String group_id;
    /**
     * Every option field is a String that stays null until set, and the setters do no validation.
     */
    private String op_ans_desc;
    /**
     * op_ans_score is text, so summing scores needs a parse first; otherwise "2" + "3"
     * concatenates to "23" instead of giving 5.
     */
    private String op_ans_score;
    private String op_answer;
    private String op_date;
    /**
     * Nothing here checks that op_ques_id, op_quiz_id or group_id match any other bean.
     */
    private String op_ques_id;
    private String op_quiz_id;
    private String op_status;
    private String op_text;
    /**
     * option_id plays no part in equality because equals is not overridden. Two options with the
     * same option_id are still distinct objects.
     */
    private String option_id;

    /*
      Getter and Setter Methods:
      These methods provide access to the private fields by allowing
      retrieval (getter) and assignment (setter) for each field.
    */
    public String getGroup_id() {
        return group_id;
    }
    public String getOp_ans_desc() {
        return op_ans_desc;
    }
    public String getOp_ans_score() {
        return op_ans_score;
    }
    public String getOp_answer() {
        return op_answer;
    }
    public String getOp_date() {
        return op_date;
    }
    public String getOp_ques_id() {
        return op_ques_id;
    }
    public String getOp_quiz_id() {
        return op_quiz_id;
    }
    public String getOp_status() {
        return op_status;
    }
    public String getOp_text() {
        return op_text;
    }
    public String getOption_id() {
        return option_id;
    }
    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
    public void setOp_ans_desc(String op_ans_desc) {
        this.op_ans_desc = op_ans_desc;
    }
    public void setOp_ans_score(String op_ans_score) {
        this.op_ans_score = op_ans_score;
    }
    public void setOp_answer(String op_answer) {
        this.op_answer = op_answer;
    }
    public void setOp_date(String op_date) {
        this.op_date = op_date;
    }
    public void setOp_ques_id(String op_ques_id) {
        this.op_ques_id = op_ques_id;
    }
    public void setOp_quiz_id(String op_quiz_id) {
        this.op_quiz_id = op_quiz_id;
    }
    public void setOp_status(String op_status) {
        this.op_status = op_status;
    }
    public void setOp_text(String op_text) {
        this.op_text = op_text;
    }
    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }
}
