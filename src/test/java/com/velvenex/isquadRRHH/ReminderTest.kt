/*
 * Covers reminder scheduling: the notifications card switching jobs on and off, the case where no
 * schedule applies, a fired job posting its notification and scheduling itself again a week later,
 * and rescheduling after boot depending on sendNotificacion. Pending jobs are read back from
 * JobScheduler by id and notifications from the shadowed NotificationManager, so every check sees
 * what the app handed to the system.
 */
package com.velvenex.isquadRRHH

import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.DialogInterface
import android.content.Intent
import android.os.PersistableBundle
import android.view.View

import com.google.gson.Gson
import com.velvenex.isquadRRHH.alarm.AlarmJobService
import com.velvenex.isquadRRHH.alarm.Alarms
import com.velvenex.isquadRRHH.alarm.DeviceBootRecived
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.getPrefs
import com.velvenex.isquadRRHH.helpers.rest.RestRepository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ReminderTest : ServersTest() {
    /**
     * Getters, not stored values, so every read sees the system's current jobs and notifications.
     */
    private val jobs get() = app.getSystemService(JobScheduler::class.java)
    private val ids get() = jobs.allPendingJobs.map { it.id }
    private val notificaciones get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * commit writes synchronously, so the app reads false straight away.
     */
    private fun notificacionesOff() = getPrefs(app).edit().putBoolean(ConstantsHelper.sendNotificacion, false).commit()

    @Test
    fun toggleSchedulesTodaysRemindersThenDeletesThem() {
        notificacionesOff()
        login()
        val activity = main()
        activity.findViewById<View>(R.id.cardNotifi).performClick()
        // Turning on schedules ten jobs; the ids are sorted so the order the scheduler returns
        // them in does not matter.
        assertEquals(listOf(1220, 1221, 1230, 1231, 1240, 1241, 1250, 1251, 1260, 1261), ids.sorted())
        assertEquals(app.getString(R.string.notifi_on), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.cardNotifi).performClick()
        // Turning off asks for confirmation first; yes cancels every job, stores false and shows
        // notifi_off.
        waitForDialog(app.getString(R.string.desc_aler_notifi)).tap(DialogInterface.BUTTON_POSITIVE)
        assertTrue(ids.isEmpty())
        assertFalse(getPrefs(app).getBoolean(ConstantsHelper.sendNotificacion, true))
        assertEquals(app.getString(R.string.notifi_off), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun toggleOnWithNoScheduleActiveTodaySaysSo() {
        notificacionesOff()
        login()
        val activity = main()
        // Removing the schedule with id 12 from the user held in memory leaves nothing to
        // schedule, so turning on shows error_notificacion and adds no job.
        RestRepository.getInstance().usuario!!.horarios.removeAll { it.id == 12 }
        activity.findViewById<View>(R.id.cardNotifi).performClick()
        assertEquals(app.getString(R.string.error_notificacion), ShadowToast.getTextOfLatestToast())
        assertTrue(ids.isEmpty())
    }

    @Test
    fun firedReminderNotifiesAndComesBackAWeekLater() {
        val extras = PersistableBundle().apply { putString(Alarms.CODE_DESC, "Recuerda fichar la entrada"); putInt(Alarms.CODE_ID, 1220) }
        val params = JobParameters(null, null, 1220, extras, null, null, 0, false, false, false, null, null, null)
        // onStartJob posts one notification with the extras text and schedules job 1220 again with
        // a minimum latency of 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, keeping its extras.
        Robolectric.setupService(AlarmJobService::class.java).onStartJob(params)
        assertEquals("Recuerda fichar la entrada", shadowOf(notificaciones.single()).contentText)
        val job = jobs.getPendingJob(1220)!!
        assertEquals(7L * 24 * 60 * 60 * 1000, job.minLatencyMillis)
        assertEquals("Recuerda fichar la entrada", job.extras.getString(Alarms.CODE_DESC))

        // Before Lollipop the reminder comes as a broadcast from AlarmManager.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        DeviceBootRecived().onReceive(app, Intent(app, DeviceBootRecived::class.java).putExtra(Alarms.CODE_DESC, "Recuerda fichar la salida"))
        assertEquals("Recuerda fichar la salida", shadowOf(notificaciones.single()).contentText)
    }

    @Test
    fun bootReschedulesTheKeptSchedulesWhileNotificationsAreOn() {
        notificacionesOff()
        // Boot is given the user as JSON and the schedule id list in prefs to reschedule from.
        getPrefs(app).edit().putString(ConstantsHelper.usuarioLogin, Gson().toJson(login()))
            .putString(ConstantsHelper.idHorario, "[12]").commit()
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        // With notifications off, boot schedules nothing.
        DeviceBootRecived().onReceive(app, boot)
        assertTrue(ids.isEmpty())

        getPrefs(app).edit().putBoolean(ConstantsHelper.sendNotificacion, true).commit()
        // With notifications on, the same boot schedules jobs 1220 and 1261, and no job 1370.
        DeviceBootRecived().onReceive(app, boot)
        assertTrue(ids.containsAll(listOf(1220, 1261)))
        assertFalse(ids.contains(1370))
    }
}
