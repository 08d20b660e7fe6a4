package com.obvizo.v2.core.data.models

/** A photo of the gallery: its url and its large url */
class GBPhotoGalleryContent(val url: String?, val largeUrl: String?)
