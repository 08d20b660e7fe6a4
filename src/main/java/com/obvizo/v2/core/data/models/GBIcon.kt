package com.obvizo.v2.core.data.models

/** An icon named by the settings: the drawable ic_<image> */
class GBIcon(val image: String)
