/*
 * Shows a day's clock actions as a RecyclerView list: each row labels the action as an entry or an
 * exit, colours it by that choice, and shows the item's time text. The adapter keeps its own copy
 * of the items. That copy is filled at construction and replaced through setList, and binding
 * reads it by position.
 */
package com.velvenex.isquadRRHH.modules.fichajes

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.isquadRRHH.Acciones

class AdapterAcciones(context: Context, listMomentos: List<Acciones>) : RecyclerView.Adapter<AdapterAcciones.MomentoHolder>() {

    /**
     * Owned copy of the items; the caller's list is only read, so later changes to it don't reach
     * the adapter until setList is called again.
     */
    private var listMomentos: MutableList<Acciones> = mutableListOf()
    private val ctx: Context = context

    init {
        this.listMomentos.addAll(listMomentos)
    }

    /**
     * Clear and set new list of actions
     * @param listMomentos actions list
     */
    fun setList(listMomentos: List<Acciones>?) {
        // Null swaps in a fresh empty list, while a non-null list clears the current copy and is
        // copied in below; both paths end with the rows redrawn.
        if (listMomentos != null) this.listMomentos.clear()
        else this.listMomentos = mutableListOf()
        if (listMomentos != null) this.listMomentos.addAll(listMomentos)
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MomentoHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_momentos, parent, false)
        return MomentoHolder(view)
    }

    override fun getItemCount(): Int {
        return listMomentos.size
    }

    override fun onBindViewHolder(holder: MomentoHolder, position: Int) {
        holder.bind(listMomentos[position])
    }

    class MomentoHolder(view: View) : RecyclerView.ViewHolder(view) {

        @SuppressLint("RtlHardcoded")
        fun bind(item: Acciones) {

            // Entries get the primary colour and exits the red one; getColor with a theme argument
            // exists only from API 23, so older devices use the single-argument form.
            if(item.isEntrada) {
                itemView.findViewById<TextView>(R.id.txtAccion).text = itemView.resources.getString(R.string.entrada)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemView.findViewById<TextView>(R.id.txtAccion)
                            .setTextColor(itemView.resources.getColor(R.color.colorPrimary, null))
                } else {
                    itemView.findViewById<TextView>(R.id.txtAccion)
                       .setTextColor(itemView.resources.getColor(R.color.colorPrimary))
                }
            } else {
                itemView.findViewById<TextView>(R.id.txtAccion).text = itemView.resources.getString(R.string.salida)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemView.findViewById<TextView>(R.id.txtAccion)
                        .setTextColor(itemView.resources.getColor(R.color.red_app, null))
                } else {
                    itemView.findViewById<TextView>(R.id.txtAccion)
                        .setTextColor(itemView.resources.getColor(R.color.red_app))
                }
            }
            itemView.findViewById<TextView>(R.id.txtHora).text = item.getHoraFecha()
        }
    }
}
