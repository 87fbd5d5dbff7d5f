/*
 * Stores the application context in a static field once the process starts. Because the field is
 * lateinit, reading it before then throws.
 */
package com.calrovex.zeemarathitalent.data

import android.app.Application
import android.content.Context

/**
 * Keeps the application context where Common's preference helpers read it.
 */
class My_Application : Application() {
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        lateinit var context: Context
    }
}
