/*
 * Declares an exception whose message is always its own class name.
 */
package kr.co.hs.securefile.v2.exception

class CannotSelectSubDirectoryException: Exception("CannotSelectSubDirectoryException")
