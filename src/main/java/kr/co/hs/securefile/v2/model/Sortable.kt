/*
 * Sortable adds a string sortKey to Comparable. Companion extensions classify the character at a
 * given index of that key, and top-level wrappers expose them as plain functions.
 */
package kr.co.hs.securefile.v2.model

import java.util.Comparator

interface Sortable<M>: Comparable<M> {
    fun sortKey(): String

    abstract class SortOrder<M> {
        abstract fun getComparator(): Comparator<M>
    }

    companion object {
        fun Sortable<*>.isEnglish(index: Int): Boolean {
            // An index outside sortKey throws here, as it does in isNumber and isSpecial. Only
            // isKorean catches the error and returns false.
            val ch = this.sortKey()[index]
            return (ch in 'A'..'Z') || (ch in 'a'..'z')
        }

        fun Sortable<*>.isNumber(index: Int): Boolean {
            val ch = this.sortKey()[index]
            return ch in '0'..'9'
        }

        fun Sortable<*>.isKorean(index: Int): Boolean {
            return try {
                val ch = this.sortKey()[index]
                // True for characters between hex AC00 and D7A3 inclusive.
                ch in (Integer.parseInt("AC00", 16).toChar())..(Integer.parseInt("D7A3", 16).toChar())
            } catch (e: Exception) {
                false
            }
        }

        fun Sortable<*>.isSpecial(index: Int): Boolean {
            val ch = this.sortKey()[index]
            // These ranges plus the space cover every printable ASCII character that is not a
            // letter or a digit.
            return (ch in '!'..'/') || (ch in ':'..'@') || (ch in '['..'`') || (ch in '{'..'~') || (ch == ' ')
        }
    }
}

fun isEnglish(s: Sortable<*>, index: Int) = with(Sortable) { s.isEnglish(index) }
fun isNumber(s: Sortable<*>, index: Int) = with(Sortable) { s.isNumber(index) }
fun isKorean(s: Sortable<*>, index: Int) = with(Sortable) { s.isKorean(index) }
fun isSpecial(s: Sortable<*>, index: Int) = with(Sortable) { s.isSpecial(index) }
