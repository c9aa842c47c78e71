@file:JvmName("MainActivityKt")

package com.velvenex.isquadRRHH.modules.main

/**
 * Log tag. Declared at top level, so it compiles to a static field on MainActivityKt.
 */
const val TAG: String = "MainActivity"
