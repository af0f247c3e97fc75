package connection

/** Whether the app reaches the router through the cloud (remote) or on the home network. */
data class ConnectionState(val isRemote: Boolean = false)
