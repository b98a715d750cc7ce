/*
 * Streams each string a Flow emits into the given JsonWriter as a JSON string value.
 */
package kr.co.hs.securefile.v2.main.media

import com.google.gson.stream.JsonWriter

import kotlinx.coroutines.flow.FlowCollector

/**
 * ExportStringCollector 클래스
 *      : Flow의 string 을 collect하는 클래스
 */
internal class ExportStringCollector(
    val jsonWriter: JsonWriter
): FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Values are written in emission order.
        jsonWriter.value(value)
    }
}
