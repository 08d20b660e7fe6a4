// Stand-in for the maker's recycler library (com.obvizo.recyclerindicator), which can't be had.
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One item of a GBBaseRecyclerAdapter: it makes its cell, sets it up once with its UI parameters,
 * and refreshes it each time it is bound.
 */
public abstract class GBRecyclerViewIndicator<ViewType extends View, ObjectDataType, UIParametersType extends BaseUIParameters> {

    protected ObjectDataType mObjectData;

    public GBRecyclerViewIndicator(ObjectDataType objectData) {
        mObjectData = objectData;
    }

    public ObjectDataType getObjectData() {
        return mObjectData;
    }

    public abstract ViewType getViewCell(Context context, ViewGroup parent);

    public abstract void initCell(GBRecyclerViewHolder<ViewType> viewHolder, UIParametersType uiParameters);

    public abstract void refreshCell(GBRecyclerViewHolder<ViewType> viewHolder, GBBaseRecyclerAdapter adapter,
                                     UIParametersType uiParameters, int position, int nbItems);

    public abstract UIParametersType getUIParameters(String sectionId);

    /** Whether a cell made for another indicator of the same class may be bound to this one */
    public boolean isViewAllowedReuse() {
        return true;
    }
}
