package com.obvizo.v2.core.data.models

/** A subscription product that the app sells, by its id in the store */
class GBAppInfoProduct(var productStoreId: String? = null)
