// Stand-in for the Pendo SDK's disposable subscription handle (sdk.pendo.io.disposables, not
// served here).
package sdk.pendo.io.disposables

interface Disposable {
    fun dispose()
}
