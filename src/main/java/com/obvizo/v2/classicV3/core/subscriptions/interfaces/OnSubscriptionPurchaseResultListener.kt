package com.obvizo.v2.classicV3.core.subscriptions.interfaces

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase

/** Told how a subscription purchase, or the query of the user's purchases, ended */
interface OnSubscriptionPurchaseResultListener {
    fun onSubscriptionPurchaseSuccess(purchases: List<GBPurchase>)
    fun onSubscriptionPurchaseFailure()
}
