// Stand-in for GradientTextView (not served here): a TextView; the gradient is not drawn.
package com.lightfire.gradienttextcolor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {
    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
