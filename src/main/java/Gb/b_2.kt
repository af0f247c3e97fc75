package Gb

import kotlin.reflect.KClass
import zb.m_2

/**
 * Sealed, so a when over b_2 can be exhaustive without an else branch.
 */
sealed class b_2 private constructor() {

    abstract fun a(target: d_2)

    /**
     * Retrieves a contextual serializer if one is registered for the given [kClass].
     *
     * @param kClass the target type to look up.
     * @param typeArgumentsSerializers optional serializers for generic type arguments.
     * @return the matching serializer or `null` if none is registered.
     */
    abstract fun getContextual(
        kClass: KClass<*>,
        typeArgumentsSerializers: List<zb.c_2<*>> = emptyList(),
    ): zb.c_2<*>?

    abstract fun d(): Boolean

    abstract fun e(kClass: KClass<*>, name: String?): zb.b_2<*>?

    abstract fun f(kClass: KClass<*>, value: Any): m_2<*>?
}
