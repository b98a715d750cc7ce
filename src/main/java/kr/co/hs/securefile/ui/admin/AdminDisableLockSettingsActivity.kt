/*
 * Runs a two-step admin flow: the first confirm turns a typed email into a uid through
 * ApiInstance.getUidByEmail, and once a verified uid is held, the next confirm asks
 * ApiInstance.disableLock to turn off that user's lock. Each step first gets a force-refreshed
 * Firebase ID token and sends it with the request. isLoading blocks new taps from the start of a
 * step until its callback or error path clears it, and outcomes are shown through showAlert.
 */
package kr.co.hs.securefile.ui.admin

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.gson.JsonParser
import kr.co.hs.securefile.Act
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ActivityAdminDisableLockSettingsBinding
import kr.co.hs.securefile.rest.ApiInstance
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminDisableLockSettingsActivity : Act() {

    lateinit var binding: ActivityAdminDisableLockSettingsBinding
    /**
     * True from the start of a confirm until its request ends, and set back to false in each
     * callback and caught-exception path.
     */
    var isLoading: Boolean = false
    var obsVerified: ObservableField<Boolean> = ObservableField()
    /**
     * Null until a lookup returns a verified email; once set, onClickConfirm sends later taps to
     * disableLock instead of another lookup.
     */
    val obsUid: ObservableField<String> = ObservableField()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_admin_disable_lock_settings)
        // Lets the layout reach this activity, its observable fields and onClickConfirm.
        binding.act = this
    }

    fun onClickConfirm(){
        val currentUser = FirebaseAuth.getInstance().currentUser
        // Returns before isLoading is set, so with no signed-in user a tap does nothing and the
        // field keeps its text.
        if(currentUser==null) return
        if(isLoading) return
        isLoading = true
        val email = binding.editEmail.text.toString()
        // The field is cleared right away; on the second step the typed text goes unused, since
        // disableLock takes the stored uid.
        binding.editEmail.text.clear()

        currentUser.getIdToken(true)
            .addOnSuccessListener { result: GetTokenResult ->
                val token = result.token!!
                // First confirm looks up the uid; once it is known, the next confirm disables the lock
                if(obsUid.get()==null) {
                    getUid(token, email)
                }else{
                    disableLock(token, obsUid.get()!!)
                }

            }.addOnFailureListener {
                isLoading = false
                showAlert(it.message?:"", null)
            }

    }

    fun getUid(token: String, email: String) {
        try{
            // An empty email never reaches the network: the exception lands in the catch below,
            // which clears isLoading and shows the message.
            if(email.isEmpty())
                throw Exception(getString(R.string.ErrorInvalidEmail))

            ApiInstance.getUidByEmail(this, token, email)
                .enqueue(object: Callback<ResponseBody>{
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // Cleared before parsing, so the next tap is accepted whether or not the
                        // lookup succeeded.
                        isLoading = false
                        if(response.isSuccessful){
                            // The success body is read as a JSON object with a string uid and a
                            // boolean emailVerified, e.g. {uid: "abc", emailVerified: true}.
                            val json = JsonParser().parse(response.body()!!.string()).asJsonObject
                            val uid = json["uid"].asString
                            val emailVerified = json["emailVerified"].asBoolean
                            // An unverified email leaves obsUid null, so the next confirm repeats
                            // the lookup.
                            if(emailVerified){
                                obsUid.set(uid)
                            }else{
                                showAlert("no email verified"){
                                }
                            }
                        }else{
                            // The error body is read as JSON, and its message field becomes the
                            // alert text.
                            val error = JsonParser().parse(response.errorBody()!!.string()).asJsonObject
                            showAlert(error["message"].asString){
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        isLoading = false
                        showAlert(t.message?:""){

                        }
                    }
                })
        }catch(e: Exception){
            isLoading = false
            showAlert(e.message?:""){

            }
        }
    }

    fun disableLock(token: String, uid: String){
        try{
            // An empty uid becomes a user-not-found alert, and no request is sent.
            if(uid.isEmpty())
                throw Exception(getString(R.string.ErrorUserNotFound))

            ApiInstance.disableLock(this, token, uid)
                .enqueue(object: Callback<ResponseBody>{
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        isLoading = false
                        if(response.isSuccessful){
                            val json = JsonParser().parse(response.body()!!.string()).asJsonObject
                            showAlert("success"){
                            }
                        }else{
                            val error = JsonParser().parse(response.errorBody()!!.string()).asJsonObject
                            showAlert(error["message"].asString){

                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        isLoading = false
                        showAlert(t.message?:""){}
                    }
                })
        }catch(e: Exception){
            isLoading = false
            showAlert(e.message?:""){}
        }
    }
}
