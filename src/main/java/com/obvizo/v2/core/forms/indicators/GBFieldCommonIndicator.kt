package com.obvizo.v2.core.forms.indicators

import android.view.View
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

/** The indicator of one form field, its data being the field's id */
abstract class GBFieldCommonIndicator<V : View>(fieldId: String) : GBRecyclerViewIndicator<V, String, CommonListCellBaseUIParameters>(fieldId) {

    protected var mIsLastItem = false

    fun setIsLastItem(isLastItem: Boolean): GBFieldCommonIndicator<V> {
        mIsLastItem = isLastItem
        return this
    }
}
