/*
 * Declares a Retrofit interface for four form-encoded POST endpoints, each returning the raw
 * Response<ResponseBody> so callers check the status and parse the body themselves. The companion
 * builds the implementation with Gson conversion, a base URL from the system property
 * securefile.functions.url or a built-in fallback, and an OkHttp client with 30-second connect and
 * read timeouts.
 */
package kr.co.hs.securefile.v2

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CloudFunctionRequest {
    @FormUrlEncoded
    @POST("resetPassword")
    suspend fun resetPassword(
        @Field("email") email: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("emailVerification")
    suspend fun emailVerification(
        @Field("token") token: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("sendSecretKey")
    suspend fun sendSecretKey(
        @Field("token") token: String,
        @Field("type") type: Int,
        @Field("secret") secret: String
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("disableLockForSupportCode")
    suspend fun disableLockForSupportCode(
        @Field("token") token: String,
        @Field("code") code: String
    ): Response<ResponseBody>

    companion object {
        // If okHttpClient is null, Retrofit falls back to its own default client.
        private fun retrofit(
            url: String,
            okHttpClient: OkHttpClient? = null
        ): Retrofit =
            Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .also {
                    if (okHttpClient != null) {
                        it.client(okHttpClient)
                    }
                }
                .build()

        // Each call builds a new OkHttpClient and Retrofit instance, so callers that want one
        // shared instance must keep the result.
        fun retrofit() =
            retrofit(
                System.getProperty("securefile.functions.url", "https://cloud-functions.example"),
                OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            ).create(CloudFunctionRequest::class.java)
    }
}
