package com.velvenex.isquadRRHH

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import com.velvenex.isquadRRHH.entities.ispot.ClienteRRHH
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.getPrefs
import com.velvenex.isquadRRHH.modules.login.LoginActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : ServersTest() {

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
        waitUntil { empresas(activity).isNotEmpty() }
        assertEquals(listOf("Construcciones Ebro", "Talleres Moncayo"), empresas(activity))
        assertTrue(getPrefs(app).getString(ConstantsHelper.PARAM_CLIENTES, "")!!.contains("Talleres Moncayo"))

        // With the service gone, the next start shows the kept list.
        ispot.stop()
        assertEquals(listOf("Construcciones Ebro", "Talleres Moncayo"), empresas(launch() as LoginActivity))
    }
}
