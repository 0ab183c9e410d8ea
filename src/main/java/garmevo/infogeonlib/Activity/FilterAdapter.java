/*
 * Lists filter labels in a RecyclerView and reports taps, by adapter position, to the registered
 * OnItemClickListener. Each bind sets the label's text, background and black text colour, and
 * attaches a click handler. That handler stores the tapped position in selectedPosition and asks
 * the adapter to rebind both the old and the new selected rows.
 */
package garmevo.infogeonlib.Activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.TextViewHolder> {

    private List<String> filterList;
    /**
     * Per instance, so each FilterAdapter keeps its own listener, and each call to
     * setOnItemClickListener replaces it for this adapter only.
     */
    private OnItemClickListener listener;
    /**
     * -1 means nothing has been tapped yet, and it is the previousPosition passed to
     * notifyItemChanged on the first tap.
     */
    private int selectedPosition = -1;
    public FilterAdapter(List<String> filterList) {
        this.filterList = filterList;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_list, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, int position) {
        // The click handler reads the position from the holder, not from this parameter, because
        // the row may have moved since it was bound.
        String filterData = filterList.get(position);
        holder.textView.setText(filterData);
        holder.textView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.back_filter));
        holder.textView.setTextColor(Color.BLACK);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previousPosition = selectedPosition;
                // getAdapterPosition returns RecyclerView.NO_POSITION when the row is no longer in
                // the adapter's data, which is why the listener call below checks it.
                selectedPosition = holder.getAdapterPosition();

                if (listener != null) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
                // Refresh the previous and currently selected positions to update the UI
                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder  {
        TextView textView;


        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.filter_text);
        }


    }

    /**
     * Callback that receives the tapped label's index in the list passed to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // Method to set the click listener
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
