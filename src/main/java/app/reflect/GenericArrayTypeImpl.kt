/*
 * Represents an array whose component is a generic type, such as List<String>[], as a
 * GenericArrayType. Equality and hash depend only on the component, so it equals any
 * GenericArrayType with an equal component.
 */
package app.reflect

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

/**
 * The runtime analog of Java's generic array type, `T[]`.
 */
internal class GenericArrayTypeImpl(componentType: Type) : GenericArrayType, Type {

    private val componentType = componentType

    override fun getGenericComponentType(): Type = componentType

    /**
     * A component rendered as java.util.List<java.lang.String> gives
     * java.util.List<java.lang.String>[].
     */
    override fun getTypeName(): String = typeToString(componentType) + "[]"

    override fun equals(other: Any?): Boolean =
        other is GenericArrayType &&
                genericComponentType == other.genericComponentType

    override fun hashCode(): Int = genericComponentType.hashCode()

    override fun toString(): String = typeName
}
