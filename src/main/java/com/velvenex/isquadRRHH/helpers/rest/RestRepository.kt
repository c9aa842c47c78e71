/*
 * Wraps two REST endpoint interfaces behind one shared repository: an ISpot service for user
 * registration, client data, ads, notifications and client lists, and a second service for login,
 * fichajes and proyectos. Each public method disposes the subscription left by its previous run,
 * builds an Observable from the endpoint and hands it to call. That call runs the request on the
 * IO scheduler and reports back on the Android main thread. Inside each wrapper callback the
 * response's isOK flag decides whether the caller gets onSuccess or onFailure with an Error built
 * from an ErrorHelper message. directAds also writes ad URLs and a JSON list of main ads to shared
 * preferences and preloads each image through Glide.
 */
package com.velvenex.isquadRRHH.helpers.rest

import android.util.Log
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.velvenex.isquadRRHH.Application
import com.velvenex.isquadRRHH.entities.ispot.ISpotAddUserResponse
import com.velvenex.isquadRRHH.entities.ispot.ISpotAdType
import com.velvenex.isquadRRHH.entities.ispot.ISpotClientDataResponse
import com.velvenex.isquadRRHH.entities.ispot.ISpotClientesResponse
import com.velvenex.isquadRRHH.entities.ispot.ISpotDirectAd
import com.velvenex.isquadRRHH.entities.ispot.ISpotDirectAdsResponse
import com.velvenex.isquadRRHH.entities.ispot.ISpotNotification
import com.velvenex.isquadRRHH.entities.ispot.ISpotNotificationsResponse
import com.velvenex.isquadRRHH.entities.ispot.ClienteRRHH
import com.velvenex.isquadRRHH.entities.isquadRRHH.FichajesResponse
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse
import com.velvenex.isquadRRHH.helpers.ConstantsHelper
import com.velvenex.isquadRRHH.helpers.getPrefs
import com.velvenex.isquadRRHH.helpers.rest.endpoints.ISpotApiEndpoint
import com.velvenex.isquadRRHH.helpers.rest.endpoints.IsqualRRHHApiEndPoint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

class RestRepository : RestBaseRepository() {

    companion object {

        /**
         * Holds the shared instance; it stays null until the first getInstance or resetInstance
         * call.
         */
        private var mInstance: RestRepository? = null

        /**
         * Returns the existing instance or builds one on first use; construction runs init, so
         * both services are ready before the instance is returned.
         */
        fun getInstance(): RestRepository {
            if (mInstance == null) {
                mInstance = RestRepository()
            }

            return mInstance as RestRepository
        }

        /**
         * Replaces the shared instance with a new object, so state held on the old one, such as
         * usuario, is not carried over to later getInstance callers.
         */
        fun resetInstance(): RestRepository {
            mInstance = RestRepository()
            mInstance!!.iniciar()
            return mInstance as RestRepository
        }

    }

    /**
     * Both services are assigned in iniciar, which init calls, so they are set before any request
     * method can run.
     */
    private lateinit var iSpotService: ISpotApiEndpoint
    private lateinit var ierpService: IsqualRRHHApiEndPoint

    /**
     * No method in this class writes this; it keeps whatever LoginResponse a caller stores and
     * starts as null on each new instance.
     */
    var usuario : LoginResponse? = null

    init {
        iniciar()
    }

    private fun provideX509TrustManager(): X509TrustManager? {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)

