/*
 * Represents a generic class applied to type arguments, such as Map<String, Integer>, optionally
 * nested in an owner type. The arguments are copied into an array once at construction. Name,
 * equality and hash are computed from the raw type, the owner and that array, so it equals any
 * ParameterizedType with the same three parts.
 */
package app.reflect

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The runtime analog of Java's generic class type, `T<T1, ...>`.
 */
internal class ParameterizedTypeImpl(
    rawType: Class<*>,
    ownerType: Type?,
    typeArguments: List<Type>
) : ParameterizedType, Type {

    private val rawType = rawType
    private val ownerType = ownerType
    private val typeArguments = typeArguments.toTypedArray()

    override fun getRawType(): Type = rawType

    override fun getOwnerType(): Type? = ownerType

    override fun getActualTypeArguments(): Array<Type> = typeArguments

    override fun getTypeName(): String {
        return buildString {
            if (ownerType != null) {
                append(typeToString(ownerType))
                // With an owner the name is the owner's name, '$', then the simple name, e.g.
                // owner java.util.Map and raw Entry give java.util.Map$Entry<…>.
                append('$')
                append(rawType.simpleName)
            } else {
                append(typeToString(rawType))
            }
            // With no arguments the angle brackets are left out.
            if (typeArguments.isNotEmpty()) {
                typeArguments.joinTo(this, ", ", "<", ">", transform = ::typeToString)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is ParameterizedType &&
                rawType == other.rawType &&
                ownerType == other.ownerType &&
                actualTypeArguments.contentEquals(other.actualTypeArguments)
    }

    override fun hashCode(): Int {
        var result = rawType.hashCode()
        result = result xor (ownerType?.hashCode() ?: 0)
        result = result xor actualTypeArguments.contentHashCode()
        return result
    }

    override fun toString(): String = typeName
}
