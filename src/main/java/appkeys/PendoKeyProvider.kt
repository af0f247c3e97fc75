package appkeys

object PendoKeyProvider {
    // The analytics key is not part of the source.
    fun getApiKey(): String = ""
}
