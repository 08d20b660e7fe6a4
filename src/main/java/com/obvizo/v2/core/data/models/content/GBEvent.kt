package com.obvizo.v2.core.data.models.content

/** An event; its dates are local date-times written "yyyy-MM-ddTHH:mm" */
class GBEvent : GBItem() {

    var startDate: String? = null

    var endDate: String? = null

    var location: String? = null
}
