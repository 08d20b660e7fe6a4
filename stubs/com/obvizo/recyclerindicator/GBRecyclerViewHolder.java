// Stand-in for the maker's recycler library (com.obvizo.recyclerindicator), which can't be had.
package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GBRecyclerViewHolder<ViewType extends View> extends RecyclerView.ViewHolder {

    private GBRecyclerViewIndicator currentRecyclerViewIndicator;

    public GBRecyclerViewHolder(ViewType view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public ViewType getView() {
        return (ViewType) itemView;
    }

    /** The indicator last bound to this holder */
    public GBRecyclerViewIndicator getCurrentRecyclerViewIndicator() {
        return currentRecyclerViewIndicator;
    }

    void setCurrentRecyclerViewIndicator(GBRecyclerViewIndicator indicator) {
        currentRecyclerViewIndicator = indicator;
    }
}
