// Stand-in for the R8-renamed Compose Alignment class (package w0, class e_2) whose companion the
// bottom-sheet layouts read as `e_2.a.d()` (a 2-D alignment), `e_2.a.g()` (horizontal) and
// `e_2.a.i()` (vertical). The renamed getters do not say which alignment they are, so each gives
// the centred one of its kind.
package w0

import androidx.compose.ui.Alignment

class e_2 {
    companion object {
        val a: Companion
            get() = this

        fun d(): Alignment = Alignment.Center

        fun g(): Alignment.Horizontal = Alignment.CenterHorizontally

        fun i(): Alignment.Vertical = Alignment.CenterVertically
    }
}
