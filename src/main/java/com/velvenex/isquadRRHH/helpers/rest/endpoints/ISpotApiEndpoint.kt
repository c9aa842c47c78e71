/*
 * Declares the form-encoded POST calls to the iSpot service and builds a Retrofit client for them.
 * Factory.create binds the interface to RestConstants.iSpotBaseURL and the given OkHttpClient.
 * Gson parses each JSON reply into its response entity, and every call returns an RxJava2
 * Observable. With RxJava2CallAdapterFactory.create() the request runs synchronously on
 * subscription, so callers choose the thread with subscribeOn.
 */
package com.velvenex.isquadRRHH.helpers.rest.endpoints

import com.velvenex.isquadRRHH.entities.ispot.ISpotAddUserResponse
import com.velvenex.isquadRRHH.entities.ispot.ISpotClientDataResponse
import com.velvenex.isquadRRHH.entities.ispot.ISpotClientesResponse
import com.velvenex.isquadRRHH.entities.ispot.ISpotDirectAdsResponse
import com.velvenex.isquadRRHH.entities.ispot.ISpotNotificationsResponse
import com.velvenex.isquadRRHH.helpers.rest.RestConstants

import io.reactivex.Observable

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ISpotApiEndpoint {

    @FormUrlEncoded
    @POST("adduser")
    fun addUser(@Field("pid") clientID: String,
                @Field("sistem") so: String,
                @Field("token") token: String): Observable<ISpotAddUserResponse>


    @FormUrlEncoded
    @POST("getdataclient")
    fun clientData(@Field("pid") clientID: String): Observable<ISpotClientDataResponse>


    @FormUrlEncoded
    @POST("clientesRRHH")
    fun clientesRRHH(@Field("sinParametro") sinParametro: String): Observable<ISpotClientesResponse>


    @FormUrlEncoded
    @POST("getappdirectpubli")
    fun directAds(@Field("pid") clientID: String): Observable<ISpotDirectAdsResponse>


    @FormUrlEncoded
    @POST("getPushes")
    fun notifications(@Field("pid") clientID: String): Observable<ISpotNotificationsResponse>


    companion object Factory {
        fun create(client: OkHttpClient): ISpotApiEndpoint {
            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(RestConstants.iSpotBaseURL)
                .client(client)
                .build()

            return retrofit.create(ISpotApiEndpoint::class.java)
        }
    }



}
