/*
 * Draws the image through a circular clip sized to the view's shorter side and, when a border
 * width is set, strokes a ring just inside that circle. The constructors read the width and colour
 * once from the layout attributes, and onDraw rebuilds the clip path from the current size on
 * every draw.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import garmevo.infogeonlib.R;

/**
 * An ImageView that shows its picture cropped to a circle, with an optional ring around it.
 * Layouts set the ring with the border_width and border_color attributes.
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderWidth = 0;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A layout without the attributes gets width 0, which draws no ring, and black; recycle
        // comes only after both values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // The picture fills the whole circle.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The shorter side sets the radius, so a 200x100 view gets a circle of radius 50 centred
        // at (100, 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        // The picture stays inside the ring: with radius 50 and border 6 it fills radius 44.
        clipPath.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
        // Saving and restoring around the image draw keeps the clip from also cutting off the ring
        // drawn afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so radius 47 with width 6 covers 44 to 50 and meets
            // the picture edge without overlapping it.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
