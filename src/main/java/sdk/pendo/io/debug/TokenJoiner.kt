/*
 * Joins a TreeSet's strings in its sorted order, placing the delimiter only between neighbouring
 * tokens.
 */
package sdk.pendo.io.debug

import java.util.TreeSet

object TokenJoiner {

    val className: String = TokenJoiner::class.java.simpleName

    fun join(delimiter: String, tokens: TreeSet<String>): String {
        val sb = StringBuilder("")
        for (token in tokens) {
            sb.append(token).append(delimiter)
        }
        // An empty set or delimiter leaves nothing to trim; {a,b} with "," becomes "a,b".
        if (delimiter != "" && sb.isNotEmpty()) {
            sb.setLength(sb.length - delimiter.length) //remove last delimiter
        }
        return sb.toString()
    }

}
