/*
 * Shows submitted on-demand forms in a RecyclerView as a flat list that grows and shrinks. Header
 * rows show the report's name, a fixed "OnDemand" label and the submission count, and tapping a
 * header's card splices its child rows in just after it or removes them again. The set of expanded
 * headers decides both the toggle icon and whether a tap expands or collapses. The icon and the
 * child rows start other screens, passing the report's ids as intent extras.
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Submitted on-demand forms: one HEADER row per report, its submissions as CHILD rows. The
 * children start in the header's invisibleChildren and are shown when the header is tapped.
 */
public class ExpandableRecyclerOnDemandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context _context;

    /**
     * One row. A HEADER's invisibleChildren holds its CHILD rows; they stay there while they are
     * shown, so a fresh adapter over the same headers starts collapsed with every child.
     */
    public static class Item {
        /**
         * Filled only on HEADER items; null or empty means the header cannot be expanded.
         */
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

    private List<Item> data;
    /**
     * Headers currently expanded. Item does not override equals or hashCode, so membership is by
     * object identity, as is the indexOf lookup used when toggling.
     */
    private Set<Item> expanded = new HashSet<>();

    public ExpandableRecyclerOnDemandListAdapter(Context context, List<Item> data) {
        _context = context;
        // A copy, so expanding rows never changes the caller's list of headers.
        this.data = new ArrayList<>(data);
    }

    /**
     * Row types are stored in Item.type and returned by getItemViewType; onCreateViewHolder builds
     * a header holder for HEADER and a child holder for any other value.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == HEADER) {
            return new ListHeaderViewHolder(inflater.inflate(R.layout.activity_periodic_list_name_parent, parent, false));
        }
        return new ListChildViewHolder(inflater.inflate(R.layout.activity_periodic_list_instance_child, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                // The holder remembers which Item it shows now, so the click listener can find
                // that header's current position even after rows above it were added or removed.
                itemController.refferalItem = item;
                itemController.title.setText(item.bean.getReportName());
                itemController.occurrenceType.setText("OnDemand");
                itemController.noInstances.setText(String.valueOf(item.bean.getNoReports()));
                // The icon is set from the expanded set on every bind, because a recycled holder
                // may still show the icon of the header it held before.
                itemController.btn_expand_toggle.setImageResource(expanded.contains(item) ? R.drawable.ic_up_icon : R.drawable.ic_review_icon);

                // The icon opens the form's summary; the rest of the card shows or hides the
                // submissions.
                itemController.btn_expand_toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(_context, ReportFormOverallSummaryActivity.class);
                        intent.putExtra("rid", item.bean.getRid());
                        intent.putExtra("nid", item.bean.getNid());
                        intent.putExtra("type", "0");
                        intent.putExtra("name", item.bean.getReportName());
                        _context.startActivity(intent);
                    }
                });
                itemController.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is looked up at tap time, not taken from the bind position,
                        // because expanding another header earlier in the list shifts this one.
                        int pos = data.indexOf(itemController.refferalItem);
                        int count = item.invisibleChildren == null ? 0 : item.invisibleChildren.size();
                        // Example: with data [H1, H2] and H1 holding 3 children at pos 0, the
                        // first tap inserts them at 1..3, giving [H1, c, c, c, H2]. The second tap
                        // removes H1 from the set and clears subList(1, 4), restoring [H1, H2]. A
                        // header with count 0 is never added to the set, so tapping it does
                        // nothing.
                        if (expanded.remove(item)) {
                            // Collapse: drop the child rows that follow the header
                            data.subList(pos + 1, pos + 1 + count).clear();
                            notifyItemRangeRemoved(pos + 1, count);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.ic_review_icon);
                        } else if (count > 0) {
                            // Expand: show the submissions right after the header
                            expanded.add(item);
                            data.addAll(pos + 1, item.invisibleChildren);
                            notifyItemRangeInserted(pos + 1, count);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.ic_up_icon);
                        }
                    }
                });
                break;
            case CHILD:
                final ListChildViewHolder itemChildController = (ListChildViewHolder) holder;
                // Child rows show the submission's due date and time; tapping the text opens
                // ReportDetailsActivity with sid and nid passed as strings.
                itemChildController.child_title.setText(GarvezoUtil.getDateAndTime(item.bean.getDueDateTime()));
                itemChildController.child_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(_context, ReportDetailsActivity.class);
                        intent.putExtra("sid", String.valueOf(item.bean.getSid()));
                        intent.putExtra("nid", String.valueOf(item.bean.getNid()));
                        intent.putExtra("type", "0");
                        intent.putExtra("name", item.bean.getReportName());
                        _context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the item, which lets one list mix header and child
        // rows.
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private static class ListChildViewHolder extends RecyclerView.ViewHolder {
        public TextView child_title;

        public ListChildViewHolder(View itemView) {
            super(itemView);
            child_title = (TextView) itemView.findViewById(R.id.instance);
        }
    }

    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set in onBindViewHolder; the card's click listener reads it to find this header in data.
         */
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
            // The report icon receives the summary-opening click listener, and its image doubles
            // as the expanded or collapsed indicator.
            btn_expand_toggle = (ImageView) itemView.findViewById(R.id.report_icon);
        }
    }
}
