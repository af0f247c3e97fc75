/*
 * Wraps a String as a ValueHolder whose equality, hash and text form all come from that string
 * alone.
 */
package sdk.pendo.io.values

internal class StringValue(override val value: String) : ValueHolder {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringValue) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = value
}
