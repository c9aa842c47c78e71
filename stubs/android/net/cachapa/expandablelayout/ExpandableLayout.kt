// Stand-in for net.cachapa ExpandableLayout (not served here): a layout that shows or hides its
// child; it starts collapsed.
package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ExpandableLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var isExpanded: Boolean = false
        private set

    /**
     * The el_expanded attribute is ignored here; the real layout can start expanded from it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        visibility = View.GONE
    }

    /**
     * Expands when collapsed and collapses when expanded; the change is immediate, animate or not.
     */
    fun toggle(animate: Boolean) {
        isExpanded = !isExpanded
        visibility = if (isExpanded) View.VISIBLE else View.GONE
    }
}
