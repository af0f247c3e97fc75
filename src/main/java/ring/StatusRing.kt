package ring

// The ring drawn around a device's icon: green online, orange paused, grey offline.
enum class StatusRing { GREEN, ORANGE, GREY }
