// Stand-in for Fabric (the crash-reporting service's loader, not served here): it keeps the kits
// it is given and sends nothing anywhere.
package io.fabric.sdk.android

import android.content.Context

open class Kit

object Fabric {
    var kits: List<Kit> = listOf()
        private set

    @JvmStatic
    fun with(context: Context, vararg kits: Kit) {
        this.kits = kits.toList()
    }
}
