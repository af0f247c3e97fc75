package app.kotlin.unit

import java.io.Serializable

/**
 * Represents a triad of values
 *
 * There is no meaning attached to values in this class, it can be used for any purpose.
 * Triple exhibits value semantics, i.e. two triples are equal if all three components are equal.
 */
public data class Triple<out A, out B, out C>(
    public val first: A,
    public val second: B,
    public val third: C,
) : Serializable {
    /**
     * Prints only the values, as "(1, a, true)", without field names.
     */
    override fun toString(): String = "($first, $second, $third)"
}
