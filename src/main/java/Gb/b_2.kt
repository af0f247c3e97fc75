package Gb

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy as m_2
import kotlinx.serialization.modules.SerializersModuleCollector as d_2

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
        typeArgumentsSerializers: List<KSerializer<*>> = emptyList(),
    ): KSerializer<*>?

    abstract fun d(): Boolean

    abstract fun e(kClass: KClass<*>, name: String?): DeserializationStrategy<*>?

    abstract fun f(kClass: KClass<*>, value: Any): m_2<*>?
}
