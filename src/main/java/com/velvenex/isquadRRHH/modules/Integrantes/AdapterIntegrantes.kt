/*
 * Shows the members of a project in a RecyclerView, each as name text plus a circular photo loaded
 * with Glide. The adapter keeps its own mutable copy of the members. setList swaps that content
 * and redraws every row. onBindViewHolder passes the item at each position to
 * IntegranteHolder.bind, which looks its views up again on every bind.
 */
package com.velvenex.isquadRRHH.modules.Integrantes

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.ViewTarget
import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse
import com.velvenex.isquadRRHH.helpers.GlideApp
import com.velvenex.isquadRRHH.helpers.capitalizeEachWord

/**
 * Clase que se instancia en el RecyclerView para gestionar cada uno de los integrantes asignados al proyecto
 *
 * @property listIntegrantes lista de integrantes por proyecto a mostrar en el recycler
 * @property ctx contexto de la activity que se esta mostrando
 */
class AdapterIntegrantes(context: Context, listIntegrantes: List<ProyectoResponse.Integrante>): RecyclerView.Adapter<AdapterIntegrantes.IntegranteHolder>() {

    /**
     * The list is filled by copying, so later changes to the caller's list appear only after
     * setList is called.
     */
    private var listIntegrantes: MutableList<ProyectoResponse.Integrante> = mutableListOf()
    private val ctx = context

    init {
        this.listIntegrantes.addAll(listIntegrantes)
    }

    /**
     * A non-null list replaces the content in place, while null leaves an empty list, so
     * getItemCount returns 0. notifyDataSetChanged redraws all rows because no per-item change is
     * computed.
     */
    fun setList(listIntegrantes: List<ProyectoResponse.Integrante>?) {
        if (listIntegrantes != null) {
            this.listIntegrantes.clear()
        } else {
            this.listIntegrantes = mutableListOf()
        }
        if (listIntegrantes != null) {
            this.listIntegrantes.addAll(listIntegrantes)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntegranteHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_integrante, parent, false)
        return IntegranteHolder(view)
    }

    override fun getItemCount(): Int {
        return listIntegrantes.size
    }

    override fun onBindViewHolder(holder: IntegranteHolder, position: Int) {
        val integrante = listIntegrantes[position]
        holder.bind(integrante)
    }

    class IntegranteHolder(view: View): RecyclerView.ViewHolder(view){

        @SuppressLint("RtlHardcoded")
        fun bind (item: ProyectoResponse.Integrante): ViewTarget<ImageView, Drawable> {
            itemView.findViewById<TextView>(R.id.txtIntegrante).text = item.nombreInte?.capitalizeEachWord()
            itemView.findViewById<TextView>(R.id.txtApellidosInt).text = item.nombreInte?.capitalizeEachWord()


            // If urlInte fails to load, the nested error request shows R.drawable.luciano,
            // circle-cropped like the main image.
            return GlideApp.with(itemView)
                .load(item.urlInte)
                .circleCrop()
                .error(GlideApp.with(itemView).load(R.drawable.luciano).circleCrop())
                .into(itemView.findViewById<ImageView>(R.id.imgIntegrante))
        }
    }
}
