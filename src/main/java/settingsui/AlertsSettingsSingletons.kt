package settingsui

// The singletons used in the Alerts Settings UI.
object AlertsSettingsSingletons {

    /**
     * Reads return the single lambda built when its holder object initialises.
     */
    val lambda1 = ComposableLambdaInstance.instance

    val lambda2 = ComposableLambdaInstance2.instance
}
