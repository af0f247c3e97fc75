/*
 * JsonBuilder setup whose only change is encoding default property values.
 */
package app.uimodel

import kotlinx.serialization.json.JsonBuilder

val JsonCompactConfigurer: JsonBuilder.() -> Unit = {
    encodeDefaults = true
}
