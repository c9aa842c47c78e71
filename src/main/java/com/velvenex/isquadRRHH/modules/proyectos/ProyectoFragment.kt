package com.velvenex.isquadRRHH.modules.proyectos

/**
 * Log tag. It is top-level, so another top-level TAG in this package would clash.
 */
const val TAG = "ProyectoFragment"
