/*
 * JsonBuilder setup that sets encodeDefaults and leaves every other option unchanged.
 */
package app.uimodel

import kotlinx.serialization.json.JsonBuilder

val JsonIgnoreUnknownConfigurer: JsonBuilder.() -> Unit = {
    encodeDefaults = true
}
