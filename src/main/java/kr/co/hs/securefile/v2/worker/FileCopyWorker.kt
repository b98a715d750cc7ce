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
import kotlin.io.walk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.v2.model.SFModel

/**
 * 파일 복사 작업을 백그라운드에서 수행하는 WorkManager 작업입니다.
 *
 * 주어진 소스 파일/폴더 목록을 대상 경로로 복사하며,
 * 완료 후 생성된 경로 목록을 결과로 돌려줍니다.
 *
 * ## 동작 방식 (Input):
 * - `EXTRA_REQUEST_JSON`: 소스 파일 목록(pathList)과 대상 경로(dstPath)가 담긴 JSON 파일 경로
 *
 * ## 동작 방식 (Output):
 * - `EXTRA_CREATED_PATH_ARRAY`: 새롭게 생성된(복사된) 경로 목록 배열
 */
class FileCopyWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {
        /** 입력 데이터 키: 요청 정보가 담긴 임시 JSON 파일의 전체 경로 */
        const val EXTRA_REQUEST_JSON = "EXTRA_REQUEST_JSON"

        /** 데이터 키: 작업 성공 여부 */
        const val EXTRA_IS_SUCCESS = "EXTRA_IS_SUCCESS"

        /** 데이터 키: 전체 처리 대상 개수 */
        const val EXTRA_TOTAL_COUNT = "EXTRA_TOTAL_COUNT"

        /** 데이터 키: 복사 성공 개수 */
        const val EXTRA_SUCCESS_COUNT = "EXTRA_SUCCESS_COUNT"

        /** 데이터 키: 복사 실패 개수 */
        const val EXTRA_FAILED_COUNT = "EXTRA_FAILED_COUNT"

        /** 데이터 키: 단일 생성 경로 */
        const val EXTRA_CREATED_PATH = "EXTRA_CREATED_PATH"

