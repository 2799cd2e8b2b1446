// Stand-in for the KaTeX MathView (not served here): shows the given text at the given size and colour as
// plain text; the maths is not typeset.
package katex.hourglass.in.mathlib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class MathView extends TextView {
    public MathView(Context context) {
        super(context);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayText(String text) {
        setText(text);
    }

    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
