package model

/**
 * The kind of a roaming network.
 */
enum class DashboardStore {
    SMT_COMMUNITY,
    SMDU_NETWORK
}
