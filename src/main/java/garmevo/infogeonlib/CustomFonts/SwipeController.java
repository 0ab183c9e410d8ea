package garmevo.infogeonlib.CustomFonts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.R;

/**
 * Swiping a row to the left uncovers an "Info" button at its right edge; a row swiped past half
 * its width calls SwipeControllerActions.onRightClicked with its adapter position and slides back
 * into place. The screens attach it with an ItemTouchHelper and call onDraw from an
 * ItemDecoration, which paints the button in the space the row leaves while it is swiped.
 */
public class SwipeController extends ItemTouchHelper.Callback {
    private final SwipeControllerActions buttonsActions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The uncovered part of the row being swiped, or null when no row is swiped.
    private RectF buttonInstance = null;

    public SwipeController(SwipeControllerActions buttonsActions) {
        this.buttonsActions = buttonsActions;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        buttonInstance = null;
        int position = viewHolder.getAdapterPosition();
        // The list itself does not change: the row is bound again so it comes back into view.
        if (viewHolder.getBindingAdapter() != null) {
            viewHolder.getBindingAdapter().notifyItemChanged(position);
        }
        if (position != RecyclerView.NO_POSITION) {
            buttonsActions.onRightClicked(position);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            buttonInstance = new RectF(viewHolder.itemView.getRight() + dX, viewHolder.itemView.getTop(),
                    viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());
        } else {
            buttonInstance = null;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The row is back in place (or gone): nothing is uncovered any more.
        buttonInstance = null;
        super.clearView(recyclerView, viewHolder);
    }

    public void onDraw(Canvas c, Context context) {
        if (buttonInstance == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        c.drawRect(buttonInstance, paint);

        String text = "Info";
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        float textWidth = paint.measureText(text);
        // Centred in the uncovered part once it is wide enough to hold the label.
        if (buttonInstance.width() > textWidth + 16 * density) {
            c.drawText(text, buttonInstance.centerX() - textWidth / 2,
                    buttonInstance.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
