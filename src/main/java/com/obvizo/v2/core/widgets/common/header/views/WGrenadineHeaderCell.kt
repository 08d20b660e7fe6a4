/*
 * Implements the header cell view: each constructor inflates the header layout into cellContent,
 * and findViews binds the content row, title and see-all button. initUI applies padding, RTL,
 * fonts and the localized see-all text. setTitle sets the text and then defers alignment to a
 * one-shot pre-draw pass, when measured widths and line counts exist. WGrenadineHeaderUIParams
 * reads all of its header, border, shadow and shape settings from WidgetsSettings once, at
 * construction.
 */
package com.obvizo.v2.core.widgets.common.header.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.utils.ui.setPadding
import com.obvizo.v2.core.common.utils.ui.setPaddingBottom
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.background.data.GBBorderInfo
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants.HorizontalAlign
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters
import com.obvizo.v2.core.widgets.common.views.WidgetGrenadineCommonCell

class WGrenadineHeaderCell: WidgetGrenadineCommonCell<WGrenadineHeaderCell.WGrenadineHeaderUIParams> {
    private val LAYOUT_ID = R.layout.widget_grenadine_header_cell

    /**
     * These are assigned only in findViews; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var widgetContent: GBLinearLayout
    lateinit var title: GBTextView
        private set
    lateinit var moreButton: GBTextView
        private set

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) 
            : super(context, attrs, defStyleAttr) {
        // The layout is attached to cellContent rather than directly to this view.
        LayoutInflater.from(context).inflate(LAYOUT_ID, cellContent, true)
    }

    override fun findViews() {
        widgetContent = findViewById(R.id.widget_header_content)
        title = findViewById(R.id.widget_header_title)
        moreButton = findViewById(R.id.widget_header_more_button)
    }

    /**
     * super.initUI runs first, and this method then uses the views bound by findViews.
     */
    override fun initUI(uiParameters: WGrenadineHeaderUIParams) {
        super.initUI(uiParameters)

        widgetContent.setIsRtl(uiParameters.mIsRtl)
        widgetContent.setPadding(uiParameters.headerPadding)
        title.setGBSettingsFont(uiParameters.mTitleFont)
        moreButton.setGBSettingsFont(uiParameters.moreButtonTitleFont)
        moreButton.setText(Languages.getWidgetHeaderSeeAll())
    }

    private fun alignTitle() {
        // Both views stay hidden until the pre-draw pass has realigned them, so the unaligned
        // layout is never drawn.
        moreButton.visibility = View.INVISIBLE
        title.visibility = View.INVISIBLE
        // The block runs once before the next draw, when moreButton.width and title.lineCount
        // reflect the measured layout. Each setTitle call registers a new listener.
        OneShotPreDrawListener.add(widgetContent) {
            widgetContent.orientation = LinearLayout.VERTICAL
            widgetContent.gravity = Gravity.CENTER_VERTICAL

            // The margin, alignment and orientation are reset on every pass because a recycled
            // cell may keep values from an earlier title.
            title.setStartMargin(0)
            title.textAlignment = TEXT_ALIGNMENT_VIEW_START
            moreButton.textAlignment = TEXT_ALIGNMENT_VIEW_START

            if(uiParameters.mHorizontalAlign == HorizontalAlign.CENTER) {
                // For centred headers, the title's start margin equals the button width so the
                // title is balanced against the button. For example, an 80 px button gives an 80
                // px start margin.
                title.setStartMargin(moreButton.width)
                moreButton.textAlignment = TEXT_ALIGNMENT_CENTER
                title.textAlignment = TEXT_ALIGNMENT_CENTER
                // A title of two or more lines drops the margin and is stacked above the button,
                // with 16 dp of bottom padding.
                if(title.lineCount >= 2) {
                    title.setStartMargin(0)
                    title.setPaddingBottom(16.getPx())
                    widgetContent.gravity = Gravity.CENTER
                    widgetContent.orientation = LinearLayout.VERTICAL
                } else {
                    title.setPaddingBottom(0)
                    widgetContent.orientation = LinearLayout.HORIZONTAL
                }
            } else {
                widgetContent.orientation = LinearLayout.HORIZONTAL
                moreButton.textAlignment = TEXT_ALIGNMENT_VIEW_START
                title.textAlignment = TEXT_ALIGNMENT_VIEW_START
                title.setPaddingBottom(0)
                if(uiParameters.mHorizontalAlign == HorizontalAlign.RIGHT) {
                    // Right alignment flips the RTL flag, so the horizontal row is mirrored.
                    widgetContent.setIsRtl(!uiParameters.mIsRtl)
                }
            }

            // INVISIBLE rather than GONE keeps the button's space in the row.
            moreButton.visibility = if(uiParameters.moreButtonEnabled) View.VISIBLE else View.INVISIBLE
            title.visibility = View.VISIBLE
        }
    }

