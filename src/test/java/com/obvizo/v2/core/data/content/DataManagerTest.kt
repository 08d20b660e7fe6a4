/*
 * Checks DataManager against the local content server: a feed's items and its cache, image
 * downloads that a later load reads back without the server, and a feed that cannot be fetched.
 * await turns DataManager's callback calls into return values by idling the main looper until the
 * callback has run.
 */
package com.obvizo.v2.core.data.content

import android.graphics.Bitmap
import android.os.Looper
import com.obvizo.contentserver.ContentServer
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataManagerTest {

    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        // Unit marks "no answer yet", so a callback that delivers null or any other value still
        // ends the wait.
        var result: Any? = Unit
        // check fails the test if the callback runs anywhere but the main thread.
        start { check(Looper.myLooper() == Looper.getMainLooper()); result = it }
        // The looper is idled at most 200 times, 20 ms of real time apart, which lets background
        // loads post their answers in between.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            @Suppress("UNCHECKED_CAST")
            if (result != Unit) return result as T
            Thread.sleep(20)
        }
        // JUnit's fail throws. The extra throw only satisfies the compiler's need for a T result.
        fail("timed out")
        throw AssertionError()
    }

    /**
     * Success delivers the Bitmap and failure delivers "failed <url>", so one Any result can be
     * checked against either outcome.
     */
    private fun loadImage(url: String?) = await<Any> { done ->
        DataManager.instance().loadItemImageBitmap(url, object : DataManager.OnLoadItemImageBitmapListener {
            override fun onImageLoaded(url: String, bitmap: Bitmap) = done(bitmap)
            override fun onImageLoadFailed(url: String) = done("failed $url")
        })
    }

    @Test
    fun feedItemsAreParsedByTypeAndCachedAndImagesDownloaded() {
        val server = ContentServer.start()
        try {
            // Page 1 of "events" is loaded, and the cache is then expected under the same section
            // and page.
            val items = await<List<GBItem>> { DataManager.instance().loadItems("events", 1, it) }
            assertEquals(listOf("w1", "w2"), items.map { it.id })
            // The detail cache is keyed by item id and holds the item parsed as a GBEvent, with
            // all its fields.
            val cached = DataManager.instance().getItemFromCacheForDetails("w2") as GBEvent
            assertEquals(listOf("Photography walk", "2026-05-09T09:00", "2026-05-09T11:00", "Old town"),
                listOf(cached.title, cached.startDate, cached.endDate, cached.location))
            assertEquals(items, DataManager.instance().getItemsFromCache("events", 1))

            assertEquals(4, (loadImage("images/event.png") as Bitmap).width)
            assertEquals("failed images/none.png", loadImage("images/none.png"))
        } finally {
            server.stop()
        }
        assertEquals(4, (loadImage("images/event.png") as Bitmap).height) // from the cache dir
    }

    @Test
    fun feedThatCantBeFetchedGivesNoItems() {
        // No server is started in this test, so the fetch fails. The callback still answers, with
        // an empty list.
        assertEquals(emptyList<GBItem>(), await<List<GBItem>> { DataManager.instance().loadItems("events", 0, it) })
    }
}
