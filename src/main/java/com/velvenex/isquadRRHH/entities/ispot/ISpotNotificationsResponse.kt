/*
 * Wraps a parsed notification list with its status and optional error text.
 */
package com.velvenex.isquadRRHH.entities.ispot

import com.google.gson.annotations.SerializedName

data class ISpotNotificationsResponse(val status: String,
                                      val error: String?,
                                      @SerializedName("mensajes")
                                      val messages: List<ISpotNotification>) {
    /**
     * Lowercases first, so "OK" and "ok" both count as success.
     */
    fun isOK(): Boolean = status.toLowerCase() == "ok"
}