            return trustManagerFactory.trustManagers[0] as X509TrustManager

        } catch (e: NoSuchAlgorithmException) {
            Log.e(javaClass.simpleName, "not trust manager available", e)
        } catch (e: KeyStoreException) {
            Log.e(javaClass.simpleName, "not trust manager available", e)
        }

        return null
    }

    /**
     * Builds one OkHttpClient with 15-second read, write and connect timeouts and shares it
     * between both endpoint factories; only the second factory is given an explicit base URL.
     */
    private fun iniciar() {
        var client = OkHttpClient.Builder()
            .readTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .connectTimeout(15L, TimeUnit.SECONDS)
            .build()

        iSpotService = ISpotApiEndpoint.Factory.create(client)
        ierpService = IsqualRRHHApiEndPoint.Factory.create(client, RestConstants.isquadRRHHBaseUrl)

    }

    /**
     * Shared plumbing for every request: it rejects null arguments with IllegalArgumentException
     * before subscribing, subscribes on the IO scheduler so network work stays off the UI thread,
     * and delivers both success and failure on the Android main thread. The returned Disposable is
     * what each public method stores so its next run can cancel this one.
     */
    private fun <T> call(observable: Observable<T>?, apiCallback: RestApiCallback<T>?): Disposable {
        if (observable == null) {
            throw IllegalArgumentException("Observable must not be null.")
        }

        if (apiCallback == null) {
            throw IllegalArgumentException("Callback must not be null.")
        }

        return observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<T> { data -> apiCallback.onSuccess(data) },
                Consumer<Throwable> { throwable -> apiCallback.onFailure(throwable) }
            )

    }

    /**
     * Registers the token with ISpot using the fixed client id and system constants; a transport
     * error is passed through unchanged, while a reply with isOK false becomes an Error carrying
     * iSpotAddUserError.
     */
    fun addUser(callback: NoParametersRestApiCallback, token: String) {
        // Disposing the previous subscription first means only the latest addUser result reaches a
        // callback; every request method below opens with the same step on its own disposable.
        addUserDisposable?.dispose()

        addUserDisposable = (
            call(
                iSpotService.addUser(ConstantsHelper.iSpotClientId, ConstantsHelper.iSpotSystem, token),
                object : RestApiCallback<ISpotAddUserResponse> {

                    override fun onSuccess(data: ISpotAddUserResponse) {
                        if (data.isOK) {
                            callback.onSuccess()
                        }
                        else {
                            callback.onFailure(Error(ErrorHelper.iSpotAddUserError))
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.onFailure(throwable)
                    }

                })
        )
    }

    fun clientData(callback: RestApiCallback<ISpotClientDataResponse>) {
        clientDataDisposable?.dispose()

        clientDataDisposable = (
            call(
                iSpotService.clientData(ConstantsHelper.iSpotClientId),
                object : RestApiCallback<ISpotClientDataResponse> {

                    override fun onSuccess(data: ISpotClientDataResponse) {
                        if (data.isOK) {
                            // The response is cached only when isOK is true, so a failed refresh
                            // leaves earlier client data in place.
                            iSpotClientData = data
                            callback.onSuccess(data)
                        }
                        else {
                            callback.onFailure(Error(ErrorHelper.iSpotClientDataError))
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.onFailure(throwable)
                    }

                })
        )
    }

    /**
     * Reports success without passing data back; the ads themselves are handed on only through
     * shared preferences and the Glide cache.
     */
    fun directAds(callback: NoParametersRestApiCallback) {
        directAdsDisposable?.dispose()

        directAdsDisposable = (
            call(
                iSpotService.directAds(ConstantsHelper.iSpotClientId),
                object : RestApiCallback<ISpotDirectAdsResponse> {

                    override fun onSuccess(data: ISpotDirectAdsResponse) {
                        if (data.isOK) {

                            val ads = data.ads
                            // A successful reply with no ads list skips all preference writes but
                            // still reports success.
                            if (ads != null) {
                                val sharedPreferences = getPrefs(Application.getInstance())
                                val editor = sharedPreferences.edit()

                                // Stays null unless at least one Main ad is seen, which decides
                                // below whether the main-ads key is written at all.
                                var mainAds: ArrayList<ISpotDirectAd>? = null

                                // Ads are checked in list order against three types; if two ads
                                // share a splash type, the later one's image and link overwrite
                                // the earlier one's, and ads of any other type are only preloaded.
                                for (ad in ads) {
                                    if (ad.isType(ISpotAdType.SplashBottom)) {
                                        editor.putString(ConstantsHelper.iSpotBottomAdsImageUrl, ad.image)
                                        editor.putString(ConstantsHelper.iSpotBottomAdsLinkUrl, ad.link)
                                    }
                                    else if (ad.isType(ISpotAdType.SplashTop)) {
                                        editor.putString(ConstantsHelper.iSpotTopAdsImageUrl, ad.image)
                                        editor.putString(ConstantsHelper.iSpotTopAdsLinkUrl, ad.link)
                                    }
                                    else if (ad.isType(ISpotAdType.Main)) {
                                        if (mainAds == null) {
                                            mainAds = ArrayList<ISpotDirectAd>()
                                        }
                                        mainAds.add(ad)
                                    }

                                    // Preload the ad image into Glide's cache
                                    Glide.with(Application.getInstance()).downloadOnly().load(ad.image).submit()
                                }

                                // With zero Main ads the key is not touched, so a list stored by
                                // an earlier run remains. Example: ads of types SplashTop, Main,
                                // Main write the two top-ad strings and a JSON array with two
                                // entries.
                                if (mainAds != null) {
                                    editor.putString(ConstantsHelper.iSpotMainAds, Gson().toJson(mainAds))
                                }

                                // apply writes the batch in the background; nothing is written
                                // when ads was null because the editor only exists inside this
                                // branch.
                                editor.apply()
                            }

                            callback.onSuccess()
                        }
                        else {
                            callback.onFailure(Error(ErrorHelper.iSpotDirectAdsError))
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.onFailure(throwable)
                    }

                })
        )
    }

    fun notifications(callback: RestApiCallback<List<ISpotNotification>>) {
        notificationsDisposable?.dispose()

        notificationsDisposable = (
            call(
                iSpotService.notifications(ConstantsHelper.iSpotClientId),
                object : RestApiCallback<ISpotNotificationsResponse> {

                    override fun onSuccess(data: ISpotNotificationsResponse) {
                        if (data.isOK()) {
                            // Copies the messages into a new ArrayList, so the caller receives its
                            // own list instead of the response's collection.
                            val notifications = ArrayList<ISpotNotification>()
                            notifications.addAll(data.messages)

                            callback.onSuccess(notifications)
                        }
                        else {
                            callback.onFailure(Error(ErrorHelper.iSpotNotificationsError))
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.onFailure(throwable)
                    }

                })
        )
    }

    /**
     * Forwards data.clientes unchanged when isOK is true; transport errors pass through as they
     * are.
     */
    fun clientesRRHH(callback: RestApiCallback<List<ClienteRRHH>>) {
        clientesRRHHDisposable?.dispose()

        clientesRRHHDisposable = (
            call(
                iSpotService.clientesRRHH(""),
                object : RestApiCallback<ISpotClientesResponse> {

                    override fun onSuccess(data: ISpotClientesResponse) {
                        if (data.isOK) {
                            callback.onSuccess(data.clientes)
                        }
                        else {
                            callback.onFailure(Error(ErrorHelper.iSpotClientesError))
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.onFailure(throwable)
                    }

                })
        )
    }


    /**
     * Trims both credentials before sending, so leading or trailing spaces in either field never
     * reach the server. Success needs isOK and a non-null userId; a reply missing either becomes
     * loginNoValido.
     */
    fun login(
        user: String,
        pass: String,
        callback: RestApiCallback<LoginResponse>
    ) {
        loginDisposable?.dispose()

        loginDisposable = (
            call(
                ierpService.login(
                    user.trim(),
                    pass.trim()
                ),
                object : RestApiCallback<LoginResponse> {

                    override fun onSuccess(data: LoginResponse) {
                        if (data.isOK && data.userId != null) {
                            callback.onSuccess(data)
                        } else {
                            callback.onFailure(Error(ErrorHelper.loginNoValido))
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        // Any transport failure is replaced by a generic loginError, so the
                        // original throwable never reaches the caller.
                        callback.onFailure(Error(ErrorHelper.loginError))
                    }

                })
        )
    }

    /**
     * Stores its subscription in momentosDisposable, so a new call cancels the previous fichajes
     * request; fichajesDia keeps its own disposable and is unaffected.
     */
    fun fichajes(token:String, callback: RestApiCallback<FichajesResponse>) {
        momentosDisposable?.dispose()

        momentosDisposable = (
            call(
                ierpService.fichajesNow(
                    token
                ),
                object : RestApiCallback<FichajesResponse> {

                    override fun onSuccess(data: FichajesResponse) {
                        if (data.isOK) {
                            callback.onSuccess(data)
                        }
                        else {
                            // An error code of 302 is the only case mapped to notSession; a null
                            // error makes the comparison false and falls through to momentosError.
                            // Example: error 302 gives notSession, error 500 gives momentosError.
                            if (data.error?.toInt() == 302) {
                                callback.onFailure(Error(ErrorHelper.notSession))
                            }
                            else {
                                callback.onFailure(Error(ErrorHelper.momentosError))
                            }
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.onFailure(Error(ErrorHelper.momentosError))
                    }

                })
        )


    }

    /**
     * Same request flow as fichajes for a given dia, mes and anyo, but with its own disposable, so
     * a fichajes call and a fichajesDia call can both be in flight.
     */
    fun fichajesDia(token:String, dia:Int, mes:Int, anyo:Int, callback: RestApiCallback<FichajesResponse>) {
        momentosDiaDisposable?.dispose()

        momentosDiaDisposable = (
            call(
                ierpService.fichajesDia(
                    token, dia, mes, anyo
                ),
                object : RestApiCallback<FichajesResponse> {

                    override fun onSuccess(data: FichajesResponse) {
                        if (data.isOK) {
                            callback.onSuccess(data)
                        }
                        else {
                            // Unlike fichajes, a 302 error code here is delivered through
                            // onSuccess with the unmodified response, so callers have to check
                            // isOK and error themselves.
                            if (data.error?.toInt() == 302) {
                                callback.onSuccess(data)
                            }
                            else {
                                callback.onFailure(Error(ErrorHelper.momentosError))
                            }
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.onFailure(Error(ErrorHelper.momentosError))
                    }

                })
        )


    }


    /**
     * Sends tipo, the two coordinates, comments and the nullable idFichaje to the endpoint
     * unchanged.
     */
    fun insertarFichaje(token:String, tipo:Int, latidud:Double, longitud:Double, comments:String, idFichaje:Int?, callback: RestApiCallback<FichajesResponse>) {
        addAccionDisposable?.dispose()

        addAccionDisposable = (
            call(
                ierpService.insertarFichaje(
                    token, tipo, latidud, longitud, comments, idFichaje
                ),
                object : RestApiCallback<FichajesResponse> {

                    override fun onSuccess(data: FichajesResponse) {
                        if (data.isOK) {
                            callback.onSuccess(data)
                        }
                        else {
                            // As in fichajesDia, a 302 code reaches onSuccess; every other
                            // failure, including transport errors, is reported as addEventError.
                            if (data.error?.toInt() == 302) {
                                callback.onSuccess(data)
                            }
                            else {
                                callback.onFailure(Error(ErrorHelper.addEventError))
                            }
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.onFailure(Error(ErrorHelper.addEventError))
                    }

                })
        )
    }

    /**
     * Follows the same 302 rule as insertarFichaje and reports its failures with addEventError as
     * well, rather than a message of its own.
     */
    fun proyectos(token:String, callback: RestApiCallback<ProyectoResponse>) {
        proyectosDisposable?.dispose()

        proyectosDisposable = (
            call(
                ierpService.proyectos(
                    token
                ),
                object : RestApiCallback<ProyectoResponse> {

                    override fun onSuccess(data: ProyectoResponse) {
                        if (data.isOK) {
                            callback.onSuccess(data)
                        }
                        else {
                            if (data.error?.toInt() == 302) {
                                callback.onSuccess(data)
                            }
                            else {
                                callback.onFailure(Error(ErrorHelper.addEventError))
                            }
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        callback.onFailure(Error(ErrorHelper.addEventError))
                    }

                })
        )
    }

}
