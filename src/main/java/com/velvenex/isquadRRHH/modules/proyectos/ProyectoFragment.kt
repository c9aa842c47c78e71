/*
 * Shows the user's projects by creating the adapter with an empty list and then observing the view
 * model's LiveData for the fetch result. A successful fetch replaces the adapter's list, and any
 * other status opens an alert with the error message. The fetch is started on each onViewCreated,
 * using the token of the user held by RestRepository. The fragment is also the adapter's listener
 * and opens a dialog that lists a project's tasks.
 */
package com.velvenex.isquadRRHH.modules.proyectos

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.Resource
import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse
import com.velvenex.isquadRRHH.helpers.DialogHelper
import com.velvenex.isquadRRHH.helpers.rest.RestRepository
import com.velvenex.isquadRRHH.listeners.ProyectosListener
import com.velvenex.isquadRRHH.modules.Tareas.AdapterTareas

const val TAG = "ProyectoFragment"

/**
 * The user's projects; a row opens its members, its tasks image the project's tasks.
 */
class ProyectoFragment : Fragment(), ProyectosListener {

    companion object {
        fun newInstance() = ProyectoFragment()
    }

    /**
     * Obtained on first use and scoped to this fragment, so the same instance and its last result
     * outlive a recreated view.
     */
    private val viewModel: ProyectoViewModel by lazy {
        ViewModelProviders.of(this).get(ProyectoViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_proyectos, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = AdapterProyectos(requireContext(), listOf(), this)
        val recycler = view.findViewById<RecyclerView>(R.id.recyclerProyectos)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter

        // Bound to the view's lifecycle, so the observer is dropped with the view. A result that
        // is already held is delivered again when a new view observes, which refills the new
        // adapter.
        viewModel.proyectosRecived.observe(viewLifecycleOwner, Observer { resource ->
            if (resource.status == Resource.Status.SUCCESS) {
                adapter.setList(resource.data!!.proyectos)
            } else {
                DialogHelper.getInstance().showOKAlert(requireActivity(), R.string.ups,
                    resource.exception!!.message(), R.drawable.ic_modal) {}
            }
        })
        // Precondition: RestRepository must hold a user with a token. Each new view issues another
        // request.
        viewModel.callProyectos(RestRepository.getInstance().usuario!!.token!!)
    }

    /**
     * The tasks are shown in a RecyclerView built on the spot, used as the dialog's content under
     * the project's name.
     */
    override fun onClickImgTareas(proyecto: ProyectoResponse.Proyecto) {
        val recycler = RecyclerView(requireContext())
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = AdapterTareas(requireContext(), proyecto.tareas)
        AlertDialog.Builder(requireContext()).setTitle(proyecto.nombrePro).setView(recycler)
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
