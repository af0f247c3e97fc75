/*
 * JsonBuilder setup: unknown keys ignored, lenient parsing, default values encoded.
 */
package app.uimodel

import kotlinx.serialization.json.JsonBuilder

val JsonPrettyConfigurer: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
}
