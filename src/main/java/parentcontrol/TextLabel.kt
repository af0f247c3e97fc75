package parentcontrol

/**
 * Label state of the restriction screen; ParentControlViewModel keeps one, empty by default.
 */
class TextLabel
