package personordevice

/**
 * Whether a row stands for a person, a staff member or a device.
 */
enum class PersonOrDeviceType {
    PERSON,
    STAFF,
    DEVICE
}
