// Stand-in for Crashlytics (a crash-reporting service no registry here serves): a kit that
// Fabric.with accepts; it reports nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
