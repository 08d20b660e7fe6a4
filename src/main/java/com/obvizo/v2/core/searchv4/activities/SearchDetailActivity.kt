package com.obvizo.v2.core.searchv4.activities

import androidx.appcompat.app.AppCompatActivity

/** The detail of a search result: only its scroll hook, told by its pages, is part of this app */
class SearchDetailActivity : AppCompatActivity() {
    fun onScroll(l: Int, t: Int) {}
}
