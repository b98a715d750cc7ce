/*
 * Presents an SFModel flow as a flow of keys; each collection collects upstream again through a
 * new KeyMappingCollector.
 */
package kr.co.hs.securefile.v2.main.files

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kr.co.hs.securefile.v2.model.SFModel

class KeyMappingFlow(private val upstream:Flow<SFModel>):Flow<String>{
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(KeyMappingCollector(collector))
    }
}
