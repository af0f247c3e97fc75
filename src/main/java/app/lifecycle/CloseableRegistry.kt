package app.lifecycle

/**
 * A [CloseableRegistry] holds [AutoCloseable] objects that are
 * [added][addCloseable] to it, and closes them all together when
 * it is [cleared][clear].
 */
class CloseableRegistry {
  private val lock = SynchronizedLock()

  /**
   * LinkedHashMap keeps insertion order, so clear() closes objects in the order their keys were
   * first added; replacing a value keeps its key's original position.
   */
  private val closeableMap = LinkedHashMap<String, AutoCloseable>()
  private val closeableSet = LinkedHashSet<AutoCloseable>()
  @Volatile private var isCleared = false

  private fun closeQuietly(closeable: AutoCloseable?) {
    try {
      closeable?.close()
    } catch (ex: Exception) {
      // Ignored so that the remaining objects are still closed.
    }
  }

  /**
   * Adds a [AutoCloseable] object to the [CloseableRegistry].
   *
   * If the registry has already been cleared, the object is closed at once.
   * An object previously saved under the same key is closed.
   *
   * @param key      The key for saving a [AutoCloseable]
   *                 with the [CloseableRegistry]
   * @param closeable The [AutoCloseable] object that
   *                 is saved with the [CloseableRegistry].
   *                 When the [CloseableRegistry] is cleared, this
   *                 [AutoCloseable] object's [AutoCloseable.close]
   *                 method will be called.
   */
  fun addCloseable(key: String, closeable: AutoCloseable) {
    // Once the registry is cleared nothing more is stored, so a late object is closed at once
    // rather than left open.
    if (isCleared) {
      closeQuietly(closeable)
      return
    }

    // The replaced object is closed after the lock is released, so its close() never runs while
    // the map is locked.
    var previous: AutoCloseable? = null
    synchronized(lock) {
      previous = if (isCleared) closeable else closeableMap.put(key, closeable)
    }
    closeQuietly(previous)
  }

  /**
   * Closes all [AutoCloseable] objects held by the registry.
   * Only the first call has an effect.
   */
  fun clear() {
    if (isCleared) {
      return
    }
    isCleared = true
    synchronized(lock) {
      // Closed objects stay in closeableMap, so getCloseable still returns them after clear().
      for (closeable in closeableMap.values) {
        closeQuietly(closeable)
      }
      for (closeable in closeableSet) {
        closeQuietly(closeable)
      }
      closeableSet.clear()
    }
  }

  /**
   * Returns the [AutoCloseable] that was previously
   * [added][addCloseable] with the given `key`.
   *
   * @param key The key used to get [AutoCloseable]
   *
   * @return [AutoCloseable] object
   */
  fun getCloseable(key: String): AutoCloseable? = synchronized(lock) { closeableMap[key] }
}
