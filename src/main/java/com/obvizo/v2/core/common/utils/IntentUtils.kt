/*
 * Starts other apps through standard intents to share text, dial a number or write a mail.
 */
package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUtils {

    @JvmStatic
    fun share(activity: Activity, title: String?, url: String?, id: String?, sectionId: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, listOfNotNull(title, url).joinToString("\n"))
        activity.startActivity(Intent.createChooser(send, title))
    }

    @JvmStatic
    fun dialNumber(context: Context?, number: String?) {
        // A number without the tel: scheme gets one, so "12345" and "tel:12345" dial the same; a
        // null context or number does nothing.
        number?.let { context?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(if (it.startsWith("tel:")) it else "tel:$it"))) }
    }

    @JvmStatic
    fun sendMail(context: Context?, subject: String, body: String, to: String?) {
        // A null recipient gives a bare mailto: URI with no address.
        context?.startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to ?: "")))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body)
        )
    }
}
