/*
 * Ads reply; ads stays null when the anuncios key is absent, so callers must allow null as well as
 * an empty list.
 */
package com.velvenex.isquadRRHH.entities.ispot

import com.google.gson.annotations.SerializedName
import com.velvenex.isquadRRHH.entities.RestBaseObject

class ISpotDirectAdsResponse : RestBaseObject() {
    @SerializedName("anuncios")
    val ads: List<ISpotDirectAd>? = null
}
