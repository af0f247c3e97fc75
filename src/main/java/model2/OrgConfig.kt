/*
 * Holds per-organization settings for speed-test and TR-143 servers. Every field has a default, so
 * keys missing from serialized input decode to false, empty strings or empty lists.
 */
package model2

import kotlinx.serialization.Serializable

/**
 * The Boolean and String fields are nullable, so an explicit null in the input yields null instead
 * of the default.
 */
@Serializable
data class OrgConfig(
    val ooklaEnabled : Boolean? = false,
    val ooklaApply : Boolean? = false,
    val ooklaBackground : Boolean? = false,


    val bradavoEnabled : Boolean? = false,
    val calixnetspeed : String? = "",
    val bradavoSubset : Boolean? = false,
    val bradavoFallback : Boolean? = false,
    val bradavoBackground : Boolean? = false,

    val tr143Background : Boolean? = false,


    val ooklaEndpoint : String? = "",


    val bradavoTr143Servers: ArrayList<Tr143Servers> = ArrayList(),
    val tr143Servers: ArrayList<Tr143Servers> = ArrayList(),
    val defaultPingTarget : String? = ""
)
