package com.obvizo.v2.core.forms.fields

import android.content.Context

/** An amount with at most two decimals */
class GBFieldPrice(context: Context?) : GBFieldBasic(context!!)
