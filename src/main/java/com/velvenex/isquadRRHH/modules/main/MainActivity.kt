/*
 * Runs the main screen. It swaps a clock-in fragment and a projects fragment in one container, and
 * it handles the drawer menu, a logout card and a notifications toggle. On creation it asks
 * MainViewModel to fetch fichajes with the stored user token. The observed result goes to
 * gestionarAlarmas, which picks the schedules active today, hands them to Alarms and saves their
 * ids under idHorario. The sendNotificacion and idHorario preferences link the toggle,
 * gestionarAlarmas and the alarm deletion: the ids saved when reminders are set are the ones
 * passed to deleteAllAlarms when they are turned off.
 */
package com.velvenex.isquadRRHH.modules.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.alarm.Alarms
import com.velvenex.isquadRRHH.entities.Resource
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.DialogHelper
import com.velvenex.isquadRRHH.helpers.GlideApp
import com.velvenex.isquadRRHH.helpers.getPrefs
import com.velvenex.isquadRRHH.helpers.rest.ErrorHelper
import com.velvenex.isquadRRHH.helpers.rest.RestRepository
import com.velvenex.isquadRRHH.modules.base.BaseActivity
import com.velvenex.isquadRRHH.modules.fichajes.FichajeFragment
import com.velvenex.isquadRRHH.modules.login.LoginActivity
import com.velvenex.isquadRRHH.modules.proyectos.ProyectoFragment

import es.dmoral.toasty.Toasty

import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Log tag.
 */
const val TAG: String = "MainActivity"

class MainActivity : BaseActivity() {

    private val viewModel: MainViewModel by lazy {
        ViewModelProviders.of(this).get (MainViewModel::class.java )
    }

    /**
     * Records the last type that loadFragment actually committed. It is left unchanged when a load
     * is skipped while paused.
     */
    var fragmentSelected : FragmentType = FragmentType.Fichajes
    private var isPaused : Boolean = false

    enum class FragmentType(val value: Int) {
        Fichajes(0),
        Proyectos(1);

        companion object {
            /**
             * Looks up an entry by its number and returns null when none matches, so valueOf(2) is
             * null. This overload takes an Int, so it sits beside the enum's own valueOf(String).
             */
            fun valueOf(value: Int) = values().find { it.value == value }
        }
    }

