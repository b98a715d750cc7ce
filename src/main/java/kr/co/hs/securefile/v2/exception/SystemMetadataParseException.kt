/*
 * Declares an exception that passes a caller-supplied, possibly null, message to Exception.
 */
package kr.co.hs.securefile.v2.exception

class SystemMetadataParseException(message: String?): Exception(message)
