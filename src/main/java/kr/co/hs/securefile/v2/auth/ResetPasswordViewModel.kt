/*
 * Holds the reset-password form state: the email, an error message for it, and whether a request
 * is allowed. Each email change clears the error and recomputes canRequestResetPassword.
 * requestResetPassword forwards the email to the listener, which reports errors back through
 * setEmailError.
 */
package kr.co.hs.securefile.v2.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kr.co.hs.securefile.v2.VM

class ResetPasswordViewModel: VM() {

    private var resetPasswordDataListener: ResetPasswordDataListener? = null

    val email: MutableLiveData<String> = MutableLiveData<String>()

    /**
     * This observer is not called until email gets its first value, and canRequestResetPassword
     * stays unset until then.
     */
    private val emailObserver = Observer<String> {
        _errorMessageForEmail.value = ""
        checkCanRequestResetPassword()
    }

    private fun checkCanRequestResetPassword() {
        // A null email counts as empty: null or "" gives false, and "a" gives true.
        val email = this.email.value ?: ""
        _canRequestResetPassword.value = (email.isNotEmpty())
    }

    fun setResetPasswordDataListener(listener: ResetPasswordDataListener?) {
        resetPasswordDataListener = listener
    }

    private val _errorMessageForEmail = MutableLiveData<String>()
    val errorMessageForEmail: LiveData<String> = _errorMessageForEmail

    private val _canRequestResetPassword = MutableLiveData<Boolean>()
    val canRequestResetPassword: LiveData<Boolean> = _canRequestResetPassword

    init {
        // observeForever needs no lifecycle owner, so the observer is removed in onCleared.
        email.observeForever(emailObserver)
    }

    override fun onCleared() {
        super.onCleared()
        email.removeObserver(emailObserver)
    }

    fun requestResetPassword() {
        val email = this.email.value ?: ""
        // With no listener registered, the request is dropped.
        resetPasswordDataListener?.onResetPassword(email)
    }

    /**
     * The message stays until the next email change, when the observer resets it to an empty
     * string.
     */
    fun setEmailError(message: String) {
        _errorMessageForEmail.value = message
    }

    interface ResetPasswordDataListener {
        fun onResetPassword(email: String)
    }
}
