/*
 * Groups the logger, the scope and an optional extra that are passed to a factory when it builds
 * an instance.
 */
package sdk.pendo.io.di

import sdk.pendo.io.extra.Extra
import sdk.pendo.io.logger.Logger
import sdk.pendo.io.scope.Scope

class InstanceContext(
        val logger: Logger,
        val scope: Scope,
        val extra: Extra? = null
)
