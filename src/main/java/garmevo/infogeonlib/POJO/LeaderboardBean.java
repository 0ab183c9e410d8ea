/*
 * Mutable holder of one user's leaderboard values with plain getters and setters. Only uid and
 * score are primitives; the other four fields are Strings.
 */
package garmevo.infogeonlib.POJO;

/**
 * A user's place on the leaderboard.
 */
public class LeaderboardBean {

    /**
     * As a primitive int, uid reads 0 until set and can never be null.
     */
    private int uid;
    private String first_name;
    private String last_name;
    private String email_id;
    /**
     * A float score reads 0.0 until set and keeps about seven significant digits, so long
     * fractional scores may be rounded.
     */
    private float score;
    private String picture;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
