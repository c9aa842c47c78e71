/*
 * One direct ad as the server sends it, with the JSON keys mapped to English property names.
 */
package com.velvenex.isquadRRHH.entities.ispot

import com.google.gson.annotations.SerializedName

data class ISpotDirectAd(@SerializedName("imagen")
                         val image: String,
                         @SerializedName("enlace")
                         val link: String,
                         @SerializedName("tipo")
                         val type: String) {
    /**
     * Compares the raw text with the enum name, so case and spelling must match exactly.
     */
    fun isType(adType: ISpotAdType): Boolean = type == adType.name
}
