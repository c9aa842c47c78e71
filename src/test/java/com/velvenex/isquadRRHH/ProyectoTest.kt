/*
 * Checks the projects list that MainActivity shows at start: the row fields, the members list, the
 * tasks dialog, one-open-at-a-time expansion, how a reused row is reset, and the error dialog. The
 * RecyclerView is measured and laid out by hand at 480 by 1600, because
 * findViewHolderForAdapterPosition returns null for rows that were never laid out.
 */
package com.velvenex.isquadRRHH

import android.view.View
import android.view.View.MeasureSpec

import androidx.recyclerview.widget.RecyclerView

import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse
import com.velvenex.isquadRRHH.helpers.rest.ErrorHelper
import com.velvenex.isquadRRHH.modules.proyectos.AdapterProyectos

import net.cachapa.expandablelayout.ExpandableLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ProyectoTest : ServersTest() {

    /** The projects screen, which the main screen ends on when it starts. */
    private fun proyectos(): RecyclerView {
        val lista = main().findViewById<RecyclerView>(R.id.recyclerProyectos)
        // Both projects must have arrived before layout, or the layout would hold no rows.
        waitUntil { lista.adapter!!.itemCount == 2 }
        lista.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY))
        lista.layout(0, 0, 480, 1600)
        return lista
    }

    /**
     * Throws when the position has no laid-out holder.
     */
    private fun RecyclerView.fila(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.expandable() = findViewById<ExpandableLayout>(R.id.expandable)

    @Test
    fun projectsShowMembersAndTasks() {
        login()
        val lista = proyectos()
        val fila = lista.fila(0)
        assertEquals("Nave Zuera", fila.text(R.id.txtNombrePro))
        assertEquals("P-001", fila.text(R.id.txtCodigoPro))
        assertEquals("Luis, Gil", fila.text(R.id.txtAutorPro))

        // A header tap expands the row and shows its two members.
        fila.findViewById<View>(R.id.contentHeaPro).performClick()
        assertTrue(fila.expandable().isExpanded)
        val integrantes = fila.findViewById<RecyclerView>(R.id.recyclerIntegrantes)
        assertEquals(2, integrantes.adapter!!.itemCount)
        assertEquals("Pedro Sanz", integrantes.row(1).text(R.id.txtIntegrante))

        // The tasks icon opens an AlertDialog whose view is the tasks list; the deadline text is
        // built with Tarea.getFechaFin, so the check holds whatever its format.
        fila.findViewById<View>(R.id.imgTareas).performClick()
        val tareas = shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).view as RecyclerView
        val plazo = ProyectoResponse.Tarea().apply { plazoDireccion = "2027-01-15 12:00:00" }.getFechaFin()
        assertEquals("Planos", tareas.row(0).text(R.id.txtTarea))
        assertEquals("Entrega: $plazo", tareas.row(0).text(R.id.txtFechaTarea))

        // A project without tasks still opens the dialog, with an empty list.
        lista.fila(1).findViewById<View>(R.id.imgTareas).performClick()
        assertEquals(0, (shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).view as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun openingAnotherProjectClosesTheFirstAndATapClosesItsOwn() {
        login()
        val lista = proyectos()
        // Opening the second row must collapse the first, and tapping the open row again collapses
        // it.
        lista.fila(0).findViewById<View>(R.id.contentHeaPro).performClick()
        lista.fila(1).findViewById<View>(R.id.contentHeaPro).performClick()
        assertFalse(lista.fila(0).expandable().isExpanded)
        assertTrue(lista.fila(1).expandable().isExpanded)
        lista.fila(1).findViewById<View>(R.id.contentHeaPro).performClick()
        assertFalse(lista.fila(1).expandable().isExpanded)
    }

    @Test
    fun reusedRowStartsClosedWithOneDivider() {
        login()
        val lista = proyectos()
        // Expands row 0's holder, then binds it to position 1 as recycling would; the bind must
        // collapse it and leave exactly one item decoration on the members list.
        val holder = lista.findViewHolderForAdapterPosition(0) as AdapterProyectos.ProyectoHolder
        holder.content.performClick()
        (lista.adapter as AdapterProyectos).bindViewHolder(holder, 1)
        assertFalse(holder.expandable.isExpanded)
        assertEquals(1, holder.recyclerIntegrantes.itemDecorationCount)
    }

    @Test
    fun projectsErrorIsShown() {
        login()
        // With the RRHH server stopped the project load fails, and the dialog shows the
        // addEventError text.
        rrhh.stop()
        main()
        waitForDialog(ErrorHelper.addEventError)
    }
}
