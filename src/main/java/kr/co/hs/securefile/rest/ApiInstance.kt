/*
 * Gives callers one entry point for each remote function endpoint declared in ApiRequest. Each
 * public method builds a fresh Retrofit service and returns an unexecuted Call, so the caller
 * decides whether to execute or enqueue it and must read the raw ResponseBody itself. The base URL
 * comes from a JVM system property when set, otherwise from POINT_URL.
 */
package kr.co.hs.securefile.rest

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiInstance {

    /**
     * Default base URL, used only when the securefile.functions.url property is absent.
     */
    private const val POINT_URL = "https://functions.service.example"

    fun emailVerification(
        context: Context,
        token: String
    ): Call<ResponseBody> {
        return request(context).emailVerification(
            token = token
        )
    }

    fun resetPassword(
        context: Context?,
        email: String
    ): Call<ResponseBody> {
        return request(context).resetPassword(
            email = email
        )
    }

    fun sendSecretKey(
        context: Context?,
        token: String,
        type: Int,
        secret: String
    ): Call<ResponseBody> {
        return request(context).sendSecretKey(
            token = token,
            type = type,
            secret = secret
        )
    }

    fun getUidByEmail(
        context: Context?,
        token: String,
        email: String
    ): Call<ResponseBody> {
        return request(context).getUidByEmail(
            token = token,
            email = email
        )
    }

    fun disableLock(
        context: Context?,
        token: String,
        uid: String
    ): Call<ResponseBody> {
        return request(context).disableLock(
            token = token,
            uid = uid
        )
    }

    /**
     * Creates a new OkHttpClient and Retrofit instance on every call, with 30-second connect and
     * read timeouts; nothing is cached between requests.
     */
    private fun request(context: Context?): ApiRequest {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        // Retrofit's baseUrl throws IllegalArgumentException for a URL whose path does not end in
        // a slash, so any override with a path must end with one.
        return retrofit(System.getProperty("securefile.functions.url", POINT_URL), okHttpClient).create(ApiRequest::class.java)
    }

    /**
     * A null client leaves Retrofit on its default OkHttpClient; the Gson converter is registered
     * even though every endpoint returns a raw ResponseBody.
     */
    private fun retrofit(url: String, okHttpClient: OkHttpClient? = null): Retrofit {
        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .also {
                if (okHttpClient != null)
                    it.client(okHttpClient)
            }
            .build()
    }

}
