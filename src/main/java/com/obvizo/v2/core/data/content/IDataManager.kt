package com.obvizo.v2.core.data.content

interface IDataManager {

    /** Told when an item's image is in the cache: absoluteUrl is its file */
    interface ImageListener {
        fun imageRetrieved(originalUrl: String?, absoluteUrl: String)
    }
}
