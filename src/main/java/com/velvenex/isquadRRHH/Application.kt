/*
 * Keeps the running Application in a static field for getInstance and, at startup, starts
 * Crashlytics through Fabric and installs a ViewPump interceptor so that Calligraphy uses the
 * default_font string as the default font and fontPath as the attribute for per-view fonts.
 */
package com.velvenex.isquadRRHH

import androidx.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class Application : MultiDexApplication() {
    companion object {
        /**
         * Set only in onCreate, so calling getInstance before that throws
         * UninitializedPropertyAccessException while the lateinit field is still unset.
         */
        private lateinit var mInstance: Application

        fun getInstance(): Application {
            return mInstance
        }
    }

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        Fabric.with(this, Crashlytics())

        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder().setDefaultFontPath(getString(R.string.default_font))
                            .setFontAttrId(R.attr.fontPath).build()
                    )
                ).build()
        )
    }
}
