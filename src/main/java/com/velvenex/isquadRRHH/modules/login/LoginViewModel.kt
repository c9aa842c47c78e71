/*
 * Wraps two repository calls, login and fichajes, and publishes each result as a Resource in
 * LiveData that the activity observes. Every callback assigns value directly, and LiveData allows
 * that only on the main thread.
 */
package com.velvenex.isquadRRHH.modules.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velvenex.isquadRRHH.entities.Resource
import com.velvenex.isquadRRHH.entities.isquadRRHH.FichajesResponse
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.helpers.rest.AppException
import com.velvenex.isquadRRHH.helpers.rest.RestApiCallback
import com.velvenex.isquadRRHH.helpers.rest.RestRepository

class LoginViewModel() : ViewModel() {

    val loginIerpRecived = MutableLiveData<Resource<LoginResponse>>()
    val momentosRecived = MutableLiveData<Resource<FichajesResponse>>()


    /**
     * Each call replaces the LiveData value, so an observer sees only the latest result and gets
     * it again when it subscribes anew.
     */
    fun callLoginIerp(user: String, password: String) {
        RestRepository.getInstance().login(user, password, object : RestApiCallback<LoginResponse> {
            override fun onSuccess(response: LoginResponse) {
                loginIerpRecived.value = Resource.success(response)
            }

            override fun onFailure(throwable: Throwable) {
                // Falls back to toString when the message is null or empty; an exception with no
                // message then yields only its class name, such as java.io.IOException.
                val errorMessage = if (!throwable.localizedMessage.isNullOrEmpty()) throwable.localizedMessage else throwable.toString()
                loginIerpRecived.value = Resource.error(AppException(errorMessage))
            }
        })
    }

    fun callMomentos(token: String) {
        RestRepository.getInstance().fichajes(token,  object : RestApiCallback<FichajesResponse> {
            override fun onSuccess(response: FichajesResponse) {
                momentosRecived.value = Resource.success(response)
            }

            override fun onFailure(throwable: Throwable) {
                // Same fallback as the login failure, so the AppException never gets an empty
                // text.
                val errorMessage = if (!throwable.localizedMessage.isNullOrEmpty()) throwable.localizedMessage else throwable.toString()
                momentosRecived.value = Resource.error(AppException(errorMessage))
            }
        })
    }
}
