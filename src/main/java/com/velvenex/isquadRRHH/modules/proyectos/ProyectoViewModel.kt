/*
 * Asks RestRepository for the projects with the given token and publishes the result to
 * proyectosRecived as a success or error Resource. The value is set directly, so the callbacks
 * must arrive on the main thread.
 */
package com.velvenex.isquadRRHH.modules.proyectos

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velvenex.isquadRRHH.entities.Resource
import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse
import com.velvenex.isquadRRHH.helpers.rest.AppException
import com.velvenex.isquadRRHH.helpers.rest.RestApiCallback
import com.velvenex.isquadRRHH.helpers.rest.RestRepository

class ProyectoViewModel: ViewModel() {

    val proyectosRecived:MutableLiveData<Resource<ProyectoResponse>> = MutableLiveData()

    fun callProyectos(token: String) {
        RestRepository.getInstance().proyectos(token, object : RestApiCallback<ProyectoResponse> {
            override fun onSuccess(response: ProyectoResponse) {
                proyectosRecived.value = Resource.success(response)
            }

            override fun onFailure(throwable: Throwable) {
                // A throwable with a null or empty message falls back to toString, for example the
                // bare class name.
                val error = if (throwable.localizedMessage.isNullOrEmpty()) throwable.toString() else throwable.localizedMessage
                proyectosRecived.value = Resource.error(AppException(error))
            }
        })
    }


}
