/*
 * Holds one group as an id, a name and a groupAdmin value. Both ints read 0 until set, so an unset
 * id cannot be told apart from a real 0.
 */
package garmevo.infogeonlib.POJO;

/**
 * A group the user belongs to.
 */
public class UserGroupBean {

    private int gid;
    private String groupName;
    private int groupAdmin;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupAdmin() {
        return groupAdmin;
    }

    public void setGroupAdmin(int groupAdmin) {
        this.groupAdmin = groupAdmin;
    }
}
