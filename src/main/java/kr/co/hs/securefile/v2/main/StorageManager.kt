/*
 * Declares listing external storage roots, switching between internal and external storage, and
 * checking which one is active.
 */
package kr.co.hs.securefile.v2.main

import java.io.File

interface StorageManager {
    fun getExternalStorageList(): List<File>
    fun isInternalStorage(): Boolean
    fun isExternalStorage(): Boolean
        fun internalStorage()
        fun externalStorage(storage: File? = null)
}
