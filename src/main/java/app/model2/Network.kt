/*
 * Immutable network record in which name, online, type and ssidName must be given, while the flags
 * default so a primary tag shows unless turned off.
 */
package app.model2

data class Network(
    val name: String,
    val online: Boolean,
    val isPrimary: Boolean = false,
    val isExpired: Boolean = false,
    val isLater: Boolean = false,
    val showPrimaryTag: Boolean = true,
    val type: Int,
    val ssidName: String,
    val password: String = "",
    val encryptionType : String = "",
    val eventId  : String = "",
    val isHidden: Boolean = false
)
