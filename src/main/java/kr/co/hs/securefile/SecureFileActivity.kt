/*
 * Wraps every subclass screen in a lock layout and hides its contents behind a pattern, PIN or
 * password check, with optional fingerprint unlock. setContentView always inflates the lock layout
 * and nests the subclass layout inside its contents container. onResume calls lock, which, unless
 * isFirstResume says this resume follows creation or a launched screen, hides the contents and
 * shows the panel for the stored lock method. A matching entry or a fingerprint success calls
 * unlock, which brings the contents back and calls the onShowContents hook. Two Handlers drive
 * delayed UI resets and dialogs, and the remaining helpers cover analytics events, ads, opening
 * files through view intents and requesting a secret-key mail for a signed-in Firebase user.
 */
package kr.co.hs.securefile

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import java.io.File
import java.util.HashMap

import kr.co.hs.content.HsDialogInterface
import kr.co.hs.hardware.HsFingerPrintManagerHelper
import kr.co.hs.securefile.rest.ApiInstance
import kr.co.hs.securefile.ui.contents.ContentsActivity
import kr.co.hs.securefile.ui.filelist.FileActivity
import kr.co.hs.securefile.ui.guide.GuideActivity
import kr.co.hs.securefile.ui.main.MainActivity
import kr.co.hs.securefile.ui.settings.LockSettingsActivity
import kr.co.hs.securefile.ui.settings.PINSettingActivity
import kr.co.hs.securefile.ui.settings.PasswordSettingActivity
import kr.co.hs.securefile.ui.settings.PatternLockSettingActivity
import kr.co.hs.securefile.ui.settings.SettingsActivity
import kr.co.hs.view.hspatternlockview.HsPatternLockView

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the pattern, fingerprint and text-change listener interfaces itself, so
 * setContentView and lock can register this instance directly. Subclasses supply a layout and can
 * override onShowContents.
 */
