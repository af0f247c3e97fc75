package com.bradavo.homeofficeiqui.activities

import com.bradavo.baseui.activities.BaseActivity

/** Typed text with control characters removed, as the page's password field takes it. */
internal fun BaseActivity.sanitizeInput(text: String): String = sanitizeText(text)
