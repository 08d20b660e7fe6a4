package com.obvizo.v2.core.forms.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.utils.ActivityResultManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.forms.GBFormFieldsAdapter
import com.obvizo.v2.core.forms.fields.GBFieldCommon
import com.obvizo.v2.core.forms.fields.GBFieldFile
import com.obvizo.v2.data.Settings
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/** A form section: its fields, then the button that checks them and sends their data to the form's URL */
class GBFormFragment : Fragment(), GBFieldFile.FormFileFieldListener {

    lateinit var mRecyclerView: GBRecyclerView
    lateinit var mSendButton: Button
    /**
     * Throws if the arguments lack the id; newInstance always sets it.
     */
    private val mSectionId get() = requireArguments().getString(ARG_SECTION_ID)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        mRecyclerView = GBRecyclerView(context)
        mRecyclerView.setGBAdapter(GBFormFieldsAdapter(context, mSectionId, this).apply {
            addListData(Settings.getGbsettingsSectionsFields(mSectionId), true)
        })
        mSendButton = Button(context)
        mSendButton.text = Settings.getGbsettingsSectionsSendtitle(mSectionId)
        mSendButton.setOnClickListener { sendForm() }
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        // Bottom room for the floating tab bar
        content.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
            Settings.getGbsettingsSectionsMarginRight(mSectionId, true), getPx(120))
        content.addView(mRecyclerView)
        content.addView(mSendButton)
        // In a NestedScrollView the list lays out all its fields, which are checked and sent together
        return NestedScrollView(context).apply { addView(content) }
    }

    /**
     * The list's child order sets the order of the JSON members.
     */
    private fun fields() = mRecyclerView.children.filterIsInstance<GBFieldCommon>().toList()

    /** Sends the fields' data as one JSON object when every field passes its checks, then cleans the fields */
    fun sendForm() {
        val fields = fields()
        // Mapping before all runs every field's check instead of stopping at the first that fails.
        if (!fields.map { it.checkField() }.all { it }) return
        // Null or empty data is dropped. Example: data A and B give {A,B}; no data gives {}.
        val body = fields.mapNotNull { it.getFieldData() }.filter { it.isNotEmpty() }.joinToString(",", "{", "}")
        // The form posts to the section's subsection-0 URL.
        val url = Settings.getGbsettingsSectionsUrl(mSectionId, 0)
        val handler = Handler(Looper.getMainLooper())
        thread {
            // Runs off the main thread. Any exception counts as not sent.
            val isSent = runCatching { post(URL(DataManager.instance().getItemsAbsoluteUrl(url)), body) }
                .onFailure { GBLog.e("GBFormFragment", "Form not sent to $url", it) }.getOrDefault(false)
            // Fields are cleaned only after a send; on failure their data stays.
            handler.post { if (isSent) fields.forEach { it.cleanField() } }
        }
    }

    private fun post(url: URL, body: String): Boolean {
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // Kotlin's toByteArray encodes UTF-8, matching the header.
            connection.outputStream.use { it.write(body.toByteArray()) }
            // Only a 2xx status counts as sent.
            return connection.responseCode in 200..299
        } finally {
            connection.disconnect()
        }
    }

    /** Asks for the storage permission, then picks files in the gallery */
    override fun onFileFieldClicked(field: GBFieldFile) {
        // The gallery opens only once the permission is granted; a refusal does nothing.
        ActivityResultManager.launchRequestStoragePermission({ isGranted ->
            if (isGranted) ActivityResultManager.launchGetMultipleContentFromGallery { field.addFiles(it) }
        }, PermissionsUtils.StoragePermissionType.ALL)
    }

    companion object {
        private const val ARG_SECTION_ID = "sectionId"

        @JvmStatic
        fun newInstance(sectionId: String) = GBFormFragment().apply { arguments = Bundle().apply { putString(ARG_SECTION_ID, sectionId) } }
    }
}
