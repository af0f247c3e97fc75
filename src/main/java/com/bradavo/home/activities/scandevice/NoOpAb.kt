/*
 * An empty no-argument callback: invoking this singleton does nothing and returns Unit.
 */
package com.bradavo.home.activities.scandevice

object NoOpAb : Function0<Unit> {
    override fun invoke() { }
}
