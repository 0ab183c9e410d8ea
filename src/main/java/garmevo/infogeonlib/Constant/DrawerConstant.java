/*
 * Holds fixed strings, mostly title-case labels such as "Home" and "Logout"; as interface fields
 * they are implicitly public static final.
 */
package garmevo.infogeonlib.Constant;

public interface DrawerConstant {

    String HOME = "Home";
    String ACCOUNT = "Account";
    String MY_ACCOUNTS = "Accounts";
    String USER_MGMT = "Users";
    String LEADS_MGMT = "Leads";
    String ACCOUNT_FORM = "Account Form";
    String ON_DEMAND = "On Demand";
    String PERIODIC = "Periodic";
    String MODULE = "Module";
    String PERIODIC_REPORT= "Periodic Reports";
    String LOGOUT = "Logout";
    String ON_DEMAND_REPORTS = "On-Demand Reports";
    String ON_DEMAND_REPORTS_SUBMISSION_LIST= "On-Demand Reports Submission";
    String LEAD= "Lead";
    String DRAFT = "Drafts";
    String OUTBOX = "Outbox";
    String DOCUMENT = "Document";
    String DOC_SHARE = "Share";
    String DOC_MANAGER = "Download Manager";
    String CHANNEL = "Channels";
    /**
     * Unlike its neighbours, this value is a lowercase snake_case key rather than a title-case
     * label.
     */
    String UNINQUE_DEVICE_ID = "unique_device_id";
    /**
     * REPORTS holds "Forms" and CODE_SEARCH holds "Codes", so the text differs from the constant
     * names.
     */
    String REPORTS = "Forms";
    String CODE_SEARCH = "Codes";
    String USER_LEADERBOARD = "Leaderboard";
    String QUICK_PULSE = "Pulse Check";
}
