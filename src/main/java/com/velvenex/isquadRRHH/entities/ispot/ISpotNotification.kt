/*
 * Carries one Gson-deserialized notification and reformats its timestamp for display.
 */
package com.velvenex.isquadRRHH.entities.ispot

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale

data class ISpotNotification(@SerializedName("mensaje")
                             val message: String,
                             @SerializedName("fecha")
                             val date: String) {
    fun formattedDate() : String {
        val dfOrigin = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val dfDestination = SimpleDateFormat("dd.MM.yy", Locale.getDefault())
        // Keeps only day, month and two-digit year; a date not matching the source pattern makes
        // parse throw ParseException.
        return dfDestination.format(dfOrigin.parse(date))
    }
}
