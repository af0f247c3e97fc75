// Stand-in for the Pendo SDK's React Native colour resolver (sdk.pendo.io.reactnative, not served
// here): this app has no React Native views, so there is no colour to resolve.
package sdk.pendo.io.reactnative

import android.view.View

object ReactNativeColorResolver {
    fun resolve(view: View): Int? = null
}
