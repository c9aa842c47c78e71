/*
 * Describes the login reply as Gson fills it: user and centre fields, the server time zone, centre
 * coordinates kept as strings, and lists of two nested types. Fichajes holds entrada and salida
 * timestamps with their comments and reduces each to a time of day. Horario holds one schedule
 * with start and end dates, shift hours and an Int field per weekday. FichajesResponse reuses both
 * nested types.
 */
package com.velvenex.isquadRRHH.entities.isquadRRHH

import com.google.gson.annotations.SerializedName
import com.velvenex.isquadRRHH.entities.RestBaseObject
import java.text.SimpleDateFormat
import java.util.Locale

class LoginResponse : RestBaseObject() {
    var apellidos: String? = null
    var email: String? = null
    var idCentro: String? = null
    var nombre: String? = null
    var nombreCentro: String? = null
    var token: String? = null
    var urlImagen: String? = null
    @SerializedName("id_usuario")
    var userId: String? = null
    @SerializedName("zona_horaria_servidor")
    var zonaHoraria:String? = null
    /**
     * Stay "0.0" when the reply omits them, because Gson builds the object through the no-arg
     * constructor that sets these defaults.
     */
    var latitudCentro:String = "0.0"
    var longitudCentro:String = "0.0"
    var fichajes = mutableListOf<Fichajes>()
    var horarios = mutableListOf<Horario>()

    fun getNombreCompleto(): String {
        // A null part turns into the text "null", e.g. nombre null and apellidos "perez" give
        // "null Perez".
        var nombreCompleto = nombre?.capitalize() + " "
        return nombreCompleto + apellidos?.capitalize()
    }

    class Fichajes{
        @SerializedName("comentario_entrada")
        var comentarioEntrada:String? = null
        @SerializedName("comentario_salida")
        var comentarioSalida:String? = null
        var entrada:String? = null
        var id:Int? = null
        var salida:String? = null

        fun getFechaEntrada(): String {
            val dfOrigin = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
            val dfDestination = SimpleDateFormat("HH:mm:ss",Locale.getDefault())
            // Drops the date part and keeps HH:mm:ss; a value that does not match the source
            // pattern makes parse throw ParseException.
            return dfDestination.format(dfOrigin.parse(entrada))
        }

        fun getFechaSalida(): String {
            val dfOrigin = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
            val dfDestination = SimpleDateFormat("HH:mm:ss",Locale.getDefault())
            // Same conversion as getFechaEntrada, applied to salida.
            return dfDestination.format(dfOrigin.parse(salida))
        }

        companion object {
            const val entradaInt = 1
            const val salidaInt = 0
        }
    }

    class Horario{
        @SerializedName("fecha_fin")
        var fechaFin:String?=null
        @SerializedName("fecha_inicio")
        var fechaIni:String?=null
        @SerializedName("hora_fin_turno")
        var horaFin:String?=null
        @SerializedName("hora_inicio_turno")
        var horaIni:String?=null
        var id:Int? = null
        @SerializedName("id_tipo_turno")
        var tipoTurno:String? = null
        /**
         * Default to 0 when the reply omits them, but an explicit JSON null leaves them null.
         */
        var lunes:Int? = 0
        var martes:Int? = 0
        var miercoles:Int? = 0
        var jueves:Int? = 0
        var viernes:Int? = 0
        var sabado:Int? = 0
        var domingo:Int? = 0
    }
}
