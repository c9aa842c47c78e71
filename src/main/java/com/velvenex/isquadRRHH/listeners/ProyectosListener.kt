/*
 * Callback for a tap on a project's tasks image, given that project.
 */
package com.velvenex.isquadRRHH.listeners

import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse

interface ProyectosListener {
    fun onClickImgTareas(proyecto: ProyectoResponse.Proyecto)
}
