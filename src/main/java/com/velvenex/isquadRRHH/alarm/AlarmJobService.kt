/*
 * Runs when a reminder job is due: it reads the description from the job extras, falling back to
 * empty, and hands it with the job parameters to DeviceBootRecived.scheduleJob, which shows the
 * reminder and books the same job again.
 */
package com.velvenex.isquadRRHH.alarm

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import android.os.Handler
import android.util.Log

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class AlarmJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        Log.d(javaClass.simpleName, "onStartJob")
        // Posted to the main looper, so the job is marked finished, with no reschedule requested,
        // only after onStartJob has returned true.
        Handler(this.mainLooper).post { jobFinished(params, false) }
        val desc = params?.extras?.getString(Alarms.CODE_DESC)?:""

        val deviceBootRecived=DeviceBootRecived()
        deviceBootRecived.scheduleJob(applicationContext,desc,params)
        return true
    }

    /**
     * Returning false asks the system not to retry a job that it stops early.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }
}
