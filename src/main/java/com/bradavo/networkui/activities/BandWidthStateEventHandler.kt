/*
 * Collects speed-test results from a flow and turns each one into screen state on the activity.
 * Started notifies the view model, Running sets the running flag, and Completed builds a message
 * and reports the result for the selected router. Any other result clears both the running and the
 * progress-dialog flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model2.SpeedTestResult
import resources.Strings

private class BandWidthStateEventHandler(private val activity: BandWidthActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        with(activity) {
            when (value) {
                is Result.Started -> readViewModel().onTestStarted()
                is Result.Completed -> {
                    // The view model's selected index picks the router, so the reported id and
                    // label follow the current selection.
                    val router = readViewModel().getRouters()[readViewModel().getSelectedIndex()]
                    // The first entry gets the plain message, the others name the router.
                    val message = if (readViewModel().getSelectedIndex() == 0) {
                        getString(Strings.resultMessage)
                    } else {
                        getString(
                            Strings.resultMessageForRouter,
                            speedTestReporter.formatRouterLabel(router.info.name, router.label, activity)
                        )
                    }
                    // The result is reported before onResultReported runs, so that hook sees a
                    // report already sent.
                    speedTestReporter.report(SpeedTestResult(router.id), message, activity)
                    onResultReported()
                }
                is Result.Running -> readTestRunningState().value = true
                else -> {
                    readTestRunningState().value = false
                    readProgressDialogState().value = false
                }
            }
        }
    }
}
