/*
 * Holds the main screen's browsing state as LiveData that the UI observes: a secure-mode flag, the
 * current folder path and the files in that folder. initDirectory should run first, because it
 * fixes the root that parent navigation stops at. changeDirectory and changeParentDirectory only
 * move the path. initFileList then reads the current path from disk and refills the list.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File
import kr.co.hs.securefile.v2_compose.MutableLiveDataList
import kr.co.hs.securefile.v2_compose.model.FileModel

class MainViewModel : ViewModel() {
    //region 디렉토리
    var rootDirectory: String? = null
    //endregion

    //region 보안모드 On/Off
    val isSecureMode = MutableLiveData(false)

    fun setSecureMode(on: Boolean) {
        isSecureMode.value = on
    }
    //endregion

    //region 현재폴더 경로
    val directory = MutableLiveData("")

    fun initDirectory(path: String) {
        rootDirectory = path
        changeDirectory(path)
    }

    fun changeDirectory(path: String) {
        directory.value = path
    }

    /**
     * 상위폴더 경로
     */
    private fun getParentDirectoryPath(): String? {
        val currentDirectoryPath = directory.value ?: return null
        // Parent navigation never climbs above the folder given to initDirectory. For example,
        // with root /data/x, the path /data/x/a yields /data/x, and /data/x itself yields null.
        if (currentDirectoryPath == rootDirectory)
            return null
        val currentDirectory = File(currentDirectoryPath)
        return currentDirectory.parentFile?.absolutePath
    }

    /**
     * 상위폴더로 변경
     */
    fun changeParentDirectory() {
        val parentDirectoryPath = getParentDirectoryPath()
        directory.value = parentDirectoryPath
    }

    /**
     * 상위경로 존재여부
     */
    fun hasParent(): Boolean {
        val parentPath = getParentDirectoryPath()
        return parentPath != null
    }
    //endregion

    //region 폴더 내부 파일 목록
    val fileList = MutableLiveDataList<FileModel>()

    fun initFileList() {
        val currentDirectoryPath = directory.value ?: ""
        val currentDirectory = File(currentDirectoryPath)
        // listFiles returns null when the path is not a readable directory. In that case the
        // previous list is kept unchanged.
        val currentFileList = currentDirectory.listFiles()
        if (currentFileList == null)
            return

        val fileModelList = arrayListOf<FileModel>()
        currentFileList.forEach {
            val fileModel = FileModel(it.absolutePath)
            fileModelList.add(fileModel)
        }

        // The list is cleared and refilled only after every FileModel is built, so it never shows
        // a half-built result.
        fileList.clear()
        fileList.addAll(fileModelList)
    }

    //endregion
}
