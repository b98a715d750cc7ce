/*
 * Describes a Realm-stored record keyed by package name that can also travel in a Parcel. The
 * parcel carries only packageName: writeToParcel writes it, and the Parcel constructor reads it
 * back.
 */
package kr.co.hs.securefile.db

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class LockAppInfo() : RealmObject(), Parcelable {
    constructor(parcel: Parcel) : this() {
        packageName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because this is the primary key, Realm holds at most one record per package name.
     */
    @PrimaryKey
    var packageName: String? = null

    companion object CREATOR : Parcelable.Creator<LockAppInfo> {
        override fun createFromParcel(parcel: Parcel): LockAppInfo {
            return LockAppInfo(parcel)
        }

        override fun newArray(size: Int): Array<LockAppInfo?> {
            return arrayOfNulls(size)
        }
    }
}
