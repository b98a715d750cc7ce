/*
 * A list entry for an installed app, carrying its label as displayName and its package name as
 * serial. Instances are built from a package name by querying PackageManager, from a LockAppInfo
 * record, or rebuilt from a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package kr.co.hs.securefile.model

import android.content.Context
import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable
import kr.co.hs.securefile.db.LockAppInfo
import kr.co.hs.securefile.legacy.ListViewModel

class AppItem() : ListViewModel(), Parcelable {

    /**
     * Reads in the order writeToParcel writes: displayName first, then serial.
     */
    constructor(parcel: Parcel) : this() {
        displayName = parcel.readString()
        serial = parcel.readString()
    }

    constructor(packageName: String, appLabel: String) : this() {
        displayName = appLabel
        serial = packageName
    }

    override var displayName: String? = null
    override var serial: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(serial)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so the platform finds it as the Parcelable creator field.
     */
    companion object CREATOR : Parcelable.Creator<AppItem> {
        override fun createFromParcel(parcel: Parcel): AppItem {
            return AppItem(parcel)
        }

        override fun newArray(size: Int): Array<AppItem?> {
            return arrayOfNulls(size)
        }

        /**
         * Throws NameNotFoundException when no installed app has this package name. The label
         * comes from ApplicationInfo.loadLabel, so it is the name PackageManager reports for the
         * app.
         */
        @Throws(PackageManager.NameNotFoundException::class)
        fun fromPackageName(ctx: Context, packageName: String): AppItem {
            val packageManager = ctx.packageManager
            val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val appLabel = appInfo.loadLabel(packageManager).toString()
            return AppItem(packageName, appLabel)
        }

        @Throws(PackageManager.NameNotFoundException::class)
        fun fromLockAppInfo(ctx: Context, lockAppInfo: LockAppInfo): AppItem {
            // A null packageName is replaced with an empty string before the lookup.
            return fromPackageName(ctx, lockAppInfo.packageName ?: "")
        }
    }
}
