/*
 * A private no-argument lambda whose invocation has no effect and returns Unit.
 */
package com.bradavo.alertsui.activities

private val NoOpActionZA = {}
