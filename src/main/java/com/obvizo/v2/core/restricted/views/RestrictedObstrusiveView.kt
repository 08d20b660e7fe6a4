/*
 * A cover built by initUI: a centred, localized message and a subscribe button. The button starts
 * the billing flow for the first configured subscription product.
 */
package com.obvizo.v2.core.restricted.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.googleplaybilling.core.GBGooglePlaySubscriptionManager

/** Covers an item kept for subscribers: what it is, and the button to subscribe */
class RestrictedObstrusiveView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val mMessage = GBTextView(context)
    val mSubscribeButton = Button(context)

    fun initUI(sectionId: String) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Being clickable, the view consumes touches, so they do not reach the content beneath.
        isClickable = true
        setPadding(getPx(24), getPx(24), getPx(24), getPx(24))
        mMessage.setGBSettingsFont(Settings.getGbsettingsSectionsDetailTextfont(sectionId))
        mMessage.text = Languages.getRestrictedContentMessage()
        mMessage.gravity = Gravity.CENTER
        mSubscribeButton.text = Languages.getRestrictedContentSubscribe()
        // The context must be an Activity, because it is cast to one when clicked; any other
        // context throws at that point.
        mSubscribeButton.setOnClickListener {
            // With no products, or no store id on the first product, the button does nothing.
            Settings.getGbsettingsSubscriptionProducts().firstOrNull()?.productStoreId?.let { productId ->
                GBGooglePlaySubscriptionManager.launchSubscriptionFlow(context as Activity, productId)
            }
        }
        // Clearing the views first means that calling initUI again does not add the message and
        // button twice.
        removeAllViews()
        addView(mMessage)
        addView(mSubscribeButton)
    }
}
