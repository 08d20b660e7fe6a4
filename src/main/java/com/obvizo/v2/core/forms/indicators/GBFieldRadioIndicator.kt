/*
 * Supplies recycler rows that show a radio-button form field. getViewCell builds a new
 * GBFormFieldRadio, and initCell fills it from the section id in the parameters that
 * getUIParameters builds and the inherited objectData. refreshCell does nothing, and
 * isViewAllowedReuse reports false.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldRadio

class GBFieldRadioIndicator(sectionId: String) : GBFieldCommonIndicator<GBFormFieldRadio>(sectionId) {

    override fun getViewCell(context: Context, group: ViewGroup?): GBFormFieldRadio = GBFormFieldRadio(context)

    override fun initCell(holder: GBRecyclerViewHolder<GBFormFieldRadio>?, parameters: CommonListCellBaseUIParameters?) {
        // Unlike the price and time picker indicators, this one passes no last-field flag, so only
        // the section id and objectData reach the view.
        holder?.view?.initField(parameters?.mSectionId, objectData)
    }

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters = CommonListCellBaseUIParameters().apply {
        this.mSectionId = mSectionId
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<GBFormFieldRadio>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, position: Int, nbItems: Int) {
        //Nothing to do
    }

    override fun isViewAllowedReuse(): Boolean = false

}
