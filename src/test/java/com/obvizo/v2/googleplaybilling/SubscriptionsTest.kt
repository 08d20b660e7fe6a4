/*
 * Drives the app's Google Play subscription handling under Robolectric by launching the app and
 * feeding billing callbacks straight into GBGooglePlaySubscriptionManager. The tests then check
 * what reaches the user, the purchase listener and the live product list. The first test expects a
 * restricted map detail to stay locked when its button is clicked with no store. The second
 * expects purchase states to be mapped, and only purchased products to become the user's
 * subscriptions, while failure codes and null lists reach the listener as failures. The third
 * expects product details to be split into a free-trial period and the price of the last pricing
 * phase.
 */
package com.obvizo.v2.googleplaybilling

import android.view.View
import android.widget.Button
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.obvizo.contentserver.ContentServer
import com.obvizo.v2.AppStart
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.core.maps.detail.activities.MapsDetailGrenadineActivity
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.googleplaybilling.core.GBGooglePlaySubscriptionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {

    /**
     * Only the response code is set, which is all these callbacks are given.
     */
    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * The signature is empty and the token and order id are built from the product, so product "a"
     * gives "t-a" and "o-a", as checked in the second test.
     */
    private fun purchase(product: String, state: Int) =
        Purchase("""{"packageName": "com.obvizo.v2", "productId": "$product", "purchaseToken": "t-$product", "orderId": "o-$product", "purchaseState": $state}""", "")

    @Test
    fun theAppStartsBillingAndARestrictedPointStaysRestrictedWithNoStore() {
        // The server is stopped in the finally block so that its loopback port is freed even when
        // an assertion fails.
        val server = ContentServer.start()
        try {
            val root = AppStart.launch()
            // Launching should have begun a billing connection: any state but CLOSED passes,
            // including one still connecting.
            assertNotEquals(BillingClient.ConnectionState.CLOSED, GBGooglePlaySubscriptionManager.mBillingClient!!.connectionState)
            val detail = AppStart.startDetail(root, "maps", 2) as MapsDetailGrenadineActivity
            val overlay = detail.supportFragmentManager.fragments.first().requireView().findViewById<View>(R.id.maps_obstrusive_view)
            (overlay as android.view.ViewGroup).let { o -> (0 until o.childCount).map { o.getChildAt(it) }.filterIsInstance<Button>().single().performClick() }
            // Lets the work started by the click run; with no store the purchase cannot complete.
            AppStart.idle(500)
            assertEquals(View.VISIBLE, overlay.visibility)
            assertEquals(emptySet<String>(), GBAppUser.instance().subscriptions)
        } finally {
            server.stop()
        }
    }

    @Test
    fun purchasesAreMappedToTheirStatesAndOnlyPurchasedOnesBecomeTheUsers() {
        AppStart.launch()
        // JSON state 0 reads as purchased and 4 as pending, so only premium_monthly should reach
        // the user.
        GBGooglePlaySubscriptionManager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), mutableListOf(purchase("premium_monthly", 0), purchase("premium_yearly", 4)))
        assertEquals(setOf("premium_monthly"), GBAppUser.instance().subscriptions)

        val results = ArrayList<Any>()
        // The listener records either the success list or the string "failure", one entry per call
        // in order, so the assertions below can count calls.
        GBGooglePlaySubscriptionManager.initBillingClient(AppStart.launch(), object : OnSubscriptionPurchaseResultListener {
            override fun onSubscriptionPurchaseSuccess(purchases: List<GBPurchase>) { results.add(purchases) }
            override fun onSubscriptionPurchaseFailure() { results.add("failure") }
        })
        // Keeps the JSON of a normal purchase but forces UNSPECIFIED_STATE, which is expected to
        // map to UNKNOWN.
        val unknown = object : Purchase(purchase("other", 0).originalJson, "") {
            override fun getPurchaseState() = Purchase.PurchaseState.UNSPECIFIED_STATE
        }
        GBGooglePlaySubscriptionManager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), mutableListOf(purchase("a", 0), purchase("b", 4), unknown))
        // All three purchases should reach one success call in their order, including the pending
        // and unknown ones that the user's set leaves out.
        assertEquals(listOf(PurchaseState.PURCHASED, PurchaseState.PENDING, PurchaseState.UNKNOWN), (results.single() as List<*>).map { (it as GBPurchase).purchaseState })
        assertEquals(GBPurchase("com.obvizo.v2", "a", "t-a", "o-a", true, PurchaseState.PURCHASED), (results.single() as List<*>).first())

        // Cleared so that the next assertion counts only the calls below.
        results.clear()
        GBGooglePlaySubscriptionManager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), mutableListOf(purchase("c", 0)))
        GBGooglePlaySubscriptionManager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), mutableListOf(purchase("c", 0)))
        GBGooglePlaySubscriptionManager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), null)
        // Each of a cancel, an error and an OK with a null list is expected to give exactly one
        // failure.
        assertEquals(listOf("failure", "failure", "failure"), results)
    }

    @Test
    fun productDetailsWithAFreeTrialGiveItsPeriodAndTheLastPhasesPrice() {
        AppStart.launch()
        // The ProductDetails constructor that takes the JSON is not public, so it is called
        // through reflection.
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(
            """{"productId": "premium_monthly", "type": "subs", "title": "Premium", "name": "Premium", "description": "All places",
               "subscriptionOfferDetails": [{"basePlanId": "monthly", "offerIdToken": "token", "offerTags": [], "pricingPhases": [
                 {"billingPeriod": "P1W", "priceCurrencyCode": "EUR", "formattedPrice": "Free", "priceAmountMicros": 0, "recurrenceMode": 2, "billingCycleCount": 1},
                 {"billingPeriod": "P1M", "priceCurrencyCode": "EUR", "formattedPrice": "€4.99", "priceAmountMicros": 4990000, "recurrenceMode": 1}]}]}""")
        // The offer has a free one-week phase that runs once, followed by a monthly phase at 4.99
        // EUR.
        GBGooglePlaySubscriptionManager.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK), mutableListOf(details))
        // Gives time for the live value to be posted before it is read.
        AppStart.idle(100)
        val product = GBGooglePlaySubscriptionManager.mGbSubscriptionsLive.value!!.single()
        // The trial period comes from the free phase, while the price, period and currency come
        // from the last, paid phase.
        assertEquals(listOf("P1W", "€4.99", "P1M", "EUR"), listOf(product.freeTrialPeriod, product.formattedPrice, product.billingPeriod, product.currencyCode))
        assertTrue(product.title.isNotEmpty())
    }
}
