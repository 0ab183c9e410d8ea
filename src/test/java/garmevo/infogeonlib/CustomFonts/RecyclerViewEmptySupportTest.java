package garmevo.infogeonlib.CustomFonts;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewEmptySupportTest {

    @Test
    public void emptyViewShowsWhileTheListIsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> rows = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        RecyclerViewEmptySupport list = new RecyclerViewEmptySupport(context);
        RelativeLayout emptyRelative = new RelativeLayout(context);
        // As the screens do: adapter first, then the empty view.
        list.setAdapter(adapter);
        list.setEmptyView(emptyRelative);
        assertEquals(View.VISIBLE, emptyRelative.getVisibility());

        rows.add("Channel one");
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, emptyRelative.getVisibility());

        rows.clear();
        adapter.notifyItemRemoved(0);
        assertEquals(View.VISIBLE, emptyRelative.getVisibility());
    }
}
