package com.obvizo.v2.core.bookmarks.activities

import androidx.appcompat.app.AppCompatActivity

/** The detail of a bookmark: only its scroll hook, told by its pages, is part of this app */
class BookmarkDetailActivity : AppCompatActivity() {
    fun onScroll(l: Int, t: Int) {}
}
