/*
 * Shared access to the app's private preferences, plus a helper that normalises the case of names.
 */
package com.velvenex.isquadRRHH.helpers

import android.content.Context
import android.content.SharedPreferences

/**
 * The one preferences file of the whole app.
 */
fun getPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences("isquadRRHH", Context.MODE_PRIVATE)

val Context.prefs: SharedPreferences
    /**
     * JvmName keeps the getter from compiling to getPrefs(Context), which would clash with the
     * function above.
     */
    @JvmName("prefs")
    get() = getPrefs(this)

/**
 * "ANA MARÍA ruiz" gives "Ana María Ruiz".
 */
fun String.capitalizeEachWord(): String = split(" ").joinToString(" ") { it.toLowerCase().capitalize() }
