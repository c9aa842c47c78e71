/*
 * Shows today's clock-in and clock-out times and sends a new clock event from one button. On view
 * creation it wires the list adapter and two observers to the ViewModel, then loads today's
 * records. The day observer flattens each record into entry and exit rows and remembers the open
 * record, and a successful new event clears the comment and reloads the day. The open record's id
 * decides whether the button sends an entry or an exit, so it is only current once a day load has
 * arrived.
 */
package com.velvenex.isquadRRHH.modules.fichajes

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.Resource
import com.velvenex.isquadRRHH.entities.isquadRRHH.Acciones
import com.velvenex.isquadRRHH.entities.isquadRRHH.FichajesResponse
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.helpers.DialogHelper
import com.velvenex.isquadRRHH.helpers.rest.RestRepository

import java.util.Calendar

const val TAG = "FichajeFragment"

/**
 * Today's entries and exits, and the button that clocks in, or out of the entry still open.
 */
class FichajeFragment : Fragment() {

    companion object {
        fun newInstance() = FichajeFragment()
    }

    private val viewModel: FichajeViewModel by lazy {
        ViewModelProviders.of(this).get(FichajeViewModel::class.java)
    }
    /**
     * Read on each use; it requires a logged-in user with a token, since either being null makes
     * the !! throw.
     */
    private val token: String
        get() = RestRepository.getInstance().usuario!!.token!!

    /** Id of today's entry with no exit yet; null when none is open. */
    private var idFichajeAbierto: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_fichaje, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = AdapterAcciones(requireContext(), listOf())
        val recycler = view.findViewById<RecyclerView>(R.id.recyclerAcciones)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter

        viewModel.momentosDiaRecived.observe(viewLifecycleOwner, Observer { resource ->
            if (resource.status == Resource.Status.SUCCESS) {
                val fichajes = resource.data!!.fichajes
                val acciones = mutableListOf<Acciones>()
                for (fichaje in fichajes) {
                    // One row per entry, plus an exit row only when the record has one: two
                    // records with the second still open give three rows.
                    acciones.add(Acciones(fichaje.id, fichaje.entrada, fichaje.comentarioEntrada, true))
                    if (fichaje.salida != null) {
                        acciones.add(Acciones(fichaje.id, fichaje.salida, fichaje.comentarioSalida, false))
                    }
                }
                // The last record without an exit is the open one; for records [A closed, B open]
                // this stores B's id, and with all closed it becomes null so the next press is an
                // entry.
                idFichajeAbierto = fichajes.lastOrNull { it.salida == null }?.id
                adapter.setList(acciones)
            } else {
                showError(resource)
            }
        })
        viewModel.addEventRecived.observe(viewLifecycleOwner, Observer { resource ->
            if (resource.status == Resource.Status.SUCCESS) {
                view.findViewById<EditText>(R.id.edtComentario).text.clear()
                // Reloading the day refreshes both the rows and the open id, so the next press
                // flips between entry and exit.
                cargarDia()
            } else {
                showError(resource)
            }
        })

        view.findViewById<Button>(R.id.btnFichar).setOnClickListener {
            val context = requireContext()
            val permiso = Manifest.permission.ACCESS_FINE_LOCATION
            // Without the fine location permission it asks for it and still sends this event with
            // 0.0 for both coordinates, as it also does when there is no last GPS fix.
            val location = if (ContextCompat.checkSelfPermission(context, permiso) == PackageManager.PERMISSION_GRANTED) {
                (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else {
                requestPermissions(arrayOf(permiso), 0)
                null
            }
            val tipo = if (idFichajeAbierto == null) LoginResponse.Fichajes.entradaInt else LoginResponse.Fichajes.salidaInt
            viewModel.callAddEvent(token, tipo, location?.latitude ?: 0.0, location?.longitude ?: 0.0,
                view.findViewById<EditText>(R.id.edtComentario).text.toString(), idFichajeAbierto)
        }

        cargarDia()
    }

    private fun cargarDia() {
        val hoy = Calendar.getInstance()
        // Calendar.MONTH counts from zero, so March reads 2 and is sent as 3.
        viewModel.callMomentosDia(token, hoy.get(Calendar.DAY_OF_MONTH), hoy.get(Calendar.MONTH) + 1, hoy.get(Calendar.YEAR))
    }

    private fun showError(resource: Resource<FichajesResponse>) {
        DialogHelper.getInstance().showOKAlert(requireActivity(), R.string.ups,
            resource.exception!!.message(), R.drawable.ic_modal) {}
    }
}
