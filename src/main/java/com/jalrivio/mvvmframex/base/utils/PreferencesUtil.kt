/*
 * Thin wrapper over the private "mvvmframex" preferences file that writes with apply() and reads
 * with defaults.
 */
package com.jalrivio.mvvmframex.base.utils

import android.content.Context
import com.jalrivio.mvvmframex.base.BaseApplication

/**
 * The application's shared preferences; usable once BaseApplication.onCreate has run.
 */
class PreferencesUtil private constructor() {
    /**
     * Read as each instance is built, so calling getInstance() before BaseApplication.application
     * is set throws a NullPointerException.
     */
    private val preferences =
        BaseApplication.application!!.getSharedPreferences("mvvmframex", Context.MODE_PRIVATE)

    /**
     * apply() writes to disk asynchronously, but the new value can be read at once.
     */
    fun setString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    /**
     * "" when nothing is stored.
     */
    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun getString(key: String, defValue: String?): String? = preferences.getString(key, defValue)

    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    companion object {
        @JvmStatic
        fun getInstance(): PreferencesUtil = PreferencesUtil()
    }
}
