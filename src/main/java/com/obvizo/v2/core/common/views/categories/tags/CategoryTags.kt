/*
 * Shows a section's subsections as a horizontally scrolling row of tag cells, one cell for each
 * subsection that has a non-empty title. initUI styles the inflated container, then builds and
 * stores the cells. Each cell's click handler calls setItemSelected, which keeps a single cell
 * selected and scrolls it into view, and then passes the subsection index to the listener.
 * getTagsHeight works without an instance, so a caller can size the row before it is built.
 */
package com.obvizo.v2.core.common.views.categories.tags

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.Settings

@SuppressLint("ViewConstructor")
class CategoryTags: HorizontalScrollView {

    companion object {
        /**
         * Measures a throwaway cell that is never attached, using the section's tag title font,
         * then adds the vertical padding above and below it.
         */
        fun getTagsHeight(context: Context, sectionId: String): Int {
            val cell = CategoryTagCell(context)
            cell.categoryTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesTagsCellTitleFont(sectionId))
            val cellHeight = cell.categoryTitleView.getTextViewDimension().h
            val marginVertical = context.resources.getDimensionPixelOffset(R.dimen.category_tags_vertical_padding)
            return (cellHeight + 2 * marginVertical)
        }
    }

    /**
     * Set in every constructor after the layout has been inflated into this view.
     */
    val categoryContainer: LinearLayout
    /**
     * Holds the cells in the order they were added, and setItemSelected searches it by tag.
     */
    var mCells = ArrayList<CategoryTagCell>()

    /**
     * Inflating with attachToRoot true places the layout inside this scroll view. isFillViewport
     * stretches the container to the view's width when the tags are narrower.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.category_tags, this, true)
        this.isHorizontalScrollBarEnabled = false
        this.isFillViewport = true
        categoryContainer = findViewById(R.id.category_tags_container)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.category_tags, this, true)
        this.isHorizontalScrollBarEnabled = false
        this.isFillViewport = true
        categoryContainer = findViewById(R.id.category_tags_container)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.category_tags, this, true)
        this.isHorizontalScrollBarEnabled = false
        this.isFillViewport = true
        categoryContainer = findViewById(R.id.category_tags_container)
    }

    fun initUI(sectionId: String,listener: RootActivity.SubsectionChangeListener) {
        categoryContainer.run {
            val backgroundColor = Settings.getGbsettingsSectionsCategoriesTagsBackgroundcolor(sectionId)
            setBackgroundColor(backgroundColor)
            val verticalPadding = resources.getDimensionPixelSize(R.dimen.category_tags_vertical_padding)
            // With a transparent background, the horizontal padding reuses the vertical value, so
            // the tags get even spacing on every side.
            val horizontalPadding = if (backgroundColor == Color.TRANSPARENT) {
                verticalPadding
            } else {
                resources.getDimensionPixelSize(R.dimen.category_tags_horizontal_padding)
            }
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }

        val subsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId)
        for (i in 0 until subsectionsCount) {
            val sectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i)
            if (sectionTitle.isNullOrEmpty()) {
                continue
            }
            // Each cell gets 2 px start and end margins on its shadow, is styled for the section,
            // and is added to the container and to mCells.
            CategoryTagCell(context).apply {
                (shadow.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginEnd = getPx(2)
                    marginStart = getPx(2)
                }
                initUI(sectionId)
                categoryTitleView.text = sectionTitle
                // Stores the subsection index rather than the position in mCells. If the titles
                // are "A", "", "C", the cells carry tags 0 and 2.
                tag = i
                // The selection is updated locally before the listener is notified.
                setOnClickListener {
                    setItemSelected(i)
                    listener.notifyChangeSubsection(i)
                }
                categoryContainer.addView(this)
                mCells.add(this)
            }
        }
    }

    /** Selects the tag of the subsection at index (subsections without a title have none) */
    fun setItemSelected(index: Int) {
        // Clears every selected cell first, so an index that has no cell leaves nothing selected.
        mCells.forEach { cell-> if (cell.isSelected) cell.isSelected = false }
        // An index with no matching tag, such as 1 in the example above, returns here without
        // scrolling.
        val cell = mCells.firstOrNull { it.tag == index } ?: return
        cell.isSelected = true
        // Scrolls so that the cell starts a fixed distance from the left edge. For example, with
        // cell.left 300 and an offset of 40, it scrolls to x = 260.
        smoothScrollTo(cell.left - resources.getDimensionPixelOffset(R.dimen.circleband_animation_left_edge), 0)
    }


}
