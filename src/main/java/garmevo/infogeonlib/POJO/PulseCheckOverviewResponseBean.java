package garmevo.infogeonlib.POJO;

/*
This is a POJO (Plain Old Java Object) class for storing Pulse Check overview response data.

It follows the encapsulation principle by keeping the fields private and providing public getter/setter methods.
*/

public class PulseCheckOverviewResponseBean {
    private String guid;  // Unique identifier for a pulse check entry
    private int totalUsers; // Total number of users associated with the pulse check
    /**
     * Nothing keeps respondedUsers at or below totalUsers. A response rate must guard against
     * totalUsers being 0. Integer division also drops the fraction: 3/12 is 0, while 3*100/12
     * gives 25.
     */
    private int respondedUsers; // Number of users who have responded to the pulse check

    // Getter for guid
    public String getGuid() {
        return guid;
    }

    // Getter for totalUsers
    public int getTotalUsers() {
        return totalUsers;
    }

    // Getter for respondedUsers
    public int getRespondedUsers() {
        return respondedUsers;
    }

    // Setter for guid
    public void setGuid(String guid) {
        this.guid = guid;
    }

    // Setter for totalUsers
    public void setTotalUsers(int totalUsers) {
        this.totalUsers = totalUsers;
    }

    // Setter for respondedUsers
    public void setRespondedUsers(int respondedUsers) {
        this.respondedUsers = respondedUsers;
    }
}
