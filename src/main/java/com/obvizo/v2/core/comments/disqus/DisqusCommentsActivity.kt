/*
 * Shows a Disqus comment thread by loading a small generated HTML page into a JavaScript-enabled
 * WebView, and that page pulls in the forum's embed script. startActivity writes the intent extras
 * and onCreate reads them back. The shortname picks the script's host, and the URL and identifier
 * go into disqus_config to choose the thread.
 */
package com.obvizo.v2.core.comments.disqus

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject

/** The Disqus thread of an item, in a web view */
class DisqusCommentsActivity : AppCompatActivity() {

    lateinit var mWebView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // JavaScript has to be on, because the page holds only an empty disqus_thread div that the
        // embed script fills.
        mWebView = WebView(this).apply { settings.javaScriptEnabled = true }
        setContentView(mWebView)
        title = intent.getStringExtra(EXTRA_TITLE)
        val shortname = intent.getStringExtra(EXTRA_SHORTNAME)
        val url = intent.getStringExtra(EXTRA_URL)
        // The url and identifier go through JSONObject.quote, which turns each into a quoted JSON
        // string literal that the script can use as a string value.
        val html = """<html><body><div id="disqus_thread"></div><script>
            var disqus_config = function () { this.page.url = ${JSONObject.quote(url)}; this.page.identifier = ${JSONObject.quote(intent.getStringExtra(EXTRA_IDENTIFIER))}; };
            (function() { var d = document, s = d.createElement('script'); s.src = 'https://$shortname.disqus.com/embed.js';
            s.setAttribute('data-timestamp', +new Date()); (d.head || d.body).appendChild(s); })();
            </script></body></html>"""
        // The item's url is used as the base URL, so the generated page takes that origin for its
        // script and relative links.
        mWebView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null)
    }

    companion object {
        const val EXTRA_SECTION_ID = "sectionId"
        const val EXTRA_SHORTNAME = "shortname"
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_IDENTIFIER = "identifier"

        @JvmStatic
        fun startActivity(context: Context, sectionId: String, shortname: String?, url: String?, title: String?, identifier: String?) =
            context.startActivity(
                Intent(context, DisqusCommentsActivity::class.java)
                    .putExtra(EXTRA_SECTION_ID, sectionId).putExtra(EXTRA_SHORTNAME, shortname).putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_IDENTIFIER, identifier)
            )
    }
}
