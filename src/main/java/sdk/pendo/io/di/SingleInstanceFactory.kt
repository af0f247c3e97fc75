/*
 * Creates a value once and reuses it. create builds it under a lock on the factory. get reuses the
 * cached value if there is one; otherwise it builds a fresh value without storing it.
 */
package sdk.pendo.io.di

import sdk.pendo.io.definition.BeanDefinition
import sdk.pendo.io.platform.PlatformTools

class SingleInstanceFactory<T>(beanDefinition: BeanDefinition<T>) : Factory<T>(beanDefinition) {

    private var instance: T? = null

    override fun create(context: InstanceContext): T {
        PlatformTools.runSynchronized(this) {
            if (!hasInstance(context)) {
                instance = get(context)
            }
        }
        return getInstance()
    }

    private fun getInstance(): T {
        // Throws if the built value was null, which is possible when T is nullable.
        return instance ?: throw IllegalStateException("Single instance created couldn't return value")
    }

    override fun get(context: InstanceContext): T {
        return if (instance == null) super.get(context) else getInstance()
    }

    override fun hasInstance(context: InstanceContext): Boolean = instance != null
}
