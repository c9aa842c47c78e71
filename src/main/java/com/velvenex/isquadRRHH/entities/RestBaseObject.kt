/*
 * Common fields that every service response extends; isOK is false when status is missing, because
 * null never equals "ok".
 */
package com.velvenex.isquadRRHH.entities

/**
 * Base of the service responses: the server's status text and, when it is not "ok", its error
 * code (302 means the session has ended).
 */
open class RestBaseObject {
    var status: String? = null
    /**
     * It is a val, yet Gson fills it by reflection when parsing.
     */
    val error: String? = null

    /**
     * The check ignores case, so "OK", "ok" and "Ok" all count as success.
     */
    val isOK: Boolean
        get() = status?.toLowerCase() == "ok"
}
