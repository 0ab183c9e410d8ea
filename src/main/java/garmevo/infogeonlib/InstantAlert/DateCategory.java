package garmevo.infogeonlib.InstantAlert;

import garmevo.infogeonlib.POJO.InstantAlertDataBean;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

/**
 * One day of instant alert messages: the day as shown in the list header and that day's messages.
 */
public class DateCategory implements Parent<InstantAlertDataBean> {

    private String mName;
    private List<InstantAlertDataBean> mAlerts;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public DateCategory(String name, List<InstantAlertDataBean> alerts) {
        mName = name;
        mAlerts = alerts;
    }

    public String getName() {
        return mName;
    }

    @Override
    public List<InstantAlertDataBean> getChildList() {
        return mAlerts;
    }

    // Every day starts collapsed; the screens expand the last one themselves.
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