        /** 출력 데이터 키: 새롭게 생성된(복사된) 아이템들의 전체 절대 경로 배열 */
        const val EXTRA_CREATED_PATH_ARRAY = "EXTRA_CREATED_PATH_ARRAY"
    }

    override suspend fun doWork(): Result {
        /* === JSON 요청 파일 파싱 === */
        var dstPath: String? = null
        var pathArray: Array<String>? = null
        inputData.getString(EXTRA_REQUEST_JSON)?.let { jsonFilePath ->
            /* 1. 입력받은 JSON 파일 경로로부터 실제 파일 객체를 가져옵니다. */
            val jsonFile = File(jsonFilePath)
            // Any exception in this block is swallowed. If it happens after dstPath is read but
            // before pathArray is set, pathArray stays null and the work fails further down. The
            // request file is deleted only after a full parse, so it remains on disk when parsing
            // fails.
            withContext(Dispatchers.IO) {
                try {
                    val fileReader = FileReader(jsonFile)
                    val gson = Gson()
                    val streamReader = JsonReader(fileReader)
                    val jsonObject: JsonObject = gson.fromJson(streamReader, JsonObject::class.java)

                    /* 2. JSON에서 대상 경로(dstPath)를 추출합니다. */
                    dstPath = jsonObject.get("dstPath").asString

                    /* 3. JSON에서 소스 파일 경로 목록(pathList)을 추출합니다. */
                    val jsonArray = jsonObject.get("pathList").asJsonArray
                    val list = mutableListOf<String>()
                    jsonArray?.asFlow()?.collect { element ->
                        element?.asString?.let { list.add(it) }
                    }
                    pathArray = list.toTypedArray()
                    streamReader.close()

                    /* 4. 파싱 완료된 임시 요청 JSON 파일을 즉시 삭제합니다. */
                    jsonFile.delete()
                } catch (e: Exception) {
                    // JSON 파싱 실패 시 예외를 무시하고 진행합니다.
                }
            }
        }

        /**
         * pathArray 및 dstPath 값 유무에 따른 처리.
         * 1. 두 값이 모두 있으면 성공
         * 2. pathArray 값이 없으면 실패
         * 3. dstPath 값이 없으면 실패
         */
        val dstFile = File(dstPath ?: return Result.failure())
        var successCount = 0
        var failedCount = 0
        val modelList = mutableListOf<SFModel.FileModel>()
        // A null pathArray ends the work with failure. An empty array is not a failure: it copies
        // nothing and returns an empty path array.
        pathArray?.asFlow()?.map { SFModel.FileModel(File(it)) }?.collect {
            modelList.add(it)
        } ?: return Result.failure()

        /* 복사 대상(단위 아이템) 정리를 위한 리스트입니다. */
        val copyList = mutableListOf<SFModel.FileModel>()

        /* 1. 폴더 아이템만 분류합니다. */
        modelList.asFlow().filter { it.isDirectory() }.collect {
            copyList.add(it)
        }

        /* 2. 각 폴더에 포함된 하위 아이템들을 modelList에서 제거합니다. */
        copyList.asFlow().collect {
            // Adding the trailing "/" means a sibling such as "a/bc" is not taken as a child of
            // "a/b". The folder itself never matches its own prefix, so it stays in the list.
            // Matching ignores case. Children are dropped because copying the folder already
            // copies them.
            val foundList = modelList.filter { dataItem ->
                dataItem.absolutePath().contains(it.absolutePath() + "/", true)
            }
            modelList.removeAll(foundList.toSet())
        }

        /* 3. 복사 목록을 경로명 순으로 정렬합니다. */
        if (modelList.size > 1) {
            // Sorting by path string fixes the order in which copies run.
            modelList.sortBy { it.absolutePath() }
        }

        /** 생성된 경로들을 저장할 집합 (중복 제거) */
        val createPathSet = hashSetOf<String>()

        /* === 실제 복사 작업 수행 === */
        modelList.asFlow().collect { file ->
            /* 1. 소스 파일의 절대 경로를 가져옵니다. */
            val filePath = file.absolutePath()
            // A null result counts as a failed item. The loop does not stop on failure, so the
            // remaining items are still copied.
            val resultFile = file.copyTo(dstFile)
            if (resultFile == null) {
                // 복사 실패
                failedCount++
            } else {
                // 2. 생성된 경로를 저장 (폴더인 경우 내부 모든 하위 경로도 저장)
                createPathSet.add(resultFile.absolutePath)
                // For a copied folder, every nested path is recorded as well, so the output array
                // lists the whole created tree, not only its root.
                if (resultFile.isDirectory) {
                    // 폴더인 경우 하위 모든 항목의 경로를 생성 경로 목록에 추가합니다.
                    resultFile.walk().asFlow().collect { path ->
                        createPathSet.add(path.absolutePath)
                    }
                }

                // 3. 작업 성공 데이터 업데이트
                successCount++
            }
        }

        /** 새롭게 생성된 각 경로를 기준으로 실제 스캔 대상 파일 목록 생성 */
        val resultPathList = mutableListOf<String>()
        // walk() also yields the starting path, and paths inside folders are walked again. As a
        // result, resultPathList can hold the same path more than once.
        createPathSet.asFlow().map { File(it) }.collect { path ->
            path.walk().asFlow().map { it.absolutePath }.collect {
                resultPathList.add(it)
            }
        }
        // The source paths are scanned too, so the media index is refreshed for them as well as
        // for the new copies.
        resultPathList.addAll(pathArray ?: emptyArray()) // 원본 경로도 스캔 대상에 추가
        MediaScannerConnection.scanFile(applicationContext, resultPathList.toTypedArray(), null, null)

        // Only the created paths are written to the output data. The success and failed counts are
        // not included in it.
        return Result.success(workDataOf(
            EXTRA_CREATED_PATH_ARRAY to createPathSet.toTypedArray()
        ))
    }
}
