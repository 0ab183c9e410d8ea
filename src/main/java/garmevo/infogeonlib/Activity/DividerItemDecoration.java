/*
 * Reserves dividerHeight pixels under each row through the item offsets, then paints that strip
 * grey in onDraw, which runs before the rows themselves are drawn.
 */
package garmevo.infogeonlib.Activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given height in pixels below every row and fills it with a light grey
 * divider line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerHeight;
    private final Paint paint = new Paint();

    public DividerItemDecoration(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        paint.setColor(Color.parseColor("#E0E0E0"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom inset is set, so every row, the last one included, gets the gap.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the translation keeps the strip under its row while that row is moving in an
            // animation.
            float top = child.getBottom() + child.getTranslationY();
            c.drawRect(child.getLeft(), top, child.getRight(), top + dividerHeight, paint);
        }
    }
}
