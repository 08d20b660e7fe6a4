/*
 * Carries a context, an optional url and a section id; instances come only from
 * createWebviewContext, since the constructor is private.
 */
package com.obvizo.v2.core.data.links

import android.content.Context

/** Where a link is followed from */
class GBLinkContextBundle private constructor(val context: Context, val url: String?, val sectionId: String) {

    companion object {
        @JvmStatic
        fun createWebviewContext(context: Context, url: String?, sectionId: String) = GBLinkContextBundle(context, url, sectionId)
    }
}
