/*
 * Adapter positions are worked out on every call by walking the parent list. flatPosition turns a
 * parent index into its row position and itemAt turns a row position back into a parent index and
 * a child index; both count children only for indices in expandedParents. expandParent and
 * collapseParent change that list and send range notifications for the rows that appear or vanish,
 * and the list can be saved to and restored from a Bundle.
 */
package garmevo.infogeonlib.InstantAlert;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that shows each parent row followed, while it is expanded, by its
 * children. Tapping a parent row expands or collapses it. The parent list is read on every call,
 * so a list that the caller clears and refills in place shows its new content after a notify.
 * Expanded state is kept by parent index.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: parent rows get the clickable header holder, child rows get the child holder.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final String EXPANDED_STATE_KEY = "ExpandableRecyclerAdapter.ExpandedParents";

    private final List<P> parentList;
    /**
     * Stores indices, not parents: if the parent list is reordered, the expanded state stays with
     * the position and not with the item.
     */
    private ArrayList<Integer> expandedParents = new ArrayList<>();
    private ExpandCollapseListener expandCollapseListener;

    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }

    public ExpandableRecyclerAdapter(List<P> parentList) {
        this.parentList = parentList;
        // Starts from each parent's isInitiallyExpanded; later changes to the list do not rerun
        // this.
        for (int i = 0; i < parentList.size(); i++) {
            if (parentList.get(i).isInitiallyExpanded())
                expandedParents.add(i);
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parent);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindParentViewHolder(PVH holder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH holder, int parentPosition, int childPosition, C child);

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        this.expandCollapseListener = expandCollapseListener;
    }

    /**
     * A collapsed parent has no rows under it, and a null child list counts as none.
     */
    private int childCount(int parentPosition) {
        if (!expandedParents.contains(parentPosition))
            return 0;
        List<C> children = parentList.get(parentPosition).getChildList();
        return children == null ? 0 : children.size();
    }

    // Adapter position of the parent row; a position past the last parent gives the item count.
    private int flatPosition(int parentPosition) {
        int position = 0;
        // Example: A expanded with 2 children, then B and C collapsed, gives flatPosition 0, 3 and
        // 4 for A, B and C, and 5 for index 3, which is the item count.
        for (int i = 0; i < parentPosition && i < parentList.size(); i++)
            position += 1 + childCount(i);
        return position;
    }

    // {parent index, child index}; the child index is -1 for a parent row.
    private int[] itemAt(int position) {
        // With the same list, position 2 gives {0, 1} (A's second child) and position 3 gives {1,
        // -1} (B); each lookup walks the parents from the start.
        for (int i = 0; i < parentList.size(); i++) {
            if (position == 0)
                return new int[]{i, -1};
            position--;
            int count = childCount(i);
            if (position < count)
                return new int[]{i, position};
            position -= count;
        }
        // Reached only when position is at or past getItemCount().
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @Override
    public int getItemCount() {
        return flatPosition(parentList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return itemAt(position)[1] == -1 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PARENT) {
            final PVH holder = onCreateParentViewHolder(parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the holder is recycled and rows
                    // shift as parents open and close; NO_POSITION means a layout update is still
                    // pending.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    int parentPosition = itemAt(position)[0];
                    if (expandedParents.contains(parentPosition))
                        collapseParent(parentPosition);
                    else
                        expandParent(parentPosition);
                }
            });
            return holder;
        }
        return onCreateChildViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] item = itemAt(position);
        P parent = parentList.get(item[0]);
        if (item[1] == -1)
            onBindParentViewHolder((PVH) holder, item[0], parent);
        else
            onBindChildViewHolder((CVH) holder, item[0], item[1], parent.getChildList().get(item[1]));
    }

    public void expandParent(int parentPosition) {
        if (parentPosition < 0 || parentPosition >= parentList.size() || expandedParents.contains(parentPosition))
            return;
        expandedParents.add(parentPosition);
        // childCount is read after the index is added, so it counts the real children; they are
        // inserted just below the parent row.
        notifyItemRangeInserted(flatPosition(parentPosition) + 1, childCount(parentPosition));
        if (expandCollapseListener != null)
            expandCollapseListener.onListItemExpanded(parentPosition);
    }

    public void collapseParent(int parentPosition) {
        if (!expandedParents.contains(parentPosition))
            return;
        // Read before the index is removed, since childCount returns 0 for a collapsed parent.
        int count = childCount(parentPosition);
        expandedParents.remove(Integer.valueOf(parentPosition));
        notifyItemRangeRemoved(flatPosition(parentPosition) + 1, count);
        if (expandCollapseListener != null)
            expandCollapseListener.onListItemCollapsed(parentPosition);
    }

    /**
     * The parent's children are read again from its list, so the whole list is redrawn: the
     * number of rows under it may have changed.
     */
    public void notifyParentItemChanged(int parentPosition) {
        notifyDataSetChanged();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the indices so expansion survives recreation; they match the right parents only if
        // the list has the same order when restored.
        savedInstanceState.putIntegerArrayList(EXPANDED_STATE_KEY, expandedParents);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXPANDED_STATE_KEY))
            return;
        // Indices beyond the current parent list add no rows, since flatPosition and itemAt only
        // look at indices below its size.
        expandedParents = savedInstanceState.getIntegerArrayList(EXPANDED_STATE_KEY);
        notifyDataSetChanged();
    }
}
