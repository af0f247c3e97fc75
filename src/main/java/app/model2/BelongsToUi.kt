package app.model2

/**
 * What an equipment belongs to, as the detail screen shows it.
 */
class BelongsToUi
