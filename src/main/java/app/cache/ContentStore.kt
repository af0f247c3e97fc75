/*
 * Adapts a DiskCache to the CacheStore interface: each key is hashed before lookup, and the
 * entries and snapshots DiskCache returns are wrapped in handles that expose stream 0 as metadata
 * and stream 1 as data. An entry handle can yield a snapshot handle, and a snapshot handle can
 * yield an entry handle. Null from DiskCache passes through as null.
 */
package app.cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

class ContentStore(
    val timeoutMillis: Long,
    val dataSource: Path,
    override val config: FileSystem,
    backend: CoroutineDispatcher,
) : CacheStore {
    private val cache =
        DiskCache(
            config,
            dataSource,
            backend,
            timeoutMillis,
            1,
            2, // metadata + data streams for each entry
        )

    override fun openEntry(key: String): CacheStore.EntryHandle? {
        // Both openEntry and openSnapshot hash the key the same way, so a given key always reaches
        // the same stored entry.
        val entry = cache.openEntry(key.normalizeKey()) ?: return null
        return EntryHandle(entry)
    }

    override fun openSnapshot(key: String): CacheStore.StreamHandle? {
        val stream = cache.openSnapshot(key.normalizeKey()) ?: return null
        return StreamHandle(stream)
    }

    private class EntryHandle(
        private val entry: DiskCache.Entry,
    ) : CacheStore.EntryHandle {
        /**
         * Indexes 0 and 1 are the two streams each entry is created with; StreamHandle reads them
         * in the same order.
         */
        override val metadata: Path get() = entry.field(0)
        override val data: Path get() = entry.field(1)
        override val editorHandle: CacheStore.StreamHandle?
            get() = entry.openSnapshot()?.let { StreamHandle(it) }

        override fun abort() = entry.abort()
    }

    private class StreamHandle(
        private val cursor: DiskCache.Snapshot,
    ) : CacheStore.StreamHandle {
        override val metadata: Path get() = cursor.field(0)
        override val data: Path get() = cursor.field(1)

        override fun openPreviousEntry(): CacheStore.EntryHandle? {
            // A null from openEdit is returned unchanged, so callers must handle no editor being
            // available.
            val entry = cursor.openEdit() ?: return null
            return EntryHandle(entry)
        }

        override fun close() = cursor.close()
    }

    companion object {
        // Maps a cache key to the name under which its entry is stored.
        private fun String.normalizeKey(): String = encodeUtf8().sha256().hex()
    }
}
