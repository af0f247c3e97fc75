/*
 * Serializable error record whose four strings all default, so decoding accepts payloads missing
 * any of them.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.FoundationBaseError")
data class FoundationBaseError(
    val errorType:String  = "",
    val errorDesc:String = "",
    val errorCode:String = "",
    val errorMessage:String = ""
)
