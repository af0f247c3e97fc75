package ui.basic

/**
 * Holds the fields displayed for one entry of the claims list.
 */
data class ServifyClaimListModel (
    /**
     * Name of the device for the listed claim.
     */
    val deviceName: String,
    /**
     * Message describing the claim's status.
     */
    val claimStatusDetail: String,
    /**
     * Date the claim was made.
     */
    val dateCreated: String,
    /**
     * Reference ID of the claim.
     */
    val claimId: String
)
