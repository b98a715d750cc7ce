/*
 * Base activity that gives subclasses native ad loading and confirm/alert dialogs, and on creation
 * handles a launch extra that resets the lock method. loadAd waits for a remote-config fetch
 * before it builds the ad loader, so the ad unit id can come from remote config. showConfirm and
 * showAlert turn string resources into text, and every one of them ends in showDialog, which
 * reports the pressed button through a single callback.
 */
package kr.co.hs.securefile

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

abstract class Act :AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch intent carrying command "disableLock" sets the application's lock method to
        // LOCK_METHOD_NO, right after super.onCreate.
        intent?.let{
            if (it.getStringExtra("command") == "disableLock") {
                (applicationContext as SecureFileApplication).setLockMethod(SecureFilePreference.LOCK_METHOD_NO)
            }
        }
    }

    fun loadAd(adIdKey:String, default:String, callback : ((NativeAd)->Unit)?) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // The listener runs whether the fetch succeeds or fails, so the id read below is whatever
        // value is active at that moment, possibly one from an earlier fetch.
        remoteConfig.fetchAndActivate().addOnCompleteListener{
            // Falls back to the given ad unit id when remote config has none
            var adID = remoteConfig.getString(adIdKey)
            if (adID.isEmpty()) {
                adID = default
            }
            val adLoader = AdLoader.Builder(this, adID)

                .forNativeAd {
                    // Called for each native ad the loader delivers; with a null callback the ad
                    // is dropped.
                    callback?.invoke(it)
                }
                .withNativeAdOptions(
                    NativeAdOptions.Builder().build()
                )
                .withAdListener(object: AdListener() {
                    override fun onAdClicked() {
                        super.onAdClicked()
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                    }
                })
                .build()
            (applicationContext as SecureFileApplication).run{
                // The request comes from the application object rather than being built here.
                adLoader.loadAd(adRequest)
            }
        }

    }

    fun showConfirm(title:String?,message:String, onConfirmListener:((Int)->Unit)?) {
        showDialog(title, message, getString(R.string.CommonOK), getString(R.string.CommonCancel), onConfirmListener)
    }

    fun showConfirm(titleRes:Int?,messageRes:Int, onConfirmListener:((Int)->Unit)?) {
        showConfirm(titleRes?.let{getString(it)}, getString(messageRes), onConfirmListener)
    }

    /**
     * Each non-null text adds its part, so a null neg leaves the Cancel button out, as showAlert
     * does. The callback receives the dialog's button code (BUTTON_POSITIVE or BUTTON_NEGATIVE),
     * not the label, so one listener can tell the two buttons apart.
     */
    private fun showDialog(title: String?, message: String?, pos: String?, neg: String?, onConfirmListener:((Int)->Unit)?) {
        AlertDialog.Builder(this).apply {
            title?.let {setTitle(it)}
            message?.let {setMessage(it)}
            pos?.let {setPositiveButton(it, {dialog, pos->
                onConfirmListener?.invoke(pos)
            })}
            neg?.let {setNegativeButton(it, {dialog, neg->
                onConfirmListener?.invoke(neg)
            })}
            show()
        }
    }

    fun showAlert(message:String, onConfirmListener: ((Int) -> Unit)?) {
        showDialog(null, message, getString(R.string.CommonOK), null, onConfirmListener)
    }
    fun showAlert(messageRes:Int, onConfirmListener: ((Int) -> Unit)?) {
        showAlert(getString(messageRes), onConfirmListener)
    }
}
