package garmevo.infogeonlib.POJO;

/**
 * A viewed reward whose viewed time is waiting to be sent.
 */
public class AwardUploadBean {

    private String id;
    private String viewedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getViewedTime() {
        return viewedTime;
    }

    public void setViewedTime(String viewedTime) {
        this.viewedTime = viewedTime;
    }
}
