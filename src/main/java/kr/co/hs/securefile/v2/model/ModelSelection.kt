/*
 * Marks, queries and clears the selection of individual SFModel items.
 */
package kr.co.hs.securefile.v2.model

interface ModelSelection {
    abstract fun select(model: SFModel)
    abstract fun isSelect(model: SFModel): Boolean
    abstract fun deselect(model: SFModel)
}
