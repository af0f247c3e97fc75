package app.reflect

import java.lang.reflect.Modifier
import java.lang.reflect.Type
import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

/** Renders [type] as used by the [Type.getTypeName] implementations here. */
internal fun typeToString(type: Type): String = rawTypeName(type)

private fun rawTypeName(type: Type): String {
    if (type !is Class<*>) return type.toString()
    var dim = 0
    var t: Class<*> = type
    // Each dimension adds one "[]" after the component name. For example, Array<IntArray> gives
    // "int[][]".
    while (t.isArray) {
        dim++
        t = t.componentType
    }
    return t.name + "[]".repeat(dim)
}

/**
 * Returns a [Type] representing the specified [kotlin.reflect.KType].
 *
 * Conversion examples:
 * `String` becomes `String.class`
 * `List<String>` becomes `List<String>`
 * `List<*>` becomes `List<?>`.
 *
 * @throws UnsupportedOperationException When the classifier of the KType is not a class.
 */
val KType.javaType
    get() = javaTypeOf(boxPrimitives = false)

/**
 * Recursive function that converts a Kotlin [KType] to java [Type].
 *
 * @param boxPrimitives True to use the wrapper class for primitive types. e.g. Int (Kotlin) => Integer (Java)
 */
private fun KType.javaTypeOf(boxPrimitives: Boolean): Type {
    val classifier = classifier
    if (classifier !is KClass<*>)
        throw UnsupportedOperationException("Unsupported type classifier: " + this)

    // Boxing is requested only for type arguments, where Java allows no primitives. For example,
    // Int becomes java.lang.Integer there and int elsewhere.
    val jClass =
        if (boxPrimitives) classifier.javaObjectType
        else classifier.java

    if (jClass.isArray) {
        val p: List<KTypeProjection> = arguments
        if (p.isEmpty()) return jClass
        // Arrays of primitives are plain classes
        if (jClass.componentType.isPrimitive)
            return jClass

        val argument = p.singleOrNull()
            ?: throw IllegalArgumentException("kotlin.Array must have exactly one type argument: $this")

        return when (argument.variance) {
            // A star or `in` projection gives no usable component type, so the raw array class is
            // returned.
            null, KVariance.IN -> jClass
            KVariance.INVARIANT, KVariance.OUT -> {
                val componentType = argument.type!!.javaType
                // A plain class component is already exact in jClass. Only generic components need
                // GenericArrayTypeImpl.
                if (componentType is Class<*>) jClass else GenericArrayTypeImpl(componentType)
            }
        }
    } else {
        val p: List<KTypeProjection> = arguments
        if (p.isEmpty()) return jClass
        return parameterizedTypeOf(jClass, p)
    }
}

/**
 * Find the parameterized type for the given [rawType] using the [kotlin type projection][p].
 */
private fun parameterizedTypeOf(rawType: Class<*>, p: List<KTypeProjection>): Type {
    val enclosingClass = rawType.declaringClass
    // Top-level and static nested classes take every projection themselves. Their owner stays the
    // raw declaring class or null.
    if (enclosingClass == null || Modifier.isStatic(rawType.modifiers)) {
        return ParameterizedTypeImpl(rawType, enclosingClass, p.map(KTypeProjection::typeArgumentOf))
    } else {
        // The trailing projections belong to the enclosing class
        val split = rawType.typeParameters.size
        // For example, Outer<A>.Inner<B> arrives as [B, A]. Inner declares one parameter, so [B]
        // stays with Inner and [A] goes to Outer.
        val enclosingOwner = parameterizedTypeOf(enclosingClass, p.subList(split, p.size))
        return ParameterizedTypeImpl(rawType, enclosingOwner, p.subList(0, split).map(KTypeProjection::typeArgumentOf))
    }
}

private fun KTypeProjection.typeArgumentOf(): Type {
    // A null variance marks a star projection.
    val variance = variance ?: return WildcardTypeImpl.STAR

    // The type is only null for star projections, handled above
    val t = type!!
    return when (variance) {
        // `in T` becomes `? super T` and `out T` becomes `? extends T`. All of them are boxed
        // because Java type arguments cannot be primitive.
        KVariance.IN -> WildcardTypeImpl(null, t.javaTypeOf(true))
        KVariance.INVARIANT -> t.javaTypeOf(true)
        KVariance.OUT -> WildcardTypeImpl(t.javaTypeOf(true), null)
    }
}
