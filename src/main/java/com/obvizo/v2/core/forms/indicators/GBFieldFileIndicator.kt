/*
 * Supplies recycler rows that show a file form field. getViewCell builds a new GBFieldFile and
 * attaches the listener given to the constructor. initCell then hands the field the section id
 * from the parameters that getUIParameters builds, together with the inherited objectData.
 * refreshCell does nothing, so a row's content is set only when it is bound.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldFile

class GBFieldFileIndicator(sectionId: String, private var fileFieldListener: GBFieldFile.FormFileFieldListener) : GBFieldCommonIndicator<GBFieldFile>(sectionId) {

    override fun getViewCell(context: Context?, group: ViewGroup?): GBFieldFile {
        val field = GBFieldFile(context)
        // The listener is attached when the view is created rather than in initCell, so every cell
        // this indicator creates reports to the same listener.
        field.setFormFieldListener(fileFieldListener)
        return field
    }

    override fun initCell(holder: GBRecyclerViewHolder<GBFieldFile>?, parameters: CommonListCellBaseUIParameters?) {
        holder?.view?.initField(parameters?.mSectionId, objectData)
    }

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters = CommonListCellBaseUIParameters().apply {
        this.mSectionId = mSectionId
    }

    override fun refreshCell(holder: GBRecyclerViewHolder<GBFieldFile>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CommonListCellBaseUIParameters?, position: Int, nbItems: Int) {
        //Nothing to do
    }

    override fun isViewAllowedReuse(): Boolean = false

}
