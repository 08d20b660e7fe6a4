package com.obvizo.v2.modules.commerce

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.data.Settings

/** The commerce module, on when the settings' "commerce" is enabled */
class GBCommerceModuleManager private constructor() {

    val isModuleActivated get() = Settings.root.path("commerce").path("enabled").asBoolean(false)

    val bridgeImplementation = GBCommerceBridge()

    /** What the module hands to the app's screens */
    inner class GBCommerceBridge {
        val bagModule: GBBagModule? get() = if (isModuleActivated) GBBagModule() else null
    }

    /** The bag, kept in the app's SharedPreferences between launches */
    class GBBagModule {

        /** Hands the bag's variants to callback; false when the bag is empty */
        fun getBagVariants(callback: (List<GBBagVariant>) -> Unit): Boolean {
            val json = GBApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_BAG, null)
            val variants = json?.let { ObjectMapper().readValue(it, Array<GBBagVariant>::class.java).toList() }.orEmpty()
            callback(variants)
            return variants.isNotEmpty()
        }
    }

    companion object {
        const val PREFERENCES = "commerce"
        const val KEY_BAG = "bag"

        private val sInstance by lazy { GBCommerceModuleManager() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
