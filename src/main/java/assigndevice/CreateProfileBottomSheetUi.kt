/*
 * Builds a modal bottom sheet for creating a profile, with a name field, two avatar previews and a
 * grid of preset avatar images. The composables keep no state of their own: they render from
 * addPersonEditState and avatarResId and send every edit out through callbacks. Typing goes to
 * firstNameValidator, grid taps to onProfileImageSelect, avatar and edit-icon taps to
 * onProfilePicSelect, and the header buttons to onSaveClick and onDismiss. The caller must pass
 * back updated state before any change shows on screen. ImageGrid lays out the resource ids four
 * per row and highlights the one equal to the selected id.
 */
package assigndevice

import app.auth.CardBackground as AddPersonEditState
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import avatars.AvatarSize
import avatars.AvatarContent
import avatars.Avatars
import baseui.R
import app.res.dimens.DrawableIds
import header.HeaderEndType
import header.HeaderStartType
import header.SheetHeader
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction as loadingState
import navigation.BackIconButton
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.FieldState
import textfield.TextFieldType
import app.theme.LocalAppColors
import topbar.drawCustomTopBarLogo

/**
 * An avatarResId of -1 counts as no preset chosen in the branch checks below, and any value above
 * -1 is used as the placeholder image. isSaveEnabled reaches only the top-bar logo; the header
 * Save label stays clickable whatever its value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateProfileBottomSheetUi(
    onDismiss: () -> Unit,
    onSaveClick: () -> Unit,
    addPersonEditState: AddPersonEditState,
    firstNameValidator: (String) -> Unit,
    onProfileImageSelect: (Int) -> Unit,
    avatarResId: Int,
    onProfilePicSelect: () -> Unit,
    sheetState: SheetState,
    showTopBarLogo: Boolean = false,
    isSaveEnabled: Boolean = false,
    applyInsets: Boolean = false,
) {
    // The drag handle is replaced by a back button, so the back button and a system dismiss
    // request both end in the same onDismiss callback. applyInsets is passed to loadingState here
    // and also controls the loader at the bottom of the content.
    ModalBottomSheet(
        modifier = Modifier.systemBarsPadding().loadingState(applyInsets),
        containerColor = LocalAppColors.current.sheetBackground,
        onDismissRequest = { onDismiss() },
        sheetState = sheetState,
        dragHandle = { BackIconButton { onDismiss() } },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    ) {
        // The controller can be null, which is why every hide call below uses a safe call.
        val keyboardController = LocalSoftwareKeyboardController.current

        Column(
            modifier = Modifier.pointerInput(Unit) {
                // With the key Unit, the tap detector is not restarted on recomposition, so it
                // keeps the controller captured when it first ran. Any tap in the column that no
                // child consumes hides the keyboard.
                detectTapGestures(onTap = { keyboardController?.hide() })
            }
        ) {
            if (showTopBarLogo) {
                drawCustomTopBarLogo(
                    showBackButton = false,
                    showCloseButton = false,
                    showMenuButton = false,
                    isActionEnabled = isSaveEnabled,
                )
            }
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp)
                ) {
                    // Save hides the keyboard before calling onSaveClick, so the keyboard is
                    // closed whatever the caller does next. The close icon only dismisses.
                    SheetHeader(
                        title = stringResource(R.string.create_profile),
                        startType = HeaderStartType.ICON,
                        endType = HeaderEndType.LABEL,
                        endLabel = stringResource(R.string.save),
                        startIcon = DrawableIds.ic_close,
                        onStartClick = { onDismiss() },
                        onEndClick = {
                            keyboardController?.hide()
                            onSaveClick()
                        },
                    )
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                    ) {
                        // The field is controlled. Its value always comes from
                        // addPersonEditState.firstName and each keystroke is only forwarded to
                        // firstNameValidator, so the text changes only if the caller updates the
                        // state. The error shows when errorMessage.asString() is neither null nor
                        // empty.
                        TextFieldFloatingLabel(
                            TextFieldConfig(
                                label = stringResource(R.string.name),
                                state = FieldState.ENABLED,
                                value = addPersonEditState.firstName,
                                showLeadingIcon = true,
                                leadingIcon = DrawableIds.ic_person,
                                leadingIconTint = LocalAppColors.current.fieldIcon,
                                isError = !addPersonEditState.errorMessage.asString().isNullOrEmpty(),
                                errorMessage = addPersonEditState.errorMessage.asString().toString(),
                                type = TextFieldType.NAME,
                            ),
                            onValueChange = { newValue -> firstNameValidator(newValue) }
                        )
                        Spacer(modifier = Modifier.height(24.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 64.dp)
                                .padding(start = 12.dp, end = 24.dp)
                        ) {
                            // For example, "  bo " trims to "bo", uppercases to "BO" and yields
                            // "B", while "   " is blank and falls back to "A".
                            Box {
                                // First letter of the trimmed name, "A" when the name is blank
                                val initial = addPersonEditState.firstName.trim()
                                    .takeUnless { it.isBlank() }
                                    ?.uppercase()
                                    ?.getOrNull(0)
                                    ?.toString() ?: "A"
                                // Both branches draw the same initial avatar and differ only in
                                // the 3dp accent circular border. That border is drawn in the else
                                // branch, which is reached when avatarPath is empty and
                                // avatarResId is -1.
                                if (addPersonEditState.avatarPath.length > 0 || avatarResId != -1) {
                                    Avatars(initial, AvatarSize.XL, AvatarContent.EMPTY_STATE_INITIAL)
                                } else {
                                    Box(
                                        modifier = Modifier
                                            .border(3.dp, LocalAppColors.current.accent, CircleShape)
                                            .clip(CircleShape)
                                    ) {
                                        Avatars(initial, AvatarSize.XL, AvatarContent.EMPTY_STATE_INITIAL)
                                    }
                                }
                            }
                            Box {
                                // This is the same condition that decides the border on the left
                                // preview. When it holds, placeholderRes falls back to
                                // ic_avatar_placeholder, content is EMPTY_STATE_ICON, and neither
                                // the border nor the edit icon is drawn.
                                if (addPersonEditState.avatarPath.length == 0 && avatarResId == -1) {
                                    Avatars(
                                        size = AvatarSize.XL,
                                        placeholderRes = if (avatarResId > -1) avatarResId else DrawableIds.ic_avatar_placeholder,
                                        imageUrl = addPersonEditState.avatarPath,
                                        content = if (addPersonEditState.avatarPath.length > 0) AvatarContent.IMAGE else AvatarContent.EMPTY_STATE_ICON,
                                        onClick = { onProfilePicSelect() },
                                    )
                                } else {
                                    // Reached when a path exists or a preset is chosen. For
                                    // example, with avatarResId set to a grid id and an empty
                                    // path, placeholderRes becomes that id and content stays
                                    // EMPTY_STATE_ICON. Once avatarPath is non-empty, content
                                    // switches to IMAGE with that path.
                                    Box(
                                        modifier = Modifier
                                            .border(3.dp, LocalAppColors.current.accent, CircleShape)
                                            .clip(CircleShape)
                                    ) {
                                        Avatars(
                                            size = AvatarSize.XL,
                                            placeholderRes = if (avatarResId > -1) avatarResId else DrawableIds.ic_avatar_placeholder,
                                            imageUrl = addPersonEditState.avatarPath,
                                            content = if (addPersonEditState.avatarPath.length > 0) AvatarContent.IMAGE else AvatarContent.EMPTY_STATE_ICON,
                                            onClick = { onProfilePicSelect() },
                                        )
                                    }
                                    // The edit badge is pinned to the bottom-end corner and moved
                                    // 4dp to the right. zIndex keeps it drawn above the bordered
                                    // avatar added earlier in the same Box.
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.BottomEnd)
                                            .offset(x = 4.dp)
                                            .zIndex(1f)
                                    ) {
                                        // A null indication with its own remembered interaction
                                        // source gives the badge no ripple. Tapping it calls the
                                        // same onProfilePicSelect as tapping the avatar.
                                        Image(
                                            painter = painterResource(DrawableIds.ic_edit),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .size(16.dp)
                                                .clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null
                                                ) { onProfilePicSelect() },
                                            colorFilter = ColorFilter.tint(LocalAppColors.current.accent)
                                        )
                                    }
                                }
                            }
                        }
                        // Spacing between the preview row and the preset grid.
                        Spacer(modifier = Modifier.height(14.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(35.dp, Alignment.Start),
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                        ) {
                            // List order sets grid position: entries 0 to 3 fill the first row and
                            // so on, so these 24 ids give six full rows. The list is rebuilt on
                            // each recomposition.
                            val imageResourceIds = listOf(
                                DrawableIds.avatar_1,
                                DrawableIds.avatar_2,
                                DrawableIds.avatar_3,
                                DrawableIds.avatar_4,
                                DrawableIds.avatar_5,
                                DrawableIds.avatar_6,
                                DrawableIds.avatar_7,
                                DrawableIds.avatar_8,
                                DrawableIds.avatar_9,
                                DrawableIds.avatar_10,
                                DrawableIds.avatar_11,
                                DrawableIds.avatar_12,
                                DrawableIds.avatar_13,
                                DrawableIds.avatar_14,
                                DrawableIds.avatar_15,
                                DrawableIds.avatar_16,
                                DrawableIds.avatar_17,
                                DrawableIds.avatar_18,
                                DrawableIds.avatar_19,
                                DrawableIds.avatar_20,
                                DrawableIds.avatar_21,
                                DrawableIds.avatar_22,
                                DrawableIds.avatar_23,
                                DrawableIds.avatar_24,
                            )
                            // The grid never stores the selection. A tap only reports the id
                            // upward, and the highlight moves only when the caller passes a new
                            // avatarResId back in.
                            ImageGrid(
                                imageUrls = imageResourceIds,
                                selectedResId = avatarResId,
                                onImageSelect = { id ->
                                    onProfileImageSelect(id)
                                }
                            )
                        }
                    }
                }
            }
            // This is the same flag passed to loadingState on the sheet, so the loader appears
            // under the content whenever it is true.
            if (applyInsets) {
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }
        }
    }
}

/**
 * Despite the parameter name, imageUrls holds drawable resource ids, which are loaded with
 * painterResource. One id is highlighted when it equals selectedResId.
 */
