/*
 * A RelativeLayout whose @JvmOverloads constructor gives Java and inflation the one-, two- and
 * three-argument forms.
 */
package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

open class GBRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr)
