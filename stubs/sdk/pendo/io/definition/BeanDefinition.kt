// Stand-in for the Pendo SDK's dependency definition (sdk.pendo.io.definition, not served here):
// how to build one instance in a scope.
package sdk.pendo.io.definition

import sdk.pendo.io.scope.Scope

class BeanDefinition<T>(val definition: (Scope) -> T)
