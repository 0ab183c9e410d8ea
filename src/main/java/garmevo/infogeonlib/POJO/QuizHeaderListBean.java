package garmevo.infogeonlib.POJO;

/*
  This QuizHeaderListBean class is a Plain Old Java Object (POJO) used for storing data about quizzes.
  It holds details about quiz attributes, such as quiz title, description, attempts, dates, and pass criteria.

  This class follows the standard structure for a POJO class, with private fields for data storage
  and corresponding getter & setter methods to access and modify each field.

*/
public class QuizHeaderListBean {
    /*
      Private Fields:
      These fields store various details related to a quiz, including group ID, title, description,
      attempt limit, feedback details, and completion criteria.
    */
    private String group_id;
    /**
     * All quiz values, including attempts, limits and the pass percentage, are Strings left null
     * until set. A caller that needs numbers must parse them and handle null or non-numeric text.
     */
    private String quiz_attempts;
    private String quiz_date;
    private String quiz_desc;
    private String quiz_enddate;
    private String quiz_feedback;
    private String quiz_group_id;
    /**
     * Unless parsed, quiz_pass_perc compares as text: "100" sorts before "60".
     */
    private String quiz_pass_perc;
    private String quiz_restrictions;
    private String quiz_limit;
    private String quiz_status;
    private String quiz_title;
    private String quiz_mid;
    private String message;
    private String is_message;
    private String is_pool;
    private String total_question;
    private String pool_data;
    /**
     * shuffle_ques and shuffle_ans are text flags, not booleans, and are independent of each
     * other.
     */
    private String shuffle_ques;
    private String shuffle_ans;

    // Unique identifier for the quiz
    private String quiz_id;

    /*
      Getter Methods:
      These methods provide access to retrieve the values stored in private fields.
    */
    public String getMessage() {
        return message;
    }
    public String getQuiz_attempts() {
        return quiz_attempts;
    }
    public String getQuiz_date() {
        return quiz_date;
    }
    public String getQuiz_desc() {
        return quiz_desc;
    }
    public String getQuiz_enddate() {
        return quiz_enddate;
    }
    public String getQuiz_feedback() {
        return quiz_feedback;
    }
    public String getQuiz_group_id() {
        return quiz_group_id;
    }
    public String getQuiz_id() {
        return quiz_id;
    }
    /**
     * Reads the is_pool field. The accessor name differs from the field name, so searching for one
     * will not find the other.
     */
    public String getQuiz_is_pool(){return is_pool;}
    public String getQuiz_limit() {
        return quiz_limit;
    }
    public String getQuiz_mid() {
        return quiz_mid;
    }
    public String getQuiz_pass_perc() {
        return quiz_pass_perc;
    }
    /**
     * Reads the pool_data field; here too the accessor name does not match the field name.
     */
    public String getQuiz_pool_data(){return pool_data;}
    public String getQuiz_restrictions() {
        return quiz_restrictions;
    }
    public String getQuiz_status() {
        return quiz_status;
    }
    public String getQuiz_title() {
        return quiz_title;
    }
    public String getShuffle_ans() {
        return shuffle_ans;
    }
    public String getShuffle_ques() {
        return shuffle_ques;
    }

    /*
      Setter Methods:
      These methods allow modifying the values of the private fields.
    */
    public void setMessage(String message) {
        this.message = message;
    }
    public void setQuiz_attempts(String quiz_attempts) {
        this.quiz_attempts = quiz_attempts;
    }
    public void setQuiz_date(String quiz_date) {
        this.quiz_date = quiz_date;
    }
    public void setQuiz_desc(String quiz_desc) {
        this.quiz_desc = quiz_desc;
    }
    public void setQuiz_enddate(String quiz_enddate) {
        this.quiz_enddate = quiz_enddate;
    }
    public void setQuiz_feedback(String quiz_feedback) {
        this.quiz_feedback = quiz_feedback;
    }
    public void setQuiz_group_id(String quiz_group_id) {
        this.quiz_group_id = quiz_group_id;
    }
    public void setQuiz_id(String quiz_id) {
        this.quiz_id = quiz_id;
    }
    /**
     * Stores into is_pool. The parameter name quiz_is_pool matches the accessor, not the field.
     */
    public void setQuiz_is_pool(String quiz_is_pool){
        this.is_pool = quiz_is_pool;
    }
    public void setQuiz_limit(String quiz_limit) {
        this.quiz_limit = quiz_limit;
    }
    public void setQuiz_mid(String quiz_mid) {
        this.quiz_mid = quiz_mid;
    }
    public void setQuiz_pass_perc(String quiz_pass_perc) {
        this.quiz_pass_perc = quiz_pass_perc;
    }
    /**
     * Stores into pool_data, which is kept as one String and never parsed here.
     */
    public void setQuiz_pool_data(String quiz_pool_data){
        this.pool_data = quiz_pool_data;
    }
    public void setQuiz_restrictions(String quiz_restrictions) {
        this.quiz_restrictions = quiz_restrictions;
    }
    public void setQuiz_status(String quiz_status) {
        this.quiz_status = quiz_status;
    }
    public void setQuiz_title(String quiz_title) {
        this.quiz_title = quiz_title;
    }
    public void setShuffle_ans(String shuffle_ans) {
        this.shuffle_ans = shuffle_ans;
    }
    public void setShuffle_ques(String shuffle_ques) {
        this.shuffle_ques = shuffle_ques;
    }

}
