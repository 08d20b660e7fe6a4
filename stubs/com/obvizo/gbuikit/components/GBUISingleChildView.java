// Stand-in for the maker's UI-kit (com.obvizo.gbuikit), which can't be had: a container of one child view.
package com.obvizo.gbuikit.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GBUISingleChildView extends FrameLayout {

    public GBUISingleChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The single child, or null while there is none */
    public View getView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
