/*
 * Holds the sign-in form state: email and password values, an error message for each field, and a
 * canSignIn flag. It observes its own fields, so each edit clears that field's error and
 * recomputes the flag. signIn passes the current values to the registered listener.
 */
package kr.co.hs.securefile.v2.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kr.co.hs.securefile.v2.VM

class SignInViewModel : VM() {
    interface SignInDataListener {
        fun onSignIn(email: String, password: String)
    }

    var signInDataListener: SignInDataListener? = null

    val email = MutableLiveData<String>()
    /**
     * Any new value resets this field's error to "".
     */
    private val emailObserver = Observer<String> {
        _errorMessageForEmail.value = ""
        checkCanSignIn()
    }
    val password = MutableLiveData<String>()
    private val passwordObserver = Observer<String> {
        _errorMessageForPassword.value = ""
        checkCanSignIn()
    }

    private val _errorMessageForEmail = MutableLiveData<String>()
    val errorMessageForEmail: LiveData<String>
        get() = _errorMessageForEmail

    private val _errorMessageForPassword = MutableLiveData<String>()
    val errorMessageForPassword: LiveData<String>
        get() = _errorMessageForPassword

    private val _canSignIn = MutableLiveData<Boolean>()
    val canSignIn: LiveData<Boolean>
        get() = _canSignIn

    init {
        email.observeForever(emailObserver)
        password.observeForever(passwordObserver)
    }

    /**
     * Email "a" with password still null gives false. Both fields non-empty gives true.
     */
    private fun checkCanSignIn() {
        _canSignIn.value = email.value.isNullOrEmpty() != true
                && password.value.isNullOrEmpty() != true
    }

    /**
     * observeForever has no lifecycle to end it, so the observers are removed here.
     */
    override fun onCleared() {
        super.onCleared()
        email.removeObserver(emailObserver)
        password.removeObserver(passwordObserver)
    }

    fun signIn() {
        // Null values go out as "", so the activity's empty checks also catch fields never typed
        // in.
        signInDataListener?.onSignIn(email.value ?: "", password.value ?: "")
    }

    fun setEmailError(message: String) {
        _errorMessageForEmail.value = message
    }
    fun setPasswordError(message: String) {
        _errorMessageForPassword.value = message
    }
}
