/*
 * Renders completed periodic reports as a flat RecyclerView list in which each Item's type picks
 * either a header card or a child row showing one instance's due date. getItemViewType hands
 * Item.type to onCreateViewHolder, which inflates the matching layout, and onBindViewHolder fills
 * that layout from the Item's WebformReportBean. Tapping a header card opens
 * ReportFormOverallSummaryActivity for that report, and tapping a child's date opens
 * ReportDetailsActivity for that submission. The adapter keeps the caller's list and group-name
 * map by reference, so later edits to them show only after a RecyclerView notify call.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.HashMap;
import java.util.List;

public class ExpandableRecyclerPeriodicDoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context _context;
    /**
     * Maps a numeric group id to the group name shown on each header card; it is looked up with
     * the bean's gid string parsed as an int.
     */
    HashMap<Integer, String> userGroupDB;

    /**
     * One row of the list: type is HEADER or CHILD, and bean holds the data bound to that row. In
     * this adapter invisibleChildren is only read, to choose the header icon.
     */
    public static class Item {
        public List<Item> invisibleChildren;
        public int type;
        public WebformReportBean bean;

        public Item() {
        }

        public Item(int type, WebformReportBean text) {
            this.type = type;
            this.bean = text;
        }
    }

    /**
     * Adapter positions map one-to-one to indexes in this list, so the caller's order decides
     * which child rows appear under which header.
     */
    private List<Item> data;

    public ExpandableRecyclerPeriodicDoneAdapter(Context context, List<Item> data, HashMap<Integer,String> userGroupDB) {
        _context = context;
        this.data = data;
        this.userGroupDB = userGroupDB;
    }

    /**
     * View type ids stored in Item.type and returned unchanged by getItemViewType.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = null;
        float d = parent.getContext().getResources().getDisplayMetrics().density;
        // Both branches inflate through the same system inflater; only the layout resource and the
        // holder class differ.
        switch (viewType) {
            case HEADER:
                inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View standardview = inflater.inflate(R.layout.activity_periodic_list_name_parent, parent, false);
                holder = new ListHeaderViewHolder(standardview);
                break;
            case CHILD:
                inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View specificview = inflater.inflate(R.layout.activity_periodic_list_instance_child, parent, false);
                holder = new ListChildViewHolder(specificview);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                itemController.refferalItem = item;
                itemController.title.setText(item.bean.getReportName());

                // The gid arrives as a string, and either the literal "null" or an id missing from
                // userGroupDB sets an empty label, so a recycled card never keeps an old group
                // name. Any other non-numeric gid makes parseInt throw NumberFormatException.
                if(!item.bean.getGid().equals("null") &&
                        userGroupDB.get(Integer.parseInt(item.bean.getGid()))!=null){
                    itemController.occurrenceType.setText(userGroupDB.get(Integer.parseInt(item.bean.getGid())));
                }else{
                    itemController.occurrenceType.setText("");
                }

                itemController.noInstances.setText(String.valueOf(item.bean.getNoReports()));

                // A null invisibleChildren list counts as an open group and gets the up icon;
                // nothing in this adapter ever fills that list.
                if (item.invisibleChildren == null) {
                    itemController.btn_expand_toggle.setImageResource(R.drawable.ic_up_icon);
                } else {
                    itemController.btn_expand_toggle.setImageResource(R.drawable.ic_review_icon);
                }

                itemController.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The summary screen gets the report through rid and nid, with type passed
                        // as the string "1", the same value the child click sends.
                        Intent intent = new Intent(_context, ReportFormOverallSummaryActivity.class);
                        intent.putExtra("rid", item.bean.getRid());
                        intent.putExtra("nid", item.bean.getNid());
                        intent.putExtra("type","1");
                        intent.putExtra("name", item.bean.getReportName());
                        _context.startActivity(intent);
                    }
                });
                break;
            case CHILD:
                final ListChildViewHolder itemChildController = (ListChildViewHolder) holder;
                // Child rows show only the due date, formatted by GarvezoUtil.getDate.
                itemChildController.child_title.setText(GarvezoUtil.getDate(item.bean.getDueDateTime()));
                // sid and nid are converted to strings before ReportDetailsActivity gets them,
                // while the header click puts rid and nid exactly as the bean returns them.
                itemChildController.child_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(_context, ReportDetailsActivity.class);
                        intent.putExtra("sid", String.valueOf(item.bean.getSid()));
                        intent.putExtra("nid", String.valueOf(item.bean.getNid()));
                        intent.putExtra("type", "1");
                        intent.putExtra("name", item.bean.getReportName());
                        _context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holder for a child row, which binds only the instance date TextView.
     */
    private static class ListChildViewHolder extends RecyclerView.ViewHolder {
        public TextView child_title;
        public Item refferalItem;

        public ListChildViewHolder(View itemView) {
            super(itemView);
            child_title = (TextView) itemView.findViewById(R.id.instance);

        }
    }

    /**
     * Looks up the header's views once per inflated layout, so binding never repeats findViewById;
     * btn_expand_toggle is the report_icon image.
     */
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public Item refferalItem;
        TextView occurrenceType;
        TextView title;
        public ImageView btn_expand_toggle;
        public CardView cardView;
        TextView noInstances;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            occurrenceType = (TextView) itemView.findViewById(R.id.occurrence_type);
            title = (TextView) itemView.findViewById(R.id.title);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            noInstances = (TextView) itemView.findViewById(R.id.no_instances);
            btn_expand_toggle = (ImageView) itemView.findViewById(R.id.report_icon);
        }
    }
}
