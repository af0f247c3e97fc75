package setup

object ModuleSetup {
    // The modules are set up by the DI starters in the application; nothing runs before them.
    fun run() {
    }
}
