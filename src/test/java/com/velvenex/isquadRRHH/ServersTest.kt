/*
 * Base for the Robolectric tests. Before each test it starts a fresh RRHH server and a push/client
 * server that is given the RRHH URL, points RestConstants at both and resets the RestRepository
 * singleton; after each test it stops both. The helpers poll the main looper for asynchronous
 * results, log in through the repository, build MainActivity or the launcher activity, bind list
 * rows and find dialogs by their message.
 */
package com.velvenex.isquadRRHH

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.helpers.rest.RestApiCallback
import com.velvenex.isquadRRHH.helpers.rest.RestConstants
import com.velvenex.isquadRRHH.helpers.rest.RestRepository
import com.velvenex.isquadRRHH.modules.main.MainActivity

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import stubs.ISpotServer
import stubs.RrhhServer

/**
 * Runs the app against fresh stand-in servers on this machine, one pair a test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServersTest {
    lateinit var rrhh: RrhhServer
    lateinit var ispot: ISpotServer
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() {
        // The RRHH server starts first because the push/client server needs its URL.
        rrhh = RrhhServer().apply { start() }
        ispot = ISpotServer(rrhh.url).apply { start() }
        RestConstants.iSpotBaseURL = ispot.url
        RestConstants.isquadRRHHBaseUrl = rrhh.url
        // The reset comes after the URLs change, so the next getInstance starts from a new
        // repository instead of one an earlier test used.
        RestRepository.resetInstance()
    }

    @After
    fun stopServers() {
        rrhh.stop()
        ispot.stop()
    }

    /**
     * Runs the tasks already due on the main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper run until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        // Polls every 20 ms for up to 10 s: the sleep gives server threads time to answer, and the
        // idle runs callbacks posted to the looper. If the condition never holds, check throws
        // IllegalStateException "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** Logs ana in through the repository, as LoginActivity.goToMain leaves it. */
    fun login(): LoginResponse {
        var usuario: LoginResponse? = null
        // onFailure rethrows, so a refused login ends the test instead of waiting out the timeout.
        RestRepository.getInstance().login("ana", "ana123", object : RestApiCallback<LoginResponse> {
            override fun onSuccess(response: LoginResponse) { usuario = response }
            override fun onFailure(throwable: Throwable) = throw throwable
        })
        waitUntil { usuario != null }
        // The user is set on the repository by hand, so MainActivity finds one when it is built.
        RestRepository.getInstance().usuario = usuario
        return usuario!!
    }

    /**
     * setup takes the activity through create, start, postCreate, resume and visible.
     */
    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** A row of a list, bound as the list binds it. */
    fun RecyclerView.row(position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The cast allows a plain ViewHolder to be created and bound; the row always uses view
        // type 0 and is a fresh holder, not attached to the list.
        return adapter.createViewHolder(this, 0).also { adapter.bindViewHolder(it, position) }.itemView
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The activity that the launcher entry of the manifest names, started as the device does. */
    fun launch(): Activity {
        // The !! fails at once if the manifest names no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Taps a dialog's button; its action runs from the main looper. */
    fun AlertDialog.tap(which: Int) {
        getButton(which).performClick()
        // Idles right after the click, so the test sees the button's effect before its next step.
        idle()
    }

    /** Waits for a dialog on screen with that message. */
    fun waitForDialog(message: String): AlertDialog {
        // A dialog matches when it is showing and its AlertDialog message equals the text; of
        // several matches, the newest is returned.
        waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && (it as? AlertDialog)?.let { d -> shadowOf(d).message?.toString() } == message } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && shadowOf(it as AlertDialog).message?.toString() == message } as AlertDialog
    }
}
