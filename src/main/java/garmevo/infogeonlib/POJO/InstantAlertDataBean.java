/*
 * Mutable holder of seven String values with direct getters and setters. Each value is passed
 * through unchanged and reads null until set.
 */
package garmevo.infogeonlib.POJO;

/**
 * A message of an instant alert (alert or exception), as stored in Firebase and the database.
 */
public class InstantAlertDataBean {

    /**
     * firebaseId and chatId are separate strings, and neither is filled from the other.
     */
    private String firebaseId;
    private String chatId;
    private String message;
    /**
     * Both time and viewedTime are text. Setting one never changes the other, so a message can
     * carry a send time and no viewed time.
     */
    private String time;
    private String type;
    private String uid;
    private String viewedTime;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getViewedTime() {
        return viewedTime;
    }

    public void setViewedTime(String viewedTime) {
        this.viewedTime = viewedTime;
    }
}