abstract class SecureFileActivity : Act(), HsPatternLockView.OnPatternListener,
        HsFingerPrintManagerHelper.OnAuthenticationSucceededListener,
        HsFingerPrintManagerHelper.OnAuthenticationErrorListener,
        HsFingerPrintManagerHelper.OnAuthenticationFailedListener,
        HsFingerPrintManagerHelper.OnAuthenticationHelpListener,
        TextWatcher {

    companion object {
        /**
         * What-codes for the toast and dialog branches of handler run from Int.MAX_VALUE-3 up to
         * Int.MAX_VALUE, so they stay apart from the small 101xx codes used in the same handler.
         */
        private const val HD_SHOW_TOAST: Int = Int.MAX_VALUE-3
        private const val HD_SHOW_PROGRESS_DIALOG: Int = Int.MAX_VALUE-2
        private const val HD_SHOW_ALERT_DIALOG: Int = Int.MAX_VALUE-1
        private const val HD_DISMISS_DIALOG: Int = Int.MAX_VALUE


        /**
         * Bundle keys read by the toast branch of handler. A missing duration falls back to
         * Toast.LENGTH_SHORT.
         */
        private const val TOAST_MESSAGE: String = "ToastMessage"
        private const val TOAST_DURATION: String = "ToastDuration"

        /**
         * Bundle keys read by the alert and progress branches of handler. The DIALOG_LISTENER
         * entry is used only if it holds a Serializable HsDialogInterface.OnClickListener.
         */
        private const val DIALOG_TITLE: String = "DialogTitle"
        private const val DIALOG_MESSAGE: String = "DialogMessage"
        private const val DIALOG_POSITIVE_CAPTION: String = "DialogPositiveCaption"
        private const val DIALOG_NEGATIVE_CAPTION: String = "DialogNegativeCaption"
        private const val DIALOG_NEUTRAL_CAPTION: String = "DialogNeutralCaption"
        private const val DIALOG_LISTENER: String = "DialogListener"


        /**
         * What-codes for patternLockViewHandler (error and clear) and for the fingerprint icon
         * reset posted to handler.
         */
        private const val HD_ERROR_PATTERN = 10106
        private const val HD_CLEAR_PATTERN = 10100
        private const val HD_CLEAR_ERROR_FINGERPRINT = 10108

        /**
         * Bundle key for the error text carried by an HD_ERROR_PATTERN message.
         */
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
    }

    /**
     * Created in lock only when fingerprint unlocking applies on API 23 or later, and stopped in
     * unlock and onDestroy. It stays null otherwise, so the safe calls in those places do nothing.
     */
    private var fingerPrintManagerHelper: HsFingerPrintManagerHelper?=null

    /**
     * Created while the activity is constructed, so it runs on the main thread. onPatternDetected
     * posts an error message and then a delayed clear, and onPatternStart cancels a pending clear.
     */
    private val patternLockViewHandler:Handler =Handler { msg ->
        when(msg.what) {
            // Wipes the drawn pattern once the one-second delay set by onPatternDetected ends.
            HD_CLEAR_PATTERN-> {
                val lockView = findViewById<HsPatternLockView>(R.id.patternLockViewCheck)
                lockView?.clearPattern()
                return@Handler true
            }
            // Shows the carried message, or the default wrong-pattern text if the bundle has none.
            // It then switches the view to the Wrong display mode, so the drawn path stays marked
            // as an error until the clear message arrives.
            HD_ERROR_PATTERN-> {
                val data = msg.data
                val message = data.getString(EXTRA_MESSAGE)
                val textMessage = findViewById<TextView>(R.id.textPatternLockMessage)
                if(textMessage!=null) {
                    if(message==null) {
                        textMessage.text = getString(R.string.DescErrorCurrentPattern)
                    } else {
                        textMessage.text = message
                    }
                }

                val lockView = findViewById<HsPatternLockView>(R.id.patternLockViewCheck)
                lockView.setDisplayMode(HsPatternLockView.DisplayMode.Wrong)
                return@Handler true
            }

            else -> return@Handler false
        }

    }
    /**
     * Single dialog slot shared by the progress, alert and dismiss branches of handler. Each show
     * branch first dismisses and drops whatever is held here, so at most one of these dialogs is
     * tracked at a time.
     */
    var dialog:Dialog?=null
    /**
     * Main-thread handler for UI work: the fingerprint icon reset after a failure, toasts and
     * dialogs. Each job is picked by its what-code, and the handler returns false for codes it
     * does not know.
     */
    private val handler:Handler = Handler { msg ->

        when(msg.what) {
            // Posted with a 500 ms delay by failedAuthFingerPrint. It repaints the fingerprint
            // icon of the current method's panel in the primary color, undoing the red error tint.
            // Other lock methods fall through with no change.
            HD_CLEAR_ERROR_FINGERPRINT ->{
                val me = this@SecureFileActivity
                val application = me.applicationContext as SecureFileApplication
                val preference = application.secureFilePreference
                val lockMethod = preference.lockMethod
                when(lockMethod) {
                    SecureFilePreference.LOCK_METHOD_PATTERN-> {
                        val image:ImageView? = findViewById(R.id.imagePatternLockFingerPrint)

                        if(image!=null) {
                            image.setImageDrawable(ContextCompat.getDrawable(me.getContext(), R.drawable.ic_finger))
                            image.setColorFilter(ContextCompat.getColor(me.getContext(), R.color.colorPrimary))
                        }
                    }
                    SecureFilePreference.LOCK_METHOD_PIN-> {
                        val image:ImageView? = findViewById(R.id.imagePINLockFingerPrint)
                        if(image!=null) {
                            image.setImageDrawable(ContextCompat.getDrawable(me.getContext(), R.drawable.ic_finger))
                            image.setColorFilter(ContextCompat.getColor(me.getContext(), R.color.colorPrimary))
                        }
                    }
                    SecureFilePreference.LOCK_METHOD_PASSWORD-> {
                        val image:ImageView? = findViewById(R.id.imagePasswordLockFingerPrint)
                        if(image!=null) {
                            image.setImageDrawable(ContextCompat.getDrawable(me.getContext(), R.drawable.ic_finger))
                            image.setColorFilter(ContextCompat.getColor(me.getContext(), R.color.colorPrimary))
                        }
                    }
                }

                return@Handler true
            }

            //--------------------------------------------------------------------------------------
            //- 토스트 메세지 출력
            //--------------------------------------------------------------------------------------
            HD_SHOW_TOAST -> {
                val data = msg.data
                val message = data.getString(TOAST_MESSAGE)
                // Any duration other than LENGTH_LONG, including an absent one, shows a short
                // toast.
                val duration = data.getInt(TOAST_DURATION, Toast.LENGTH_SHORT)

                when(duration) {
                    Toast.LENGTH_SHORT -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show()
                    Toast.LENGTH_LONG -> Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show()
                    else -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show()
                }

                return@Handler true
            }

            //--------------------------------------------------------------------------------------
            //- 프로그레스 다이얼로그 표시
            //--------------------------------------------------------------------------------------
            HD_SHOW_PROGRESS_DIALOG -> {
                // An open dialog is dismissed and forgotten before the progress dialog takes the
                // slot.
                if (dialog != null) {
                    if (dialog!!.isShowing) dialog!!.dismiss()
                    dialog = null
                }

                val data = msg.data
                val title = data.getString(DIALOG_TITLE)
                val message = data.getString(DIALOG_MESSAGE)

                dialog = ProgressDialog.show(getContext(), title, message)
                return@Handler true
            }

            //--------------------------------------------------------------------------------------
            //- 메세지 다이얼 로그 표시
            //--------------------------------------------------------------------------------------
            HD_SHOW_ALERT_DIALOG -> {
                if (dialog != null) {
                    if (dialog!!.isShowing) dialog!!.dismiss()
                    dialog = null
                }

                val data = msg.data
                val title = data.getString(DIALOG_TITLE)
                val message = data.getString(DIALOG_MESSAGE)
                // The positive caption defaults to the shared OK string. Negative and neutral
                // buttons are added only when their captions are present.
                val positiveCaption = data.getString(DIALOG_POSITIVE_CAPTION, getString(R.string.CommonOK))
                val negativeCaption = data.getString(DIALOG_NEGATIVE_CAPTION)
                val neutralCaption = data.getString(DIALOG_NEUTRAL_CAPTION)
                var listener: HsDialogInterface.OnClickListener? = null

                // The listener is kept only if the bundle entry has the right type. Anything else,
                // or nothing, leaves listener null.
                val user = data.getSerializable(DIALOG_LISTENER)
                if (user is HsDialogInterface.OnClickListener) {
                    listener = user
                }

                // Wraps the caller's listener so that a button click also clears the dialog slot
                // and removes the dismiss listener. The dismiss handler below then does not report
                // the same close a second time as a negative click.
                val overListener = object : HsDialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        listener?.onClick(dialogInterface, which)

                        if (dialog != null) dialog!!.setOnDismissListener(null)
                        dialog = null
                    }
                }

                val builder = AlertDialog.Builder(getContext())

                if (title != null) builder.setTitle(title)
                if (message != null) builder.setMessage(message)

                // With no caller listener, the positive button gets no click handler and just
                // closes the dialog.
                builder.setPositiveButton(positiveCaption, if (listener == null) null else overListener)
                if (negativeCaption != null) builder.setNegativeButton(negativeCaption, overListener)
                if (neutralCaption != null) builder.setNeutralButton(neutralCaption, overListener)

                dialog = builder.create()

                if (dialog != null) {
                    // A dismissal that did not come through a button wrapper, such as back or an
                    // outside touch, reaches this point with dialog still set. It is reported to
                    // the caller as BUTTON_NEGATIVE, and then the slot is cleared.
                    dialog!!.setOnDismissListener {
                        if (dialog != null) {
                            if (listener != null) listener!!.onClick(it, DialogInterface.BUTTON_NEGATIVE)
                            dialog!!.setOnDismissListener(null)
                            dialog = null
                        }
                    }
                }

                if (dialog != null) dialog!!.show()
                return@Handler true
            }

            //--------------------------------------------------------------------------------------
            //- 다이얼로그 종료
            //--------------------------------------------------------------------------------------
            HD_DISMISS_DIALOG -> {
                // Closes whichever dialog the slot holds, if any, and empties the slot.
                if (dialog != null) {
                    if (dialog!!.isShowing) dialog!!.dismiss()
                    dialog = null
                }

                return@Handler true
            }

            else -> return@Handler false
        }
    }

    /**
     * Picks the analytics screen name from the runtime class name. Subclasses not listed here get
     * no default screen name from this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        when(javaClass.name) {
            MainActivity::class.java.name -> setDefaultScreenName(R.string.ScreenNameMain)
            GuideActivity::class.java.name -> setDefaultScreenName(R.string.ScreenNameGuide)
            ContentsActivity::class.java.name -> setDefaultScreenName(R.string.ScreenNameSelectContents)
            SettingsActivity::class.java.name -> setDefaultScreenName(R.string.ScreenNameSettings)
            LockSettingsActivity::class.java.name -> setDefaultScreenName(R.string.ScreenNameSettingsLock)
            PatternLockSettingActivity::class.java.name -> setDefaultScreenName(R.string.ScreenNameSettingsLockPattern)
            FileActivity::class.java.name -> setDefaultScreenName(R.string.ScreenNameSelectFiles)
            PINSettingActivity::class.java.name -> setDefaultScreenName(R.string.ScreenNameSettingsLockPIN)
            PasswordSettingActivity::class.java.name -> setDefaultScreenName(R.string.ScreenNameSettingsLockPassword)
        }
    }

    /**
     * The activity content is always the lock layout, and layoutResID is inflated into its
     * layoutContents container. Listeners for the pattern view, the PIN and password fields and
     * their buttons are wired here. Every lock panel starts hidden and the contents start visible,
     * until lock swaps them.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.layout_patterncheck)

        val patternLockView = findViewById<HsPatternLockView>(R.id.patternLockViewCheck)
        patternLockView?.setOnPatternListener(this)

        // This activity's TextWatcher serves both the PIN and the password fields. Each field is
        // emptied before the watcher is attached.
        val editPINLock = findViewById<EditText>(R.id.editPINLock)
        if(editPINLock!=null) {
            editPINLock.text.clear()
            editPINLock.addTextChangedListener(this)
        }

        val leftButton = findViewById<Button>(R.id.btnPINLockLeft)
        if(leftButton!=null) {
            leftButton.text = getString(R.string.CommonCancel)
            // Cancel closes the activity instead of returning to the hidden contents.
            leftButton.setOnClickListener {
                finish()
            }
        }

        val rightButton = findViewById<Button>(R.id.btnPINLockRight)
        if(rightButton!=null) {
            rightButton.text = getString(R.string.CommonConfirm)

            rightButton.setOnClickListener {
                val application = applicationContext as SecureFileApplication
                val preference = application.secureFilePreference
                val lockPINValue = preference.lockPINValue
                val currentPIN = findViewById<EditText>(R.id.editPINLock).text.toString()

                // A missing stored PIN rejects every entry. On a mismatch the whole entry is
                // selected so the next key press replaces it, and the message reports the wrong
                // PIN.
                if(lockPINValue==null || currentPIN!=lockPINValue) {
                    findViewById<EditText>(R.id.editPINLock)?.setSelection(0, findViewById<EditText>(R.id.editPINLock).length())

                    val textMessage = findViewById<TextView>(R.id.textPINLockMessage)
                    textMessage?.text = getString(R.string.DescNotMatchPIN)
                } else {
                    unlock()
                }
            }
        }

        val editPasswordLock = findViewById<EditText>(R.id.editPasswordLock)
        if(editPasswordLock!=null) {
            editPasswordLock.text.clear()
            editPasswordLock.addTextChangedListener(this)
        }

        val passwordLeftButton = findViewById<Button>(R.id.btnPasswordLockLeft)
        if(passwordLeftButton!=null) {
            passwordLeftButton.text = getString(R.string.CommonCancel)
            passwordLeftButton.setOnClickListener {
                finish()
            }
        }

        val passwordRightButton = findViewById<Button>(R.id.btnPasswordLockRight)
        if(passwordRightButton!=null) {
            passwordRightButton.text = getString(R.string.CommonConfirm)

            passwordRightButton.setOnClickListener {
                val application = applicationContext as SecureFileApplication
                val preference = application.secureFilePreference
                val lockPasswordValue = preference.lockPasswordValue
                val currentPassword = findViewById<EditText>(R.id.editPasswordLock).text.toString()

                // Same rule as for the PIN: a null stored password never matches, and a wrong
                // entry is selected in full and an error message is shown.
                if(lockPasswordValue==null ||currentPassword!=lockPasswordValue) {
                    findViewById<EditText>(R.id.editPasswordLock)?.setSelection(0, findViewById<EditText>(R.id.editPasswordLock).length())

                    val textMessage = findViewById<TextView>(R.id.textPasswordLockMessage)
                    textMessage?.text = getString(R.string.DescPasswordNoMatch)
                } else {
                    unlock()
                }
            }
        }

        val layoutPattern =  findViewById<LinearLayout>(R.id.layoutPatternLock)
        layoutPattern?.visibility = View.GONE
        val layoutPINLock =  findViewById<LinearLayout>(R.id.layoutPINLock)
        layoutPINLock?.visibility = View.GONE
        val layoutPasswordLock =  findViewById<LinearLayout>(R.id.layoutPasswordLock)
        layoutPasswordLock?.visibility = View.GONE

        val layoutContents =  findViewById<LinearLayout>(R.id.layoutContents)
        layoutContents?.visibility = View.VISIBLE

        // attachToRoot is false because addView attaches the inflated view itself.
        layoutContents?.addView(LayoutInflater.from(getContext()).inflate(layoutResID, layoutContents, false))

        // The toolbar becomes the action bar only if the inflated layout contains one with this
        // id.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }

        // The secret-key mail buttons stay hidden unless a Firebase user is signed in and a reload
        // of that user succeeds.
        val sendButtonPattern: AppCompatButton? = findViewById(R.id.btnSendSecretPattern)
        sendButtonPattern?.visibility = View.GONE
        val sendButtonPassword: AppCompatButton? = findViewById(R.id.btnSendSecretPassword)
        sendButtonPassword?.visibility = View.GONE
        val sendButtonPin: AppCompatButton? = findViewById(R.id.btnSendSecretPin)
        sendButtonPin?.visibility = View.GONE

        // currentUser is read again inside the success listener. The buttons appear only if a user
        // is still signed in when the reload completes.
        FirebaseAuth.getInstance().currentUser?.reload()?.addOnSuccessListener {
            FirebaseAuth.getInstance().currentUser?.let { user ->
                sendButtonPattern?.visibility = View.VISIBLE
                sendButtonPassword?.visibility = View.VISIBLE
                sendButtonPin?.visibility = View.VISIBLE
                setSendSecretKeyMailBtn(user)

            }
        }
    }
    /**
     * One click listener serves all three send buttons. It finds the tapped one by comparing the
     * clicked view with each button and maps it to a method code (1 pattern, 2 password, 3 PIN)
     * and the matching stored secret.
     */
    private fun setSendSecretKeyMailBtn(user: FirebaseUser){
        val application = applicationContext as SecureFileApplication
        val listener = View.OnClickListener { v->
            var lockMethod = 0
            var secret:String? = null

            findViewById<AppCompatButton>(R.id.btnSendSecretPattern).let{
                if(it==v) {
                    lockMethod = 1
                    secret = application.secureFilePreference.lockPatternValue
                }
            }
            findViewById<AppCompatButton>(R.id.btnSendSecretPassword).let{
                if(it==v) {
                    lockMethod = 2
                    secret = application.secureFilePreference.lockPasswordValue
                }
            }
            findViewById<AppCompatButton>(R.id.btnSendSecretPin).let{
                if(it==v) {
                    lockMethod = 3
                    secret = application.secureFilePreference.lockPINValue
                }
            }

            // Nothing is sent if the tapped button's stored secret is null. Otherwise
            // onRefreshing(true) disables the buttons, and each outcome below passes a callback
            // that calls onRefreshing(false).
            if(lockMethod!=0 && secret!=null) {
                onRefreshing(true)
                // Passing true forces a fresh ID token, so the server receives a current one. If
                // getting the token fails, the alert shows the failure message, or the
                // unknown-error text when there is none.
                user.getIdToken(true).addOnSuccessListener { res ->
                    val token = res.token
                    if (token != null) {
                        // The secret is sent only for a verified email. Otherwise a confirm dialog
                        // appears, and a positive answer requests a verification mail through
                        // emailVerification instead.
                        if(user.isEmailVerified) {
                            // Kotlin cannot smart-cast a captured var, so the elvis supplies a
                            // non-null String even though the check above already excluded null.
                            ApiInstance.sendSecretKey(this@SecureFileActivity, token, lockMethod, secret ?: "").enqueue(
                                object : Callback<ResponseBody> {
                                override fun onResponse(
                                    call: Call<ResponseBody>,
                                    response: Response<ResponseBody>
                                ) {
                                    when {
                                        response.isSuccessful -> { showAlert(R.string.SuccessSendSecret) { onRefreshing(false) } }

                                        else -> { showAlert(R.string.FailedSendSecret) { onRefreshing(false) } }

                                    }
                                }

                                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                    showAlert(R.string.FailedSendSecret) { onRefreshing(false) }
                                }
                            })
                        }
                        else {
                            showConfirm(null,
                                R.string.FailedVerifiedEmail, { which->
                                    when(which){
                                        // The buttons are re-enabled whether or not the
                                        // verification request returned an exception.
                                        AlertDialog.BUTTON_POSITIVE -> emailVerification(token) { exception ->
                                            onRefreshing(false)
                                        }
                                        else -> { onRefreshing(false) }
                                    }
                            })
                        }

                    } else {
                        showAlert(R.string.FailedSendSecret) { onRefreshing(false) }
                    }

                }.addOnFailureListener { t -> showAlert(t.message?:getString(R.string.ErrorUnknown)) { onRefreshing(false) } }
            }

        }

        // Safe calls are used because the inflated layout may lack any of these buttons.
        findViewById<AppCompatButton>(R.id.btnSendSecretPattern)?.setOnClickListener(listener)
        findViewById<AppCompatButton>(R.id.btnSendSecretPassword)?.setOnClickListener(listener)
        findViewById<AppCompatButton>(R.id.btnSendSecretPin)?.setOnClickListener(listener)
    }

    /**
     * Every resume runs lock, which decides from isFirstResume whether to show a lock panel.
     */
    override fun onResume() {
        super.onResume()
        lock()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Fingerprint listening exists only on API 23 or later, matching the guard in lock.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fingerPrintManagerHelper?.stopListening()
        }

    }

    /**
     * True only on API 23 or later when the application reports fingerprint as both available and
     * enabled for locking.
     */
    private fun isLockFingerPrint():Boolean {
        val application = applicationContext as SecureFileApplication
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return application.isAbleFingerPrint() && application.isLockFingerPrint()
        }

        return false
    }

    /**
     * Shows the pattern panel over the contents and resets its prompt and drawn pattern. It shows
     * the fingerprint icon in the primary color or hides it, depending on useFingerPrint, and
     * always returns true.
     */
    fun lockPattern(useFingerPrint:Boolean): Boolean {
        val me = this@SecureFileActivity

        val layoutPattern =  me.findViewById<LinearLayout>(R.id.layoutPatternLock)
        layoutPattern?.visibility = View.VISIBLE

        val layoutContents =  me.findViewById<LinearLayout>(R.id.layoutContents)
        layoutContents?.visibility = View.GONE

        val textMessage = me.findViewById<TextView>(R.id.textPatternLockMessage)
        textMessage?.text = me.getString(R.string.DescInputCurrentPattern)
        val lockView =  me.findViewById<HsPatternLockView>(R.id.patternLockViewCheck)
        lockView?.clearPattern()

        if(useFingerPrint) {
            val imageFinger = me.findViewById<ImageView>(R.id.imagePatternLockFingerPrint)
            if(imageFinger!=null) {
                imageFinger.setImageDrawable(me.getDrawableCompat(R.drawable.ic_finger))
                imageFinger.setColorFilter(ContextCompat.getColor(me, R.color.colorPrimary))
                imageFinger.visibility = View.VISIBLE

            }
        }
        else {
            val imageFinger = me.findViewById<ImageView>(R.id.imagePatternLockFingerPrint)
            if(imageFinger!=null) {
                imageFinger.visibility = View.GONE
            }
        }

        return true
    }

    /**
     * Same panel swap for the PIN method: it sets the prompt and shows or hides the fingerprint
     * icon, but it does not clear the PIN field. It always returns true.
     */
    fun lockPin(useFingerPrint:Boolean): Boolean {
        val me = this@SecureFileActivity

        val layoutPINLock =  me.findViewById<LinearLayout>(R.id.layoutPINLock)
        layoutPINLock?.visibility = View.VISIBLE

        val layoutContents =  me.findViewById<LinearLayout>(R.id.layoutContents)
        layoutContents?.visibility = View.GONE

        val textMessage = me.findViewById<TextView>(R.id.textPINLockMessage)
        textMessage?.text = me.getString(R.string.DescInputPIN)

        if(useFingerPrint) {
            val imageFinger = me.findViewById<ImageView>(R.id.imagePINLockFingerPrint)
            if(imageFinger!=null) {
                imageFinger.setImageDrawable(me.getDrawableCompat(R.drawable.ic_finger))
                imageFinger.setColorFilter(ContextCompat.getColor(me, R.color.colorPrimary))
                imageFinger.visibility = View.VISIBLE

            }
        }
        else {
            val imageFinger = me.findViewById<ImageView>(R.id.imagePINLockFingerPrint)
            if(imageFinger!=null) {
                imageFinger.visibility = View.GONE
            }
        }

        return true
    }

    /**
     * Same panel swap for the password method, with its own prompt and fingerprint icon. It always
     * returns true.
     */
    fun lockPassword(useFingerPrint:Boolean): Boolean {
        val me = this@SecureFileActivity

        val layoutPassword =  me.findViewById<LinearLayout>(R.id.layoutPasswordLock)
        layoutPassword?.visibility = View.VISIBLE

        val layoutContents =  me.findViewById<LinearLayout>(R.id.layoutContents)
        layoutContents?.visibility = View.GONE

        val textMessage = me.findViewById<TextView>(R.id.textPasswordLockMessage)
        textMessage?.text = me.getString(R.string.DescPasswordInputCurrent)

        if(useFingerPrint) {
            val imageFinger = me.findViewById<ImageView>(R.id.imagePasswordLockFingerPrint)
            if(imageFinger!=null) {
                imageFinger.setImageDrawable(me.getDrawableCompat(R.drawable.ic_finger))
                imageFinger.setColorFilter(ContextCompat.getColor(me, R.color.colorPrimary))
                imageFinger.visibility = View.VISIBLE

            }
        }
        else {
            val imageFinger = me.findViewById<ImageView>(R.id.imagePasswordLockFingerPrint)
            if(imageFinger!=null) {
                imageFinger.visibility = View.GONE
            }
        }

        return true
    }

    /**
     * Hook called by unlock, and by lock when no known lock method is set. It is empty here, for
     * subclasses to override.
     */
    open fun onShowContents() {

    }
    /**
     * Starts true so that the resume right after creation does not lock. startActivity and
     * startActivityForResult set it back to true, so returning from a launched screen also skips
     * the lock.
     */
    private var isFirstResume:Boolean = true
    /**
     * Example: after onCreate, onResume calls lock with the flag true, so lock only flips the flag
     * and the contents stay visible. When the user leaves the app and returns, the next onResume
     * finds false and shows the panel for the stored method. With no recognized method, lock goes
     * straight to onShowContents.
     */
    fun lock() {
        if(isFirstResume) isFirstResume = false
        else {
            var useFingerPrint = false

            val application = applicationContext as SecureFileApplication
            val preference = application.secureFilePreference
            when(preference.lockMethod) {
                SecureFilePreference.LOCK_METHOD_PATTERN-> {
                    useFingerPrint = isLockFingerPrint()
                    lockPattern(useFingerPrint)
                }
                SecureFilePreference.LOCK_METHOD_PIN -> {
                    useFingerPrint = isLockFingerPrint()
                    lockPin(useFingerPrint)
                }
                SecureFilePreference.LOCK_METHOD_PASSWORD-> {
                    useFingerPrint = isLockFingerPrint()
                    lockPassword(useFingerPrint)
                }
                else -> {
                    useFingerPrint = false
                    onShowContents()
                }
            }

            // A new helper is created on each locking resume and replaces the reference to any
            // earlier one. Its callbacks go to the onAuthentication methods below.
            if(useFingerPrint) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    fingerPrintManagerHelper = HsFingerPrintManagerHelper(getContext())
                    fingerPrintManagerHelper?.setOnAuthenticationSucceededListener(this)
                    fingerPrintManagerHelper?.setOnAuthenticationErrorListener(this)
                    fingerPrintManagerHelper?.setOnAuthenticationFailedListener(this)
                    fingerPrintManagerHelper?.setOnAuthenticationHelpListener(this)
                    fingerPrintManagerHelper?.startListening()
                }
            }
        }
    }

    /**
     * Hides every lock panel, closes the soft keyboard for both text fields, shows the contents,
     * stops fingerprint listening and calls onShowContents. It is reached from the PIN and
     * password confirm buttons, a matching pattern and a fingerprint success.
     */
    fun unlock() {
        val me = this@SecureFileActivity

        val imm = me.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val layoutPattern = me.findViewById<LinearLayout>(R.id.layoutPatternLock)
        if(layoutPattern!=null) layoutPattern.visibility = View.GONE

        val layoutPIN = me.findViewById<LinearLayout>(R.id.layoutPINLock)
        if(layoutPIN!=null) layoutPIN.visibility = View.GONE

        me.findViewById<EditText>(R.id.editPINLock)?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }

        val layoutPassword = me.findViewById<LinearLayout>(R.id.layoutPasswordLock)
        if(layoutPassword!=null) layoutPassword.visibility = View.GONE

        me.findViewById<EditText>(R.id.editPasswordLock)?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }

        val layoutContents =  me.findViewById<LinearLayout>(R.id.layoutContents)
        if(layoutContents!=null) layoutContents.visibility = View.VISIBLE

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fingerPrintManagerHelper?.stopListening()
        }

        onShowContents()
    }

    /**
     * The action-bar home button closes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {finish(); return true}
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing if no action bar was set, for example when the inflated layout had no toolbar.
     */
    fun enableHomeButton(enable:Boolean) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable)
            actionBar.setDisplayShowHomeEnabled(enable)
        }
    }

    /**
     * Cancels a pending clear, so a new pattern started during the one-second error display is not
     * wiped while it is being drawn.
     */
    override fun onPatternStart() {
        patternLockViewHandler.removeMessages(HD_CLEAR_PATTERN)
    }

    override fun onPatternCleared() {

    }

    override fun onPatternCellAdded(pattern: List<HsPatternLockView.Cell>, simplePattern: String) {

    }

    /**
     * Compares the pattern's simple string form with the stored value, and a null stored value
     * never matches. On a mismatch the error is shown at once and the pattern is cleared 1000 ms
     * later.
     */
    override fun onPatternDetected(pattern: List<HsPatternLockView.Cell>, simplePattern: String) {
        val application = applicationContext as SecureFileApplication
        val preference = application.secureFilePreference
        val lockPatternValue = preference.lockPatternValue
        if(lockPatternValue!=null && lockPatternValue==simplePattern) {

            unlock()
        }
        else {
            val message = patternLockViewHandler.obtainMessage(HD_ERROR_PATTERN)
            val data = Bundle()
            data.putString(EXTRA_MESSAGE, getString(R.string.DescErrorCurrentPattern))
            message.data = data
            patternLockViewHandler.sendMessage(message)

            patternLockViewHandler.sendMessageDelayed(patternLockViewHandler.obtainMessage(HD_CLEAR_PATTERN), 1000)
        }
    }

    /**
     * Launching another screen resets isFirstResume, so coming back to this one does not show the
     * lock.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        isFirstResume = true
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        isFirstResume = true
    }

    /**
     * Errors, failures and help messages all go to failedAuthFingerPrint with their text. Only
     * onAuthenticationSucceeded unlocks.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        failedAuthFingerPrint(errString.toString())
    }

    override fun onAuthenticationFailed() {
        failedAuthFingerPrint(getString(R.string.DescErrorFingerPrint))

    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
        failedAuthFingerPrint(helpString.toString())
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        unlock()
    }

    /**
     * Finds the fingerprint icon and message view of the panel for the current lock method, tints
     * the icon red if it is visible and shows the message. Any pending reset is removed first and
     * a new one is posted 500 ms later, so repeated failures keep the icon red until 500 ms after
     * the last one. The message text itself is never reset.
     */
    private fun failedAuthFingerPrint(message:String) {
        val me = this@SecureFileActivity
        val application = me.applicationContext as SecureFileApplication
        val preference = application.secureFilePreference

        handler.removeMessages(HD_CLEAR_ERROR_FINGERPRINT)

        val imageFinger:ImageView?
        var textMessage:TextView?=null
        when(preference.lockMethod) {
            SecureFilePreference.LOCK_METHOD_PATTERN-> {
                imageFinger = me.findViewById<ImageView>(R.id.imagePatternLockFingerPrint)
                textMessage = me.findViewById<TextView>(R.id.textPatternLockMessage)
            }
            SecureFilePreference.LOCK_METHOD_PIN-> {
                imageFinger = me.findViewById<ImageView>(R.id.imagePINLockFingerPrint)
                textMessage = me.findViewById<TextView>(R.id.textPINLockMessage)
            }
            SecureFilePreference.LOCK_METHOD_PASSWORD-> {
                imageFinger = me.findViewById<ImageView>(R.id.imagePasswordLockFingerPrint)
                textMessage = me.findViewById<TextView>(R.id.textPasswordLockMessage)
            }

            else-> imageFinger = null
        }

        if(imageFinger!=null) {
            if(imageFinger.visibility==View.VISIBLE) {
                imageFinger.setImageDrawable(ContextCompat.getDrawable(me.getContext(), R.drawable.ic_finger))
                imageFinger.setColorFilter(ContextCompat.getColor(me.getContext(), R.color.colorRed500))
            }
        }

        textMessage?.text = message
        handler.sendMessageDelayed(handler.obtainMessage(HD_CLEAR_ERROR_FINGERPRINT), 500)
    }

    /**
     * Caps entries at 16 characters by deleting the excess; for example, pasting 20 characters
     * leaves the first 16. The deletion calls the watcher again with length 16, which changes
     * nothing.
     */
    override fun afterTextChanged(s: Editable) {
        val length = s.length
        if(length>16) {
            s.delete(16, s.length)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Acts only under the PIN method, even though the password field shares this watcher. An empty
     * PIN restores the prompt and disables confirm, and any other length enables it. The over-16
     * message can appear because this runs before afterTextChanged trims the text; after the trim,
     * length 16 leaves the message as it is.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val length = s.length

        val application = applicationContext as SecureFileApplication
        val preference = application.secureFilePreference

        //==========================================================================================
        // 텍스트 기본 설정
        //==========================================================================================
        when(preference.lockMethod) {
            //--------------------------------------------------------------------------------------
            // PIN번호
            //--------------------------------------------------------------------------------------
            SecureFilePreference.LOCK_METHOD_PIN-> {
                if(length==0) {
                    val textMessage = findViewById<TextView>(R.id.textPINLockMessage)
                    textMessage?.text= getString(R.string.DescInputPIN)

                    val button = findViewById<Button>(R.id.btnPINLockRight)
                    button?.isEnabled = false
                }
                else {
                    if(length>16) {
                        val textMessage = findViewById<TextView>(R.id.textPINLockMessage)
                        textMessage?.text= getString(R.string.DescUpper16Number)
                    }

                    val button = findViewById<Button>(R.id.btnPINLockRight)
                    button?.isEnabled = true
                }

            }
        }
    }

    /**
     * Resolves the string resource and hands the screen name to the application.
     */
    protected fun setDefaultScreenName(resName:Int) {
        val application = applicationContext as SecureFileApplication
        val screenName:String= getString(resName)
        application.setDefaultScreenName(screenName)
    }

    /**
     * Resolves the category, action and label resources to strings and forwards them to the
     * application.
     */
    protected fun sendDefaultEvent(resCategory:Int, resAction:Int, resLabel:Int) {
        val category:String = getString(resCategory)
        val action:String = getString(resAction)
        val label:String = getString(resLabel)

        val application = applicationContext as SecureFileApplication
        application.sendDefaultEvent(category, action, label)
    }

    protected fun sendDefaultEvent(resCategory:Int, resAction:Int) {
        val category:String = getString(resCategory)
        val action:String = getString(resAction)

        val application = applicationContext as SecureFileApplication
        application.sendDefaultEvent(category, action)
    }

    /**
     * Reports a button click under the shared button-click category with the given action.
     */
    protected fun sendDefaultButtonClickEvent(resAction:Int) {
        sendDefaultEvent(R.string.GoogleAnalyticsCategoryButtonClick, resAction)
    }

    /**
     * Delegates to the application. The result may be null, which executeFile and executeUri treat
     * as an empty extension.
     */
    protected fun getExtension(file: File): String? {
        val application = applicationContext as SecureFileApplication
        return application.getExtension(file)
    }

    protected fun getExtension(fileName: String): String? {
        val application = applicationContext as SecureFileApplication
        return application.getExtension(fileName)
    }

    /**
     * Delegates the move to the application and returns its result.
     */
    protected fun mv(original: File, destination: File): Boolean {
        val application = applicationContext as SecureFileApplication
        return application.mv(original, destination)
    }

    /**
     * Adds a banner ad that stays GONE until an ad loads, so a failed load takes up no space in
     * the layout.
     */
    protected fun attachBanner(targetLayout:LinearLayout, bannerId:String) {
        val adView = AdView(targetLayout.context)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = bannerId
        adView.visibility = View.GONE
        adView.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                adView.visibility = View.VISIBLE
            }

        }

        targetLayout.addView(adView)
        val application = applicationContext as SecureFileApplication
        adView.loadAd(application.adRequest)
    }

    /**
     * Loaded interstitials keyed by ad unit id. An entry is added when its load finishes and
     * removed once its ad is shown.
     */
    var mInterstitialAdHashMap: HashMap<String, InterstitialAd> = HashMap()

    /**
     * Loads asynchronously. A failed load leaves the map unchanged, so showInterstitialAd for this
     * id returns false.
     */
    protected fun loadInterstitialAd(bannerId:String) {
        val application = applicationContext as SecureFileApplication
        InterstitialAd.load(this, bannerId, application.adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)

                mInterstitialAdHashMap[bannerId] = interstitialAd
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)

            }
        })

    }

    /**
     * Returns false if no ad for this id is ready. Otherwise it shows the ad in immersive mode and
     * returns true. onAdClosed fires both when the ad is dismissed and when it fails to show, so
     * callers can continue in either case.
     */
    protected fun showInterstitialAd(bannerId:String, onAdClosedListener:OnAdClosedListener?):Boolean {
        if(!mInterstitialAdHashMap.containsKey(bannerId)) return false
        val interstitialAd = mInterstitialAdHashMap[bannerId] ?: return false

        interstitialAd.let {
            it.setImmersiveMode(true)
            it.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()

                    onAdClosedListener?.onAdClosed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)

                    onAdClosedListener?.onAdClosed()
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()

                    // The shown ad is removed from the map, so it is not shown a second time and a
                    // new load is needed for the next one.
                    try {
                        if (mInterstitialAdHashMap.containsKey(bannerId)) mInterstitialAdHashMap.remove(bannerId)
                    } catch (exception:Exception) {}
                }
            }

            it.show(this)
        }

        return true
    }
    /**
     * Opens the uri in an external viewer with read permission granted. It returns false if
     * starting the activity throws, for example when no app handles the type.
     */
    private fun execute(uri: Uri, mimeType:String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setDataAndType(uri, mimeType)

            startActivity(intent)
            return true
        } catch (exception: Exception) {
            exception.printStackTrace()
            return false
        }
    }

    /**
     * Builds a FileProvider uri with the package name as authority and opens it using the MIME
     * type of the file's extension. If the type is unknown or no viewer starts, a confirm dialog
     * offers a market search for the extension. A null or missing file does nothing.
     */
    protected fun executeFile(file: File?) {
        if(file!=null&&file.exists()) {
            // A null extension becomes an empty string, for which MimeTypeMap finds no type, so
            // the flow goes straight to the confirm dialog.
            val extension: String = getExtension(file) ?: ""

            val mimeType: String?
            val mime = MimeTypeMap.getSingleton()
            mimeType = mime.getMimeTypeFromExtension(extension)
            val uri = FileProvider.getUriForFile(this, packageName, file)
            if(mimeType!=null) {
                if (execute(uri, mimeType)) return
            }

            showConfirm(R.string.SnackBarNotfoundExtensionTitle,
                R.string.SnackBarNotfoundExtension, { which->
                    if(which==AlertDialog.BUTTON_POSITIVE) {
                        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=$extension"))
                        startActivity(intent)
                    }
                })
        }
    }

    /**
     * Reads the file path from the MediaStore DATA column only to find the extension; the viewer
     * still receives the original uri. If there is no cursor, no row or no DATA column, path stays
     * null and nothing happens.
     */
    protected fun executeUri(uri: Uri) {
        val cs: Cursor? = contentResolver.query(uri, null, null, null, null)
        var path: String? = null
        cs?.let { c ->
            val index = c.getColumnIndex(MediaStore.MediaColumns.DATA)
            if(index>=0 && c.moveToFirst()) {
                path = c.getString(index)
            }
        }
        // The cursor is closed before the path is used, since only the string is needed.
        cs?.close()

        path?.let {file ->
            val extension: String = getExtension(file) ?: ""
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            if(mimeType!=null) {
                if(execute(uri, mimeType)) return
            }

            showConfirm(R.string.SnackBarNotfoundExtensionTitle,
                R.string.SnackBarNotfoundExtension, { which->
                    if(which==AlertDialog.BUTTON_POSITIVE) {
                        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=$extension"))
                        startActivity(intent)
                    }
                })
        }
    }

    /**
     * Returns the activity itself as its Context.
     */
    protected fun getContext():Context{
        return this
    }
    fun getDrawableCompat(resourceId:Int):Drawable?{
        return ContextCompat.getDrawable(getContext(), resourceId)
    }

    /**
     * Asks the server to send a verification mail. The listener gets null on a successful
     * response, or an Exception that wraps the throwable or carries the error body text.
     */
    fun emailVerification(token:String, resultListener: ((Exception?)->Unit)?){
        ApiInstance.emailVerification(this, token).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                resultListener?.invoke(Exception(t))
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if(response.isSuccessful) resultListener?.invoke(null)
                else{
                    val message = response.errorBody()?.string()
                    resultListener?.invoke(Exception(message))
                }
            }
        })
    }
    /**
     * Disables the three send buttons while a request runs and enables them again when show is
     * false.
     */
    internal fun onRefreshing(show:Boolean){
        findViewById<AppCompatButton>(R.id.btnSendSecretPattern)?.isEnabled= !show
        findViewById<AppCompatButton>(R.id.btnSendSecretPassword)?.isEnabled= !show
        findViewById<AppCompatButton>(R.id.btnSendSecretPin)?.isEnabled= !show
    }

    /**
     * Callback for showInterstitialAd, called when the ad is closed or could not be shown.
     */
    interface OnAdClosedListener {
        fun onAdClosed()
    }
}
