/*
 * Runs as a background WorkManager job that deletes a batch of files and folders listed in a JSON
 * request file. doWork reads the request file's path from input data, parses its "pathList" array
 * on the IO dispatcher, then deletes that request file. It then deletes each listed path,
 * publishes running counts after every item, and returns the absolute paths it removed. A missing
 * input path, a null parse result or any parse exception makes the job fail.
 */
package kr.co.hs.securefile.v2.worker

import android.content.Context
import android.media.MediaScannerConnection
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import java.io.File
import java.io.FileReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileDeleteWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    companion object {
        const val EXTRA_REQUEST_JSON = "EXTRA_REQUEST_JSON"

        const val EXTRA_CURRENT_PATH = "EXTRA_CURRENT_PATH"
        const val EXTRA_TOTAL_COUNT = "EXTRA_TOTAL_COUNT"
        const val EXTRA_SUCCESS_COUNT = "EXTRA_SUCCESS_COUNT"
        const val EXTRA_FAILED_COUNT = "EXTRA_FAILED_COUNT"
        const val EXTRA_IS_SUCCESS = "EXTRA_IS_SUCCESS"

        const val EXTRA_SUCCESS_PATH_ARRAY = "EXTRA_SUCCESS_PATH_ARRAY"
    }

    override suspend fun doWork(): Result {
        val requestJsonPath = inputData.getString(EXTRA_REQUEST_JSON)

        var pathArray: Array<String>? = null

        requestJsonPath?.let {
            val requestJsonFile = File(it)

            withContext(Dispatchers.IO) {
                try {
                    val reader = JsonReader(FileReader(requestJsonFile))
                    // A null parse result leaves pathArray null, so doWork returns failure below.
                    val jsonObj = Gson().fromJson<JsonObject>(reader, JsonObject::class.java) ?: return@withContext

                    // If "pathList" is absent, get returns null and asJsonArray throws, which the
                    // catch turns into failure.
                    val array = jsonObj.get("pathList").asJsonArray
                    val list = ArrayList<String>()
                    array?.forEach { element -> element?.asString?.let { path -> list.add(path) } }

                    pathArray = list.toTypedArray()
                    reader.close()

                    // The request file is removed only after a full parse, so it stays on disk
                    // whenever parsing fails.
                    requestJsonFile.delete()
                } catch (e: Exception) {
                    return@withContext
                }
            }
        } ?: return Result.failure()

        val filePathArray = pathArray ?: return Result.failure()

        // false sorts before true, and the sort is stable: [dirA, f1, f2] becomes [f1, f2, dirA].
        val filePathList = filePathArray.map { File(it) }.sortedWith(compareBy { file -> // 파일은 먼저, 폴더는 나중에
            file.isDirectory
        })
        val successPathList = ArrayList<String>()
        var successCount = 0
        var failedCount = 0
        // Counts request entries, duplicates included, so it can exceed the number of distinct
        // files.
        val totalCount = filePathArray.size

        for (file in filePathList) {
            val result = file.deleteRecursively()

            if (result) {
                MediaScannerConnection.scanFile(applicationContext, arrayOf(file.absolutePath), null, null)
                successPathList.add(file.absolutePath)
                successCount++
            } else {
                failedCount++
            }

            val data = Data.Builder()
                .put(EXTRA_CURRENT_PATH, file.absolutePath)
                .put(EXTRA_TOTAL_COUNT, totalCount)
                .put(EXTRA_SUCCESS_COUNT, successCount)
                .put(EXTRA_FAILED_COUNT, failedCount)
                .put(EXTRA_IS_SUCCESS, result)
                .build()
            // Sent once per item, so observers see counts rise until successCount plus failedCount
            // equals totalCount.
            setProgress(data)
        }

        // Only successful paths are returned; failures show up only as counts in the progress
        // data.
        val data = Data.Builder()
            .put(EXTRA_SUCCESS_PATH_ARRAY, successPathList.toTypedArray())
            .build()
        return Result.success(data)
    }
}
