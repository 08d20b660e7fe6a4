package com.obvizo.v2.core.users.data

object GBApiUserHelper {

    /** Subscribers see no ads */
    @JvmStatic
    fun isAdsDisabledForUser() = GBAppUser.instance().subscriptions.isNotEmpty()
}
