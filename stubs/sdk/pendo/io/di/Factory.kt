// Stand-in for the Pendo SDK's instance factory base (sdk.pendo.io.di, not served here): get
// builds an instance from the definition; subclasses decide what is kept.
package sdk.pendo.io.di

import sdk.pendo.io.definition.BeanDefinition

abstract class Factory<T>(val beanDefinition: BeanDefinition<T>) {

    abstract fun create(context: InstanceContext): T

    open fun get(context: InstanceContext): T = beanDefinition.definition(context.scope)

    abstract fun hasInstance(context: InstanceContext): Boolean
}
