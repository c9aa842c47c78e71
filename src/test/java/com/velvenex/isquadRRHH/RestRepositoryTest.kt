/*
 * Calls RestRepository directly and records whichever callback answers in one shared field, which
 * esperar polls for. The tests cover registering a push token, client data kept on the repository,
 * direct ads split into prefs by placement, notifications with their dates, a clock event and a
 * project load in flight together, and a refused call reaching the caller as its ErrorHelper text.
 */
package com.velvenex.isquadRRHH

import com.velvenex.isquadRRHH.entities.ispot.ISpotNotification
import com.velvenex.isquadRRHH.entities.isquadRRHH.FichajesResponse
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.getPrefs
import com.velvenex.isquadRRHH.helpers.rest.ErrorHelper
import com.velvenex.isquadRRHH.helpers.rest.NoParametersRestApiCallback
import com.velvenex.isquadRRHH.helpers.rest.RestApiCallback
import com.velvenex.isquadRRHH.helpers.rest.RestRepository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The push/client service calls (J14), and RRHH calls that run side by side. */
class RestRepositoryTest : ServersTest() {
    /**
     * Holds Unit for a success without data, the response, or the Throwable; null means no answer
     * yet, and JUnit gives each test a new instance.
     */
    private var resultado: Any? = null
    private val repo get() = RestRepository.getInstance()

    private fun sinDatos() = object : NoParametersRestApiCallback {
        override fun onSuccess() { resultado = Unit }
        override fun onFailure(throwable: Throwable) { resultado = throwable }
    }

    private fun <T> conDatos() = object : RestApiCallback<T> {
        override fun onSuccess(response: T) { resultado = response as Any }
        override fun onFailure(throwable: Throwable) { resultado = throwable }
    }

    private fun esperar(): Any {
        waitUntil { resultado != null }
        return resultado!!
    }

    @Test
    fun addUserRegistersThePushToken() {
        // The token must be sent exactly once, as the list the push/client server received shows.
        repo.addUser(sinDatos(), "token-push")
        assertEquals(Unit, esperar())
        assertEquals(listOf("token-push"), ispot.tokens)
    }

    @Test
    fun clientDataIsKept() {
        repo.clientData(conDatos())
        // The callback must receive the very object the repository keeps, not a copy.
        assertTrue(esperar() === repo.iSpotClientData)
    }

    @Test
    fun directAdsKeepSplashAdsAndMainAds() {
        // Top and bottom splash ads go to separate keys, with their image paths prefixed by the
        // push/client server URL; the Main ads are kept together as one text.
        repo.directAds(sinDatos())
        assertEquals(Unit, esperar())
        val prefs = getPrefs(app)
        assertEquals(ispot.url + "img/arriba.png", prefs.getString(ConstantsHelper.iSpotTopAdsImageUrl, null))
        assertEquals("https://ebro.example/arriba", prefs.getString(ConstantsHelper.iSpotTopAdsLinkUrl, null))
        assertEquals(ispot.url + "img/abajo.png", prefs.getString(ConstantsHelper.iSpotBottomAdsImageUrl, null))
        assertEquals("https://ebro.example/abajo", prefs.getString(ConstantsHelper.iSpotBottomAdsLinkUrl, null))
        assertTrue(prefs.getString(ConstantsHelper.iSpotMainAds, null)!!.contains("https://ebro.example/menu"))
    }

    @Test
    fun notificationsCarryTheirDates() {
        repo.notifications(conDatos())
        // Exactly one notification comes back, and its date is checked through formattedDate.
        val mensaje = (esperar() as List<*>).single() as ISpotNotification
        assertEquals("Cierre por inventario el viernes", mensaje.message)
        assertEquals("01.12.26", mensaje.formattedDate())
    }

    @Test
    fun clockEventStillAnswersWhenProjectsLoadMeanwhile() {
        val token = login().token!!
        var fichado: FichajesResponse? = null
        // The clock event starts first and the projects load second; after the projects answer
        // arrives, the clock event must still answer, so one call in flight does not swallow the
        // other's callback.
        repo.insertarFichaje(token, LoginResponse.Fichajes.entradaInt, 0.0, 0.0, "", null, object : RestApiCallback<FichajesResponse> {
            override fun onSuccess(response: FichajesResponse) { fichado = response }
            override fun onFailure(throwable: Throwable) = throw throwable
        })
        repo.proyectos(token, conDatos())
        assertTrue(esperar() is ProyectoResponse)
        waitUntil { fichado != null }
    }

    @Test
    fun refusedCallReachesTheCallerAsItsErrorText() {
        // Clearing ispot.pids makes the server refuse client data: the failure's message must be
        // iSpotClientDataError, and iSpotClientData must stay null.
        ispot.pids.clear()
        repo.clientData(conDatos())
        assertEquals(ErrorHelper.iSpotClientDataError, (esperar() as Throwable).message)
        assertEquals(null, repo.iSpotClientData)
    }
}
