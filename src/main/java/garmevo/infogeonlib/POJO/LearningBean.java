package garmevo.infogeonlib.POJO;

/**
 * A card of the home screen learning list; type tells which kind of content it opens.
 */
public class LearningBean {

    private String type;
    private String learning_image;
    private String created_on;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLearning_image() {
        return learning_image;
    }

    public void setLearning_image(String learning_image) {
        this.learning_image = learning_image;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }
}
