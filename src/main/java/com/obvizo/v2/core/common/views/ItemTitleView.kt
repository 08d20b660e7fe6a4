package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet

/** An item's title in a cell */
class ItemTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GBTextView(context, attrs, defStyleAttr)
