/*
 * JsonBuilder setup that only switches on encoding of default property values.
 */
package app.uimodel

import kotlinx.serialization.json.JsonBuilder

val JsonEncodeDefaultsConfigurer: JsonBuilder.() -> Unit = {
    encodeDefaults = true
}
