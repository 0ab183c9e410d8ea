package garmevo.infogeonlib.CustomFonts;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for the lists whose rows are refilled from background threads and filters.
 * When the list changed under a layout pass, RecyclerView throws an IndexOutOfBoundsException
 * ("Inconsistency detected"); that pass is dropped and the next notify lays the rows out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayout", "Inconsistent adapter data, layout pass dropped", e);
        }
    }
}
