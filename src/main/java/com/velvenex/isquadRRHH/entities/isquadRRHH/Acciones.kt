/*
 * Holds one action record and renders its timestamp with a spelled-out month.
 */
package com.velvenex.isquadRRHH.entities.isquadRRHH

import java.text.SimpleDateFormat
import java.util.Locale

class Acciones(var id:Int?, var fecha:String?, var comentario:String?, var isEntrada:Boolean) {
    fun getHoraFecha(): String {
        val dfOrigin = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Month name comes from the device locale; quoted text stays literal.
        val dfDestination = SimpleDateFormat("dd' de 'MMMM' de 'yyyy'  'HH:mm:ss", Locale.getDefault())
        return dfDestination.format(dfOrigin.parse(fecha))
    }
}
