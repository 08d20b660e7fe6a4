package com.obvizo.v2.core.common.views.shadow

import android.content.Context
import android.util.AttributeSet
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2

/** The shaped background of its child with the shadow drawn around it, in its padding */
class GBExternalShadow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GBBackgroundViewV2(context, attrs, defStyleAttr)
