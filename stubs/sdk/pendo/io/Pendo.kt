// Stand-in for the Pendo Android SDK entry point (sdk.pendo.io.Pendo, not served here):
// only the members the app calls; setup, track and endSession record nothing and show nothing.
package sdk.pendo.io

import android.app.Application

object Pendo {

    fun setup(application: Application, apiKey: String, options: PendoOptions?, callbacks: Any?) {
    }

    fun track(event: String?, properties: Map<String, Any?>?) {
    }

    fun endSession() {
    }

    class PendoOptions private constructor(val jetpackComposeBeta: Boolean) {

        enum class Framework { NATIVE, REACT_NATIVE }

        class Builder {
            private var jetpackComposeBeta = false

            fun setJetpackComposeBeta(enabled: Boolean): Builder = apply { jetpackComposeBeta = enabled }

            fun build(): PendoOptions = PendoOptions(jetpackComposeBeta)
        }
    }
}
