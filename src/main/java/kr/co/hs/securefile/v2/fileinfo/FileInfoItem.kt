/*
 * Immutable caption-and-text pair shown as one row of file information.
 */
package kr.co.hs.securefile.v2.fileinfo

data class FileInfoItem(val label: String, val contents: String)
