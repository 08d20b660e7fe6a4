package com.obvizo.v2.core.data.models.content

/** A sound of a podcast: its audio's URL and its duration in seconds */
class GBSound : GBItem() {

    var url: String? = null

    var duration = 0
}
