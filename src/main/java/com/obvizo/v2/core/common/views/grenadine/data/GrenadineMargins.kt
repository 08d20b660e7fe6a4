/*
 * Holds one margin per side; the one-value constructor gives all four sides the same value.
 */
package com.obvizo.v2.core.common.views.grenadine.data

class GrenadineMargins(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    constructor(all: Int) : this(all, all, all, all)
}
