/*
 * Callback for REST calls: onSuccess gets the typed response P, onFailure the throwable.
 */
package com.velvenex.isquadRRHH.helpers.rest

interface RestApiCallback<P> {
    fun onSuccess(response: P)

    fun onFailure(throwable: Throwable)
}
