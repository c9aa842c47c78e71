/*
 * Declares the form-encoded POST calls for login, projects and clock-in records (fichajes), with a
 * Retrofit factory that takes its base URL from the caller. Every call after login sends a token
 * field. Gson parses the replies, and each call returns an RxJava2 Observable that runs its
 * request when subscribed.
 */
package com.velvenex.isquadRRHH.helpers.rest.endpoints

import com.velvenex.isquadRRHH.entities.isquadRRHH.FichajesResponse
import com.velvenex.isquadRRHH.entities.isquadRRHH.LoginResponse
import com.velvenex.isquadRRHH.entities.isquadRRHH.ProyectoResponse

import io.reactivex.Observable

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface IsqualRRHHApiEndPoint {

    @FormUrlEncoded
    @POST("login")
    fun login(@Field("usuario") usuario: String,
              @Field("password") password: String): Observable<LoginResponse>

    @FormUrlEncoded
    @POST("proyectos")
    fun proyectos(@Field("token") token: String): Observable<ProyectoResponse>

    /**
     * The Kotlin parameter usuario is sent under the key token, and the date is split into
     * separate dia, mes and anyo ints.
     */
    @FormUrlEncoded
    @POST("fichajesDia")
    fun fichajesDia(@Field("token") usuario: String,
                    @Field("dia") dia: Int,
                    @Field("mes") mes: Int,
                    @Field("anyo") ano: Int):Observable<FichajesResponse>

    @FormUrlEncoded
    @POST("datosInicialesRRHH")
    fun fichajesNow(@Field("token") usuario: String):Observable<FichajesResponse>

    /**
     * The doubles are sent as their decimal text, and when idFichaje is null Retrofit leaves the
     * idFichaje field out of the body.
     */
    @FormUrlEncoded
    @POST("insertarFichaje")
    fun insertarFichaje(@Field("token") token: String,
                        @Field("tipo") tipo: Int,
                        @Field("latitud") latitud: Double,
                        @Field("longitud") longitud: Double,
                        @Field("comentario") comments: String,
                        @Field("idFichaje") idFichaje: Int?):Observable<FichajesResponse>


    companion object Factory {
        // Retrofit requires url to end in a slash, otherwise baseUrl throws
        // IllegalArgumentException.
        fun create(client: OkHttpClient, url: String): IsqualRRHHApiEndPoint {
            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .client(client)
                .build()

            return retrofit.create(IsqualRRHHApiEndPoint::class.java)
        }
    }
}
