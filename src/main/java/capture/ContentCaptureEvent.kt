/*
 * Immutable record of one capture event: id, timestamp, type and optional structure.
 */
package capture

import structure.StructureCompat

internal data class ContentCaptureEvent(
    val id: Int,
    val timestamp: Long,
    val type: RouterModelsResponse,
    val structureCompat: StructureCompat?
)
