/*
 * Sends the bound token and input to a cloud function through Retrofit on the IO dispatcher. The
 * outcome is published as text through the read-only message LiveData, which is backed by
 * _message.
 */
package kr.co.hs.securefile.ui.admin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import kr.co.hs.securefile.v2.CloudFunctionRequest
import kr.co.hs.securefile.v2.VM

class DisableLockViewModel: VM() {

    val input = MutableLiveData<String>()

    val token = MutableLiveData<String>()

    private val _message = MutableLiveData<String>()
    val message: LiveData<String> by this::_message

    fun disableForSupportCode() {
        // Both token and input must be set; if either is null the request is skipped and no
        // message is posted.
        val token = this.token.value ?: return
        val input = this.input.value ?: return
        viewModelScope.launch {
            val response = try {
                withContext(Dispatchers.IO) {
                    CloudFunctionRequest.retrofit().disableLockForSupportCode(token, input)
                }
            } catch (e: IOException) {
                _message.value = e.message ?: "알수없는 오류"
                return@launch
            }
            if (response.isSuccessful) {
                _message.value = "성공"
            }
            else {
                // For a non-success response, the raw error body text is shown, with the same
                // fallback when there is no body.
                _message.value = response.errorBody()?.string() ?: "알수없는 오류"
            }
        }


    }



}
