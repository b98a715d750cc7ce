/*
 * Startup screen that picks which main screen to open from a stored flag. On a first install where
 * the flag was never written it is set to true; then a true flag clears the update-propose flag
 * and opens the v2 main activity, while any other value opens the older main activity. The work
 * runs in a coroutine on the main dispatcher.
 */
package kr.co.hs.securefile.v2

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.main.MainActivity

class SplashActivity : Act(), CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        launch {
            val application = applicationContext as SecureFileApplication
            if(isFirstInstall() && !application.secureFilePreference.hasUseV2()) {
                application.secureFilePreference.useV2 = true
            }
            // Comparing with true sends both false and null to the older screen.
            if (application.secureFilePreference.useV2 == true) {
                application.secureFilePreference.isShowProposeUpdateUI = false
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this@SplashActivity, kr.co.hs.securefile.ui.main.MainActivity::class.java)
                startActivity(intent)
            }
        }
    }

    fun isFirstInstall() : Boolean {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            // Equal install and update times mean the app was never updated, for example both 1000
            // gives true; any later update makes them differ. A missing package also counts as a
            // first install.
            return !(packageInfo.firstInstallTime != packageInfo.lastUpdateTime)
        } catch (e: PackageManager.NameNotFoundException) {
            return true
        }
    }
}
