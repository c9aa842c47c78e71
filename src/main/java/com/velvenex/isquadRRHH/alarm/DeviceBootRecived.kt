/*
 * Handles two kinds of broadcast: after boot, it rebuilds reminders through Alarms from the login
 * and schedule ids saved in preferences; for any other action, it shows the reminder text carried
 * by an AlarmManager alarm. AlarmJobService also creates an instance to call scheduleJob, which
 * shows the reminder and books the same job a week later, so the job path keeps repeating. All
 * reminders share one notification id and one channel.
 */
package com.velvenex.isquadRRHH.alarm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.gson.Gson
import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.getPrefs
import com.velvenex.isquadRRHH.modules.login.GestionarNotificacionesTypeToken
import com.velvenex.isquadRRHH.modules.login.LoginActivity

/**
 * A fixed id, so each new reminder replaces the one still on screen.
 */
private const val NOTIFICATION_INFO = 16515073
private const val NOTIFICATION_INFO_REQUEST = 16515074
private const val CHANNEL_ID = "fichajes"
/**
 * One week in milliseconds: 604,800,000.
 */
private const val WEEK = 7L * 24 * 60 * 60 * 1000

/**
 * Shows the clock-in and clock-out reminders and, after a reboot, schedules them again.
 */
class DeviceBootRecived : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            // Scheduled jobs and alarms do not outlive a reboot: the kept user's schedules whose
            // ids were kept when they were created are scheduled again.
            val prefs = getPrefs(context)
            val usuario = prefs.getString(ConstantsHelper.usuarioLogin, null)
            // Nothing is rebooked unless a user is saved and sending notifications is switched on.
            if (usuario != null && prefs.getBoolean(ConstantsHelper.sendNotificacion, false)) {
                // A missing id list becomes an empty one, so no schedule passes the filter below
                // and nothing is cancelled or booked.
                val ids: MutableList<Int> = prefs.getString(ConstantsHelper.idHorario, null)
                    ?.let { Gson().fromJson(it, GestionarNotificacionesTypeToken().type) } ?: mutableListOf()
                val horarios = Gson().fromJson(usuario, LoginResponse::class.java).horarios
                // Only schedules whose id was saved are rebooked, and the saved ids are also
                // passed as the list to cancel first.
                Alarms.getInstance().createAlarmn(context, horarios.filter { it.id in ids }.toMutableList(), ids)
            }
        } else {
            // An alarm from AlarmManager, before Lollipop.
            showNotification(context, intent.getStringExtra(Alarms.CODE_DESC) ?: "")
        }
    }

    /**
     * Shows the reminder of a job that has run, and schedules the same job a week later.
     */
    fun scheduleJob(context: Context, desc: String, params: JobParameters?) {
        showNotification(context, desc)
        if (params != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reusing the job id and extras keeps the request code and description, so the repeat
            // behaves like the job that just ran.
            val job = JobInfo.Builder(params.jobId, ComponentName(context, AlarmJobService::class.java))
                .setMinimumLatency(WEEK)
                .setOverrideDeadline(WEEK)
                .setExtras(params.extras)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        }
    }

    private fun showNotification(context: Context, desc: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel is needed from Android O on before posting to it; creating a channel that
            // already exists does not add a second one.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Tapping the reminder opens LoginActivity, and auto-cancel then removes the notification.
        val pending = PendingIntent.getActivity(context, NOTIFICATION_INFO_REQUEST,
            Intent(context, LoginActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.notifications_on)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(desc)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_INFO, notification)
    }
}
