/*
 * Loads section feeds, JSON and images from the content server on a pool of four threads, and
 * hands each result back through a main-thread handler. Every request URL is resolved against the
 * settings' base URL by getItemsAbsoluteUrl, which open and cachedImage both use. Loaded items are
 * cached by id for detail screens and by section/subsection key for pagers, so getItemsFromCache
 * returns items only after loadItems has finished for that key. Favourites live in a
 * shared-preferences file that maps an item id to its section id.
 */
package com.obvizo.v2.core.data.content

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.content.GBSound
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

    private val mContext: Context get() = GBApplication.getAppContext()
    /**
     * The threads are marked as daemon threads.
     */
    private val mExecutor = Executors.newFixedThreadPool(4) { Thread(it).apply { isDaemon = true } }
    /**
     * Every listener is called through this handler, so callbacks always run on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Feed fields that have no property in the model are skipped instead of making the whole feed
     * fail.
     */
    private val mMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    /**
     * Concurrent maps are used because pool threads write them while the main thread reads them.
     */
    private val mItemsById = ConcurrentHashMap<String, GBItem>()
    private val mItemsBySection = ConcurrentHashMap<String, List<GBItem>>()

    /** Loads the items of the subsection's feed (or the section's); a feed that fails gives no items */
    fun loadItems(sectionId: String, subsectionIndex: Int, listener: (List<GBItem>) -> Unit) {
        val url = Settings.getGbsettingsSectionsUrl(sectionId, subsectionIndex)
        // The section type selects the model class, for example "events" gives GBEvent, and any
        // other type falls back to GBItem.
        val model = MODELS[Settings.getGbsettingsSectionsType(sectionId)] ?: GBItem::class.java
        mExecutor.execute {
            val items = try {
                val feed = open(url) { mMapper.readTree(it) }
                // If the feed has no "items" field, path returns a missing node with no elements,
                // so the result is an empty list.
                feed.path("items").map { mMapper.treeToValue(it, model) }
            } catch (e: Exception) {
                Log.e(TAG, "Feed $url of section $sectionId not loaded", e)
                emptyList()
            }
            // Items without an id are left out of the id cache, and a later item with the same id
            // replaces the earlier one.
            items.forEach { item -> item.id?.let { mItemsById[it] = item } }
            // The key looks like "news/0". A feed that fails stores an empty list here, which
            // replaces the items loaded before.
            mItemsBySection["$sectionId/$subsectionIndex"] = items
            mHandler.post { listener(items) }
        }
    }

    fun getItemFromCacheForDetails(id: String?): GBItem? = id?.let { mItemsById[it] }

    /** The items last loaded for the subsection */
    fun getItemsFromCache(sectionId: String, subsectionIndex: Int): List<GBItem> = mItemsBySection["$sectionId/$subsectionIndex"] ?: emptyList()

    /** The image's file in the cache dir, downloaded once */
    private fun cachedImage(url: String?): File {
        // The name comes from the hash of the resolved URL, so a relative form and its absolute
        // form of the same image share one file.
        val file = File(mContext.cacheDir, "image_" + getItemsAbsoluteUrl(url).hashCode())
        if (!file.exists()) {
            // Each thread writes to its own part file, named with the thread id, and renameTo only
            // moves a download into place after it has been fully copied.
            val part = File("${file.path}.${Thread.currentThread().id}.part")
            open(url) { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(file)
        }
        return file
    }

    /** Downloads the image once into the cache dir and decodes it */
    fun loadItemImageBitmap(url: String?, listener: OnLoadItemImageBitmapListener) {
        mExecutor.execute {
            val bitmap = try {
                cachedImage(url).inputStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                Log.e(TAG, "Image $url not loaded", e)
                null
            }
            // Any failure, including data that BitmapFactory can't decode (which gives null),
            // reaches onImageLoadFailed, with an empty string when url is null.
            mHandler.post { if (bitmap != null) listener.onImageLoaded(url!!, bitmap) else listener.onImageLoadFailed(url ?: "") }
        }
    }

    /** Downloads an item's photo once into the cache dir and hands its file to listener */
    fun getItemPhoto(id: String?, url: String?, listener: IDataManager.ImageListener, width: Int, priority: Int) {
        mExecutor.execute {
            try {
                val file = cachedImage(url)
                mHandler.post { listener.imageRetrieved(url, file.absolutePath) }
            } catch (e: Exception) {
                // A failure is only logged, and the listener is not called.
                Log.e(TAG, "Photo $url not loaded", e)
            }
        }
    }

    /** Loads any JSON of the content server, null when it fails */
    fun loadJson(url: String?, listener: (JsonNode?) -> Unit) {
        mExecutor.execute {
            val json = try {
                open(url) { mMapper.readTree(it) }
            } catch (e: Exception) {
                Log.e(TAG, "$url not loaded", e)
                null
            }
            mHandler.post { listener(json) }
        }
    }

    /**
     * The path is resolved against the base URL. With a base ending in "/app/", "img/a.jpg"
     * becomes ".../app/img/a.jpg", while an absolute URL replaces the base entirely.
     */
    fun getItemsAbsoluteUrl(url: String?): String? = url?.let { URL(URL(Settings.getGbsettingsBaseurl()), it).toString() }

    /** An image of the settings, shipped in the assets' images/ */
    fun getSettingsBitmap(url: String?): Bitmap? =
        url?.let { runCatching { mContext.assets.open("images/$it").use(BitmapFactory::decodeStream) }.getOrNull() }

    /**
     * Returns null whenever the asset image is missing or can't be decoded.
     */
    fun getSettingsDrawable(url: String?): Drawable? = getSettingsBitmap(url)?.let { BitmapDrawable(mContext.resources, it) }

    fun getSettingsIcon(icon: GBIcon): Bitmap? = UiUtils.generateSettingsImageBitmap(icon.image, Color.BLACK)

    /**
     * The whole raw resource is read as UTF-8 text.
     */
    fun getStringFromResources(resId: Int): String = mContext.resources.openRawResource(resId).bufferedReader().use { it.readText() }

    private val mFavorites get() = mContext.getSharedPreferences("favorites", Context.MODE_PRIVATE)

    fun isFavorite(item: GBItem) = mFavorites.contains(item.id)

    /**
     * The item id is the key and the section id is the value. apply writes to disk in the
     * background.
     */
    fun addFavorite(item: GBItem, sectionId: String) = mFavorites.edit().putString(item.id, sectionId).apply()

    fun deleteFavorite(item: GBItem) = mFavorites.edit().remove(item.id).apply()

    private fun <T> open(url: String?, read: (InputStream) -> T): T {
        // A null url throws here. The exception reaches the caller's catch, just like an HTTP
        // error status, which makes inputStream throw.
        val connection = URL(getItemsAbsoluteUrl(url!!)).openConnection() as HttpURLConnection
        try {
            // use closes the stream after read, and finally then disconnects even if read throws.
            return connection.inputStream.use(read)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TAG = "DataManager"

        /** The content model of each section type */
        private val MODELS = mapOf<String, Class<out GBItem>>("events" to GBEvent::class.java, "maps" to GBMaps::class.java,
            "sounds" to GBSound::class.java)

        /**
         * The instance is created on first call to instance(), and lazy's default lock means there
         * is only ever one.
         */
        private val sInstance by lazy { DataManager() }

        @JvmStatic
        fun instance(): DataManager = sInstance

        @JvmStatic
        fun getVectorDrawableFromResource(resId: Int): Drawable = ContextCompat.getDrawable(GBApplication.getAppContext(), resId)!!
    }
}
