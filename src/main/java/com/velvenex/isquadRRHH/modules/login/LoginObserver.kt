/*
 * Turns each login Resource emitted for LoginActivity into dialogs and navigation. On success it
 * closes the loading dialog and asks whether to keep the session. Yes saves the auto-login flag,
 * the response as JSON and the selected client's URL to preferences, then opens the main screen.
 * No opens the main screen without saving anything. On error it closes the loading dialog and
 * shows an alert chosen by the response error code.
 */
package com.velvenex.isquadRRHH.modules.login

import android.widget.Spinner
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.Resource
import com.velvenex.isquadRRHH.entities.ispot.ClienteRRHH
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.DialogHelper
import com.velvenex.isquadRRHH.helpers.rest.ErrorHelper
import com.velvenex.isquadRRHH.helpers.prefs

class LoginObserver(
    private val activity: LoginActivity
) : Observer<Resource<LoginResponse>> {
    override fun onChanged(resource: Resource<LoginResponse>) {
        // Statuses other than SUCCESS and ERROR match no branch and are ignored.
        when (resource.status){
            Resource.Status.SUCCESS -> {
                // Oculta el diálogo de carga
                DialogHelper.getInstance().showLoadingAlert(activity, null, false)
                DialogHelper.getInstance().showTwoButtonsAlert(
                    activity,
                    activity.resources.getString(R.string.title_aler_session),
                    activity.resources.getString(R.string.desc_aler_session),
                    R.drawable.ic_modal,
                    activity.resources.getString(R.string.yes),
                    {
                        // Guarda la sesión para el inicio automático
                        with(activity.prefs.edit()) {
                            putBoolean(ConstantsHelper.autoLogin, true)
                            putString(ConstantsHelper.usuarioLogin, Gson().toJson(resource.data))
                            // The client is read from the spinner when the user taps yes, not when
                            // login finished, and the selected item must be a ClienteRRHH.
                            val clientesSpinner = activity.findViewById<Spinner>(R.id.spiDeporte)
                            val clienteSeleccionado = clientesSpinner.selectedItem as ClienteRRHH
                            // A null urlConexion throws here, before apply, so none of these edits
                            // are saved.
                            val urlConexion = clienteSeleccionado.urlConexion!!
                            putString(ConstantsHelper.urlServicio, urlConexion)
                            apply()
                        }
                        // Runs only after the preferences are applied; both buttons pass the same
                        // login data, which must be non-null.
                        activity.goToMain(resource.data!!)
                    },
                    activity.resources.getString(R.string.no),
                    {
                        // Declining skips all preference writes, so any stored auto-login state is
                        // left unchanged.
                        activity.goToMain(resource.data!!)
                    }
                )
            }
            Resource.Status.ERROR -> {
                DialogHelper.getInstance().showLoadingAlert(activity, null, false)
                // Code 302 in the response body gets its own alert; otherwise the exception
                // message is shown, or the default login error when there is no exception.
                if(resource.data?.error != null && resource.data.error.toInt() == 302){
                    DialogHelper.getInstance().showOKAlert(
                        activity,
                        R.string.not_session,
                        R.string.desc_not_session,
                        R.drawable.ic_modal,
                        {}
                    )
                }else{
                    DialogHelper.getInstance().showOKAlert(
                        activity,
                        R.string.ups,
                        resource.exception?.message() ?: ErrorHelper.getLoginError(),
                        R.drawable.ic_modal,
                        {}
                    )
                }
            }
        }
    }

}
