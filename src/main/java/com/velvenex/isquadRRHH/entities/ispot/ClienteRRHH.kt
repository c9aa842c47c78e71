package com.velvenex.isquadRRHH.entities.ispot

/**
 * A company that uses the RRHH service; urlConexion is the base URL of its own RRHH web service.
 */
data class ClienteRRHH(val nombre: String?,
                       val urlConexion: String?)
