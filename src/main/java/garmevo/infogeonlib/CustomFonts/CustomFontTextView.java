/*
 * Loads the font file named by the layout's fontName attribute from assets/fonts/ and sets it on a
 * text view, caching each Typeface by name so each file is read once per process. Both this view
 * and the package's EditText call applyFont from their attribute-taking constructors, while the
 * context-only constructor keeps the default font.
 */
package garmevo.infogeonlib.CustomFonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

import garmevo.infogeonlib.R;

/** A TextView that shows its text in the font file that the layout names with fontName (under assets/fonts/). */
public class CustomFontTextView extends AppCompatTextView {

    /**
     * Shared by every view using applyFont; access is guarded by locking on the map itself.
     */
    private static final HashMap<String, Typeface> TYPEFACES = new HashMap<>();

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this, attrs);
    }

    static void applyFont(android.widget.TextView view, AttributeSet attrs) {
        // The array must be recycled before returning, so the name is read out first.
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontName);
        String fontName = array.getString(R.styleable.CustomFontName_fontName);
        array.recycle();
        // A missing attribute, or the layout editor preview, leaves the default font.
        if (fontName == null || view.isInEditMode()) {
            return;
        }
        synchronized (TYPEFACES) {
            Typeface typeface = TYPEFACES.get(fontName);
            // The first request for a name loads it, e.g. fontName "a.ttf" reads
            // assets/fonts/a.ttf.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + fontName);
                TYPEFACES.put(fontName, typeface);
            }
            view.setTypeface(typeface);
        }
    }
}
