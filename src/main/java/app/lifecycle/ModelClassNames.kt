@file:JvmName("ModelClassNames")

package app.lifecycle

import kotlin.reflect.KClass

/** Returns the qualified name of this class, or `null` if it has none. */
fun KClass<*>.getClassName(): String? = qualifiedName
