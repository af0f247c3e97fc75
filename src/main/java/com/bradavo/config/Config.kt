/*
 * One app's entry, matched by appid against activeApp when configs load.
 */
package com.bradavo.config

data class Config(
    val appid: String,
    val features: List<Feature>
)
