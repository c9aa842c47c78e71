/*
 * Base class for repositories, with one nullable RxJava Disposable slot per kind of REST request
 * and a cached iSpot client data response. A subclass stores each call's subscription here so it
 * can be disposed later; nothing in this class disposes them.
 */
package com.velvenex.isquadRRHH.helpers.rest

import com.velvenex.isquadRRHH.entities.ispot.ISpotClientDataResponse

import io.reactivex.disposables.Disposable

open class RestBaseRepository {

    //LOGIN
    var loginDisposable: Disposable? = null

    //OBTENER MOMENTOS
    var momentosDisposable: Disposable? = null
    /**
     * Kept apart from momentosDisposable, so a per-day request and the general one are tracked and
     * disposed separately.
     */
    var momentosDiaDisposable: Disposable? = null

    //ADD USUARIO
    var addUserDisposable: Disposable? = null
    var addGuardiaDisposable: Disposable? = null
    var addAccionDisposable: Disposable? = null
    var proyectosDisposable: Disposable? = null

    //PETICIONES AUXILIARES REST
    var directAdsDisposable: Disposable? = null
    var clientDataDisposable: Disposable? = null
    var clientesRRHHDisposable: Disposable? = null
    var guardiasDisposable: Disposable? = null
    var notificationsDisposable: Disposable? = null

    //VARIABLES REST ISPOT
    var iSpotClientData: ISpotClientDataResponse? = null
}
