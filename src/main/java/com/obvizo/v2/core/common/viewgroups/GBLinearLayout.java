/*
 * Keeps an RTL flag and matching layout direction: setIsRtl stores the flag and switches the
 * direction, so children lay out right to left when true. getIsRtl returns only the stored flag.
 */
package com.obvizo.v2.core.common.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout laid out right to left when isRtl */
public class GBLinearLayout extends LinearLayout {

    private boolean isRtl;

    public GBLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getIsRtl() {
        return isRtl;
    }

    public void setIsRtl(boolean rtl) {
        isRtl = rtl;
        setLayoutDirection(rtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }
}
