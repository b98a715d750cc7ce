package kr.co.hs.securefile.v2.main

import java.io.File

/**
 * Contract for switching between internal storage and external storage.
 */
interface StorageManager {
    val externalStorageList: List<File>
    val isInternalStorage : Boolean
    val isExternalStorage : Boolean
        fun internalStorage()
        /**
         * A null storage is left to the implementation to resolve.
         */
        fun externalStorage(storage: File? = null)
}
