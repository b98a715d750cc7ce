/*
 * Moves a list of files and directories to a destination path as background work, reading the
 * request from a JSON file whose path arrives in the input data. The request's paths become file
 * models, entries lying under another selected directory are dropped, and the rest are moved one
 * at a time in path order, with progress and running counts published after each item. Source
 * paths and created paths are gathered into sets, passed to the media scanner along with the
 * original request paths, and returned as output. A failed move only raises the failed count; the
 * work itself fails only when the request can't be read.
 */
package kr.co.hs.securefile.v2.worker

import android.content.Context
import android.media.MediaScannerConnection
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import java.io.File
import java.io.FileReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.v2.model.SFModel

class FileMoveWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    companion object {
        const val EXTRA_REQUEST_JSON = "EXTRA_REQUEST_JSON"
        const val EXTRA_CREATED_PATH = "EXTRA_CREATED_PATH"
        const val EXTRA_REMOVED_PATH = "EXTRA_REMOVED_PATH"
        const val EXTRA_TOTAL_COUNT = "EXTRA_TOTAL_COUNT"
        const val EXTRA_SUCCESS_COUNT = "EXTRA_SUCCESS_COUNT"
        const val EXTRA_FAILED_COUNT = "EXTRA_FAILED_COUNT"
        const val EXTRA_IS_SUCCESS = "EXTRA_IS_SUCCESS"
        const val EXTRA_REMOVED_PATH_ARRAY = "EXTRA_REMOVED_PATH_ARRAY"
        const val EXTRA_CREATED_PATH_ARRAY = "EXTRA_CREATED_PATH_ARRAY"
    }

    override suspend fun doWork(): Result {
        var dstPath: String? = null
        var parsedPathArray: Array<String>? = null
        inputData.getString(EXTRA_REQUEST_JSON)?.let { path ->
            val file = File(path)
            withContext(Dispatchers.IO) {
                try {
                    val reader = JsonReader(FileReader(file))
                    val jsonObject = Gson().fromJson<JsonObject>(reader, JsonObject::class.java)
                    // The request object must carry a "dstPath" string and a "pathList" array; a
                    // missing key throws and is swallowed by the catch below.
                    dstPath = jsonObject.get("dstPath").asString
                    val pathList = jsonObject.get("pathList").asJsonArray
                    val list = ArrayList<String>()
                    pathList?.forEach {
                        it?.asString?.let { s -> list.add(s) }
                    }
                    parsedPathArray = list.toTypedArray()
                    reader.close()
                    // The request file is deleted only after a successful parse, so an unreadable
                    // request stays on disk.
                    file.delete()
                } catch (e: Exception) {
                    // an unreadable request leaves the paths unset and the work fails below
                }
            }
        }

        // Both values are set only when parsing got this far, so a missing or broken request ends
        // here as a failure.
        val pathArray = parsedPathArray ?: return Result.failure()
        val dstFile = File(dstPath ?: return Result.failure())

        // The total counts every requested path, including nested entries dropped below, so
        // success plus failed can end up lower than the total.
        val totalCount = pathArray.size
        var successCount = 0
        var failedCount = 0

        val resultFileModelList = ArrayList<SFModel.FileModel>()
        val removedPathArray = HashSet<String>()
        val createdPathArray = HashSet<String>()

        pathArray.asFlow().map {
            SFModel.FileModel(File(it))
        }.collect {
            resultFileModelList.add(it)
        }

        val dirList = ArrayList<SFModel.FileModel>()

        resultFileModelList.asFlow().filter {
            it.isDirectory()
        }.collect {
            dirList.add(it)
        }

        // entries inside a selected directory are moved along with it
        dirList.asFlow().collect { dir ->
            val list = resultFileModelList.filter {
                // For a selected directory /a/b, a selected /a/b/c.txt matches "/a/b/" and is
                // removed. The match ignores case.
                it.absolutePath().contains("${dir.absolutePath()}/", true)
            }
            resultFileModelList.removeAll(list.toSet())
        }


        // Sorting by absolute path gives a fixed, alphabetical move order.
        if (resultFileModelList.size > 1) {
            resultFileModelList.sortBy {
                it.absolutePath()
            }
        }

        resultFileModelList.asFlow().collect {
            val srcPath = it.absolutePath()
            val subPathSet = HashSet<String>()
            var isSuccess = false

            // The subtree is listed before the move, so its paths reflect where the entries were
            // at the source.
            it.file.walk().asFlow().map {
                it.absolutePath
            }.collect {
                subPathSet.add(it)
            }

            isSuccess = it.moveTo(dstFile)
            if (!isSuccess) {
                failedCount++
            } else {
                // This stores whatever absolutePath() returns after moveTo.
                createdPathArray.add(it.absolutePath())
                if (it.isDirectory()) {
                    it.file.walk().asFlow().map {
                        it.absolutePath
                    }.collect {
                        createdPathArray.add(it)
                    }
                }
                // The source path and every path under it count as removed only when the move
                // succeeded.
                removedPathArray.add(srcPath)
                removedPathArray.addAll(subPathSet)
                successCount++
            }

            // Progress is sent for failed items too, with isSuccess false and counts that have
            // built up so far.
            val progress = workDataOf(
                EXTRA_CREATED_PATH to it.absolutePath(),
                EXTRA_REMOVED_PATH to srcPath,
                EXTRA_TOTAL_COUNT to totalCount,
                EXTRA_SUCCESS_COUNT to successCount,
                EXTRA_FAILED_COUNT to failedCount,
                EXTRA_IS_SUCCESS to isSuccess
            )
            setProgress(progress)
        }

        // Each recorded path is walked again, so the scan list can hold the same path more than
        // once.
        val scanList = ArrayList<String>()
        createdPathArray.asFlow().map {
            File(it)
        }.collect {
            it.walk().asFlow().map {
                it.absolutePath
            }.collect {
                scanList.add(it)
            }
        }
        removedPathArray.asFlow().map {
            File(it)
        }.collect {
            it.walk().asFlow().map {
                it.absolutePath
            }.collect {
                scanList.add(it)
            }
        }


        // The original request paths are also scanned.
        scanList.addAll(pathArray)
        MediaScannerConnection.scanFile(applicationContext, scanList.toTypedArray(), null, null)

        // Both arrays come from sets, so their order is not defined.
        return Result.success(workDataOf(
            EXTRA_REMOVED_PATH_ARRAY to removedPathArray.toTypedArray(),
            EXTRA_CREATED_PATH_ARRAY to createdPathArray.toTypedArray()
        ))
    }
}
