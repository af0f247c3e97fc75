/*
 * Reverses a list in place through Collections.reverse and returns nothing.
 */
package app.util

import java.util.Collections

fun List<*>.reverse() {
    Collections.reverse(this)
}
