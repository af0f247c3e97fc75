/*
 * Holds a title, a subtitle and an Int icon value for one router entry.
 */
package app.router.model

data class RouterInfo(val title : String, val subtitle: String, val icon : Int )
