/*
 * Adapts two position-keyed maps to an ExpandableListView: group rows show a report's name and
 * submission count, and child rows show each submission's due date and time. The list view asks
 * getGroupCount and getChildrenCount for sizes, then getGroupView and getChildView for rows. The
 * adapter reads the maps that the caller passed in.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Submitted reports for an ExpandableListView: the groups are the report headers and the
 * children their submissions, both keyed by the group position 0..n-1 as OnDemandDoneFragment
 * builds them.
 */
public class ExpandableListDoneReportAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private LinkedHashMap<Integer, WebformReportBean> _listDataHeader;
    private LinkedHashMap<Integer, List<WebformReportBean>> _listDataChild;

    public ExpandableListDoneReportAdapter(Context context, LinkedHashMap<Integer, WebformReportBean> listDataHeader,
                                           LinkedHashMap<Integer, List<WebformReportBean>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public int getGroupCount() {
        // Positions are used directly as map keys, so this count matches only when the header keys
        // have no gaps.
        return _listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<WebformReportBean> children = _listDataChild.get(groupPosition);
        // A group with no child list reports zero children instead of failing, so it shows as a
        // header that expands to nothing.
        return children == null ? 0 : children.size();
    }

    @Override
    public WebformReportBean getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public WebformReportBean getChild(int groupPosition, int childPosition) {
        return _listDataChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, and hasStableIds returning false tells the list view
        // not to rely on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is and only its texts are reset below, so every field
            // shown must be set on each call.
            convertView = LayoutInflater.from(_context).inflate(R.layout.activity_periodic_list_name_parent, parent, false);
        }
        WebformReportBean header = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.title)).setText(header.getReportName());
        ((TextView) convertView.findViewById(R.id.no_instances)).setText(String.valueOf(header.getNoReports()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The child row shows only the submission's due date and time, formatted by
            // GarvezoUtil.getDateAndTime.
            convertView = LayoutInflater.from(_context).inflate(R.layout.activity_periodic_list_instance_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.instance)).setText(GarvezoUtil.getDateAndTime(getChild(groupPosition, childPosition).getDueDateTime()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
