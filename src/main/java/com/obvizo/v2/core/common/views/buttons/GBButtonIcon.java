/*
 * Lays out an ImageView followed by a TextView in a row, centred vertically. Both are created in
 * the constructor and exposed, so styling code can reach them directly.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A button made of an icon and a title */
public class GBButtonIcon extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public GBButtonIcon(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        textView = new TextView(context);
        addView(iconView);
        addView(textView);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIconMargins(int left, int top, int right, int bottom) {
        // The cast holds because addView in the constructor gave the icon LinearLayout params;
        // setting them back requests a new layout with the margins.
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        iconView.setLayoutParams(params);
    }
}
