/*
 * Company list reply; clientes stays empty rather than null when the server omits it.
 */
package com.velvenex.isquadRRHH.entities.ispot

import com.velvenex.isquadRRHH.entities.RestBaseObject

class ISpotClientesResponse : RestBaseObject() {
    val clientes: List<ClienteRRHH> = listOf()
}
