/*
 * Error holder whose message() prefers the text, then the throwable's localized message, else
 * empty.
 */
package com.velvenex.isquadRRHH.helpers.rest

class AppException(val string: String? = null, val throwable: Throwable? = null) {

    fun message(): String {
        return string ?: throwable?.localizedMessage ?: ""
    }

}
