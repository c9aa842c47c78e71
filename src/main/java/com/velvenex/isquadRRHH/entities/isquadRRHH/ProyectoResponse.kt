/*
 * Models a server reply listing projects, each with its tasks and members; scalar fields are
 * nullable and default to null, and lists start empty. A task keeps two deadline strings: plazo,
 * behind getPlazo and setPlazo, and plazoDireccion, the only one getFechaFin formats.
 */
package com.velvenex.isquadRRHH.entities.isquadRRHH

import com.velvenex.isquadRRHH.entities.RestBaseObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class ProyectoResponse : RestBaseObject() {

    /**
     * A val, so callers fill this list in place rather than replacing it.
     */
    val proyectos: MutableList<Proyecto> = ArrayList()


    class Proyecto {
        var codigoPro: String? = null
        var nombrePro: String? = null
        var imagenPro: String? = null
        var miniaturaPro: String? = null
        var prioridadPro: Int? = null
        var idPro: Int? = null
        var nombreAutor: String? = null
        var apellidosAutor: String? = null
        var urlAutor: String? = null
        var tareas: MutableList<Tarea> = ArrayList()
        var integrantes: MutableList<Integrante> = ArrayList()
    }

    class Integrante {
        var idInte: Int? = null
        var nombreInte: String? = null
        var urlInte: String? = null
    }

    class Tarea {
        var id: Int? = null
        var estado: Int? = null
        var nombre: String? = null
        var nombreAutor: String? = null
        var apellidosAutor: String? = null
        var urlAutor: String? = null
        private var plazo: String? = null
        // Reformats plazoDireccion ("yyyy-MM-dd HH:mm:ss") as a long Spanish date
        fun getFechaFin(): String {
            val fechaQUeEs = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val fechaQueSera = SimpleDateFormat("dd' de 'MMMM' de 'yyyy", Locale.getDefault())
            // Month names follow the device's default locale, so the output is Spanish only on
            // such devices; input not matching the pattern makes parse throw ParseException.
            return fechaQueSera.format(fechaQUeEs.parse(plazoDireccion))
        }
        fun getPlazo(): String? {
            return plazo
        }
        fun setPlazo(plazo: String?) {
            this.plazo = plazo
        }
        var plazoDireccion: String? = null
    }
}
