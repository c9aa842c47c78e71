package com.velvenex.isquadRRHH.modules.Tareas

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse

/**
 * Clase que se instancia en el RecyclerView para gestionar cada una de las tareas asignadas al proyecto
 *
 * @property listTareas lista de tareas por proyecto a mostrar en el recycler
 * @property ctx contexto de la activity que se esta mostrando
 */

class AdapterTareas(context: Context, listTareas: List<ProyectoResponse.Tarea>): RecyclerView.Adapter<AdapterTareas.TareaHolder>() {

    // The adapter keeps its own copy. The constructor and setList copy elements in, so later edits
    // to the caller's list do not show until setList runs again.
    private var listTareas: MutableList<ProyectoResponse.Tarea> = mutableListOf()
    private val ctx = context

    init {
        this.listTareas.addAll(listTareas)
    }

    // A null list empties the adapter. Every call redraws all rows, because notifyDataSetChanged
    // carries no item positions.
    fun setList(listTareas: List<ProyectoResponse.Tarea>?) {
        if (listTareas != null) {
            this.listTareas.clear()
        } else {
            this.listTareas = mutableListOf()
        }
        if (listTareas != null) {
            this.listTareas.addAll(listTareas)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TareaHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_tareas, parent, false)
        return TareaHolder(view)
    }

    override fun getItemCount(): Int {
        return listTareas.size
    }

    override fun onBindViewHolder(holder: TareaHolder, position: Int) {
        // position is always within 0 until getItemCount().
        val tarea = listTareas[position]
        holder.bind(tarea)
    }

    class TareaHolder(view: View): RecyclerView.ViewHolder(view){

        @SuppressLint("RtlHardcoded")
        fun bind (item: ProyectoResponse.Tarea) {
            itemView.findViewById<TextView>(R.id.txtTarea).text = item.nombre
            // getFechaFin gives plazoDireccion as a long date.
            itemView.findViewById<TextView>(R.id.txtFechaTarea).text= "Entrega: " + item.getFechaFin()

        }
    }
}
