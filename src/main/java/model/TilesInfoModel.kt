package model

import kotlinx.serialization.Serializable

/**
 * One tile of the white-label tile list; the app reads none of its keys.
 */
@Serializable
class TilesInfoModel
