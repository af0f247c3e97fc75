package app.devices.icons

// The box size of a system container icon.
enum class Size { SMALL, MEDIUM }

// The state a system container icon shows through its colours.
enum class Status { ONLINE, PAUSED, OFFLINE, ERROR, BRAND }

// The kind of equipment: the residential gateway (router) or a mesh satellite.
enum class DeviceType { RG, MESH }
