package com.obvizo.v2

import android.app.Application
import android.content.Context

class GBApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }

    companion object {
        private lateinit var sInstance: GBApplication

        @JvmStatic
        fun getAppContext(): Context = sInstance.applicationContext
    }
}
