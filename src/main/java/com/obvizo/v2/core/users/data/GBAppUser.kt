// Stand-in for the sign-in, which is not rebuilt: the user that a sign-in would have stored in the app's SharedPreferences.
package com.obvizo.v2.core.users.data

import android.content.Context
import com.obvizo.v2.GBApplication

class GBAppUser private constructor() {

    private val mPreferences get() = GBApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    val email: String? get() = mPreferences.getString("email", null)

    val displayName: String? get() = mPreferences.getString("displayName", null)

    /** The store ids of the products the user subscribed to */
    var subscriptions: Set<String>
        get() = mPreferences.getStringSet("subscriptions", null).orEmpty()
        set(value) = mPreferences.edit().putStringSet("subscriptions", value).apply()

    companion object {
        /** The SharedPreferences file of the signed-in user: "email", "displayName", "subscriptions" */
        const val PREFERENCES = "gb_user"

        private val sInstance = GBAppUser()

        @JvmStatic
        fun instance() = sInstance
    }
}
