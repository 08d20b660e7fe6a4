package com.obvizo.v2.core.data.content

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

/** TEMP: maps' members, merged with the content loading of issue 4 */
class DataManager private constructor() {

    private val mContext: Context get() = GBApplication.getAppContext()
    private val mExecutor = Executors.newFixedThreadPool(2)
    private val mMainHandler = Handler(Looper.getMainLooper())
    private val mItems = HashMap<String, GBItem>()
    private val mSectionItems = HashMap<String, List<GBItem>>()

    fun getCachedItems(sectionId: String?, subsectionIndex: Int): List<GBItem> = mSectionItems["$sectionId/$subsectionIndex"].orEmpty()

    fun getItemFromCacheForDetails(id: String?): GBItem? = mItems[id]

    fun cacheItems(sectionId: String, subsectionIndex: Int, items: List<GBItem>) {
        mSectionItems["$sectionId/$subsectionIndex"] = items
        items.forEach { mItems[it.id] = it }
    }

    private fun background(work: () -> Unit) = mExecutor.execute(work)

    private fun onMain(work: () -> Unit) = mMainHandler.post(work)

    /** The url resolved against the settings' base url */
    fun getItemsAbsoluteUrl(url: String?): String? = url?.let { URL(URL(Settings.getBaseUrl()), it).toString() }

    fun loadJson(url: String?, listener: (JsonNode?) -> Unit) = background {
        val json = runCatching { ObjectMapper().readTree(URL(getItemsAbsoluteUrl(url))) }.getOrNull()
        onMain { listener(json) }
    }

    /** The file of the image at url in the cache, downloaded if needed */
    private fun cachedImage(url: String): File? = runCatching {
        File(mContext.cacheDir, "images/" + url.hashCode().toUInt()).apply {
            if (!exists()) {
                parentFile?.mkdirs()
                URL(getItemsAbsoluteUrl(url)).openStream().use { input -> outputStream().use { input.copyTo(it) } }
            }
        }
    }.getOrNull()

    fun getItemPhoto(id: String?, url: String?, listener: IDataManager.ImageListener, width: Int, priority: Int) = background {
        url?.let { cachedImage(it) }?.let { file -> onMain { listener.imageRetrieved(url, file.absolutePath) } }
    }

    interface OnLoadItemImageBitmapListener {
        fun onImageLoaded(url: String, bitmap: Bitmap)
        fun onImageLoadFailed(url: String)
    }

    fun loadItemImageBitmap(url: String?, listener: OnLoadItemImageBitmapListener) = background {
        val bitmap = url?.let { cachedImage(it) }?.let { BitmapFactory.decodeFile(it.absolutePath) }
        onMain { if (bitmap != null) listener.onImageLoaded(url, bitmap) else listener.onImageLoadFailed(url.orEmpty()) }
    }

    /** An image of the settings, shipped in the assets' images/ */
    fun getSettingsBitmap(url: String?): Bitmap? =
        url?.let { runCatching { mContext.assets.open("images/$it").use(BitmapFactory::decodeStream) }.getOrNull() }

    fun getSettingsDrawable(url: String?): Drawable? = getSettingsBitmap(url)?.let { BitmapDrawable(mContext.resources, it) }

    fun getSettingsIcon(icon: GBIcon): Bitmap? = UiUtils.generateSettingsImageBitmap(icon.image, Color.BLACK)

    fun getStringFromResources(resId: Int): String = mContext.resources.openRawResource(resId).bufferedReader().use { it.readText() }

    private val mFavorites get() = mContext.getSharedPreferences("favorites", Context.MODE_PRIVATE)

    fun isFavorite(item: GBItem) = mFavorites.contains(item.id)

    fun addFavorite(item: GBItem, sectionId: String) = mFavorites.edit().putString(item.id, sectionId).apply()

    fun deleteFavorite(item: GBItem) = mFavorites.edit().remove(item.id).apply()

    companion object {
        private val sInstance by lazy { DataManager() }

        @JvmStatic
        fun instance() = sInstance
    }
}
