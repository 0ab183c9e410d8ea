/*
 * Header rows are built in code as bold TextViews, and child rows are inflated from movies_view
 * and filled by DatesViewHolder.bind. ExpandableRecyclerAdapter works out which flat position is a
 * header and which is a message, and which rows exist while a day is collapsed.
 */
package garmevo.infogeonlib.InstantAlert;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.POJO.InstantAlertDataBean;
import garmevo.infogeonlib.R;

import java.util.List;

/**
 * Instant alert messages grouped by day: a header row per DateCategory and, while that day is
 * expanded, one DatesViewHolder row per message.
 */
public class DateCategoryAdapter extends ExpandableRecyclerAdapter<DateCategory, InstantAlertDataBean, DateCategoryAdapter.DateCategoryViewHolder, DatesViewHolder> {

    private final Context context;
    private final LayoutInflater mInflator;

    public DateCategoryAdapter(Context context, List<DateCategory> dateCategories) {
        // The base adapter keeps this list itself, so refilling it in place and then notifying
        // shows the new days.
        super(dateCategories);
        this.context = context;
        mInflator = LayoutInflater.from(context);
    }

    /**
     * The day header: a bold line of text.
     */
    public static class DateCategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView mDateTextView;

        public DateCategoryViewHolder(TextView itemView) {
            super(itemView);
            mDateTextView = itemView;
        }
    }

    @Override
    public DateCategoryViewHolder onCreateParentViewHolder(ViewGroup parent) {
        // Made in code with this adapter's context; the parent ViewGroup is not used.
        TextView dateText = new TextView(context);
        dateText.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // Padding is in pixels, while setTextSize(15) is in scaled pixels.
        dateText.setPadding(20, 20, 20, 20);
        dateText.setTextSize(15);
        dateText.setTypeface(Typeface.DEFAULT_BOLD);
        return new DateCategoryViewHolder(dateText);
    }

    @Override
    public DatesViewHolder onCreateChildViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new DatesViewHolder(mInflator.inflate(R.layout.movies_view, parent, false), context);
    }

    @Override
    public void onBindParentViewHolder(DateCategoryViewHolder holder, int parentPosition, DateCategory dateCategory) {
        holder.mDateTextView.setText(dateCategory.getName());
    }

    @Override
    public void onBindChildViewHolder(DatesViewHolder holder, int parentPosition, int childPosition, InstantAlertDataBean alert) {
        // The row's content depends only on the message, so both positions go unused.
        holder.bind(alert);
    }
}
