package garmevo.infogeonlib.POJO;

/**
 * A user list entry; HomePageActivity imports it and no code reads or writes any of its members.
 */
public class UserListItemBean {
}
