package com.velvenex.isquadRRHH.modules.fichajes

/**
 * Top-level constant, so it is visible to every file in this package.
 */
const val TAG = "FichajeFragment"
