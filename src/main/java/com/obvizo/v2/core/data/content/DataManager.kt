package com.obvizo.v2.core.data.content

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The sections' content: each feed is loaded from the content server at the URL the settings give,
 * off the main thread, and its items are cached by id and by section.
 */
class DataManager private constructor() {

    interface OnLoadItemImageBitmapListener {
        fun onImageLoaded(url: String, bitmap: Bitmap)
        fun onImageLoadFailed(url: String)
    }

    private val mExecutor = Executors.newFixedThreadPool(4) { Thread(it).apply { isDaemon = true } }
    private val mHandler = Handler(Looper.getMainLooper())
    private val mMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    private val mItemsById = ConcurrentHashMap<String, GBItem>()
    private val mItemsBySection = ConcurrentHashMap<String, List<GBItem>>()

    /** Loads the items of the subsection's feed (or the section's); a feed that fails gives no items */
    fun loadItems(sectionId: String, subsectionIndex: Int, listener: (List<GBItem>) -> Unit) {
        val url = Settings.getGbsettingsSectionsUrl(sectionId, subsectionIndex)
        val model = MODELS[Settings.getGbsettingsSectionsType(sectionId)] ?: GBItem::class.java
        mExecutor.execute {
            val items = try {
                val feed = open(url) { mMapper.readTree(it) }
                feed.path("items").map { mMapper.treeToValue(it, model) }
            } catch (e: Exception) {
                Log.e(TAG, "Feed $url of section $sectionId not loaded", e)
                emptyList()
            }
            items.forEach { item -> item.id?.let { mItemsById[it] = item } }
            mItemsBySection["$sectionId/$subsectionIndex"] = items
            mHandler.post { listener(items) }
        }
    }

    fun getItemFromCacheForDetails(id: String?): GBItem? = id?.let { mItemsById[it] }

    /** The items last loaded for the subsection */
    fun getItemsFromCache(sectionId: String, subsectionIndex: Int): List<GBItem> = mItemsBySection["$sectionId/$subsectionIndex"] ?: emptyList()

    /** Downloads the image once into the cache dir and decodes it */
    fun loadItemImageBitmap(url: String?, listener: OnLoadItemImageBitmapListener) {
        mExecutor.execute {
            val bitmap = try {
                val file = File(GBApplication.getAppContext().cacheDir, "image_" + getItemsAbsoluteUrl(url).hashCode())
                if (!file.exists()) {
                    val part = File(file.path + ".part")
                    open(url) { input -> part.outputStream().use { input.copyTo(it) } }
                    part.renameTo(file)
                }
                file.inputStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                Log.e(TAG, "Image $url not loaded", e)
                null
            }
            mHandler.post { if (bitmap != null) listener.onImageLoaded(url!!, bitmap) else listener.onImageLoadFailed(url ?: "") }
        }
    }

    private fun getItemsAbsoluteUrl(url: String?): String? = url?.let { URL(URL(Settings.getGbsettingsBaseurl()), it).toString() }

    private fun <T> open(url: String?, read: (InputStream) -> T): T {
        val connection = URL(getItemsAbsoluteUrl(url!!)).openConnection() as HttpURLConnection
        try {
            return connection.inputStream.use(read)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TAG = "DataManager"

        /** The content model of each section type */
        private val MODELS = mapOf<String, Class<out GBItem>>("events" to GBEvent::class.java)

        private val sInstance by lazy { DataManager() }

        @JvmStatic
        fun instance(): DataManager = sInstance
    }
}
