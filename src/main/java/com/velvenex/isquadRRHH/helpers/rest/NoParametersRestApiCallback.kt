/*
 * Callback for REST calls without payload: onSuccess takes nothing, onFailure gets the throwable.
 */
package com.velvenex.isquadRRHH.helpers.rest

interface NoParametersRestApiCallback {
    fun onSuccess()

    fun onFailure(throwable: Throwable)
}
