// Stand-in for the maker's recycler library (com.obvizo.recyclerindicator), which can't be had.
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GBRecyclerView extends RecyclerView {

    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the adapter with the layout manager that it asks for */
    public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
        int orientation = adapter.getConfigs().getLayoutManagerOrientation();
        if (adapter.getLayoutManagerType() == GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            setLayoutManager(new GridLayoutManager(getContext(), adapter.getGBColumnsCount(), orientation, false));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
        setAdapter(adapter);
    }
}
