package kr.co.hs.securefile.rest

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiInstance {

    private const val POINT_URL = "https://functions.service.example"

    /**
     * Builds the call but does not execute it; the caller must enqueue or execute it and close the
     * body.
     */
    fun emailVerification(
        context: Context,
        token: String
    ): Call<ResponseBody> {
        val request = request(context).emailVerification(
            token = token
        )
        return request
    }

    fun resetPassword(
        context: Context?,
        email: String
    ): Call<ResponseBody> {
        val request = request(context).resetPassword(
            email = email
        )
        return request
    }

    fun sendSecretKey(
        context: Context?,
        token: String,
        type: Int,
        secret: String
    ): Call<ResponseBody> {
        val request = request(context).sendSecretKey(
            token = token,
            type = type,
            secret = secret
        )
        return request
    }

    fun getUidByEmail(
        context: Context?,
        token: String,
        email: String
    ): Call<ResponseBody> {
        val request = request(context).getUidByEmail(
            token = token,
            email = email
        )
        return request
    }

    fun disableLock(
        context: Context?,
        token: String,
        uid: String
    ): Call<ResponseBody> {
        val request = request(context).disableLock(
            token = token,
            uid = uid
        )
        return request
    }

    /**
     * A new OkHttpClient and Retrofit are built on every call, so no connection pool is shared
     * between requests. The context is not used.
     */
    private fun request(context: Context?): ApiRequest {
        // Connect and read each time out after 30 seconds, so a stalled request fails within about
        // a minute.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        val request = retrofit(System.getProperty("securefile.functions.url", POINT_URL), okHttpClient).create(ApiRequest::class.java)
        return request
    }

    /**
     * When no client is given, Retrofit creates its own default OkHttpClient.
     */
    private fun retrofit(url: String, okHttpClient: OkHttpClient? = null): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .also {
                if (okHttpClient != null)
                    it.client(okHttpClient)
            }
            .build()
        return retrofit
    }

}
