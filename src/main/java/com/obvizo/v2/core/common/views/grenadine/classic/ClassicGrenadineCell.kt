/*
 * Builds a list cell by inflating one layout and binding its shadows, thumbnail, title, options
 * icon, subtitle and info row into read-only fields. The nested parameters class extends the
 * common cell parameters with fixed margins and paddings and takes its text font from the section
 * settings. The two shorter constructors chain into the three-argument one, which does all of the
 * binding.
 */
package com.obvizo.v2.core.common.views.grenadine.classic

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.data.GrenadineMargins
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.data.Settings

@SuppressLint("ViewConstructor")
open class ClassicGrenadineCell: RelativeLayout {

    /**
     * Layout resource that the constructor inflates into this cell.
     */
    private val ID = R.layout.classic_grenadine_cell

    open class ClassicGrenadineCellUIParameters: CommonListCellBaseUIParameters() {
        /**
         * Margins built from one pixel value converted from 16.
         */
        private val mCellMargins = GrenadineMargins(getPx(16))
        /**
         * Paddings built from four converted values: the first three are 8 and the last is 16.
         */
        private val mCellPaddings = GrenadineMargins(getPx(8),getPx(8),getPx(8),getPx(16))

        /**
         * Runs the base generation first, then sets mTextFont from the section's text font for
         * mSectionId. It returns this same instance.
         */
        override fun generateParameters(sectionId: String): CommonListCellBaseUIParameters {
            super.generateParameters(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(mSectionId)
            return this
        }
    }

    private var  uiParams = ClassicGrenadineCellUIParameters()

    val cellShadow: GBExternalShadow
    val cellContent: GBRelativeLayout
    val thumbShadow: GBExternalShadow
    val thumbContainer: RelativeLayout
    val thumbImage: GBImageView
    val titleView: ItemTitleView
    val optionsIcon: GBImageView
    val subtitleView: GBTextView
    val infoContainer: LinearLayout
    val infoIcon: GBImageView
    val infoText: GBTextView

    /**
     * Chains with null attributes and then with default style 0.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflates with attachToRoot true, so findViewById searches this cell's own children. Every
     * field is a val, so each one has to be assigned here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        LayoutInflater.from(context).inflate(ID, this, true)
        cellShadow = findViewById(R.id.classic_cell_shadow)
        cellContent = findViewById(R.id.classic_celL_content)
        thumbShadow = findViewById(R.id.classic_cell_thumb_shadow)
        thumbContainer = findViewById(R.id.classic_cell_thumb_container)
        thumbImage = findViewById(R.id.classic_cell_thumb_image)
        titleView = findViewById(R.id.classic_cell_title)
        optionsIcon = findViewById(R.id.classic_cell_options_icon)
        subtitleView = findViewById(R.id.visual_cell_subtitle)
        infoContainer = findViewById(R.id.classic_cell_info_container)
        infoIcon = findViewById(R.id.classic_cell_info_icon)
        infoText = findViewById(R.id.classic_cell_info_text)
    }


}
