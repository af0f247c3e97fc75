// Stand-in for a Compose permission-state library under the R8-renamed names the scanner screen
// uses (the library is not served here): d_2.a remembers one permission's state, whose a() is the
// current status and b() asks for it; e_2.b_2 is granted and e_2.a_2 denied; g_2.f tells whether
// a status is granted.
package D7

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

sealed class e_2 {
    object b_2 : e_2()
    object a_2 : e_2()
}

object g_2 {
    fun f(status: e_2): Boolean = status is e_2.b_2
}

object d_2 {

    @Composable
    fun a(permission: String, onPermissionResult: (Boolean) -> Unit = {}): State {
        val context = LocalContext.current
        val state = remember(permission) { State(permission, context) }
        state.launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            state.refresh()
            onPermissionResult(granted)
        }
        return state
    }

    class State(private val permission: String, private val context: Context) {
        internal var launcher: ActivityResultLauncher<String>? = null
        private var status by mutableStateOf(current())

        fun a(): e_2 = status

        fun b() {
            launcher?.launch(permission)
        }

        fun refresh() {
            status = current()
        }

        private fun current(): e_2 =
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) e_2.b_2 else e_2.a_2
    }
}
