package com.obvizo.v2.core.data.commerce.models

/** A product variant put in the bag, with its quantity */
class GBBagVariant(var variantId: String = "", var quantity: Int = 0)