    override fun onBackPressed() {
        // Sends the task to the background first, then runs the default handling, which pops the
        // last entry from the fragment back stack that loadFragment fills.
        moveTaskToBack(true)
        super.onBackPressed()
    }
    override fun onPause() {
        // Stops the delayed load below, whose commit would come after the state is saved.
        isPaused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        isPaused = false

        // Loads Proyectos at once, then Fichajes 250 ms later, so Fichajes ends up shown. Each
        // call adds a back stack entry, and onCreate has already loaded Fichajes, so a first
        // launch makes three replacements.
        this.loadFragment(FragmentType.Proyectos)
        Handler().postDelayed({
            loadFragment(FragmentType.Fichajes)

        }, 250)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        loadFragment(FragmentType.Fichajes)
        findViewById<CardView>(R.id.cardOut).setOnClickListener {
            this.logOut()
        }

        // The default here is true, so with no stored value the icon shows "on". gestionarAlarmas
        // reads the same key with a default of false.
        if(getPrefs(this).getBoolean(ConstantsHelper.sendNotificacion,true)){

            GlideApp.with(this)

                .load(resources.getDrawable(R.drawable.notifications_on))

                .into(findViewById<ImageView>(R.id.imgBtnNotifi))
        }else{
            GlideApp.with(this)

                .load(resources.getDrawable(R.drawable.notifications_off))

                .into(findViewById<ImageView>(R.id.imgBtnNotifi))
        }

        findViewById<ConstraintLayout>(R.id.contentMenuFichaje).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<NavigationView>(R.id.navigationLeft))
            loadFragment(FragmentType.Fichajes)
        }

        findViewById<ConstraintLayout>(R.id.contentMenuProyectos).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<NavigationView>(R.id.navigationLeft))
            loadFragment(FragmentType.Proyectos)
        }

        findViewById<CardView>(R.id.cardNotifi).setOnClickListener {
            if(getPrefs(this).getBoolean(ConstantsHelper.sendNotificacion,true)){

                // With reminders on, a confirmation is shown. Yes stores false and shows the "off"
                // icon, then deletes the alarms whose ids were saved under idHorario, or an empty
                // list when nothing is stored. The idHorario value itself is kept. No does
                // nothing.
                DialogHelper.getInstance().showTwoButtonsAlert(
                    this,
                    resources.getString(R.string.title_aler_notifi),
                    resources.getString(R.string.desc_aler_notifi),
                    R.drawable.ic_modal,
                    resources.getString(R.string.yes),
                    onClickPositiveListener = {
                        val editor = getPrefs(this).edit()
                        editor.putBoolean(ConstantsHelper.sendNotificacion, false)
                        editor.apply()

                        GlideApp.with(this)
                            .load(resources.getDrawable(R.drawable.notifications_off))
                            .into(findViewById<ImageView>(R.id.imgBtnNotifi))

                        Toasty.success(this, resources.getString(R.string.notifi_off)).show()

                        val listType: Type = object : TypeToken<List<Int?>?>() {}.type

                        val idsVerano: MutableList<Int> = getPrefs(this).getString(ConstantsHelper.idHorario, null)
                            ?.let { Gson().fromJson<Any>(it, listType) as MutableList<Int> }
                            ?: mutableListOf()
                        Alarms.getInstance().deleteAllAlarms(this, idsVerano)
                    },
                    negativeText = resources.getString(R.string.no),
                    onClickNegativeListener = {

                    }
                )
            }else{
                // The !! throws when no user is held in RestRepository. force=true gets past the
                // stored false. The success message appears only if at least one schedule is
                // active today, and only then is the preference turned back on.
                val usuario = RestRepository.getInstance().usuario!!


                if(gestionarAlarmas(usuario.horarios, true) ){
                    Toasty.success(this, resources.getString(R.string.notifi_on)).show()
                }else{
                    Toasty.success(this, resources.getString(R.string.error_notificacion)).show()
                }

            }
        }

        // Refreshes the user's schedules, and with them the reminders.
        viewModel.momentosRecived.observe(this, Observer { resource ->
            if (resource.status == Resource.Status.SUCCESS) {
                // force is false here, so the alarms are refreshed only when the user has
                // reminders turned on.
                gestionarAlarmas(resource.data!!.horarios, false)
            } else if (resource.exception?.message() == ErrorHelper.notSession) {
                // Only this specific session error gets a dialog. Other failures are ignored.
                DialogHelper.getInstance().showOKAlert(this, R.string.not_session, R.string.desc_not_session, R.drawable.ic_modal) {}
            }
        })
        // Without a stored user or token no request is made, and the observer above never fires.
        RestRepository.getInstance().usuario?.token?.let { viewModel.callLoginIerp(it) }
    }


    /**
     * The tag is the enum name, such as "Fichajes". Every call builds a new fragment and pushes a
     * back stack entry, even when that type is already shown. While paused it does nothing.
     */
    fun loadFragment(type: FragmentType) {
        val tag = type.toString()

        if(!this.isPaused){
            when(type){
                FragmentType.Fichajes -> {
                    fragmentSelected = FragmentType.Fichajes

                    supportFragmentManager.beginTransaction()
                        .replace(R.id.contentFragment, FichajeFragment.newInstance(), tag)
                        .addToBackStack(tag)
                        .commit()
                }
                FragmentType.Proyectos -> {
                    fragmentSelected = FragmentType.Proyectos

                    supportFragmentManager.beginTransaction()
                        .replace(R.id.contentFragment, ProyectoFragment.newInstance(), tag)
                        .addToBackStack(tag)
                        .commit()
                }
            }
        }
    }

    /**
     * Returns true only when a user is held, reminders are on or force is set, and at least one
     * schedule is active today. Before filtering, it replaces the user's horarios with the given
     * list, and it persists the user as JSON when autoLogin is set. Any other path returns false,
     * and the notifications preference stays unchanged.
     */
    fun gestionarAlarmas(horarios: List<LoginResponse.Horario>, force:Boolean): Boolean {
         if(RestRepository.getInstance().usuario != null){
             if(getPrefs(this).getBoolean(ConstantsHelper.sendNotificacion,false) || force){
                 val usuario = RestRepository.getInstance().usuario!!
                 usuario.horarios = horarios.toMutableList()
                 if(getPrefs(this).getBoolean(ConstantsHelper.autoLogin,false)){
                     val editor = getPrefs(this).edit()
                     editor.putString(ConstantsHelper.usuarioLogin, Gson().toJson(RestRepository.getInstance().usuario))
                     editor.apply()
                 }
                 val calendarHoy = Calendar.getInstance()
                 val horariosActivos: MutableList<LoginResponse.Horario> = mutableListOf()
                 val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

                 // Keep the schedules whose date range, moved to the current year, contains today
                 horarios.forEach { horario ->
                     val fechaIni = sdf.parse(horario.fechaIni)
                     // parse expects the yyyy-MM-dd form and throws ParseException on any other
                     // form, which ends the whole call.
                     val fechaFin = sdf.parse(horario.fechaFin)
                     // The start becomes midnight of fechaIni in the current year. The end becomes
                     // 23:59:59 of fechaFin, also moved to the current year. A schedule running
                     // from the 15th of month 6 to the 15th of month 9 therefore counts in every
                     // year, whatever year it was stored with.
                     val calendarHoraIni = Calendar.getInstance().apply {
                         time = fechaIni
                         set(Calendar.YEAR, calendarHoy.get(Calendar.YEAR))
                     }
                     val calendarHoraFin = Calendar.getInstance().apply {
                         time = fechaFin
                         set(Calendar.YEAR, calendarHoy.get(Calendar.YEAR))
                         set(Calendar.HOUR_OF_DAY,23)
                         set(Calendar.MINUTE,59)
                         set(Calendar.SECOND,59)
                     }

                     // Both comparisons are strict. Today must fall after the start instant and
                     // before the end instant.
                     if(calendarHoy.before(calendarHoraFin) && calendarHoy.after(calendarHoraIni)){
                         horariosActivos.add(horario)
                     }
                 }

                 if(horariosActivos.size>0){
                     val editor = getPrefs(this).edit()
                     editor.putBoolean(ConstantsHelper.sendNotificacion, true)
                     // A null id on an active schedule throws here.
                     val idsHorario: MutableList<Int> = horariosActivos.map { horario -> horario.id!! }.toMutableList()
                     val gson = Gson()
                     val listType: Type = object : TypeToken<List<Int?>?>() {}.type
                     // The ids saved on the previous run are read before being replaced, and
                     // createAlarmn receives them together with the active schedules.
                     val idsVerano: MutableList<Int> = getPrefs(this).getString(ConstantsHelper.idHorario, null)
                         ?.let { gson.fromJson<Any>(it, listType) as MutableList<Int> }
                         ?: mutableListOf()
                     Alarms.getInstance().createAlarmn(this, horariosActivos, idsVerano)
                     // This new id list is what the notifications toggle later passes to
                     // deleteAllAlarms.
                     editor.putString(ConstantsHelper.idHorario, gson.toJson(idsHorario, listType))

                     GlideApp.with(this)
                         .load(resources.getDrawable(R.drawable.notifications_on))
                         .into(findViewById<ImageView>(R.id.imgBtnNotifi))

                     // Commits the notification flag and the new id list together in one apply.
                     editor.apply()
                     return true
                 }
                 return false
             }else{
                 return false
             }
         }else{
             return false
         }


    }

    /**
     * Clears the auto-login flag and the stored user, then opens the login screen. This activity
     * is not finished and the scheduled alarms are left as they are.
     */
    fun logOut() {

        val editor = getPrefs(this).edit()
        editor.putBoolean(ConstantsHelper.autoLogin, false)
        editor.putString(ConstantsHelper.usuarioLogin, null)
        editor.apply()

        this.onBackToLogin()
    }

    fun onBackToLogin() {
        // The logo view is paired with the trans_img_ierp name so the scene transition animates it
        // into LoginActivity.
        val sharedView: View = findViewById<ImageView>(R.id.imgIerp)
        val transitionName = resources.getString(R.string.trans_img_ierp)


        val transitionActivityOptions =
            ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                Pair<View, String>(
                    sharedView, transitionName
                )
            )
        startActivity(Intent(this, LoginActivity::class.java), transitionActivityOptions.toBundle())
    }

}
