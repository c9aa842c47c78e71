package com.velvenex.isquadRRHH.modules.login

/**
 * Top-level, so every file in this package shares this TAG.
 */
const val TAG="LoginActivity"
