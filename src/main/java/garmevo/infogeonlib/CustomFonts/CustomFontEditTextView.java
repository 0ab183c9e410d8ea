package garmevo.infogeonlib.CustomFonts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An EditText that shows its text in the font file that the layout names with fontName. */
public class CustomFontEditTextView extends AppCompatEditText {

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, attrs);
    }

    public CustomFontEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFontTextView.applyFont(this, attrs);
    }
}
