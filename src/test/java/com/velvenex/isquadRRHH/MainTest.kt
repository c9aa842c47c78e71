/*
 * Exercises MainActivity against the local servers: drawer navigation, the back key, the delayed
 * first screen, the day's clock entries, clocking in and out, service errors, refreshing schedules
 * and reminders at start, and logging out. Most tests call login() first so the repository holds a
 * user, then build MainActivity, open the clock-entry screen from the drawer and poll until the
 * fragment and its list settle. The RRHH server's entry list for the user's token is edited
 * directly to set up or change what the app will load.
 */
package com.velvenex.isquadRRHH

import android.Manifest
import android.app.job.JobScheduler
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velvenex.isquadRRHH.entities.isquadRRHH.Acciones
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.getPrefs
import com.velvenex.isquadRRHH.helpers.rest.ErrorHelper
import com.velvenex.isquadRRHH.modules.fichajes.FichajeFragment
import com.velvenex.isquadRRHH.modules.login.LoginActivity
import com.velvenex.isquadRRHH.modules.main.MainActivity
import com.velvenex.isquadRRHH.modules.proyectos.ProyectoFragment

import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainTest : ServersTest() {
    /**
     * Today's date in the yyyy-MM-dd form the entries use, so entries set up here fall on the day
     * the screen shows; Locale.US keeps the digits ASCII.
     */
    private val hoy = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * The fragment currently placed in the content container.
     */
    private fun MainActivity.fragmento() = supportFragmentManager.findFragmentById(R.id.contentFragment)

    /** The main screen showing the day's entries. */
    private fun fichajes(): MainActivity {
        val activity = main()
        activity.findViewById<View>(R.id.contentMenuFichaje).performClick()
        // Both the fragment swap and the creation of its view run later on the looper, so wait for
        // both before touching its views.
        waitUntil { activity.fragmento() is FichajeFragment && activity.fragmento()!!.view != null }
        return activity
    }

    private fun MainActivity.acciones() = findViewById<RecyclerView>(R.id.recyclerAcciones)

    @Test
    fun drawerSwitchesScreensAndBackSendsTheTaskBack() {
        login()
        val activity = fichajes()
        // Back from a drawer screen must move the whole task to the background instead of going
        // back to the previous screen.
        activity.findViewById<View>(R.id.contentMenuProyectos).performClick()
        waitUntil { activity.fragmento() is ProyectoFragment }
        activity.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun leavingRightAfterResumeSkipsTheDelayedScreenUntilBack() {
        login()
        val controlador = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Leaves right after setup and idles 300 ms while stopped, then comes back and idles
        // again; the clock-entry screen must be in place only after the return.
        controlador.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        controlador.start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(controlador.get().fragmento() is FichajeFragment)
    }

    @Test
    fun dayShowsEntriesAndExits() {
        login()
        // One entry with both times becomes two rows: an entry row and an exit row.
        rrhh.fichajes("tk-ana").add(JsonParser.parseString("{id: 1, entrada: '$hoy 08:00:00', salida: '$hoy 15:00:00'}"))
        val lista = fichajes().acciones()
        waitUntil { lista.adapter!!.itemCount == 2 }
        val entrada = lista.row(0)
        assertEquals(app.getString(R.string.entrada), entrada.text(R.id.txtAccion))
        // Entry rows use colorPrimary and exit rows red_app.
        assertEquals(app.getColor(R.color.colorPrimary), entrada.findViewById<TextView>(R.id.txtAccion).currentTextColor)
        // The expected time comes from Acciones.getHoraFecha on the same timestamp, so the check
        // does not depend on the display format.
        assertEquals(Acciones(1, "$hoy 08:00:00", null, true).getHoraFecha(), entrada.text(R.id.txtHora))
        val salida = lista.row(1)
        assertEquals(app.getString(R.string.salida), salida.text(R.id.txtAccion))
        assertEquals(app.getColor(R.color.red_app), salida.findViewById<TextView>(R.id.txtAccion).currentTextColor)
    }

    @Test
    fun clockInThenOutWithLocationAndComment() {
        login()
        // Permission and a last known GPS fix are set before the screen opens, so the clock-in
        // carries latitude 41.65.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.65; longitude = -0.88 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps)
        val activity = fichajes()
        activity.findViewById<EditText>(R.id.edtComentario).setText("obra")
        activity.findViewById<Button>(R.id.btnFichar).performClick()
        // The first press clocks in: one row appears and the server stores the comment and
        // latitude.
        waitUntil { activity.acciones().adapter!!.itemCount == 1 }
        // This is the server's own JSON object, so the later check for salida sees the server
        // update that same record.
        val fichaje = rrhh.fichajes("tk-ana")[0].asJsonObject
        assertEquals("obra", fichaje.get("comentario_entrada").asString)
        assertEquals(41.65, fichaje.get("latitud").asDouble, 0.0)
        // The second press closes the open entry: two rows, and the server still holds exactly one
        // entry.
        activity.findViewById<Button>(R.id.btnFichar).performClick()
        waitUntil { activity.acciones().adapter!!.itemCount == 2 }
        assertTrue(fichaje.has("salida"))
        assertEquals(1, rrhh.fichajes("tk-ana").size())
    }

    @Test
    fun refusedClockOutShowsItsError() {
        login()
        // An open entry makes the button a clock-out; closing it on the server behind the app's
        // back makes that clock-out fail with the addEventError dialog.
        val abierto = JsonParser.parseString("{id: 5, entrada: '$hoy 08:00:00'}") as JsonObject
        rrhh.fichajes("tk-ana").add(abierto)
        val activity = fichajes()
        waitUntil { activity.acciones().adapter!!.itemCount == 1 }
        abierto.addProperty("salida", "$hoy 09:00:00")
        activity.findViewById<Button>(R.id.btnFichar).performClick()
        waitForDialog(ErrorHelper.addEventError)
    }

    @Test
    fun unreachableServiceShowsTheDayError() {
        login()
        // With the RRHH server stopped before the screen opens, loading the day must show
        // momentosError.
        rrhh.stop()
        fichajes()
        waitForDialog(ErrorHelper.momentosError)
    }

    @Test
    fun startRefreshesSchedulesAndReminders() {
        // Notifications are on before start, so the refresh schedules reminder jobs and stores the
        // schedule ids as the JSON text "[12]".
        getPrefs(app).edit().putBoolean(ConstantsHelper.sendNotificacion, true).commit()
        login()
        main()
        val jobs = app.getSystemService(JobScheduler::class.java)
        waitUntil { jobs.allPendingJobs.any { it.id == 1220 } }
        assertEquals("[12]", getPrefs(app).getString(ConstantsHelper.idHorario, null))
    }

    @Test
    fun logOutForgetsTheSession() {
        // The session keys are set first so the log-out card is seen clearing them: autoLogin
        // turns false (read with default true), usuarioLogin is removed and LoginActivity starts.
        getPrefs(app).edit().putBoolean(ConstantsHelper.autoLogin, true).putString(ConstantsHelper.usuarioLogin, "{}").commit()
        login()
        val activity = main()
        activity.findViewById<View>(R.id.cardOut).performClick()
        assertFalse(getPrefs(app).getBoolean(ConstantsHelper.autoLogin, true))
        assertNull(getPrefs(app).getString(ConstantsHelper.usuarioLogin, null))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
