package app.network.error

/**
 * Status codes on which a request is tried again: the server errors (5xx).
 */
object RetryPolicy {
    val serverErrorRange: IntRange = 500..599

    fun serverErrorRange(): IntRange = serverErrorRange

    val range: IntRange
        get() = serverErrorRange

    val serverErrors: IntRange
        get() = serverErrorRange

    object Default {
        val retryOnStatusCodes: IntRange
            get() = serverErrorRange

        fun range(): IntRange = serverErrorRange

        fun retryRange(): IntRange = serverErrorRange

        fun serverErrorRange(): IntRange = RetryPolicy.serverErrorRange
    }
}
