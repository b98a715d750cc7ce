/*
 * Filters a collection using one Filterable as the query. It matches the query's primary keyword,
 * or its secondary keyword when the primary one is empty, as a case-insensitive substring of the
 * same field in each element.
 */
package kr.co.hs.securefile.v2.model

interface Filterable {
    fun filterPrimary(): String?
    fun filterSecondary(): String?

    companion object {
        // Filters by the primary keyword if set, otherwise by the secondary one; null when neither applies
        fun <F: Filterable> Filterable.filter(src: Collection<F>?): Collection<F>? {
            var result: Collection<F>? = null
            // The primary keyword wins, so a non-empty primary keyword means the secondary one is
            // ignored. For example, a query primary of "doc" keeps an element whose primary is
            // "MyDocument.txt".
            if(!this.filterPrimary().isNullOrEmpty()) {
                val kw = this.filterPrimary()
                if(kw != null && src != null) {
                    val list = mutableListOf<F>()
                    src.forEach {
                        val part = it.filterPrimary()
                        if(part != null && part.contains(kw, true))
                            list.add(it)
                    }
                    result = list
                }
            } else if(!this.filterSecondary().isNullOrEmpty()) {
                val catalog = this.filterSecondary()
                if(catalog != null && src != null) {
                    val list = mutableListOf<F>()
                    src.forEach {
                        val part = it.filterSecondary()
                        if(part != null && part.contains(catalog, true))
                            list.add(it)
                    }
                    result = list
                }
            }
            // Null when both keywords are null or empty, or when src is null. An empty list when
            // no element matches.
            return result
        }
    }
}