    fun setTitle(title: String) {
        this.title.text = title
        alignTitle()
    }

    /**
     * This assumes the title's layoutParams are MarginLayoutParams; reassigning them requests a
     * new layout.
     */
    private fun GBTextView.setStartMargin(margin: Int) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = margin
        layoutParams = params
    }

    /**
     * Header borders are drawn only when there is no widget border. The horizontal sides also need
     * horizontal margins.
     */
    override fun applyBorder() = manageCellBorder(uiParameters.headerBorder,
            GBBorderInfo(!uiParameters.hasWidgetBorder() && uiParameters.hasHorizontalMargins(),
                    !uiParameters.hasWidgetBorder(),
                    !uiParameters.hasWidgetBorder() && uiParameters.hasHorizontalMargins()))

    override fun applyShape() { /*Cell is transparent*/ }


    /**
     * When the shadow is not on the header, any virtual shadow left on the cell background is
     * cleared.
     */
    override fun applyShadow() {
        if(uiParameters.shadowOnHeader)
            manageCellShadow(uiParameters.mShadow, uiParameters.mBackgroundShape)
        else
            cellBackgroundView.virtualShadow = null
    }


    /**
     * Every setting is read once in init, and the setters are private, so the values stay fixed
     * for the life of the object.
     */
    class WGrenadineHeaderUIParams(sectionId: String? = "", widgetId: String? = "") : WidgetHeaderUIParameters() {
        var headerPadding = GBSettingsPadding()
            private set
        var headerBorder = GBSettingsBorder()
            private set
        var moreButtonEnabled = false
            private set
        var moreButtonTitleFont = GBSettingsFont()
            private set
        var widgetBorder = GBSettingsBorder()
            private set
        var shadowOnWidget = false
            private set
        var shapeOnWidget = false
            private set
        var shapeOnHeader = false
            private set
        var shadowOnHeader = false
            private set

        init {
            // This must run first because the next three lines read mWidgetId. The later settings
            // use the constructor's widgetId.
            generateWidgetParameters(sectionId, widgetId)
            mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId)
            mThumbShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId)
            mShadow = WidgetsSettings.getGbsettingsWidgetsShadow(mWidgetId)
            headerPadding = WidgetsSettings
                    .getGbsettingsWidgetsHeaderPadding(widgetId, true)
            shapeOnHeader = WidgetsSettings.getGbsettingsWidgetsShapeOnHeader(widgetId)
            shadowOnHeader = WidgetsSettings.getGbsettingsWidgetsShadowOnHeader(widgetId)
            headerBorder = WidgetsSettings.getGbsettingsWidgetsHeaderBorder(widgetId)
            moreButtonEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderMoreButtonDisplay(widgetId)
            moreButtonTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderMoreButtonTitleFont(widgetId)
            shadowOnWidget = WidgetsSettings.getGbsettingsWidgetsShadowOnWidget(widgetId)
            shapeOnWidget = WidgetsSettings.getGbsettingsWidgetsShapeOnWidget(widgetId)
            widgetBorder = WidgetsSettings.getGbsettingsWidgetsBorder(widgetId)
        }

        /**
         * A border counts only with a non-zero colour and a positive size; for example, colour 0
         * with size 2 means no widget border.
         */
        fun hasWidgetBorder()
                = widgetBorder.color != 0 && widgetBorder.size > 0
    }
}
