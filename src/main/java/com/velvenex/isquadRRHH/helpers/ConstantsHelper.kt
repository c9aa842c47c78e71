/*
 * Collects string constants, grouped as REST operation names, general keys and flags, a
 * notification broadcast name and ad-related keys, alongside two stateless helpers. urlEncode
 * turns an optional string into form-encoded text, and getScreenShot renders a view into a new
 * bitmap. The class extends BranchConstantsHelper, and both companions declare iSpotClientId with
 * the same value.
 */
package com.velvenex.isquadRRHH.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ConstantsHelper : BranchConstantsHelper() {

    // Companion

    // Constantes API Rest Isquad

    companion object {

        const val ISQUAD_FICHAJES_NOW: String = "datosInicialesRRHH"
        const val ISQUAD_FICHAJES_DIA: String = "fichajesDia"
        const val ISQUAD_INSERTAR_FICHAJE: String = "insertarFichaje"
        const val ISQUAD_LOGIN: String = "login"
        const val PARAM_CLIENTES: String = "clientesRRHH"
        const val ISQUAD_PROYECTOS: String = "proyectos"

        // General
        const val autoLogin = "autoLogin"
        const val usuarioLogin = "usuario"
        const val urlServicio = "urlServicio"
        const val pushId = "PUSH_ID"
        const val pushOS = "ANDROID"
        const val registeredFirebaseToken = "registeredFirebaseToken"
        const val backToRoot = "backToRoot"
        const val type = "type"
        const val timeZone = "timeZone"
        const val idHorario = "horarioVerano"
        const val sendNotificacion = "sendNotificacion"

        // Notificaciones

        const val broadCastFragmentIndexChange = "broadCastFragmentIndexChange"

        /**
         * Null yields an empty string; otherwise form encoding applies, so "a b&c" becomes
         * "a+b%26c". The checked exception is rethrown unchecked so callers need no catch.
         */
        fun urlEncode(url: String?): String = if (url == null) "" else
            try {
                URLEncoder.encode(url, "UTF8")
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException(e.message, e)
            }

        fun getScreenShot(view: View): Bitmap {
            // The size comes from the view's current width and height, so call this after layout;
            // a zero dimension makes createBitmap throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val backgroundDrawable = view.background
            if (backgroundDrawable != null) {
                backgroundDrawable.draw(canvas)
            } else {
                canvas.drawColor(Color.WHITE)
            }
            view.draw(canvas)
            return bitmap
        }

        // ispot
        const val iSpotClientId: String = "58"
        const val iSpotSystem: String = "android"
        const val iSpotMainAds: String = "iSpotMainAds"
        const val iSpotBottomAdsLinkUrl: String = "iSpotBottomAdsLinkUrl"
        const val iSpotBottomAdsImageUrl: String = "iSpotBottomAdsImageUrl"
        const val iSpotTopAdsLinkUrl: String = "iSpotTopAdsLinkUrl"
        const val iSpotTopAdsImageUrl: String = "iSpotTopAdsImageUrl"

    }
}
