/*
 * Starts the app and keeps itself as the holder of the application context. When the settings list
 * subscription products, it sets up the store's billing client with itself as the purchase
 * listener, then queries those products' details in the main coroutine scope. Results come back
 * through the listener: a success replaces the current user's subscriptions, and a failure is only
 * logged.
 */
package com.obvizo.v2

import android.app.Application
import android.content.Context
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.googleplaybilling.core.GBGooglePlaySubscriptionManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GBApplication : Application(), OnSubscriptionPurchaseResultListener {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, because getAppContext reads this lateinit field and throws if
        // it is read before it is set.
        sInstance = this

        // Subscriptions: the store's billing, when the settings sell products
        val products = Settings.getGbsettingsSubscriptionProducts()
        if (products.isNotEmpty()) {
            GBGooglePlaySubscriptionManager.initBillingClient(this, this)
            MainScope().launch { GBGooglePlaySubscriptionManager.queryProductDetails(products) }
        }
    }

    /** The purchased subscriptions become the user's */
    override fun onSubscriptionPurchaseSuccess(purchases: List<GBPurchase>) {
        // Pending and unknown purchases are dropped, and the set merges repeats, so two PURCHASED
        // entries of one product id give one subscription.
        GBAppUser.instance().subscriptions = purchases.filter { it.purchaseState == PurchaseState.PURCHASED }.map { it.productId }.toSet()
    }

    override fun onSubscriptionPurchaseFailure() {
        GBLog.d("GBApplication", "Subscription purchase failed")
    }

    companion object {
        private lateinit var sInstance: GBApplication

        @JvmStatic
        fun getAppContext(): Context = sInstance.applicationContext
    }
}
