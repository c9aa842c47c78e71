/*
 * Shows a list of projects in a RecyclerView, with each row's name, code and author filled in and
 * its thumbnails loaded through Glide. Tapping a row's header expands an inline list of that
 * project's members, whose adapter is built only at that moment. The adapter remembers the row it
 * last opened in holderSelec and closes that row when a different one is opened. A tap on the
 * tasks image is passed to the listener along with the row's project. The adapter keeps its own
 * copy of the projects, and setList replaces that copy and redraws every row.
 */
package com.velvenex.isquadRRHH.modules.proyectos

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse
import com.velvenex.isquadRRHH.helpers.GlideApp
import com.velvenex.isquadRRHH.listeners.ProyectosListener
import com.velvenex.isquadRRHH.modules.Integrantes.AdapterIntegrantes

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The incoming list is copied into the adapter's own list, so later changes to the caller's list
 * don't show until setList is called.
 */
class AdapterProyectos(private val ctx: Context, listProyectos: List<ProyectoResponse.Proyecto>, private val listener: ProyectosListener):
    RecyclerView.Adapter<AdapterProyectos.ProyectoHolder>() {

    private var listProyectos: MutableList<ProyectoResponse.Proyecto> = ArrayList()
    /**
     * The holder whose members list was last expanded by a tap, or null before the first expand; a
     * click handler reads it to close that row when another is opened.
     */
    private var holderSelec :ProyectoHolder? = null

    init {
        this.listProyectos.addAll(listProyectos)
    }

    /**
     * A null argument leaves an empty list and any other argument replaces the contents. Both then
     * rebind every row, which also closes any open row because onBindViewHolder collapses expanded
     * holders.
     */
    fun setList(listProyectos:List<ProyectoResponse.Proyecto>?){
        if (listProyectos != null) {
            this.listProyectos.clear()
        }else
            this.listProyectos = ArrayList()
        listProyectos?.let { this.listProyectos.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Caches the views that onBindViewHolder needs for its listeners, while bind looks up the
     * remaining views itself.
     */
    class ProyectoHolder(view: View): RecyclerView.ViewHolder(view){

        var content = view.findViewById<View>(R.id.contentHeaPro)
        var expandable = view.findViewById<ExpandableLayout>(R.id.expandable)
        var recyclerIntegrantes = view.findViewById<RecyclerView>(R.id.recyclerIntegrantes)
        var imgTareas = view.findViewById<ImageView>(R.id.imgTareas)

        @SuppressLint("RtlHardcoded")
        fun bind(item: ProyectoResponse.Proyecto, ctx: Context) {
            itemView.findViewById<TextView>(R.id.txtNombrePro).text = item.nombrePro
            itemView.findViewById<TextView>(R.id.txtCodigoPro).text = item.codigoPro

            // If loading the URL fails, the bundled drawable is loaded instead and is also cropped
            // to a circle, so the row keeps a round image.
            GlideApp.with(itemView)
                .load(item.miniaturaPro)
                .circleCrop()
                .error(GlideApp.with(itemView).load(R.drawable.proyecto).circleCrop())
                .into(itemView.findViewById(R.id.imgProyecto))

            GlideApp.with(itemView)
                .load(item.urlAutor)
                .circleCrop()
                .error(GlideApp.with(itemView).load(R.drawable.luciano).circleCrop())
                .into(itemView.findViewById(R.id.imgAutorPro))

            itemView.findViewById<TextView>(R.id.txtAutorPro).text = item.nombreAutor + ", " + item.apellidosAutor

            GlideApp.with(itemView).load(R.drawable.tareas).circleCrop().into(itemView.findViewById(R.id.imgTareas))

            // Only the layout is set here. The members adapter is attached later, when the row is
            // expanded.
            val manager = LinearLayoutManager(ctx)
            manager.orientation = RecyclerView.VERTICAL
            itemView.findViewById<RecyclerView>(R.id.recyclerIntegrantes).layoutManager = manager
            itemView.findViewById<RecyclerView>(R.id.recyclerIntegrantes).setHasFixedSize(true)
            // A recycled holder already has its divider; a second one would be drawn over it.
            if (recyclerIntegrantes.itemDecorationCount == 0) {
                val decoration = DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL)
                recyclerIntegrantes.addItemDecoration(decoration)
            }
            (itemView.findViewById<RecyclerView>(R.id.recyclerIntegrantes).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProyectoHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_proyectos,parent,false)
        return ProyectoHolder(view)
    }

    override fun getItemCount(): Int {
        return listProyectos.size
    }

    override fun onBindViewHolder(holder: ProyectoHolder, position: Int) {
        val proyecto = listProyectos[position]
        // Listeners are set again on every bind, so a recycled holder acts on its current project,
        // and it starts closed, since its members list was built for the project it showed before.
        if (holder.expandable.isExpanded) holder.expandable.toggle(false)
        // The previously opened row is closed first when it is a different row. After that, this
        // row toggles: if it is open it closes, and if it is closed it gets a members adapter,
        // becomes holderSelec and expands with animation.
        holder.content.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                if (holderSelec != null) {
                    // adapterPosition gives the row's current position, so a second tap on the
                    // same row skips this step and is closed by the branch below.
                    if (holderSelec!!.adapterPosition != holder.adapterPosition && holderSelec!!.expandable.isExpanded)
                        holderSelec!!.expandable.toggle(true)
                }

                if (holder.expandable.isExpanded)
                    holder.expandable.toggle(true)
                else {
                    holderSelec = holder
                    // Because a new adapter is created on every expand, the list shows
                    // proyecto.integrantes as it stands at that moment.
                    val integrantes = AdapterIntegrantes(ctx, proyecto.integrantes)
                    holder.recyclerIntegrantes.adapter = integrantes
                    holder.expandable.toggle(true)
                }

            }

        })

        holder.imgTareas.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                listener.onClickImgTareas(proyecto)
            }

        })

        // Runs after the listeners are set, so every view the row shows is refreshed for the
        // project at this position.
        holder.bind(listProyectos[position], ctx)
    }
}
