/*
 * A file field that leaves picking to its listener. The button calls onFileFieldClicked, the
 * screen picks the files, then hands them back through addFiles. The Uris collect in files and are
 * shown one name per line. Only their names, not their contents, go into the form data.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.net.Uri
import android.widget.Button
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

/** Files picked by the form's screen (FormFileFieldListener); they show by name and are sent by name */
class GBFieldFile(context: Context?) : GBFieldCommon(context) {

    /** Picks files for the field and gives them back with addFiles */
    interface FormFileFieldListener {
        fun onFileFieldClicked(field: GBFieldFile)
    }

    val pickButton = Button(context)
    /**
     * The context must not be null, since this line throws otherwise.
     */
    val filesTextView = GBTextView(context!!)
    val files = arrayListOf<Uri>()
    private var mListener: FormFileFieldListener? = null

    init {
        addHeader()
        addView(pickButton)
        addView(filesTextView)
        // The button does nothing until setFormFieldListener has been called.
        pickButton.setOnClickListener { mListener?.onFileFieldClicked(this) }
    }

    fun setFormFieldListener(listener: FormFileFieldListener) {
        mListener = listener
    }

    override fun initField(mSectionName: String?, mFieldId: String?) {
        super.initField(mSectionName, mFieldId)
        pickButton.text = Settings.getGbsettingsSectionsFieldsPlaceholders(mSectionName, mFieldId).firstOrNull() ?: "+"
        filesTextView.setGBSettingsFont(mSelectionBox.font)
    }

    fun addFiles(uris: List<Uri>) {
        // Appends without removing duplicates, so the same Uri picked twice shows twice.
        files.addAll(uris)
        filesTextView.text = fileNames().joinToString("\n")
    }

    /**
     * A Uri with no last path segment falls back to its whole text.
     */
    private fun fileNames() = files.map { it.lastPathSegment ?: it.toString() }

    override fun isFieldFilled() = files.isNotEmpty()

    override fun cleanField() {
        files.clear()
        filesTextView.text = ""
    }

    /**
     * Joins the names with ", ". For example, a.pdf and b.jpg send "fieldId":"a.pdf, b.jpg".
     */
    override fun getFieldData(): String? = formatData(fileNames().joinToString(", "))
}
