package com.obvizo.v2.core.data.models

/**
 * All four sides default to 0; open for subclasses.
 */
open class GBPadding {

    var paddingLeft: Int = 0

    var paddingTop: Int = 0

    var paddingRight: Int = 0

    var paddingBottom: Int = 0
}
