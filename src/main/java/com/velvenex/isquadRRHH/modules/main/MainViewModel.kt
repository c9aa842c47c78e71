/*
 * Fetches fichajes for a token through RestRepository and publishes the outcome as a Resource in
 * LiveData. MainActivity observes that LiveData to refresh its reminders or to show a session
 * error.
 */
package com.velvenex.isquadRRHH.modules.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velvenex.isquadRRHH.entities.Resource
import com.velvenex.isquadRRHH.entities.isquadRRHH.FichajesResponse
import com.velvenex.isquadRRHH.helpers.rest.AppException
import com.velvenex.isquadRRHH.helpers.rest.RestApiCallback
import com.velvenex.isquadRRHH.helpers.rest.RestRepository

class MainViewModel : ViewModel() {

    private val _momentosRecived = MutableLiveData<Resource<FichajesResponse>>()
    val momentosRecived: MutableLiveData<Resource<FichajesResponse>> get() = _momentosRecived


    /**
     * Each call overwrites the last value. The value setter is used, and LiveData allows it only
     * on the main thread.
     */
    fun callLoginIerp(token:String){
        RestRepository.getInstance().fichajes(token, object : RestApiCallback<FichajesResponse> {
                override fun onSuccess(response: FichajesResponse) {
                    _momentosRecived.value = Resource.success(response)
                }

                override fun onFailure(throwable: Throwable) {
                    // The error text is the localized message, or throwable.toString() when that
                    // message is null or empty.
                    _momentosRecived.value = Resource.error(AppException(throwable.localizedMessage.takeIf { it?.isNotEmpty() == true } ?: throwable.toString()))
                }
            })
    }

}
