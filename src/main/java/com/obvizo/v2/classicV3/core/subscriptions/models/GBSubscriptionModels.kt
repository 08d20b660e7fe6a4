package com.obvizo.v2.classicV3.core.subscriptions.models

enum class PurchaseState { PURCHASED, PENDING, UNKNOWN }

data class GBPurchase(
    val packageName: String,
    val productId: String,
    val purchaseToken: String,
    val orderId: String,
    val isAcknowledged: Boolean,
    val purchaseState: PurchaseState
)

/** A subscription as the store sells it: its price, billing period and free trial period (empty when none) */
data class GBProductDetails(
    val productId: String,
    val formattedPrice: String,
    val title: String,
    val description: String,
    val currencyCode: String,
    val billingPeriod: String,
    val freeTrialPeriod: String
)
