package com.obvizo.v2.core.forms.fields

import android.content.Context

/** A field of a type that the app doesn't know: nothing shown, nothing sent */
class GBFieldEmpty(context: Context) : GBFieldCommon(context) {

    override fun isFieldFilled() = true

    override fun cleanField() {}

    override fun getFieldData(): String? = ""
}
