/*
 * Builds the app's AlertDialogs through one shared instance, which is needed because the loading
 * dialog is remembered between calls. showLoadingAlert first dismisses whatever loading dialog it
 * holds and only then decides whether to show a new one, so a call with show false just closes it.
 * The OK and two-button alerts are not remembered: each call builds and shows a fresh dialog and
 * routes its buttons to the given lambdas.
 */
package com.velvenex.isquadRRHH.helpers

import android.app.Activity
import android.app.AlertDialog
import android.widget.ProgressBar

/**
 * The app's alerts. One loading dialog at a time: showing it again replaces the one on screen.
 */
class DialogHelper private constructor() {
    companion object {
        private val mInstance = DialogHelper()

        fun getInstance(): DialogHelper = mInstance
    }

    /**
     * The loading dialog shown last; null when none is showing or it was closed with show false.
     */
    private var loadingAlert: AlertDialog? = null

    fun showLoadingAlert(activity: Activity, text: String?, show: Boolean) {
        loadingAlert?.dismiss()
        loadingAlert = if (show) {
            AlertDialog.Builder(activity).setMessage(text).setView(ProgressBar(activity))
                .setCancelable(false).show()
        } else null
    }

    fun showTwoButtonsAlert(activity: Activity, title: String, desc: String, iconRes: Int,
                            positiveText: String, onClickPositiveListener: () -> Unit,
                            negativeText: String, onClickNegativeListener: () -> Unit) {
        // Not cancelable, so back and outside taps do not close it and it ends through one of its
        // two buttons.
        AlertDialog.Builder(activity).setTitle(title).setMessage(desc).setIcon(iconRes)
            .setCancelable(false)
            .setPositiveButton(positiveText) { _, _ -> onClickPositiveListener() }
            .setNegativeButton(negativeText) { _, _ -> onClickNegativeListener() }
            .show()
    }

    fun showOKAlert(activity: Activity, titleRes: Int, desc: String, iconRes: Int, onClickListener: () -> Unit) {
        // Cancelable by default, so closing it with back dismisses it without calling
        // onClickListener.
        AlertDialog.Builder(activity).setTitle(titleRes).setMessage(desc).setIcon(iconRes)
            .setPositiveButton(android.R.string.ok) { _, _ -> onClickListener() }
            .show()
    }

    /**
     * Resolves the description through the activity, then delegates to the String overload.
     */
    fun showOKAlert(activity: Activity, titleRes: Int, descRes: Int, iconRes: Int, onClickListener: () -> Unit) =
        showOKAlert(activity, titleRes, activity.getString(descRes), iconRes, onClickListener)
}
