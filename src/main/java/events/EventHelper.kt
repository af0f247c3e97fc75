package events

object EventHelper {
    // Events not delivered within a day are dropped.
    private const val MAX_AGE_MILLIS = 24 * 60 * 60 * 1000L

    fun isExpired(event: EventRecord): Boolean =
        System.currentTimeMillis() - event.createdAt > MAX_AGE_MILLIS
}
