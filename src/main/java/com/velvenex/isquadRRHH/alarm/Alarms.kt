/*
 * Turns a user's work schedules into weekly reminders: for each schedule and each weekday flagged
 * 1, it books one reminder at the start time and one at the end time. Before Lollipop, a repeating
 * AlarmManager broadcast to DeviceBootRecived carries each reminder; from Lollipop on, a one-shot
 * JobScheduler job for AlarmJobService does, and the next week is booked when the job runs. Both
 * paths use request codes built from the schedule id, the weekday and an entry/exit digit, so
 * deleteAllAlarms can cancel what addAlarma made without keeping a list. createAlarmn clears the
 * given ids before adding.
 */
package com.velvenex.isquadRRHH.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle
import android.util.Log

import androidx.annotation.RequiresApi

import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Alarms {
    companion object {
        /**
         * Extra keys shared with AlarmJobService and DeviceBootRecived, which read the description
         * back under CODE_DESC; changing one side alone breaks that handoff.
         */
        var CODE_DESC = "desc"
        var CODE_ID = "requestId"

        /**
         * Created eagerly when the companion loads, so every caller of getInstance shares one
         * object; the class keeps no state of its own.
         */
        private var mInstance: Alarms = Alarms()
        @Synchronized
        fun getInstance(): Alarms {
            return mInstance
        }

        var DAY_DOMINGO: Int
            private set
        var DAY_LUNES: Int
            private set
        var DAY_MARTES: Int
            private set
        var DAY_MIERCOLES: Int
            private set
        var DAY_JUEVES: Int
            private set
        var DAY_VIERNES: Int
            private set
        var DAY_SABADO: Int
            private set

        /**
         * Sunday = 1 through Saturday = 7, the same numbers as Calendar.SUNDAY to
         * Calendar.SATURDAY, so a day goes straight into Calendar.DAY_OF_WEEK and is always one
         * digit inside a request code.
         */
        init {
            DAY_DOMINGO = 1
            DAY_LUNES = DAY_DOMINGO + 1
            DAY_MARTES = DAY_LUNES + 1
            DAY_MIERCOLES = DAY_MARTES + 1
            DAY_JUEVES = DAY_MIERCOLES + 1
            DAY_VIERNES = DAY_JUEVES + 1
            DAY_SABADO = DAY_VIERNES + 1
        }
    }


    /**
     * Cancels the entry and exit reminders on all seven days for each id, whether or not those
     * days were booked.
     */
    fun deleteAllAlarms(context: Context, listIdsDelete: MutableList<Int>) {
        for (id in listIdsDelete) {
            for (dia in DAY_DOMINGO..DAY_SABADO) {
                // Same code layout as addAlarma: id 12 on Tuesday (3) gives "1230" for entry and
                // "1231" for exit. An id long enough to push the digits past Int.MAX_VALUE makes
                // parseInt throw NumberFormatException.
                val idEntrada = "" + id + dia + "0"
                val idSalida = "" + id + dia + "1"
                val idEntradaFinal = Integer.parseInt(idEntrada)
                val idSalidaFinal = Integer.parseInt(idSalida)


                // This branch must match the one in addAlarma, because alarms and jobs are
                // cancelled through different system services.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    removeAlarma(context, idEntradaFinal)
                    removeAlarma(context, idSalidaFinal)
                } else {
                    removeAlarmaJob(context, idEntradaFinal)
                    removeAlarmaJob(context, idSalidaFinal)
                }
            }
        }
    }

    fun createAlarmn(
        context: Context,
        listHorarios: MutableList<LoginResponse.Horario>,
        listIdsDelete: MutableList<Int>
    ) {
        // Clearing first keeps a rerun from leaving reminders for days or schedules that are no
        // longer flagged; ids in listIdsDelete that are absent from listHorarios are only
        // cancelled.
        deleteAllAlarms(context, listIdsDelete)

        for (horario in listHorarios) {
            // Only the value 1 books a day; null or any other value skips it.
            if (horario.lunes != null && horario.lunes == 1) {
                addAlarma(horario, DAY_LUNES, context)

                Log.e("lunes", horario.horaIni)
            }
            if (horario.martes != null && horario.martes == 1) {
                addAlarma(horario, DAY_MARTES, context)

                Log.e("martes", horario.horaIni)
            }
            if (horario.miercoles != null && horario.miercoles == 1) {
                addAlarma(horario, DAY_MIERCOLES, context)

                Log.e("miercoles", horario.horaIni)
            }
            if (horario.jueves != null && horario.jueves == 1) {
                addAlarma(horario, DAY_JUEVES, context)

                Log.e("jueves", horario.horaIni)
            }
            if (horario.viernes != null && horario.viernes == 1) {
                addAlarma(horario, DAY_VIERNES, context)

                Log.e("viernes", horario.horaIni)
            }
            if (horario.sabado != null && horario.sabado == 1) {
                addAlarma(horario, DAY_SABADO, context)

                Log.e("sabado", horario.horaIni)
            }
            if (horario.domingo != null && horario.domingo == 1) {
                addAlarma(horario, DAY_DOMINGO, context)

                Log.e("domingo", horario.horaIni)
            }


        }

    }

    /**
     * Throws NullPointerException if the schedule has no id or lacks a start or end time.
     */
    private fun addAlarma(horario: LoginResponse.Horario, dia: Int, context: Context) {
        var idEntrada = "" + horario.id!! + dia + "0"
        var idSalida = "" + horario.id!! + dia + "1"

        var idEntradaFinal = Integer.parseInt(idEntrada)
        var idSalidaFinal = Integer.parseInt(idSalida)

        // Entry reminders use the start time and the code ending in 0; exit reminders use the end
        // time and the code ending in 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setAlarma(
                context,
                context.getString(R.string.notifi_desc_entrar),
                idEntradaFinal,
                dia,
                horario.horaIni!!
            )
            setAlarma(
                context,
                context.getString(R.string.notifi_desc_salir),
                idSalidaFinal,
                dia,
                horario.horaFin!!
            )
        } else {
            setAlarmaJob(
                context,
                context.getString(R.string.notifi_desc_entrar),
                idEntradaFinal,
                dia,
                horario.horaIni!!
            )
            setAlarmaJob(
                context,
                context.getString(R.string.notifi_desc_salir),
                idSalidaFinal,
                dia,
                horario.horaFin!!
            )
        }
    }

    private fun setAlarma(context: Context, desc: String, requestCode: Int, dia: Int, hora: String) {
        // hora is expected as HH:mm:ss, for example "08:30:00"; only its hour, minute and second
        // are copied into calSet.
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val dateHora: Date = sdf.parse(hora)
        val calAlarm = Calendar.getInstance()
        calAlarm.time = dateHora
        val calNow = Calendar.getInstance()
        val calSet = Calendar.getInstance()
        // Moves to the given weekday within the calendar's current week. For example, on Wednesday
        // at 10:00, a Monday 08:30:00 reminder lands on this week's Monday, which has passed, so
        // the check below moves it on seven days.
        calSet.set(Calendar.DAY_OF_WEEK, dia)
        calSet.set(Calendar.SECOND, calAlarm.get(Calendar.SECOND))
        calSet.set(Calendar.MILLISECOND, 0)
        calSet.set(Calendar.HOUR_OF_DAY, calAlarm.get(Calendar.HOUR_OF_DAY))
        calSet.set(Calendar.MINUTE, calAlarm.get(Calendar.MINUTE))


        // Verifica si la hora de alarma ya pasó para asignar la semana siguiente.
        if (calNow.after(calSet)) calSet.add(Calendar.DATE, 7)


        val intent =
            Intent(context, DeviceBootRecived::class.java)
        intent.putExtra(CODE_DESC, desc)
        intent.putExtra(CODE_ID, requestCode)
        // The request code is also the PendingIntent request code, so each day's entry and exit
        // get their own alarm, and FLAG_CANCEL_CURRENT replaces an earlier one with the same code.
        val pending = PendingIntent.getBroadcast(
            context, requestCode, intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        val alarmManager = context
            .getSystemService(Context.ALARM_SERVICE) as AlarmManager


        // Repeats every seven days from the first time; because it is inexact, the system may
        // shift delivery to batch wakeups.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            calSet.time.time,
            AlarmManager.INTERVAL_DAY * 7, pending
        )
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setAlarmaJob(
        context: Context,
        desc: String,
        requestCode: Int,
        dia: Int,
        hora: String
    ) {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        val dateHora: Date = sdf.parse(hora)
        val calAlarm = Calendar.getInstance()
        calAlarm.time = dateHora
        val calNow = Calendar.getInstance()
        val calSet = Calendar.getInstance()
        calSet.set(Calendar.DAY_OF_WEEK, dia)
        calSet.set(Calendar.SECOND, calAlarm.get(Calendar.SECOND))
        calSet.set(Calendar.MILLISECOND, 0)
        calSet.set(Calendar.HOUR_OF_DAY, calAlarm.get(Calendar.HOUR_OF_DAY))
        calSet.set(Calendar.MINUTE, calAlarm.get(Calendar.MINUTE))


        // Verifica si la hora de alarma ya pasó para asignar la semana siguiente.
        if (calNow.after(calSet)) calSet.add(Calendar.DATE, 7)

        // Milliseconds until the reminder. For example, with the current time Monday 08:00 and a
        // Monday 08:30:00 reminder, this is 1,800,000.
        val nextAlarmJob = calSet.timeInMillis - calNow.timeInMillis

        val serviceComponent = ComponentName(context, AlarmJobService::class.java)
        // The job id is the request code, so booking again with the same code replaces the earlier
        // job, and removeAlarmaJob can cancel it by that number.
        val builder = JobInfo.Builder(requestCode, serviceComponent)
        // Setting the minimum latency and the deadline to the same value asks for the job to run
        // at that moment; it runs once, and DeviceBootRecived.scheduleJob books the following
        // week.
        builder.setMinimumLatency(nextAlarmJob) // wait at least
        builder.setOverrideDeadline(nextAlarmJob) // maximum delay
        val bundle = PersistableBundle()
        bundle.putString(CODE_DESC, desc)
        bundle.putInt(CODE_ID, requestCode)
        builder.setExtras(bundle)
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(builder.build())
    }

    private fun removeAlarma(context: Context, requestCode: Int) {
        // Matches the booked alarm's PendingIntent by component and request code; extras are not
        // part of that match, so none are needed here.
        val intent =
            Intent(context, DeviceBootRecived::class.java)

        val pending = PendingIntent.getBroadcast(
            context, requestCode, intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        val alarmManager = context
            .getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pending)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun removeAlarmaJob(context: Context, requestCode: Int) {
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.cancel(requestCode)
    }
}
