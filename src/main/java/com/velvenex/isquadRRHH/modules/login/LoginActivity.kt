/*
 * Runs the login screen. It fills the company spinner from a cached JSON list, then refreshes it
 * from the service and saves the new list for the next start. Pressing the login button points the
 * REST base URL at the chosen company, resets the repository and asks the view model to log in
 * with the typed user and password. When auto-login is stored, it rebuilds the saved user and
 * fetches momentos with its token instead. A successful momentos result opens the main screen, and
 * an error shows an alert.
 */
package com.velvenex.isquadRRHH.modules.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.Resource
import com.velvenex.isquadRRHH.entities.ispot.ClienteRRHH
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.DialogHelper
import com.velvenex.isquadRRHH.helpers.prefs
import com.velvenex.isquadRRHH.helpers.rest.ErrorHelper
import com.velvenex.isquadRRHH.helpers.rest.RestApiCallback
import com.velvenex.isquadRRHH.helpers.rest.RestConstants
import com.velvenex.isquadRRHH.helpers.rest.RestRepository
import com.velvenex.isquadRRHH.modules.base.BaseActivity
import com.velvenex.isquadRRHH.modules.main.MainActivity

/**
 * Top-level and public, so it is visible across the package; here it tags the company-fetch
 * failure log.
 */
const val TAG="LoginActivity"

/**
 * The launcher: the company, user and password, or straight on to the main screen when the
 * session was kept.
 */
class LoginActivity : BaseActivity() {

    private val viewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The companies kept from the last start show at once, until the service answers.
        val clientes: List<ClienteRRHH>? = prefs.getString(ConstantsHelper.PARAM_CLIENTES, null)
            ?.let { Gson().fromJson(it, ClientesRRHHTypeToken().type) }
        val adapter = AdapterSpiDeporte(clientes, this)
        findViewById<Spinner>(R.id.spiDeporte).adapter = adapter
        RestRepository.getInstance().clientesRRHH(object : RestApiCallback<List<ClienteRRHH>> {
            override fun onSuccess(response: List<ClienteRRHH>) {
                // The fresh list is saved before the spinner is updated, so the next onCreate
                // starts from it.
                prefs.edit().putString(ConstantsHelper.PARAM_CLIENTES, Gson().toJson(response)).apply()
                adapter.setList(response)
            }

            override fun onFailure(throwable: Throwable) {
                // Only logged: the spinner keeps the cached list, which is empty on a first start
                // with no saved companies.
                Log.e(TAG, "clientesRRHH", throwable)
            }
        })

        viewModel.loginIerpRecived.observe(this, LoginObserver(this))
        viewModel.momentosRecived.observe(this, Observer { resource ->
            when (resource.status) {
                // Relies on a user already set on the repository, as the auto-login branch below
                // does before calling momentos.
                Resource.Status.SUCCESS -> goToMain(RestRepository.getInstance().usuario!!)
                Resource.Status.ERROR ->
                    if (resource.exception?.message() == ErrorHelper.notSession) {
                        DialogHelper.getInstance().showOKAlert(this, R.string.not_session,
                            R.string.desc_not_session, R.drawable.ic_modal, MomentosObserverNoOp1)
                    } else {
                        // Any other error shows its own message, or ErrorHelper.momentosError when
                        // it has none.
                        DialogHelper.getInstance().showOKAlert(this, R.string.ups,
                            resource.exception?.message() ?: ErrorHelper.momentosError,
                            R.drawable.ic_modal, MomentosObserverNoOp2)
                    }
            }
        })

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            // Needs a selected company: with an empty spinner, selectedItem is null and the cast
            // throws, as does the !! on a missing urlConexion.
            val cliente = findViewById<Spinner>(R.id.spiDeporte).selectedItem as ClienteRRHH
            // Both login paths set the base URL before resetting the repository.
            RestConstants.isquadRRHHBaseUrl = cliente.urlConexion!!
            RestRepository.resetInstance()
            DialogHelper.getInstance().showLoadingAlert(this, null, true)
            viewModel.callLoginIerp(findViewById<EditText>(R.id.edtUsuario).text.toString(),
                findViewById<EditText>(R.id.edtPassword).text.toString())
        }

        if (prefs.getBoolean(ConstantsHelper.autoLogin, false)) {
            // When autoLogin is true, the saved URL and user must be present.
            RestConstants.isquadRRHHBaseUrl = prefs.getString(ConstantsHelper.urlServicio, null)!!
            val usuario = Gson().fromJson(prefs.getString(ConstantsHelper.usuarioLogin, null), LoginResponse::class.java)
            RestRepository.resetInstance().usuario = usuario
            viewModel.callMomentos(usuario.token!!)
        }
    }

    fun goToMain(usuario: LoginResponse) {
        RestRepository.getInstance().usuario = usuario
        startActivity(Intent(this, MainActivity::class.java))
    }
}
