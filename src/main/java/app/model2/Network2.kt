/*
 * Holds one network's fields as constructor properties and exposes them again under other names,
 * both as read-only properties and as get-style functions. Every alias reads the underlying
 * property on each call, so the two forms always agree. The id property, getNetworkId and
 * getEventId all return eventReferenceId.
 */
package app.model2

/**
 * One network row of the My Network list and share sheet.
 */
class Network2(
    val ssID: String = "",
    val status: Boolean = false,
    val isPrimaryNetwork: Boolean = false,
    val isNetworkExpired: Boolean = false,
    val isNetworkActive: Boolean = false,
    val networkType: Int = 0,
    val networkName: String = "",
    val networkPassword: String = "",
    val networkEncryption: String = "",
    val eventReferenceId: String = "",
    val showPrimaryTag: Boolean = true,
    val isLater: Boolean = false
) {
    val name: String get() = networkName
    val type: Int get() = networkType
    val isOnline: Boolean get() = status
    /**
     * JvmName renames the getter, which would otherwise compile to isPrimary() and clash with the
     * isPrimary() function below. The same applies to isExpired and encryptionType.
     */
    @get:JvmName("isPrimaryValue")
    val isPrimary: Boolean get() = isPrimaryNetwork
    @get:JvmName("isExpiredValue")
    val isExpired: Boolean get() = isNetworkExpired
    @get:JvmName("encryptionTypeValue")
    val encryptionType: String get() = networkEncryption
    val id: String get() = eventReferenceId

    /**
     * Function forms of the same reads; each returns the same field as its matching property.
     */
    fun isPrimary() = isPrimaryNetwork
    fun isExpired() = isNetworkExpired
    fun getEncryptionType() = networkEncryption
    fun getNetworkId() = id
    fun getSsidName() = ssID
    fun getPassword() = networkPassword
    fun getEventId() = eventReferenceId
}
