/*
 * A single EditText form field whose keyboard and validation follow the field type read from
 * settings. initField styles the box from the selection box font and picks an input type for that
 * type. The base checkField combines isFieldFilled with isRegexOK, which trims the text and tests
 * it against the type's pattern. getFieldData trims the text and formats it as a JSON pair.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.text.InputType
import android.util.TypedValue
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FormsFieldType

/** A text field: single line, mail, name, phone, website, number, paragraph (and price), each with its input type and regex */
open class GBFieldBasic(context: Context) : GBFieldCommon(context) {

    val basicEditText = EditText(context)

    init {
        // The header is added before the EditText, so the title and instructions sit above the
        // input.
        addHeader()
        addView(basicEditText)
    }

    override fun initField(mSectionName: String?, mFieldId: String?) {
        super.initField(mSectionName, mFieldId)
        // Only the first placeholder is used, and an empty list leaves no hint.
        basicEditText.hint = Settings.getGbsettingsSectionsFieldsPlaceholders(mSectionName, mFieldId).firstOrNull()
        basicEditText.setTextColor(mSelectionBox.font.color)
        basicEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectionBox.font.size.toFloat())
        // Types not listed here, and a null type, fall back to plain text.
        basicEditText.inputType = when (formsFieldType) {
            FormsFieldType.MAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            FormsFieldType.NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            FormsFieldType.PHONE -> InputType.TYPE_CLASS_PHONE
            FormsFieldType.WEBSITE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            // Numbers accept a sign and decimals. PRICE below accepts decimals but no sign, in
            // line with its pattern.
            FormsFieldType.NUMBER -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            FormsFieldType.PRICE -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            FormsFieldType.PARAGRAPH -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    override fun manageLastField() {
        // The last field closes the keyboard with Done, and the others offer Next.
        basicEditText.imeOptions = if (mIsLastField) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
    }

    fun setText(text: String?) = basicEditText.setText(text)

    override fun isFieldFilled() = basicEditText.text.isNotBlank()

    override fun isRegexOK(): Boolean {
        val text = basicEditText.text.toString().trim()
        // An empty value always passes, which leaves emptiness to the required check. Types
        // without a pattern, such as NAME or PARAGRAPH, accept any text. matches needs the whole
        // text to fit: "12.5" passes as PRICE, while "12.555" fails.
        return text.isEmpty() || REGEX[formsFieldType]?.matches(text) ?: true
    }

    override fun cleanField() = basicEditText.setText("")

    override fun getFieldData(): String? = formatData(basicEditText.text.toString().trim())

    companion object {
        // Keyed by field type. Phone, for example, allows an optional leading + and then 6 to 20
        // digits, spaces, brackets, dots or dashes.
        private val REGEX = mapOf(
            FormsFieldType.MAIL to Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"),
            FormsFieldType.PHONE to Regex("\\+?[0-9 ().-]{6,20}"),
            FormsFieldType.WEBSITE to Regex("(https?://)?[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}(:[0-9]+)?(/\\S*)?"),
            FormsFieldType.NUMBER to Regex("-?[0-9]+([.,][0-9]+)?"),
            FormsFieldType.PRICE to Regex("[0-9]+([.,][0-9]{1,2})?")
        )
    }
}
