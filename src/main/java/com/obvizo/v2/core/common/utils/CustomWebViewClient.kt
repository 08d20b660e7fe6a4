package com.obvizo.v2.core.common.utils

import android.webkit.WebViewClient

/** The app's web view client: it names the JavaScript interfaces its page uses */
open class CustomWebViewClient : WebViewClient() {

    open fun getJavascriptInterfaceNames(): Array<String> = emptyArray()
}
