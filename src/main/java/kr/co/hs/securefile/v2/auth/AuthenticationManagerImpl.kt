/*
 * Implements AuthenticationManager with Firebase Authentication, Firebase Analytics and a Retrofit
 * cloud-function client. Each public call reports once through a callback: null means success, and
 * a Throwable means failure. Known Firebase error codes are mapped to AuthenticationManager's own
 * exceptions, and any other failure is passed on unchanged. Sign-in, sign-up and re-authentication
 * use Firebase Task listeners. The mail and delete calls run coroutines on the main dispatcher and
 * move blocking network and Tasks.await work to the IO dispatcher.
 */
package kr.co.hs.securefile.v2.auth

import android.content.Context
import android.os.Bundle
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWeakPasswordException
import com.google.firebase.auth.FirebaseUser
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2.CloudFunctionRequest

/**
 * The Context is only used to get Analytics instances and error strings.
 */
class AuthenticationManagerImpl(val ctx: Context): AuthenticationManager {

    /**
     * Shape of the JSON error body that the reset-password cloud function returns on a
     * non-successful response.
     */
    data class ResetPasswordErrorBody(
        val code: String,
        val message: String
    )

    private fun getContext(): Context {
        return ctx
    }

    /**
     * The listener runs before the "login" event is logged, with isReauthenticate false, which
     * tells this event apart from the one reAuthenticate logs.
     */
    override fun signIn(email: String, password: String, resultListener: (throwable: Throwable?) -> Unit) {
        val context = getContext()
        FirebaseAuth.getInstance()
            .signInWithEmailAndPassword(email, password)
            .addOnSuccessListener{
                resultListener(null)
                val params = Bundle()
                params.putBoolean("isReauthenticate", false)
                FirebaseAnalytics.getInstance(context).logEvent("login", params)
            }.addOnFailureListener{

                var exception = it

                // Only the listed error codes are mapped. For example, an invalid-user error with
                // code ERROR_USER_DISABLED becomes UserDisabledException, and any other code keeps
                // the Firebase exception.
                if(it is FirebaseAuthInvalidUserException){
                    exception = when(it.errorCode){
                        "ERROR_USER_NOT_FOUND" -> AuthenticationManager.UserNotFoundException(it.message.toString())
                        "ERROR_USER_DISABLED" -> AuthenticationManager.UserDisabledException(it.message.toString())
                        else -> it
                    }
                }else if(it is FirebaseAuthInvalidCredentialsException){
                    exception = when(it.errorCode){
                        "ERROR_WRONG_PASSWORD" -> AuthenticationManager.WrongPasswordException(it.message.toString())
                        "ERROR_INVALID_EMAIL" -> AuthenticationManager.InvalidEmailException(it.message.toString())
                        else -> it
                    }
                }

                resultListener(exception)
            }
    }

