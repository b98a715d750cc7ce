/*
 * Declares five form-encoded POST endpoints as a Retrofit interface, each path resolved against
 * the base URL chosen in ApiInstance. Each argument is sent as a form field named by its Field
 * annotation, and every response stays an unparsed ResponseBody.
 */
package kr.co.hs.securefile.rest

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiRequest {

    @FormUrlEncoded
    @POST("emailVerification")
    fun emailVerification(
        @Field("token") token: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("resetPassword")
    fun resetPassword(
        @Field("email") email: String
    ): Call<ResponseBody>

    /**
     * The Int type is sent as its decimal text in the form body, e.g. 2 becomes type=2.
     */
    @FormUrlEncoded
    @POST("sendSecretKey")
    fun sendSecretKey(
        @Field("token") token: String,
        @Field("type") type: Int,
        @Field("secret") secret: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("getUidByEmail")
    fun getUidByEmail(
        @Field("token") token: String,
        @Field("email") email: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("disableLock")
    fun disableLock(
        @Field("token") token: String,
        @Field("uid") uid: String
    ): Call<ResponseBody>

}
