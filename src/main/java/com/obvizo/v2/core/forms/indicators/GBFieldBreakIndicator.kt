/*
 * Provides GBFormFieldBreak header cells for one section's form. A new view is built for each cell
 * and initialized with the section id and objectData. Unlike the input field indicators, it never
 * calls setIsLastField. Refreshing does nothing, and reuse is declared off.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldBreak

class GBFieldBreakIndicator (sectionId : String) : GBFieldCommonIndicator<GBFormFieldBreak>(sectionId) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFormFieldBreak {
        // Throws a NullPointerException if context is null.
        return GBFormFieldBreak(context!!)
    }

    override fun initCell(holder: GBRecyclerViewHolder<GBFormFieldBreak>?, parameters: CommonListCellBaseUIParameters?) {
        val view = holder?.view
        // If the holder or its view is null, the safe calls skip initialization silently.
        view?.initField(parameters?.mSectionId, objectData)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<GBFormFieldBreak>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, position: Int, viewType: Int) {
        // Nothing to do here
    }

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        val parameters = CommonListCellBaseUIParameters()
        // The section id passed here is what initCell later hands to initField.
        parameters.mSectionId = mSectionId
        return parameters
    }

    override fun isViewAllowedReuse(): Boolean { return false }
}
