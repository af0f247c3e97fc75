/*
 * Wraps a lambda so that calling the wrapper runs that lambda.
 */
package networkui.recompose

internal class ActionInvoker(

    val action: () -> Unit

) : () -> Unit {

    override fun invoke() {

        action()
    }
}
