/*
 * Shows a pattern lock screen that calls the inherited unlock() when the drawn pattern equals the
 * stored lock pattern or when biometric authentication succeeds. Each wrong pattern raises a
 * failure counter and shows an error state. On the third miss, a button appears for signed-in
 * Firebase users. That button fetches a fresh ID token and then either offers to request email
 * verification, if the email is unverified, or passes the stored pattern to CloudFunctionRequest's
 * sendSecretKey call. A progress dialog variable is shared with the coroutine exception handlers,
 * so they can dismiss it when a step fails.
 */
package kr.co.hs.securefile.v2

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.biometric.BiometricPrompt
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.ActivityV2LockPatternBinding
import kr.co.hs.view.hspatternlockview.HsPatternLockView

class LockPatternActivity : LockActivity(), HsPatternLockView.OnPatternListener {

    lateinit var binding : ActivityV2LockPatternBinding
    /**
     * Counts wrong patterns in this activity instance; it is never reset, so the send button is
     * set up only once, when the count reaches exactly 3.
     */
    var failedCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_v2_lock_pattern)
        binding.lifecycleOwner = this

        /**
         * 문구 및 패턴 뷰 초기화
         */
        binding.textView.text = getString(R.string.DescInputCurrentPattern)
        binding.patternLockViewCheck.clearPattern()
        binding.patternLockViewCheck.setOnPatternListener(this)
        // Stays hidden until the third failed attempt.
        binding.btnSendSecretPin.visibility = View.GONE

        // 서포트 요청 버튼
        binding.btnRequestSupport.setOnClickListener {
            val alertManager = PopUpManager()
            alertManager.showSupportCodeAlert(this)
        }
    }

    override fun onPatternStart() {

    }

    override fun onPatternCleared() {

    }

    override fun onPatternCellAdded(cells: MutableList<HsPatternLockView.Cell>?, pattern: String?) {

    }

    override fun onPatternDetected(cells: MutableList<HsPatternLockView.Cell>?, pattern: String?) {
        // When no pattern is stored, lockPattern is null, so every attempt counts as a failure.
        val lockPattern = (applicationContext as SecureFileApplication).secureFilePreference.lockPatternValue
        if(lockPattern != null && lockPattern == pattern){
            unlock()
        }else{
            // For example, the third wrong pattern makes failedCount 3 and shows the send button;
            // the fourth and later ones skip that setup.
            failedCount++

            if (failedCount == 3){
                initSendPatternMailButton()
            }
            // Shows the error text and switches the pattern view to the Wrong display mode, from a
            // coroutine on the activity's lifecycle scope.
            lifecycleScope.launch {
                binding.textView.text = getString(R.string.DescErrorCurrentPattern)
                binding.patternLockViewCheck.setDisplayMode(HsPatternLockView.DisplayMode.Wrong)
            }
        }

    }


    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        unlock()
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        // Cancellation by the user, the negative button or the system leaves the prompt text
        // unchanged; any other error code shows the error text.
        when (errorCode) {
            BiometricPrompt.ERROR_NEGATIVE_BUTTON,
            BiometricPrompt.ERROR_USER_CANCELED,
            BiometricPrompt.ERROR_CANCELED -> {
            }
            else -> {
                binding.textView.text = errString
            }
        }
    }

    private fun initSendPatternMailButton() {
        // The user captured here is the one the click listener later uses for the token and the
        // verification check.
        val authUser = FirebaseAuth.getInstance().currentUser
        if (authUser == null){ //미 로그인 상태에서는 메일 발송 기능이 비활성화 되어야 한다.
            binding.btnSendSecretPin.visibility = View.GONE
        }else{
            //로그인 상태다... 안심하고 활성화 할 수 있다.
            binding.btnSendSecretPin.visibility = View.VISIBLE
            binding.btnSendSecretPin.setOnClickListener {
                // Sends an empty string when no pattern is stored.
                val patternValue = (applicationContext as SecureFileApplication).secureFilePreference.lockPatternValue?:""

                //Coroutine Exception Handler
                var progress : ProgressDialog? = null
                // progress is a shared var, so this handler dismisses whichever dialog is current;
                // thrown exceptions and failures while getting the token or calling the service
                // end up here as an alert.
                val handler = CoroutineExceptionHandler { _, exception ->
                    //오류 메시지 팝업
                    progress?.dismiss()
                    PopUpManager().showAlert(this, exception.message.toString())
                }
                lifecycleScope.launch(handler) {
                    progress = ProgressDialog.show(this@LockPatternActivity, null, getString(R.string.PleaseWaitingMessage))
                    // getIdToken(true) forces a token refresh, and Tasks.await blocks the thread,
                    // so the call runs on the IO dispatcher.
                    val token = withContext(Dispatchers.IO) { Tasks.await(authUser.getIdToken(true)) }.token
                    if (token == null){
                        throw Exception(getString(R.string.FailedSendSecret))
                    }else if(authUser.isEmailVerified == false){
                        // With an unverified email, nothing is sent. Confirming the dialog starts
                        // a separate coroutine that requests email verification with the same
                        // token and then hides the button.
                        progress?.dismiss()
                        PopUpManager().showConfirm(this@LockPatternActivity, R.string.SettingsAccountEmailVerificationTitle,
                            R.string.FailedVerifiedEmail, null, {
                                //확인 버튼 클릭 했을 때 콜백
                                val handlerVerified = CoroutineExceptionHandler { _, exception ->
                                    //오류 메시지 팝업
                                    progress?.dismiss()
                                    PopUpManager().showAlert(this@LockPatternActivity, R.string.SettingsAccountEmailVerificationTitle, exception.message.toString())
                                }
                                lifecycleScope.launch(handlerVerified) {
                                    progress = ProgressDialog.show(this@LockPatternActivity, null, getString(R.string.PleaseWaitingMessage))
                                    withContext(Dispatchers.IO) { CloudFunctionRequest.retrofit().emailVerification(token) }
                                    progress?.dismiss()
                                    binding.btnSendSecretPin.visibility = View.GONE
                                }
                            })
                        return@launch
                    }


                    val requestSecretKeyResult = withContext(Dispatchers.IO) { CloudFunctionRequest.retrofit().sendSecretKey(token, 1, patternValue) }
                    // A response that is not successful is turned into an exception, so the
                    // handler dismisses the dialog and shows the failure message.
                    if (requestSecretKeyResult.isSuccessful){
                        progress?.dismiss()
                        PopUpManager().showAlert(this@LockPatternActivity, R.string.SuccessSendSecret)
                        // Once hidden, the button does not come back in this instance, because
                        // failedCount is already past 3.
                        binding.btnSendSecretPin.visibility = View.GONE
                    }else{
                        throw Exception(getString(R.string.FailedSendSecret))
                    }
                }
            }
        }

    }
}
