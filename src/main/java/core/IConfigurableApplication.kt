package core

import com.bradavo.config.Configurations

/**
 * An application that holds the runtime configurations.
 */
interface IConfigurableApplication {
    fun configuration(): Configurations
}
