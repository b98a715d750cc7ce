/*
 * Declares an empty interface for file-explorer view models.
 */
package kr.co.hs.securefile.v2.viewmodel

interface FileExplorerViewModel
