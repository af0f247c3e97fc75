package startup

object CoreStartup {
    // Nothing of the core needs starting before the modules on this build.
    fun run() {
    }
}
