package userui

import androidx.compose.runtime.Composable
import commonui.LabelValueRow

/** An admin's row: the label, the name (and subtitle where given), and an action button (onClick). */
@Composable
fun AdminUserCard(
    id: Long,
    subtitle: String,
    name: String,
    label: String,
    action: String,
    onClick: () -> Unit,
) = LabelValueRow(label, name, subtitle, action, onClick)
