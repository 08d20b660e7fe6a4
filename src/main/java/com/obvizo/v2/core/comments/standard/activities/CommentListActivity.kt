/*
 * Shows an item's comments in a scrolling column. The intent carries the section, the feed URL and
 * the title, and the feed is loaded as JSON through DataManager. Each entry of its comments array
 * adds two text views, author then content, in the section's detail subtitle and text fonts.
 * startActivity packs the extras that onCreate reads back.
 */
package com.obvizo.v2.core.comments.standard.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

/** The comments of an item, from its comments feed: {"comments": [{"author", "content"}]} */
class CommentListActivity : AppCompatActivity() {

    /**
     * Views are only ever appended to this container, so comments appear in the order the feed
     * lists them.
     */
    lateinit var mCommentsContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sectionId = intent.getStringExtra(EXTRA_SECTION_ID)
        mCommentsContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(getPx(16), getPx(16), getPx(16), getPx(16))
        }
        setContentView(ScrollView(this).apply { addView(mCommentsContainer) })
        title = intent.getStringExtra(EXTRA_TITLE)
        // When the callback gets a null feed, nothing is added and the screen stays an empty
        // padded column.
        DataManager.instance().loadJson(intent.getStringExtra(EXTRA_COMMENTS_URL)) { feed ->
            feed?.path("comments")?.forEach { comment ->
                mCommentsContainer.addView(GBTextView(this).apply {
                    setGBSettingsFont(Settings.getGbsettingsSectionsDetailSubtitleFont(sectionId))
                    text = comment.path("author").asText()
                })
                mCommentsContainer.addView(GBTextView(this).apply {
                    setGBSettingsFont(Settings.getGbsettingsSectionsDetailTextfont(sectionId))
                    text = comment.path("content").asText()
                    // The 16dp bottom padding on the content is what separates one comment from
                    // the next author line.
                    setPadding(0, 0, 0, getPx(16))
                })
            }
        }
    }

    companion object {
        const val EXTRA_SECTION_ID = "sectionId"
        const val EXTRA_COMMENTS_URL = "commentsUrl"
        const val EXTRA_COMMENTS_POST_URL = "commentsPostUrl"
        const val EXTRA_ITEM_ID = "itemId"
        const val EXTRA_TITLE = "title"

        /**
         * Null arguments are still put as extras, and getStringExtra then returns null for them; a
         * null title, for example, leaves the activity's title unset.
         */
        @JvmStatic
        fun startActivity(context: Context, sectionId: String, commentsUrl: String?, commentsPostUrl: String?, id: String?, title: String?) =
            context.startActivity(
                Intent(context, CommentListActivity::class.java)
                    .putExtra(EXTRA_SECTION_ID, sectionId).putExtra(EXTRA_COMMENTS_URL, commentsUrl)
                    .putExtra(EXTRA_COMMENTS_POST_URL, commentsPostUrl).putExtra(EXTRA_ITEM_ID, id).putExtra(EXTRA_TITLE, title)
            )
    }
}
