/*
 * Holds two observable values: the latest backup Progress, and a selected path that can be cleared
 * back to null.
 */
package kr.co.hs.securefile.v2.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData


import kr.co.hs.securefile.v2.VM

class BackupVM : VM() {
    public data class Progress(
        val idx: Int,
        val count: Int,
        val progress: Long,
        val max: Long,
        val message: String? = null,
        val complete: Boolean = false
    )

    private val _currentProgress = MutableLiveData<Progress>()
    val currentProgress: LiveData<Progress> by this::_currentProgress

    fun setProgress(progress: Progress) {
        // postValue lets callers on background threads report progress. Posts that arrive close
        // together may merge, so observers see only the newest.
        this._currentProgress.postValue(progress)
    }

    private val _selectPath = MutableLiveData<String>(null)
    val selectPath: LiveData<String> by this::_selectPath

    fun setSelectPath(path: String) {
        // Direct assignment must happen on the main thread.
        this._selectPath.value = path
    }
    fun clearSelectPath() {
        this._selectPath.value = null
    }
}
