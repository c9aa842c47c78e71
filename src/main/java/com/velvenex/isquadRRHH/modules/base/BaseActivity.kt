/*
 * Base for the app's screens: it swaps in a ViewPump wrapper as each activity's base context.
 */
package com.velvenex.isquadRRHH.modules.base

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Wraps each screen's context in ViewPump, so the Calligraphy font set up in Application applies.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * The wrapping has to happen here, before super stores the context that inflation later reads.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
