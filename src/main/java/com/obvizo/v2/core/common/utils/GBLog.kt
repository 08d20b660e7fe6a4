package com.obvizo.v2.core.common.utils

import android.util.Log

object GBLog {

    @JvmStatic
    fun d(tag: String, msg: String) = Log.d(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = Log.i(tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String?) = Log.w(tag, msg.toString())

    @JvmStatic
    fun e(tag: String, msg: String?, t: Throwable) = Log.e(tag, msg, t)

    /** Logs a long text in pieces that the log keeps whole */
    @JvmStatic
    fun bigString(tag: String, sb: StringBuilder) = sb.chunked(4000).forEach { Log.d(tag, it) }
}
