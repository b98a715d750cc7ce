/*
 * Writes a JSON cache file listing paths to delete: an object with a single pathList array in
 * collection order. Any existing file is overwritten, and an empty collection yields an empty
 * array.
 */
package kr.co.hs.securefile.v2.worker

import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect

class WriteDeleteCacheAction(
    private val cacheFile: File,
    private val absolutePathCollection: Collection<String>
) {

    suspend fun write() {
        JsonWriter(FileWriter(cacheFile)).apply {
            beginObject()
            name("pathList")
            beginArray()

            absolutePathCollection.asFlow().collect {
                value(it)
            }

            endArray()
            endObject()
            close()
        }
    }
}
