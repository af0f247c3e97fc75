package app.endpoint

object Endpoints {
    const val BASE_HOST = "dev.rgw.bradavo.ai"
    // The mobile API path; ServerConfig's base URLs end with it.
    const val CHECK_ENDPOINT = "/map/v1/mobile/"
}
