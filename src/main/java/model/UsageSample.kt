package model

/**
 * One point of a device's usage chart: the amount used in one slot of the chosen period.
 */
data class UsageSample(val value: Double = 0.0)
