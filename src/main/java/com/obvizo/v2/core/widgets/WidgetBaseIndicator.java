package com.obvizo.v2.core.widgets;

import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/** An item of a home widget (Java: its raw refreshCell is overridden with any holder) */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

    public WidgetBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    protected GBWidgetItem getWidgetItem() {
        return mObjectData;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int nbItems) {
    }

    /** The widget's margins around the cell: the top one on the first item, the bottom one on the last */
    public void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters params, int position, int count, boolean onlyVerticalMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
        layoutParams.setMargins(onlyVerticalMargin ? 0 : params.getMMarginLeft(), position == 0 ? params.getMMarginTop() : 0,
                onlyVerticalMargin ? 0 : params.getMMarginRight(), position == count - 1 ? params.getMMarginBottom() : 0);
        cell.setLayoutParams(layoutParams);
    }
}
