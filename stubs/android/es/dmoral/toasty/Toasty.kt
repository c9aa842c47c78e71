// Stand-in for Toasty (a styled-toast library no registry here serves): shows a plain
// android.widget.Toast with the given text.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    fun success(context: Context, message: CharSequence): Toast =
        Toast.makeText(context, message, Toast.LENGTH_SHORT)
}
