/*
 * Builds a single-column linear list of form fields from field id strings. For each id, the field
 * type stored in settings for this section picks an indicator class, and the whole batch is handed
 * to the base adapter. When a row is bound, a basic text field that is still empty is prefilled
 * with the logged-in user's email or display name, depending on its type. The file-field listener
 * is kept only for file fields.
 */
package com.obvizo.v2.core.forms

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.forms.fields.GBFieldBasic
import com.obvizo.v2.core.forms.fields.GBFieldCommon
import com.obvizo.v2.core.forms.fields.GBFieldFile
import com.obvizo.v2.core.forms.indicators.GBFieldAddressIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBasicIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBreakIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCheckboxIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCommonIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDatePickerIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDropdownIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldEmptyIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldPriceIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldRadioIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldTimePickerIndicator
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class GBFormFieldsAdapter(context: Context, sectionId: String, fileFieldListener: GBFieldFile.FormFileFieldListener) : GBBaseRecyclerAdapter<String>(context, sectionId) {
    /**
     * Declared nullable but always assigned from the non-null constructor argument in the init
     * block, which the !! on the FILES branch relies on.
     */
    private var fileFieldListener: GBFieldFile.FormFileFieldListener?

    public override fun addListData(listData: List<String>?, isLoadingMore: Boolean) {
        val gbListIndicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        if (listData != null) {
            var indicator: GBFieldCommonIndicator<*>
            for (i in listData.indices) {
                // Each id's type is looked up within mSectionId, and any type not listed falls
                // back to GBFieldEmptyIndicator.
                when (Settings.getGbsettingsSectionsFieldsFieldtype(mSectionId, listData[i])) {
                    // These seven text-like types all share the basic indicator.
                    SettingsConstants.FormsFieldType.SINGLE_LINE, SettingsConstants.FormsFieldType.MAIL, SettingsConstants.FormsFieldType.NAME, SettingsConstants.FormsFieldType.PHONE, SettingsConstants.FormsFieldType.WEBSITE, SettingsConstants.FormsFieldType.NUMBER, SettingsConstants.FormsFieldType.PARAGRAPH -> indicator = GBFieldBasicIndicator(listData[i])
                    SettingsConstants.FormsFieldType.SECTIONBREAK -> indicator = GBFieldBreakIndicator(listData[i])
                    SettingsConstants.FormsFieldType.RADIO -> indicator = GBFieldRadioIndicator(listData[i])
                    SettingsConstants.FormsFieldType.CHECKBOXES -> indicator = GBFieldCheckboxIndicator(listData[i])
                    SettingsConstants.FormsFieldType.DROPDOWN -> indicator = GBFieldDropdownIndicator(listData[i])
                    SettingsConstants.FormsFieldType.DATE -> indicator = GBFieldDatePickerIndicator(listData[i])
                    SettingsConstants.FormsFieldType.TIME -> indicator = GBFieldTimePickerIndicator(listData[i])
                    SettingsConstants.FormsFieldType.PRICE -> indicator = GBFieldPriceIndicator(listData[i])
                    SettingsConstants.FormsFieldType.ADDRESS -> indicator = GBFieldAddressIndicator(listData[i])
                    SettingsConstants.FormsFieldType.FILES -> indicator = GBFieldFileIndicator(listData[i], fileFieldListener!!)
                    else -> indicator = GBFieldEmptyIndicator(listData[i])
                }
                // Only the last id of this batch is flagged; for example, with 3 ids only index 2
                // gets true.
                gbListIndicators.add(indicator.setIsLastItem(i == listData.size - 1))
            }
            // isLoadingMore is passed through so the base adapter decides how the batch joins
            // existing items.
            addGBListIndicators(gbListIndicators, isLoadingMore)
        }
    }

    fun setDefaultFieldValues(holder: RecyclerView.ViewHolder) {
        if (holder.itemView is GBFieldBasic) {
            val currentValue = (holder.itemView as GBFieldBasic).basicEditText.text
            // The field is filled only when a user is logged in and the current text fails
            // Utils.isStringValid, so text the user already typed survives rebinding.
            if (GBApiUserManager.instance().isLoggedIn && !Utils.isStringValid(currentValue)) {
                // MAIL gets the user's email and NAME the display name; every other basic type is
                // left untouched.
                when (((holder.itemView) as GBFieldCommon).formsFieldType) {
                    SettingsConstants.FormsFieldType.MAIL -> (holder.itemView as GBFieldBasic).setText(GBAppUser.instance().email)
                    SettingsConstants.FormsFieldType.NAME -> (holder.itemView as GBFieldBasic).setText(GBAppUser.instance().displayName)
                    else -> {}
                }
            }
        }
    }

    public override fun onBindViewHolder(holder: GBRecyclerViewHolder<*>, position: Int) {
        // Base binding runs first, so the defaults check the text that binding left in the field.
        super.onBindViewHolder(holder, position)
        setDefaultFieldValues(holder)
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    init {
        this.fileFieldListener = fileFieldListener
    }
}
