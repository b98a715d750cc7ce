/*
 * Writes the copy destination and source paths to the cache file as one JSON object, replacing any
 * earlier content; for example /a with /x and /y gives {"dstPath":"/a","pathList":["/x","/y"]}.
 */
package kr.co.hs.securefile.v2.main

import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect

private suspend inline fun writeFileCopyCache(
    cacheFile: File,
    dstPath: String,
    absolutePathCollection: Collection<String>
) {
    val jsonWriter = JsonWriter(FileWriter(cacheFile))
    jsonWriter.beginObject()

    jsonWriter.name("dstPath")
    jsonWriter.value(dstPath)

    jsonWriter.name("pathList")
    jsonWriter.beginArray()

    absolutePathCollection.asFlow().collect { path ->
        jsonWriter.value(path)
    }

    jsonWriter.endArray()
    jsonWriter.endObject()
    jsonWriter.close()
}
