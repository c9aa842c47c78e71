// Stand-in for Fabric (the crash-reporting service's loader, not served here): it takes the kits it
// is given and sends nothing anywhere.
package io.fabric.sdk.android

import android.content.Context

open class Kit

object Fabric {
    /**
     * This returns Unit, unlike the real Fabric.with, which returns the Fabric instance.
     */
    fun with(context: Context, vararg kits: Kit) {
    }
}
