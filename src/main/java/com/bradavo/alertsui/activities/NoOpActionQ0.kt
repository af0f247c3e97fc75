/*
 * A private lambda with no parameters whose call does nothing and returns Unit.
 */
package com.bradavo.alertsui.activities

private val NoOpActionQ0 = {}
