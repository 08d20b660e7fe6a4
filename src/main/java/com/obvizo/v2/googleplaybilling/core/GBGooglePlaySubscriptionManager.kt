/*
 * Wraps Google Play Billing for subscriptions in one shared object: it connects a BillingClient,
 * loads subscription product details and existing purchases, launches the purchase flow and turns
 * the results into app models. initBillingClient builds the client and starts the connection, and
 * a successful setup triggers queryPurchases. queryProductDetails posts its answer to
 * onProductDetailsResponse, which stores it on the main thread and rebuilds mGbSubscriptionsLive.
 * Purchases from both a finished flow and the purchase query go through handlePurchases to the
 * result listener. launchSubscriptionFlow only works after product details have arrived and the
 * client is ready; reset empties the cached lists.
 */
package com.obvizo.v2.googleplaybilling.core

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.models.GBAppInfoProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements all four billing listener interfaces, so each `this` passed to the client routes that
 * callback back into this object.
 */
object GBGooglePlaySubscriptionManager : BillingClientStateListener, ProductDetailsResponseListener, PurchasesUpdatedListener,
    PurchasesResponseListener {

    // Base
    internal val TAG = GBGooglePlaySubscriptionManager::class.java.simpleName
    /**
     * Null until initBillingClient runs. The `!!` uses in queryPurchases and
     * launchSubscriptionFlow come after an isBillingClientReady check, which is false while this
     * is null.
     */
    internal var mBillingClient : BillingClient? = null
    /**
     * Replaced on every initBillingClient call; when null, purchase results are computed but not
     * delivered.
     */
    private var mPurchaseResultListener : OnSubscriptionPurchaseResultListener? = null

    // Data
    internal var mProductDetailsList : MutableLiveData<ArrayList<ProductDetails>> = MutableLiveData()
    /**
     * App-facing subscription list, rebuilt from mProductDetailsList by updateGBSubscriptionList.
     */
    val mGbSubscriptionsLive : MutableLiveData<ArrayList<GBProductDetails>> = MutableLiveData()
    /**
     * Holds the latest purchase query result, stored just before it is handed to handlePurchases.
     */
    internal var mPurchasesList : MutableLiveData<ArrayList<Purchase>> = MutableLiveData()


    // Initialisation
    init {
        // postValue can be called from any thread but applies the value later, so `.value` may
        // still be null right after init; launchSubscriptionFlow checks for that null.
        mProductDetailsList.postValue(arrayListOf())
        mPurchasesList.postValue(arrayListOf())
    }

    fun initBillingClient(context : Context,
                          mPurchaseResultListener : OnSubscriptionPurchaseResultListener?){

        GBLog.d(TAG, "initBillingClient")
        // Each call builds a new client that replaces any earlier one; setListener(this) makes
        // onPurchasesUpdated receive flow results.
        mBillingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        this.mPurchaseResultListener = mPurchaseResultListener

        // Start billing client
        mBillingClient?.let {
            // Checks readiness on the freshly built client, so a connection is started unless it
            // already reports ready.
            if(!isBillingClientReady()) {
                it.startConnection(this)
            }
        }

    }

    /**
     * Billing client connection callbacks
     ************************************************************************************************************/

    override fun onBillingServiceDisconnected() {
        // Try to restart the connection by calling the startConnection() method.
        GBLog.d(TAG, "onBillingServiceDisconnected")
        // Reconnects with the same listener, so a later successful setup queries purchases again.
        mBillingClient?.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        GBLog.d(TAG, "onBillingSetupFinished")
        // A failed setup is not retried here; purchases are queried only once the connection is
        // OK.
        if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
            queryPurchases()
        }
    }

    /**
     * Product details
     ************************************************************************************************************/

    suspend fun queryProductDetails(subscriptionsList : ArrayList<GBAppInfoProduct>) {

        GBLog.d(TAG, "queryProductDetails")

        // Create list with required subscriptions data
        val productList = arrayListOf<QueryProductDetailsParams.Product>()
        // Entries whose productStoreId is null or empty are skipped, e.g. ids ["a", "", null] give
        // a one-product query.
        for(subscription in subscriptionsList){
            subscription.productStoreId?.let {
                if(it.isNotEmpty()){
                    productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                }
            }

        }

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()

        // Query subscription details
        withContext(Dispatchers.IO){


            // Check product details feature support
            val featureSupport = mBillingClient?.let {
                // Evaluates to false when the client is null or the feature is unsupported. No
                // query is then made, and both product lists keep their previous values.
                mBillingClient?.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)?.responseCode == BillingClient.BillingResponseCode.OK
            } ?: kotlin.run {
                false
            }

            if(featureSupport) {
                // Returns at once; the answer arrives in onProductDetailsResponse.
                mBillingClient?.queryProductDetailsAsync(queryProductDetailsParams, this@GBGooglePlaySubscriptionManager)
            }
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {

        // Get subscriptions list
        CoroutineScope(Dispatchers.Main).launch {

            // The callback thread is not controlled here. Switching to Main makes the direct
            // `.value` assignments legal, since LiveData.setValue must run on the main thread.
            if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                mProductDetailsList.value = ArrayList(productDetailsList)
                GBLog.d(TAG, "onProductDetailsResponse: received ${mProductDetailsList.value!!.count()} product details")
            } else {
                GBLog.d(TAG, "onProductDetailsResponse: subscriptions not found")
                // On an error the list is emptied, so launchSubscriptionFlow finds no match and
                // mGbSubscriptionsLive becomes empty.
                mProductDetailsList.value = arrayListOf()
            }

            // Runs in the same coroutine after the assignment, so the mapping always sees the list
            // just stored.
            updateGBSubscriptionList()
        }
    }

    /**
     * Purchases
     ************************************************************************************************************/

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {

        // Branch order matters: a null list counts as a failure even when the code is OK.
        // Cancellation and every other error code report the same failure.
        when {

            // Handle missing purchases list
            purchases == null -> {
                mPurchaseResultListener?.onSubscriptionPurchaseFailure()
            }

            // Handle successful purchases
            billingResult.responseCode ==  BillingClient.BillingResponseCode.OK -> {
                handlePurchases(purchases)
            }

            // Handle an error caused by a user canceling the purchase flow
            billingResult.responseCode ==  BillingClient.BillingResponseCode.USER_CANCELED -> {
                mPurchaseResultListener?.onSubscriptionPurchaseFailure()
            }

            // Handle any other error code.
            else -> {
                mPurchaseResultListener?.onSubscriptionPurchaseFailure()
            }
        }
    }

    /**
     * Skipped silently when the client is missing or disconnected; onBillingSetupFinished calls it
     * again after a connection succeeds.
     */
    fun queryPurchases(){

        // Return if billing client is not ready
        if(!isBillingClientReady()) return

        GBLog.d(TAG, "queryPurchases")

        // Check existing purchase
        CoroutineScope(Dispatchers.IO).launch {
            // User purchases are handled in the onQueryPurchasesResponse callback.
            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                this@GBGooglePlaySubscriptionManager
            )
        }

    }

    /**
     * The response code is not checked; whatever list arrives is stored and forwarded.
     */
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchaseList: MutableList<Purchase>
    ) {

        // Get purchases list
        CoroutineScope(Dispatchers.Main).launch {
            mPurchasesList.value = ArrayList(purchaseList)
            handlePurchases(purchaseList)
        }
    }

    /**
     * Maps each Play purchase to a GBPurchase using only its first product id. States other than
     * PURCHASED and PENDING become UNKNOWN, and a null orderId becomes "". A non-null empty list
     * still reports success with an empty list, e.g. a user with no subscriptions.
     */
    internal fun handlePurchases(purchases: List<Purchase>?) {

        if(purchases != null) {

            // Convert and order the new purchases
            val gfPurchases = arrayListOf<GBPurchase>()
            for (purchase in purchases) {

                // Get purchase state
                val purchaseState = when(purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        PurchaseState.PURCHASED
                    }
                    Purchase.PurchaseState.PENDING -> {
                        PurchaseState.PENDING
                    }
                    else -> {
                        PurchaseState.UNKNOWN
                    }
                }

                // Get purchase details
                val gfPurchase = GBPurchase(purchase.packageName,
                    purchase.products[0],
                    purchase.purchaseToken,
                    purchase.orderId ?: "",
                    purchase.isAcknowledged,
                    purchaseState)
                gfPurchases.add(gfPurchase)

            }

            // Success is reported for pending purchases too, so the listener must read each
            // purchase state.
            mPurchaseResultListener?.onSubscriptionPurchaseSuccess(gfPurchases)
        }

    }

    fun launchSubscriptionFlow(context : Activity, productId : String){

        // Returns without any callback when details are not loaded or the client is not ready.
        if(mProductDetailsList.value == null || GBGooglePlaySubscriptionManager.isBillingClientReady() == false) return

        // Get price details
        var productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams>? = null
        for (productDetail in mProductDetailsList.value!!) {
            // The first product with a matching id wins; once the params list is set, later
            // duplicates are ignored.
            if(productDetailsParamsList == null && productDetail.productId == productId) {
                // Uses only the first offer's token; a product without offers leaves the list
                // null, so no flow is launched.
                val pricingDetails = productDetail.subscriptionOfferDetails?.get(0)?.offerToken
                pricingDetails?.let{
                    productDetailsParamsList = listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                    .setProductDetails(productDetail)
                    // to get an offer token, call ProductDetails.subscriptionOfferDetails()
                    .setOfferToken(it)
                    .build())
                }

            }
        }

        productDetailsParamsList?.let {

            // Request a subscription purchase
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(it)
                .build()
            // The returned BillingResult is ignored; the outcome arrives through
            // onPurchasesUpdated.
            mBillingClient!!.launchBillingFlow(context, billingFlowParams)
        }
    }

    private fun isBillingClientReady() : Boolean {
        return mBillingClient?.isReady ?: kotlin.run { false }
    }

    /**
     * Utils
     ***********************************************************************************************************/

    /**
     * Update connector subscriptions list with new product details
     */
    internal fun updateGBSubscriptionList() {

        // Only products with at least one offer whose pricing phase list is non-empty are
        // published. The first phase gives the currency and a free trial, the last gives the price
        // and period. Example: phases [P1W at 0 micros, P1M paid] give freeTrialPeriod "P1W" and
        // billingPeriod "P1M"; one paid P1M phase gives P1M and an empty trial.
        val gbSubscriptionsList = arrayListOf<GBProductDetails>()

        mProductDetailsList.value?.let {

            // Create subscription object
            for(productDetails in it) {

                // Get free trial details
                productDetails.subscriptionOfferDetails?.let{ subscriptionOfferDetails ->
                    if(subscriptionOfferDetails.isNotEmpty()) {
                        
                        // Get first phase price data
                        val pricingPhase =
                            productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                        // Reads the same first offer twice; the emptiness check here is what makes
                        // the index-0 read below valid.
                        pricingPhase?.let {
                            if(it.isNotEmpty()) {

                                val gfProductDetail = productDetails.subscriptionOfferDetails?.get(0)
                                val pricingPhase1 =
                                    gfProductDetail?.pricingPhases?.pricingPhaseList?.get(0)
                                // With a single phase this is the same phase as pricingPhase1, so
                                // price and period come from it.
                                val pricingPhase2 =
                                    gfProductDetail?.pricingPhases?.pricingPhaseList?.get(gfProductDetail.pricingPhases.pricingPhaseList.size - 1)
                                pricingPhase1?.let { pricingPhase1 ->
                                    pricingPhase2?.let { pricingPhase2 ->
                                        val gfSubscription = GBProductDetails(
                                            productId = productDetails.productId,
                                            formattedPrice = pricingPhase2.formattedPrice,
                                            title = productDetails.title,
                                            description = productDetails.description,
                                            currencyCode = pricingPhase1.priceCurrencyCode,
                                            billingPeriod = pricingPhase2.billingPeriod,
                                            freeTrialPeriod = if(pricingPhase1.priceAmountMicros == 0L) {
                                                // A phase counts as a free trial only when its price
                                                // is exactly zero micros; discounted paid intro
                                                // phases yield "".
                                                pricingPhase1.billingPeriod
                                            } else {
                                                ""
                                            }
                                        )

                                        gbSubscriptionsList.add(gfSubscription)

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Publish connector subscriptions list
        mGbSubscriptionsLive.value = gbSubscriptionsList
    }

    /**
     * Uses postValue, so it can be called from any thread. It leaves the client connection and the
     * result listener untouched.
     */
    fun reset(){
        mProductDetailsList.postValue(arrayListOf())
        mGbSubscriptionsLive.postValue(arrayListOf())
        mPurchasesList.postValue(arrayListOf())

    }

}
