/*
 * An AppCompatImageView whose @JvmOverloads constructor gives Java and inflation the one-, two-
 * and three-argument forms.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class GBImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr)