@Composable
fun ImageGrid(
    imageUrls: List<Int>,
    selectedResId: Int,
    onImageSelect: (resId: Int) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // Ceiling division by four columns. For example, 24 ids give (24 + 3) / 4 = 6 rows, 10 ids
        // give 13 / 4 = 3 rows, and an empty list gives 0 rows, so nothing is drawn.
        val rows = (imageUrls.size + 4 - 1) / 4

        for (row in 0 until rows) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each row always has four cells, real or empty, so every cell's weight(1f) gets
                // an equal quarter of the width.
                for (col in 0 until 4) {
                    // Row-major index, so row 1, column 2 maps to 1 * 4 + 2 = 6.
                    val index = row * 4 + col
                    if (index < imageUrls.size) {
                        val icon = imageUrls[index]
                        // Selection is plain id equality, so an id that appears twice in the list
                        // would highlight both cells.
                        val isSelected = icon == selectedResId
                        // Modifier order matters. Weight sets the cell width, the 10dp padding
                        // insets it, and aspectRatio makes it square. The border is drawn before
                        // the clip, and clickable comes after the clip, so the tap ripple is
                        // circular. Unselected cells get a 0dp transparent border.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .padding(10.dp)
                                .aspectRatio(1f)
                                .border(
                                    width = if (isSelected) 3.dp else 0.dp,
                                    color = if (isSelected) LocalAppColors.current.accent else Color.Transparent,
                                    shape = CircleShape
                                )
                                .clip(shape = CircleShape)
                                .clickable { onImageSelect(icon) }
                        ) {
                            // The 4dp inner padding applies only when selected and leaves a
                            // visible gap between the 3dp accent ring and the image.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(if (isSelected) 4.dp else 0.dp)
                                    .clip(CircleShape)
                            ) {
                                // Crop fills the circle without stretching. The description uses
                                // the list position, for example "Image 6" for the third cell of
                                // the second row.
                                Image(
                                    painter = painterResource(icon),
                                    contentDescription = "Image $index",
                                    modifier = Modifier
                                        .fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    } else {
                        // Empty cells in a partial last row keep the same weight and square shape.
                        // With 10 ids, the third row gets two images and two spacers, so its
                        // images line up with the columns above.
                        Spacer(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                        )
                    }
                }
            }
        }
    }
}
