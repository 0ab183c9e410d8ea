/*
 * Shows pending periodic reports as a flat RecyclerView list of header cards, each followed by
 * child rows for its due instances, and lets a tap on a header collapse or expand those rows.
 * Collapsing and expanding edit the shared data list in place. A collapse moves the CHILD items
 * that follow a header into that header Item's invisibleChildren, and an expand inserts them back
 * at the same spot, with notifyItemRange calls keeping the view in step. Headers bind title, group
 * name and form points from a ReportListBean. A child tap sets two static flags on other
 * activities and opens a capture form chosen by the bean's code.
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

import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableRecyclerPeriodicToDoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context _context;
    /**
     * Group id to group name, used for the occurrence label on each header card.
     */
    HashMap<Integer, String> userGroupDB;
    /**
     * One row. For a collapsed header, invisibleChildren holds its removed children in their
     * original order; null or empty means those children are still in data.
     */
    public static class Item {
        public List<Item> invisibleChildren;
        public int type;
        public ReportListBean bean;

        public Item() {
        }

        public Item(int type, ReportListBean text) {
            this.type = type;
            this.bean = text;
        }
    }

    /**
     * The header click handlers change this list, removing and reinserting items. A header's
     * children are the run of CHILD items directly after it.
     */
    private List<Item> data;

    public ExpandableRecyclerPeriodicToDoAdapter(Context context, List<Item> data, HashMap<Integer,String> userGroupDB) {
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
                itemController.title.setText(item.bean.getTitle());



                System.out.println("form gid>>"+item.bean.getGid());
                // A gid of "null" or one with no entry in userGroupDB clears the label, so a
                // recycled card never keeps an old name. Any other non-numeric gid makes parseInt
                // throw NumberFormatException.
                if(!item.bean.getGid().equals("null") &&
                        userGroupDB.get(Integer.parseInt(item.bean.getGid()))!=null){
                    itemController.occurrenceType.setText(userGroupDB.get(Integer.parseInt(item.bean.getGid())));
                }else{
                    itemController.occurrenceType.setText("");
                }

                // points_form is a string. "0" hides the label, and INVISIBLE keeps its space so
                // the card layout stays the same; "15", for example, shows "15 Points".
                if(!item.bean.getPoints_form().equals("0")) {
                    itemController.noInstances.setVisibility(View.VISIBLE);
                    itemController.noInstances.setText(item.bean.getPoints_form() + " Points");
                }else{
                    itemController.noInstances.setVisibility(View.INVISIBLE);
                }

                itemController.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.invisibleChildren == null || item.invisibleChildren.size() == 0) {
                            // Collapse: move the following child rows into invisibleChildren
                            item.invisibleChildren = new ArrayList<>();
                            int count = 0;
                            // indexOf finds the header's current index because earlier collapses
                            // or expansions may have shifted it away from the position it was
                            // bound at.
                            int pos = data.indexOf(itemController.refferalItem);
                            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                                item.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.ic_review_icon);
                        } else {
                            // Expand: put the hidden child rows back after the header
                            int pos = data.indexOf(itemController.refferalItem);
                            int index = pos + 1;
                            for (Item i : item.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.ic_up_icon);
                            item.invisibleChildren = null;
                        }
                    }
                });
                // The icon follows the state stored on the Item, so a recycled holder shows the
                // right icon when it is bound again.
                itemController.btn_expand_toggle.setVisibility(View.VISIBLE);
                if (item.invisibleChildren == null) {
                    itemController.btn_expand_toggle.setImageResource(R.drawable.ic_up_icon);
                } else {
                    itemController.btn_expand_toggle.setImageResource(R.drawable.ic_review_icon);
                }
                // The collapse and expand steps work on the shared data list and then report the
                // exact changed range, so the RecyclerView animates only the moved child rows.
                itemController.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A header with no stored children, or with an empty list, counts as
                        // expanded, so this tap collapses it.
                        if (item.invisibleChildren == null || item.invisibleChildren.size() == 0) {
                            // Collapse: move the following child rows into invisibleChildren
                             item.invisibleChildren = new ArrayList<>();
                             int count = 0;
                             int pos = data.indexOf(itemController.refferalItem);
                              // Stops at the end of the list or at the next HEADER. Example: for
                              // data [H0, C1, C2, H3], tapping H0 gives pos 0, removes C1 and then
                              // C2 from index 1, leaves count at 2, and notifies the range (1, 2).
                              while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                                   item.invisibleChildren.add(data.remove(pos + 1));
                                  count++;
                              }
                             // If the header had no children, count is 0 and the empty list is
                             // kept, so the next tap collapses again instead of expanding.
                             notifyItemRangeRemoved(pos + 1, count);
                             itemController.btn_expand_toggle.setImageResource(R.drawable.ic_review_icon);
                            } else {
                            // Expand: put the hidden child rows back after the header
                              int pos = data.indexOf(itemController.refferalItem);
                              int index = pos + 1;
                            // Reinserts the children in their stored order at consecutive indexes.
                            // Continuing the example, index runs from 1 to 3, so the notified
                            // count is 3 - 0 - 1 = 2 starting at position 1.
                            for (Item i : item.invisibleChildren) {
                                 data.add(index, i);
                                  index++;
                                }
                             notifyItemRangeInserted(pos + 1, index - pos - 1);
                             itemController.btn_expand_toggle.setImageResource(R.drawable.ic_up_icon);
                             // Setting the list to null marks the header as expanded for the next
                             // tap and the next bind.
                             item.invisibleChildren = null;
                            }
                        }
                    });
                break;
            case CHILD:
                final ListChildViewHolder itemChildController = (ListChildViewHolder) holder;
                itemChildController.child_title.setText(GarvezoUtil.getDate(item.bean.getDueDate()));
                itemChildController.child_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both flags are static fields on other activities, and they are set
                        // before the form starts.
                        AccountDetailsActivityParallaxView.customer_form_submit = true;
                        PeriodicToDoActivity.periodicTodoItemClicked = true;

                        Intent intent;
                        // Code "0" opens OnDemandFromActivity and any other code opens
                        // SalesCaptureFormActivity; the same code is also passed on as an int.
                        if(item.bean.getCode().equals("0"))
                            intent = new Intent(_context, OnDemandFromActivity.class);
                        else
                            intent = new Intent(_context, SalesCaptureFormActivity.class);

                            intent.putExtra("nid", String.valueOf(item.bean.getNid()));
                            intent.putExtra("rid", String.valueOf(item.bean.getRid()));
                            intent.putExtra("rdid", String.valueOf(item.bean.getRdid()));
                            intent.putExtra("title", String.valueOf(item.bean.getTitle()));
                            intent.putExtra("gps", String.valueOf(item.bean.getGps()));
                            intent.putExtra("duedate", String.valueOf(item.bean.getDueDate()));
                            intent.putExtra("cust_guid", "0");
                            // code, revenue and comment must be integer strings and volume and
                            // discount must be float strings, or parsing throws before
                            // startActivity runs. cust_guid "0", occurrence_type 2 and an empty
                            // account_name are the same for every launch from this adapter.
                            intent.putExtra("code", Integer.parseInt(item.bean.getCode()));
                            intent.putExtra("volume", Float.parseFloat(item.bean.getVolume()));
                            intent.putExtra("revenue", Integer.parseInt(item.bean.getRevenue()));
                            intent.putExtra("comment", Integer.parseInt(item.bean.getComment()));
                            intent.putExtra("discount", Float.parseFloat(item.bean.getDiscount()));
                            intent.putExtra("occurrence_type", 2);
                            intent.putExtra("account_name", "");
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
     * Holder for a child row, which binds only the due-date TextView.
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
     * Looks up the header card's views once per inflated layout; btn_expand_toggle is the
     * report_icon image, and its icon shows the collapse state.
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
