/*
 * Holds the sign-up form state as two-way LiveData for email, password and the retyped password,
 * plus one error message per field and a canSignUp flag. Editing a field clears that field's error
 * and recomputes canSignUp. signUp() does no checks of its own and hands the current values to the
 * registered listener, which validates them and writes any errors back through the set*Error
 * methods.
 */
package kr.co.hs.securefile.v2.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kr.co.hs.securefile.v2.VM

class SignUpViewModel : VM() {
    interface SignUpDataListener {
        fun onSignUp(email: String, password: String, passwordRetype: String)
    }

    /**
     * The only path out of signUp(); while this is null, signUp() is a no-op.
     */
    private var signUpDataListener: SignUpDataListener? = null

    val email: MutableLiveData<String> = MutableLiveData()
    /**
     * An edit clears only its own field's error; errors on the other fields stay until those
     * fields change.
     */
    private val emailObserver = Observer<String> {
        _errorMessageForEmail.value = ""
        checkCanSignUp()
    }

    val password: MutableLiveData<String> = MutableLiveData()
    private val passwordObserver = Observer<String> {
        _errorMessageForPassword.value = ""
        checkCanSignUp()
    }

    val passwordRetype: MutableLiveData<String> = MutableLiveData()
    private val passwordRetypeObserver = Observer<String> {
        _errorMessageForPasswordRetype.value = ""
        checkCanSignUp()
    }

    private val _errorMessageForEmail: MutableLiveData<String> = MutableLiveData()
    val errorMessageForEmail: LiveData<String> get() = _errorMessageForEmail

    private val _errorMessageForPassword: MutableLiveData<String> = MutableLiveData()
    val errorMessageForPassword: LiveData<String> get() = _errorMessageForPassword

    private val _errorMessageForPasswordRetype: MutableLiveData<String> = MutableLiveData()
    val errorMessageForPasswordRetype: LiveData<String> get() = _errorMessageForPasswordRetype

    private val _canSignUp: MutableLiveData<Boolean> = MutableLiveData()
    val canSignUp: LiveData<Boolean> get() = _canSignUp

    /**
     * observeForever is used because the model has no lifecycle owner of its own; onCleared
     * removes each of these observers.
     */
    init {
        email.observeForever(emailObserver)
        password.observeForever(passwordObserver)
        passwordRetype.observeForever(passwordRetypeObserver)
    }

    override fun onCleared() {
        super.onCleared()
        email.removeObserver(emailObserver)
        password.removeObserver(passwordObserver)
        passwordRetype.removeObserver(passwordRetypeObserver)
    }

    private fun checkCanSignUp() {
        val emailValue = email.value ?: ""
        val passwordValue = password.value ?: ""
        val passwordRetypeValue = passwordRetype.value ?: ""

        // True only when all three fields are non-empty and the two passwords match, e.g. "a1" and
        // "a2" give false and "a1" and "a1" give true.
        _canSignUp.value = emailValue.isNotEmpty() &&
                passwordValue.isNotEmpty() &&
                passwordRetypeValue.isNotEmpty() &&
                passwordValue == passwordRetypeValue
    }

    /**
     * Null values go out as "", which the listener treats as empty; canSignUp is not consulted
     * here.
     */
    fun signUp() {
        val emailValue = email.value ?: ""
        val passwordValue = password.value ?: ""
        val passwordRetypeValue = passwordRetype.value ?: ""

        signUpDataListener?.onSignUp(emailValue, passwordValue, passwordRetypeValue)
    }

    fun setOnSignUpDataListener(signUpDataListener: SignUpDataListener?) {
        this.signUpDataListener = signUpDataListener
    }

    fun setEmailError(message: String) {
        _errorMessageForEmail.value = message
    }

    fun setPasswordError(message: String) {
        _errorMessageForPassword.value = message
    }

    fun setPasswordRetypeError(message: String) {
        _errorMessageForPasswordRetype.value = message
    }
}
