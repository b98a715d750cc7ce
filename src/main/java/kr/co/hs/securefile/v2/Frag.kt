/*
 * Base fragment with helpers that open files and images in viewers, launch other apps and show ads
 * through the host activity. File opening takes a MIME type from the file extension, wraps the
 * file in a FileProvider content URI and fires ACTION_VIEW with read permission granted. Image
 * opening instead starts ImageViewerActivity with transition options the caller supplies. App
 * launching and ad display act only when the host activity is an Act; otherwise they return null
 * and do nothing else.
 */
package kr.co.hs.securefile.v2

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap

import androidx.annotation.DrawableRes
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.interstitial.InterstitialAd

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.imageviewer.ImageViewerActivity
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.model.SFModel.FileModel

open class Frag : Fragment() {

    /**
     * Overridable entry point. By default it throws whatever startActionView throws.
     */
    @Throws(Exception::class)
    open fun FileModel.show(): Unit = startActionView(this)

    /**
     * requireContext throws if the fragment is detached. activityOption is called only after the
     * intent is built, so transition views are read at launch time.
     */
    fun FileModel.showImage(
        allImagePathList: ArrayList<String>? = null,
        activityOption: () -> ActivityOptionsCompat
    ): Unit = requireContext().let { context ->
        startActivity(
            ImageViewerActivity.newInstance(
                context,
                absolutePath(),
                allImagePathList
            ), activityOption().toBundle()
        )
    }

    /**
     * Returns null instead of throwing when the fragment has no context.
     */
    fun getImage(@DrawableRes resId: Int): Drawable? = context?.let { context ->
        ContextCompat.getDrawable(context, resId)
    }

    /**
     * The lookup uses the extension alone, for example report.pdf gives pdf and then
     * application/pdf. An unrecognised extension yields null.
     */
    fun SFModel.FileModel.getMimeType(): String? = this.file.extension.let { extension ->
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /**
     * Opens the uri in the image viewer with a shared element transition when a view holder is given,
     * otherwise with an ACTION_VIEW intent. Returns false if the activity could not be started.
     */
    fun execute(
        uri: Uri,
        mimeType: String,
        parent: String? = null,
        vh: RecyclerView.ViewHolder? = null
    ): Boolean = try {
        if (vh != null) {
            // This is an explicit intent, so the uri goes straight to the image viewer as data and
            // no other app is offered.
            val intent = Intent(requireActivity(), ImageViewerActivity::class.java).also { pintent ->
                pintent.flags =
                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                pintent.setDataAndType(uri, mimeType)
            }
            // Starts a shared element transition from the row's ivIcon under the name imageView.
            // The !! throws if the row lacks that view, and the catch below turns that into false.
            val option = ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                vh.itemView.findViewById<View>(R.id.ivIcon)!!,
                "imageView"
            )
            startActivity(intent, option.toBundle())
        } else {
            val intent = Intent(Intent.ACTION_VIEW).also { pintent ->
                pintent.flags =
                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                pintent.setDataAndType(uri, mimeType)
                // The parent extra is attached only on this branch; the image viewer branch drops
                // it.
                parent?.let { pintent.putExtra("parent", it) }
            }
            startActivity(intent)
        }
        // true only means startActivity returned without throwing.
        true
    } catch (e: Exception) {
        // Any failure, such as a missing view or no app for the type, is printed and reported as
        // false instead of propagating.
        e.printStackTrace()
        false
    }

    @Throws(Exception::class)
    fun startActionView(fileModel: FileModel): Unit {
        // A detached fragment makes this return quietly instead of throwing.
        val context = context ?: return

        // Fails before any URI is built when the extension has no known MIME type.
        val mimeType = fileModel.getMimeType() ?: throw Exception("mime type is null")

        // The authority is the package name, so the manifest must declare a provider under it.
        // getUriForFile throws for files outside the provider's configured paths.
        val uriPath =
            FileProvider.getUriForFile(context, context.packageName, fileModel.file)

        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI without
        // direct access to the file.
        val intent = Intent(Intent.ACTION_VIEW).also { pintent ->
            pintent.flags =
                (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            pintent.setDataAndType(uriPath, mimeType)
        }

        // Unlike execute, a missing handler app throws to the caller here.
        startActivity(intent)
    }

    /**
     * Performs the same launch as showImage but takes the model as a parameter.
     */
    @Suppress("SameParameterValue")
    fun startImageViewerActivity(
        fileModel: FileModel,
        allImagePathList: ArrayList<String>? = null,
        activityOption: () -> ActivityOptionsCompat
    ): Unit = requireContext().let { context ->
        startActivity(
            ImageViewerActivity.newInstance(
                context,
                fileModel.absolutePath(),
                allImagePathList
            ), activityOption().toBundle()
        )
    }

    /**
     * Launches the app whose package name is the model's key and reports whether it was started.
     */
    fun startApplication(appModel: SFModel?, callBack: (Boolean) -> Unit): Unit? =
        (activity as? Act)?.run {
            // A missing key, package manager or launch intent each ends in callBack(false). If the
            // host is not an Act, the callback is never invoked.
            appModel?.key()?.let { packagePath ->
                packageManager?.let { packageManager ->
                    packageManager.getLaunchIntentForPackage(packagePath)
                        ?.let { startActivityIntent ->
                            try {
                                startActivity(startActivityIntent)
                                callBack(true)
                            } catch (e: Exception) {
                                callBack(false)
                            }
                            // Yielding Unit keeps the let non-null, so the elvis fallbacks below
                            // do not fire a second callback after a launch attempt.
                            Unit
                        }
                } ?: callBack(false)
            } ?: callBack(false)
        }

    /**
     * Returns null without doing anything when the host activity is not an Act.
     */
    fun showRewardedAd(): Unit? = (activity as? Act)?.run {
        showRewardedAd()
    }

    fun showInterstitialAd(bannerId: String, onAdClosed: (Boolean) -> Unit): Unit? =
        (activity as? Act)?.run act@{
            val secureFilePreferences =
                (applicationContext as SecureFileApplication).secureFilePreference
            // adFreeDate is compared as a yyyy-MM-dd string in the default locale, so the ad-free
            // period ends when the local calendar day changes.
            val adPauseDate = secureFilePreferences.adFreeDate
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            if (adPauseDate != null && adPauseDate == simpleDateFormat.format(System.currentTimeMillis())) {
                // While ad-free, cached ads are discarded and the caller is told no ad was shown.
                mInterstitialAdHashMap.clear()
                onAdClosed(false)
            } else {
                // Any stored date other than today is cleared once this branch runs.
                secureFilePreferences.adFreeDate = null
                // A present key with a null value and an absent key are handled alike: the ad is
                // loaded for next time and false is reported now, so the caller never waits for
                // the load.
                if (mInterstitialAdHashMap.containsKey(bannerId)) {
                    if (mInterstitialAdHashMap[bannerId] != null) {
                        (mInterstitialAdHashMap[bannerId] as InterstitialAd)
                            .run {
                                setImmersiveMode(true)
                                // onAdClosed is handed to InterstitialAdCallback instead of being
                                // called here, so this path reports no result directly.
                                fullScreenContentCallback =
                                    InterstitialAdCallback(this@act, bannerId, onAdClosed)
                                show(this@act)
                            }
                    } else {
                        loadInterstitialAd(bannerId)
                        onAdClosed(false)
                    }
                } else {
                    loadInterstitialAd(bannerId)
                    onAdClosed(false)
                }
            }
            // Makes run return Unit whichever branch ran.
            Unit
        }
}
