package com.obvizo.v2.core.common.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.obvizo.v2.core.html.utils.PluginParams

/** The web view of an item's content: its page may read the page's params through the GBPost interface */
class PluginWebView(context: Context, attrs: AttributeSet?) : ObservableWebView(context, attrs) {

    class PluginSettings(val sectionId: String, val index: Int, val params: PluginParams)

    private var mSettings: PluginSettings? = null
    var gbHref = ""
    var pageParams: Bundle? = null
    var isPageFinished = false
        private set

    fun init(settings: PluginSettings) {
        mSettings = settings
        if (settings.params.allMethodsAccess) {
            addJavascriptInterface(GBPostInterface(), GBPOST_JAVASCRIPT_INTERFACE_NAME)
        }
    }

    /** Opens what the page can't: telephone, mail and other apps' links; false for web pages */
    fun interpretUrl(url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    fun onPageFinish(owner: Fragment) {
        isPageFinished = owner.isAdded
    }

    inner class GBPostInterface {
        @JavascriptInterface
        fun getPageParam(key: String): String? = pageParams?.get(key)?.toString()

        @JavascriptInterface
        fun getHref() = gbHref
    }

    companion object {
        const val GBPOST_JAVASCRIPT_INTERFACE_NAME = "GBPost"
    }
}
