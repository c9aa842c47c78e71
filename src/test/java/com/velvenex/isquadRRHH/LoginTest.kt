/*
 * Drives the launcher screen end to end against the local servers: loading and caching the company
 * list, logging in with or without keeping the session, the two login error dialogs, and automatic
 * login from a kept session at start. Each test starts the manifest's launcher activity through
 * ServersTest.launch and polls the main looper, because the repository answers asynchronously.
 * Prefs written in one step, namely the cached company list, autoLogin, usuarioLogin and
 * urlServicio, are what later launches read.
 */
package com.velvenex.isquadRRHH

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import com.google.gson.Gson
import com.velvenex.isquadRRHH.entities.ispot.ClienteRRHH
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.getPrefs
import com.velvenex.isquadRRHH.helpers.rest.ErrorHelper
import com.velvenex.isquadRRHH.helpers.rest.RestRepository
import com.velvenex.isquadRRHH.modules.login.LoginActivity
import com.velvenex.isquadRRHH.modules.main.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : ServersTest() {

    /**
     * Reads the company names in adapter order; every item is a ClienteRRHH, and a null nombre
     * stays null in the list.
     */
    private fun empresas(activity: LoginActivity): List<String?> {
        val spinner = activity.findViewById<Spinner>(R.id.spiDeporte)
        return (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as ClienteRRHH).nombre }
    }

    @Test
    fun startShowsLauncherWithCompaniesAndKeepsThem() {
        val activity = launch() as LoginActivity
        assertNotNull(activity.findViewById<EditText>(R.id.edtUsuario))
        assertNotNull(activity.findViewById<EditText>(R.id.edtPassword))
        assertNotNull(activity.findViewById<Button>(R.id.btnLogin))
        assertNotNull(activity.findViewById<ImageView>(R.id.imgIerp).drawable)
        // The companies arrive asynchronously, so wait until the spinner fills before comparing.
        waitUntil { empresas(activity).isNotEmpty() }
        assertEquals(listOf("Construcciones Ebro", "Talleres Moncayo"), empresas(activity))
        // The list is also cached as text under PARAM_CLIENTES; only a substring is checked, so
        // the stored format can change freely.
        assertTrue(getPrefs(app).getString(ConstantsHelper.PARAM_CLIENTES, "")!!.contains("Talleres Moncayo"))

        // With the service gone, the next start shows the kept list.
        ispot.stop()
        // With the push/client server stopped, a new launch must still show both companies, so the
        // names come from that cache.
        assertEquals(listOf("Construcciones Ebro", "Talleres Moncayo"), empresas(launch() as LoginActivity))
    }

    /**
     * Waits for the companies before submitting, because the keep-session test expects the stored
     * service URL to be rrhh.url, the URL the push/client server was given for its company list.
     */
    private fun entrar(usuario: String, password: String): LoginActivity {
        val activity = launch() as LoginActivity
        waitUntil { empresas(activity).isNotEmpty() }
        activity.findViewById<EditText>(R.id.edtUsuario).setText(usuario)
        activity.findViewById<EditText>(R.id.edtPassword).setText(password)
        activity.findViewById<Button>(R.id.btnLogin).performClick()
        return activity
    }

    @Test
    fun loginKeepsTheSessionOnYesAndOpensMain() {
        val activity = entrar("ana", "ana123")
        // Answering yes must set autoLogin, store the service URL and the user as Gson JSON, open
        // MainActivity and leave the user on the repository singleton.
        waitForDialog(activity.getString(R.string.desc_aler_session)).tap(DialogInterface.BUTTON_POSITIVE)
        val prefs = getPrefs(app)
        assertTrue(prefs.getBoolean(ConstantsHelper.autoLogin, false))
        assertEquals(rrhh.url, prefs.getString(ConstantsHelper.urlServicio, null))
        // The stored user is read back through Gson, so the check holds whatever field order the
        // JSON has.
        assertEquals("tk-ana", Gson().fromJson(prefs.getString(ConstantsHelper.usuarioLogin, null), LoginResponse::class.java).token)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("Ana Ruiz", RestRepository.getInstance().usuario!!.getNombreCompleto())
    }

    @Test
    fun loginWithoutKeepingStoresNothing() {
        val activity = entrar("ana", "ana123")
        // Answering no must leave both keys absent, not merely false, and MainActivity must still
        // open.
        waitForDialog(activity.getString(R.string.desc_aler_session)).tap(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(getPrefs(app).contains(ConstantsHelper.autoLogin))
        assertFalse(getPrefs(app).contains(ConstantsHelper.usuarioLogin))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginErrorsShowTheirText() {
        // A wrong password shows loginNoValido, while the same correct credentials with the RRHH
        // server stopped show loginError, so the two failures stay apart.
        entrar("ana", "mal")
        waitForDialog(ErrorHelper.loginNoValido)
        rrhh.stop()
        entrar("ana", "ana123")
        waitForDialog(ErrorHelper.loginError)
    }

    /**
     * Writes a kept session the same way the yes answer does; commit is synchronous, so the next
     * launch already reads it.
     */
    private fun guardarSesion(usuario: LoginResponse) = getPrefs(app).edit()
        .putBoolean(ConstantsHelper.autoLogin, true)
        .putString(ConstantsHelper.usuarioLogin, Gson().toJson(usuario))
        .putString(ConstantsHelper.urlServicio, rrhh.url).commit()

    @Test
    fun keptSessionLogsInAtStart() {
        guardarSesion(login())
        // The reset drops the repository that login() filled, so the token checked afterwards has
        // to come from the kept session in prefs.
        RestRepository.resetInstance()
        val activity = launch()
        // The launcher moves on by itself: peek waits for a queued start without consuming it, and
        // the next line takes it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("tk-ana", RestRepository.getInstance().usuario!!.token)
    }

    @Test
    fun endedSessionAtStartShowsNotSession() {
        // A token the server does not accept must bring up the not-session dialog and start no
        // other screen.
        guardarSesion(login().apply { token = "caducado" })
        val activity = launch()
        waitForDialog(activity.getString(R.string.desc_not_session))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
