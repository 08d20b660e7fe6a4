// Stand-in for the sign-in, which is not rebuilt: a user is signed in when a sign-in has stored one (GBAppUser).
package com.obvizo.v2.core.users.data

class GBApiUserManager private constructor() {

    val isLoggedIn: Boolean get() = GBAppUser.instance().email != null

    companion object {
        private val sInstance = GBApiUserManager()

        @JvmStatic
        fun instance() = sInstance
    }
}
