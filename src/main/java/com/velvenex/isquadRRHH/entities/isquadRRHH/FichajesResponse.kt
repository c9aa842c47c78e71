/*
 * Gson target holding the server time zone and lists that reuse LoginResponse's nested Fichajes
 * and Horario types; both lists start empty.
 */
package com.velvenex.isquadRRHH.entities.isquadRRHH

import com.google.gson.annotations.SerializedName
import com.velvenex.isquadRRHH.entities.RestBaseObject

class FichajesResponse : RestBaseObject() {
    @SerializedName("server_time_zone")
    var timeZone:String? = null
    var fichajes: MutableList<LoginResponse.Fichajes> = mutableListOf()
    var horarios: MutableList<LoginResponse.Horario> = mutableListOf()
}
