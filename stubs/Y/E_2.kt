// Stand-in for an R8-renamed Compose easing holder (package Y, class E_2) that the sheet and dialog
// slide animations call as `tween(..., easing = E_2.e())`. The call site does not say which easing,
// so e() gives tween's own default, FastOutSlowInEasing.
package Y

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing

object E_2 {
    fun e(): Easing = FastOutSlowInEasing
}
