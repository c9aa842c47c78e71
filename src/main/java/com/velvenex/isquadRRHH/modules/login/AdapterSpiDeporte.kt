/*
 * Feeds a spinner with client companies, showing each one's nombre both in the closed spinner and
 * in its drop-down list. The adapter keeps its own list, filled in the constructor and replaced as
 * a whole by setList. Each row view stores its holder in its tag, so a recycled row skips the
 * findViewById lookup.
 */
package com.velvenex.isquadRRHH.modules.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView

import com.velvenex.isquadRRHH.R
import com.velvenex.isquadRRHH.entities.ispot.ClienteRRHH

class AdapterSpiDeporte(listValues: List<ClienteRRHH>?, ctx: Context) : BaseAdapter(), SpinnerAdapter {

    /**
     * Copied from the caller's list, so later changes to that list do not show here; a null source
     * leaves it empty and getCount returns 0.
     */
    private var list: MutableList<ClienteRRHH> = ArrayList()
    val inflater: LayoutInflater = LayoutInflater.from(ctx)!!
    init {
        if (listValues != null) {
            list.addAll(listValues)
        }
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row: View
        val holder: TextHolder
        if (convertView == null) {
            row = inflater.inflate(R.layout.spinner_global_text, parent, false)
            holder = TextHolder(row)
            row.tag = holder
        } else {
            row = convertView
            // Assumes a recycled convertView was inflated by this method, so its tag is a
            // TextHolder.
            holder = convertView.tag as TextHolder
        }

        val data = list[position]
        holder.txtTexto.text = data.nombre

        return row
    }
    class TextHolder(row: View?) {

        var txtTexto: TextView = row!!.findViewById<TextView>(R.id.txtGlobalSpiner)!!
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * The position is used as the id, so ids are not stable across setList calls.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Same recycling as getView but with the drop-down layout and its own holder type.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row: View
        val holder: TextDownHolder
        if (convertView == null) {
            row = inflater.inflate(R.layout.spinner_down, parent, false)
            holder = TextDownHolder(row)
            row.tag = holder
        } else {
            row = convertView
            holder = convertView.tag as TextDownHolder
        }

        val data = list[position]
        holder.txtTexto.text = data.nombre

        return row
    }
    class TextDownHolder (row: View?) {

        var txtTexto: TextView = row!!.findViewById<TextView>(R.id.txtDownGlobal)!!
    }

    fun setList(list: List<ClienteRRHH>?) {
        // Clearing first means setList(null) empties the spinner rather than keeping the old
        // entries.
        this.list.clear()
        if (list != null) {
            this.list.addAll(list)
        }
        notifyDataSetChanged()
    }
}
