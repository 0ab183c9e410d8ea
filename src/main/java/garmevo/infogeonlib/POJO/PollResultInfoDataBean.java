package garmevo.infogeonlib.POJO;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Class: PollResultInfoDataBean
// Purpose: Plain Old Java Object (POJO) to store poll result information.
//          This class holds details such as poll ID, mid, status,
//          poll result data, and the time the poll was taken.
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

public class PollResultInfoDataBean {

    // Private variables to store poll details
    private String poll_id;        // Poll ID
    private String mid;           // Mid associated with the poll result
    private String status;        // Status of the poll
    /**
     * No format is enforced on taken_time; it is stored exactly as given.
     */
    private String taken_time;    // Date and time when the poll was taken
    /**
     * pollResultData is kept as one String that this class never parses or splits, so its
     * structure is up to whoever sets it.
     */
    private String pollResultData; // Poll result data

    // Getter methods for retrieving poll data
    public String getMid() {
        // Every getter here returns null for a field that was never set.
        return mid;
    }

    public String getPollResultData() {
        return pollResultData;
    }

    public String getPoll_id() {
        return poll_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTaken_time() {
        return taken_time;
    }

    // Setter methods for assigning poll data

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPollResultData(String pollResultData) {
        this.pollResultData = pollResultData;
    }

    public void setPoll_id(String poll_id) {
        this.poll_id = poll_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaken_time(String taken_time) {
        this.taken_time = taken_time;
    }
}
