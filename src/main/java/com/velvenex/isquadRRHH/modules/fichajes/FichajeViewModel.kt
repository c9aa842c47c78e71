/*
 * Runs the two clock REST calls and publishes each outcome as a Resource on its own LiveData, so
 * the fragment observes day loads and new events separately. Each failure becomes an error
 * Resource carrying an AppException built from the throwable's message.
 */
package com.velvenex.isquadRRHH.modules.fichajes

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velvenex.isquadRRHH.entities.Resource
import com.velvenex.isquadRRHH.entities.isquadRRHH.FichajesResponse
import com.velvenex.isquadRRHH.helpers.rest.AppException
import com.velvenex.isquadRRHH.helpers.rest.RestApiCallback
import com.velvenex.isquadRRHH.helpers.rest.RestRepository

class FichajeViewModel : ViewModel(){

    /**
     * Holds the last day-load result, which LiveData also hands to observers that subscribe later.
     */
    val momentosDiaRecived = MutableLiveData<Resource<FichajesResponse>>()
    val addEventRecived = MutableLiveData<Resource<FichajesResponse>>()

    fun callMomentosDia(token: String, dia: Int, mes: Int, anyo : Int) {

        RestRepository.getInstance().fichajesDia(token,dia,mes,anyo,object: RestApiCallback<FichajesResponse> {

            override fun onSuccess(response: FichajesResponse) {
                momentosDiaRecived.value = Resource.success(response)
            }

            override fun onFailure(throwable: Throwable) {
                // Falls back to the throwable's toString when its localized message is null or
                // empty, so the error always has text.
                val errorMessage = if (throwable.localizedMessage.isNullOrEmpty()) throwable.toString()
                else throwable.localizedMessage
                momentosDiaRecived.value = Resource.error(AppException(errorMessage))
            }
        })
    }

    /**
     * idFichaje is null when opening a new entry and carries the open record's id when sending an
     * exit.
     */
    fun callAddEvent(token:String, tipo:Int, latidud:Double, longitud:Double, comments:String, idFichaje:Int?) {
        RestRepository.getInstance().insertarFichaje(token,tipo, latidud, longitud, comments, idFichaje, object: RestApiCallback<FichajesResponse> {

            override fun onSuccess(response: FichajesResponse) {
                addEventRecived.value = Resource.success(response)
            }

            override fun onFailure(throwable: Throwable) {
                val errorMessage = if (throwable.localizedMessage.isNullOrEmpty()) throwable.toString()
                else throwable.localizedMessage
                addEventRecived.value = Resource.error(AppException(errorMessage))
            }
        })
    }
}
