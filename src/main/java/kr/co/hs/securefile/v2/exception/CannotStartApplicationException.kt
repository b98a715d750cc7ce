/*
 * Declares another exception type whose message is fixed to its class name.
 */
package kr.co.hs.securefile.v2.exception

class CannotStartApplicationException: Exception("CannotStartApplicationException")
