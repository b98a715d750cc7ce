/*
 * Turns each incoming SFModel into its key() string and forwards that to the wrapped collector.
 */
package kr.co.hs.securefile.v2.main.files

import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.model.SFModel

class KeyMappingCollector(private val collector: FlowCollector<String>):FlowCollector<SFModel> {
    override suspend fun emit(value: SFModel) {
        collector.emit(value.key())
    }
}