    override fun signOut(){
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * On success the result comes from requestVerifyMail, not from account creation. The callback
     * therefore reports the verification mail request, and its error reaches the listener even
     * though the account already exists.
     */
    override fun signUp(
        email: String,
        password: String,
        passwordRetype: String,
        resultListener: (throwable: Throwable?) -> Unit
    ) {
        val context = getContext()
        // A retype mismatch fails locally with an empty-message exception, and Firebase is never
        // called.
        if( password == passwordRetype )
            FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword(email, password)
                .addOnSuccessListener {
                    // Relies on createUserWithEmailAndPassword leaving the new user signed in,
                    // because requestVerifyMail reads currentUser.
                    requestVerifyMail(resultListener)
                    FirebaseAnalytics.getInstance(context).logEvent("sign_up", null)
                }
                .addOnFailureListener{
                    var exception = it
                    if(it is FirebaseAuthWeakPasswordException){
                        exception = when(it.errorCode){
                            "ERROR_WEAK_PASSWORD" -> AuthenticationManager.WeakPasswordException(it.message.toString())
                            else -> it
                        }
                    }else if(it is FirebaseAuthInvalidCredentialsException){
                        exception = when(it.errorCode){
                            "ERROR_INVALID_EMAIL" -> AuthenticationManager.InvalidEmailException(it.message.toString())
                            else -> it
                        }
                    }else if(it is FirebaseAuthUserCollisionException){
                        exception = when(it.errorCode){
                            "ERROR_EMAIL_ALREADY_IN_USE" -> AuthenticationManager.UserCollisionException(it.message.toString())
                            else -> it
                        }
                    }

                    resultListener(exception)
                }
        else
            resultListener(
                AuthenticationManager.WrongPasswordRetypeException("")
            )
    }

    /**
     * A null email means the current user's address. If neither is available, a plain Exception is
     * thrown and the coroutine handler passes it to the listener.
     */
    override fun requestResetPasswordMail(email: String?, resultListener: (throwable: Throwable?) -> Unit) {

        // Exceptions not caught inside the coroutine reach this handler, so the listener still
        // gets exactly one call on failure.
        CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, throwable ->
            resultListener(throwable)
        }) {

            val response = withContext(Dispatchers.IO){
                @Suppress("NAME_SHADOWING") val email = when(email){
                    null-> {
                       FirebaseAuth.getInstance().currentUser?.email ?: throw Exception()
                    }
                    else-> {
                        email
                    }
                }
                // The request runs synchronously on the IO dispatcher.
                CloudFunctionRequest.retrofit().resetPassword(email)
            }

            if(response.isSuccessful){
                resultListener(null)
            }else{
                try {
                    // A body with code "auth/invalid-email" becomes InvalidEmailException, and any
                    // other code becomes a plain Exception carrying the server message. Parse
                    // failures also land in the catch and go to the listener.
                    val errorBody = Gson().fromJson(response.errorBody()?.string(), ResetPasswordErrorBody::class.java)
                    if(errorBody.code == "auth/invalid-email"){
                        throw AuthenticationManager.InvalidEmailException(errorBody.message)
                    }else{
                        throw Exception(errorBody.message)
                    }
                }catch (e: Exception){
                    resultListener(e)
                }
            }
        }
    }

    /**
     * Sends the current user's fresh ID token to the email-verification cloud function.
     */
    override fun requestVerifyMail(resultListener: (throwable: Throwable?) -> Unit) {

        val context = getContext()

        CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, exception ->
            resultListener(exception)
        }){

            val response = withContext(Dispatchers.IO){
                // With no signed-in user, the failure carries the localized unknown-error string.
                val user = FirebaseAuth.getInstance().currentUser ?: throw Exception(context.getString(R.string.ErrorUnknown))
                CloudFunctionRequest.retrofit().emailVerification(getIdToken(user))
            }

            if(response.isSuccessful){
                resultListener(null)
            }else{
                // The raw error body becomes the message, and the coroutine handler delivers it to
                // the listener.
                throw Exception(response.errorBody()?.string())
            }
        }
    }

    /**
     * Blocks the calling thread, so it must only be called off the main thread, as in
     * requestVerifyMail's IO block.
     */
    private fun getIdToken(user: FirebaseUser): String{

        // Passing true forces a token refresh instead of returning a cached token.
        val task = user.getIdToken(true)
        val idToken = Tasks.await(task)

        val context = getContext()
        return idToken.token ?: throw Exception(context.getString(R.string.ErrorUnknown))
    }

    /**
     * Deletes the current user, if there is one, and then signs out. Success is reported even when
     * no user was signed in.
     */
    override fun delete(resultListener: (throwable: Throwable?) -> Unit) {

        CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, exception ->
            resultListener(exception)
        }){
            FirebaseAuth.getInstance().currentUser?.let {
                deleteAsync(it)
            }
            // Sign-out happens only after deletion finishes. If deletion throws, sign-out is
            // skipped and the handler reports the error.
            signOut()
            resultListener(null)
        }
    }

    /**
     * Suspends the caller while blocking an IO thread until Firebase completes the delete task.
     * Any task failure is rethrown from Tasks.await.
     */
    private suspend fun deleteAsync(user: FirebaseUser) {
        withContext(Dispatchers.IO){
            val task = user.delete()
            Tasks.await(task)
        }
    }

    /**
     * Uses the same error mapping as signIn and logs "login" with isReauthenticate true.
     */
    override fun reAuthenticate(email: String, password: String, resultListener: (Throwable?) -> Unit) {

        val context = getContext()
        // The safe calls mean that, with no current user, nothing is attempted and the listener is
        // never called.
        FirebaseAuth.getInstance().currentUser?.reauthenticate(
            EmailAuthProvider.getCredential(email, password)
        )
            ?.addOnSuccessListener {
                resultListener(null)
                val params = Bundle()
                params.putBoolean("isReauthenticate", true)
                FirebaseAnalytics.getInstance(context).logEvent("login", params)
            }
            ?.addOnFailureListener{
                var exception = it
                if(it is FirebaseAuthInvalidUserException){
                    exception = when(it.errorCode){
                        "ERROR_USER_NOT_FOUND" -> AuthenticationManager.UserNotFoundException(it.message.toString())
                        "ERROR_USER_DISABLED" -> AuthenticationManager.UserDisabledException(it.message.toString())
                        else -> it
                    }
                }else if(it is FirebaseAuthInvalidCredentialsException){
                    exception = when(it.errorCode){
                        "ERROR_WRONG_PASSWORD" -> AuthenticationManager.WrongPasswordException(it.message.toString())
                        "ERROR_INVALID_EMAIL" -> AuthenticationManager.InvalidEmailException(it.message.toString())
                        else -> it
                    }
                }

                resultListener(exception)
            }
    }
}
