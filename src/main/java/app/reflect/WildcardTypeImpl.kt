/*
 * Represents a wildcard type argument with at most one upper and one lower bound. Both bounds null
 * gives the unbounded ?, which is shared as STAR. A missing upper bound is reported as Object.
 */
package app.reflect

import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * A runtime analog of Java's wildcard type argument, `?`, `? extends X`, or `? super X`.
 */
internal class WildcardTypeImpl(
    upperBound: Type?,
    lowerBound: Type?,
) : WildcardType, Type {

    private val upperBound = upperBound
    private val lowerBound = lowerBound

    override fun getUpperBounds(): Array<Type> = arrayOf(upperBound ?: Any::class.java)

    override fun getLowerBounds(): Array<Type> = lowerBound?.let { arrayOf(it) } ?: emptyArray()

    override fun getTypeName(): String {
        return when {
            lowerBound != null -> "? super " + typeToString(lowerBound)
            // An Object upper bound prints as plain ?. WildcardTypeImpl(Any::class.java, null) and
            // STAR both read ? and have equal bound arrays, so they compare equal.
            upperBound != null && upperBound != Any::class.java -> "? extends " + typeToString(upperBound)
            else -> "?"
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is WildcardType &&
                upperBounds.contentEquals(other.upperBounds) &&
                lowerBounds.contentEquals(other.lowerBounds)
    }

    override fun hashCode(): Int = upperBounds.contentHashCode() xor lowerBounds.contentHashCode()

    override fun toString(): String = typeName

    companion object {
        val STAR = WildcardTypeImpl(null, null)
    }
}
