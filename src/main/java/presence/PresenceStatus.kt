package presence

// The badge a person's avatar carries in a list row.
enum class PresenceStatus { ONLINE, PAUSED, OFFLINE }
