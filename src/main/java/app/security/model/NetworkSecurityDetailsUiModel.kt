/*
 * Turns the last proof-of-operation response into labelled rows for the page. Each row is itself
 * an instance of this class that holds only heading and apiValue. buildDetailsItems needs a
 * Context to read the string resources. It reads dateAndTimeFormat, so a state without one shows
 * an empty active-since value.
 */
package app.security.model

import android.content.Context
import com.jalrizo.smarthome.R
import datetime.DateAndTimeFormat
import security.model.SecurityProofOfOperation
import java.util.Date

/**
 * State of the proof-of-operation page, and one heading/value row of it.
 */
data class NetworkSecurityDetailsUiModel(
    val heading: String = "",
    val apiValue: String = "",
    val dateAndTimeFormat: DateAndTimeFormat? = null,
    val securityDetailsResponse: Any? = null
) {
    /** One row per figure of the last proof the server sent; none before it arrives. */
    fun buildDetailsItems(context: Context): MutableList<NetworkSecurityDetailsUiModel> {
        // securityDetailsResponse is typed Any, so a missing response, or one of another type,
        // yields an empty list instead of throwing.
        val proof = securityDetailsResponse as? SecurityProofOfOperation ?: return mutableListOf()
        // active_since is in seconds.
        val since = dateAndTimeFormat?.dateFormat()?.format(Date(proof.activeSince * 1000)) ?: ""
        // The rows appear in this order. Counts go through toString, so 3 viruses shows "3". The
        // rows carry no response, so calling buildDetailsItems on a row returns an empty list.
        return mutableListOf(
            NetworkSecurityDetailsUiModel(context.getString(R.string.security_virus_detected), proof.virusDetected.toString()),
            NetworkSecurityDetailsUiModel(context.getString(R.string.security_intrusions), proof.intrusions.toString()),
            NetworkSecurityDetailsUiModel(context.getString(R.string.security_web_threats), proof.webBasedThreats.toString()),
            NetworkSecurityDetailsUiModel(context.getString(R.string.security_packets_today), proof.packetAnalyzedToday.toString()),
            NetworkSecurityDetailsUiModel(context.getString(R.string.security_active_since), since),
            NetworkSecurityDetailsUiModel(context.getString(R.string.security_last_updated), proof.lastUpdated ?: "")
        )
    }
}
