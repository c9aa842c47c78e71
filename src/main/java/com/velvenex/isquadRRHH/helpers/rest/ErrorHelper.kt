/*
 * Holds the Spanish texts shown to the user for each failing repository call and each login
 * failure.
 */
package com.velvenex.isquadRRHH.helpers.rest

/**
 * Texts of the errors that the repository reports; callers compare against them, so each is
 * distinct.
 */
class ErrorHelper {
    /**
     * Being const vals in a companion, they compile to static fields that Java code reads without
     * naming Companion.
     */
    companion object {
        const val iSpotAddUserError = "No se ha podido registrar el dispositivo"
        const val iSpotClientDataError = "No se han podido obtener los datos del cliente"
        const val iSpotDirectAdsError = "No se ha podido obtener la publicidad"
        const val iSpotNotificationsError = "No se han podido obtener las notificaciones"
        const val iSpotClientesError = "No se ha podido obtener la lista de empresas"
        const val loginNoValido = "Usuario o contraseña incorrectos"
        const val loginError = "No se ha podido conectar con el servidor"
        const val notSession = "La sesión ha terminado"
        const val momentosError = "No se han podido obtener los fichajes"
        const val addEventError = "No se ha podido registrar el fichaje"

        /**
         * Returns loginError unchanged.
         */
        fun getLoginError(): String = loginError
    }
}
