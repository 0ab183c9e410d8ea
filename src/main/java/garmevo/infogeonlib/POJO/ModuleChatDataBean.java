/*
 * Mutable holder of eleven String values, each with a getter and setter that store and return it
 * unchanged. Flag, time and id fields are all plain text, so any conversion is left to the caller.
 */
package garmevo.infogeonlib.POJO;

/**
 * A module chat message, reply or like; also read from and written to Firebase.
 */
public class ModuleChatDataBean {

    /**
     * keyId, firebaseId and messageId are three independent strings; nothing here keeps them in
     * step or derives one from another.
     */
    private String keyId;
    private String firebaseId;
    private String messageId;
    private String senderId;
    private String senderName;
    private String text;
    private String photoURL;
    /**
     * The timestamp is a String, so ordering messages by it only works as expected if every value
     * has the same fixed-width format.
     */
    private String timestamp;
    /**
     * isLike and isReply are Strings, not booleans, so their values are compared as text, and an
     * unset flag reads null.
     */
    private String isLike;
    private String isReply;
    private String status;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsReply() {
        return isReply;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
