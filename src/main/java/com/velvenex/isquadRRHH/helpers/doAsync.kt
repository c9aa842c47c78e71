/*
 * Runs the given lambda on an AsyncTask background thread and returns no result to the UI thread.
 */
package com.velvenex.isquadRRHH.helpers

import android.os.AsyncTask

class doAsync(val handler: () -> Unit) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg param: Void?): Void? {
        handler()
        return null
    }
}
