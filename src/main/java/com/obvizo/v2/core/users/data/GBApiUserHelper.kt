package com.obvizo.v2.core.users.data

object GBApiUserHelper {

    /** TEMP until the sign-in stand-in lands */
    @JvmStatic
    fun isAdsDisabledForUser() = false
}
