/*
 * Holds four mutable integer margins, zero by default through the no-argument constructor, and
 * prints them as labelled left, top, right and bottom values.
 */
package com.obvizo.v2.core.data.models

open class GBMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {

    var marginLeft: Int = marginLeft

    var marginTop: Int = marginTop

    var marginRight: Int = marginRight

    var marginBottom: Int = marginBottom

    constructor() : this(0, 0, 0, 0)

    override fun toString(): String 
            = "left=$marginLeft top=$marginTop right=$marginRight bottom=$marginBottom"
}
