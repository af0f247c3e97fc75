/*
 * Exposes two shared composable lambdas: a small branded Wi-Fi icon and an empty Passpoint list.
 */
package networkui.compose

import androidx.compose.runtime.Composable

object PasspointListSingletons {

    val passpointLambda1: @Composable () -> Unit = { PasspointListLambda.Content() }
    val passpointLambda2: @Composable () -> Unit = { PasspointListContentLambda.Content() }
}
