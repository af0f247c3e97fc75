/*
 * JsonBuilder setup that skips unknown keys, parses leniently and encodes defaults.
 */
package app.uimodel

import kotlinx.serialization.json.JsonBuilder

val JsonLenientConfigurer: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
}
