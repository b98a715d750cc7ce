/*
 * Declares an empty marker interface with no members.
 */
package kr.co.hs.securefile.v2.collection

interface CollectionFilter
