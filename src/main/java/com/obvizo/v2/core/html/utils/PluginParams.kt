package com.obvizo.v2.core.html.utils

/** What a web view's page may call: with allMethodsAccess, the GBPost interface */
class PluginParams {
    var allMethodsAccess = false
}
