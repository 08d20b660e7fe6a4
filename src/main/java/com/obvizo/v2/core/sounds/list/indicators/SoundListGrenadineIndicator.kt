/*
 * Shows one GBSound in a ClassicGrenadineCell of the sounds list. The library asks getUIParameters
 * for the section's parameters, and initCell applies them to the cell: direction, margins, shape,
 * shadow and fonts. refreshCell fills in this sound's texts and thumbnail each time the cell is
 * bound. It then hands taps to the adapter's listener for that position. mPlaylist and
 * mSubsectionIndex are kept on the indicator but not read here.
 */
package com.obvizo.v2.core.sounds.list.indicators

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.views.grenadine.classic.ClassicGrenadineCell
import com.obvizo.v2.core.common.views.grenadine.classic.ClassicGrenadineCell.ClassicGrenadineCellUIParameters
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer
import com.obvizo.v2.core.sounds.list.adapters.SoundListGrenadineAdapter
import com.obvizo.v2.data.Settings

/** A sound as a classic Grenadine cell: thumb, title, subtitle and duration */
class SoundListGrenadineIndicator(sound: GBSound, val mPlaylist: List<String>, val mSubsectionIndex: Int) :
    GBRecyclerViewIndicator<ClassicGrenadineCell, GBSound, ClassicGrenadineCellUIParameters>(sound) {

    override fun getViewCell(context: Context, parent: ViewGroup) = ClassicGrenadineCell(context).apply {
        // Full width with height from content, so each sound takes a whole row.
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<ClassicGrenadineCell>, uiParameters: ClassicGrenadineCellUIParameters) {
        val cell = viewHolder.view
        with(uiParameters) {
            // Right-to-left sections mirror the whole cell.
            cell.layoutDirection = if (mIsRtl) ViewGroup.LAYOUT_DIRECTION_RTL else ViewGroup.LAYOUT_DIRECTION_LTR
            cell.cellShadow.setPadding(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom)
            // The background is always white here, whatever the parameters hold.
            cell.cellShadow.bgColor = Color.WHITE
            cell.cellShadow.setSettingsShape(mBackgroundShape)
            cell.cellShadow.setSettingsShadow(mShadow, mBackgroundShape)
            cell.titleView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId))
            cell.subtitleView.setGBSettingsFont(mTextFont)
            cell.infoText.setGBSettingsFont(mTextFont)
            // The info icon takes the text font's color, so it matches the info text.
            cell.infoIcon.setColorFilter(mTextFont.color)
        }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<ClassicGrenadineCell>, adapter: GBBaseRecyclerAdapter<*>,
                             uiParameters: ClassicGrenadineCellUIParameters, position: Int, nbItems: Int) {
        val cell = viewHolder.view
        cell.titleView.text = mObjectData.title
        cell.subtitleView.text = mObjectData.subtitle
        // The duration is in seconds, as the conversion to milliseconds shows: 125 gives "2:05".
        cell.infoText.text = SoundPodcastPlayer.formatTime(mObjectData.duration * 1000)
        // Cleared first, so a recycled cell does not keep the previous sound's image while this
        // one loads.
        cell.thumbImage.setImageBitmap(null)
        // The tag records which thumbnail the cell expects. A load that finishes after the cell
        // was rebound to another sound brings a different url and is ignored.
        cell.thumbImage.tag = mObjectData.thumbnail
        DataManager.instance().loadItemImageBitmap(mObjectData.thumbnail, object : DataManager.OnLoadItemImageBitmapListener {
            override fun onImageLoaded(url: String, bitmap: Bitmap) {
                if (cell.thumbImage.tag == url) cell.thumbImage.setImageBitmap(bitmap)
            }

            override fun onImageLoadFailed(url: String) {}
        })
        // The cast throws if this indicator is shown by any adapter other than
        // SoundListGrenadineAdapter.
        cell.setOnClickListener((adapter as SoundListGrenadineAdapter).getOnCellClickListener(position))
    }

    override fun getUIParameters(sectionId: String) = ClassicGrenadineCellUIParameters().apply { generateParameters(sectionId) }
}
